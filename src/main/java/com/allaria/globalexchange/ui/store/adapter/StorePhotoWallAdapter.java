/*
 * Shows store photo URLs in a RecyclerView, one NetImageView per URL, and opens PhotoWallActivity
 * at the tapped index with the whole URL list. setListSource swaps the backing list without
 * notifying the RecyclerView, so callers must refresh the adapter themselves. onBindViewHolder and
 * the click listener both read URLs through getItem, which guards against a null list and indices
 * past the end. After starting the activity, a click passes the same Intent to an optional
 * ClickEvent.
 */
package com.allaria.globalexchange.ui.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.requestcallback.ClickEvent;
import com.allaria.globalexchange.ui.store.PhotoWallActivity;
import com.allaria.globalexchange.view.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:店铺照片墙列表adapter
 */
public class StorePhotoWallAdapter extends RecyclerView.Adapter<StorePhotoWallAdapter.ViewHolder> {
    /**
     * setListSource may replace this with null; getItem and getItemCount both treat null as an
     * empty list.
     */
    private List<String> listSource = new ArrayList<>();
    private Context context;
    private ClickEvent clickEvent;

    public StorePhotoWallAdapter(Context context) {
        this.context = context;
    }

    public void setListSource(List<String> listSource) {
        this.listSource = listSource;
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated with a null root, so the layout_ attributes on the item's root view are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_phtot_wall, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String url = getItem(position);
        // Rows with an empty or missing URL get no image request and no click listener.
        if( !TextUtils.isEmpty(url) ){
            viewHolder.imageView.setImageUrl(context, url);
            viewHolder.imageView.setOnClickListener(new OnItemClickListener(position));
        }
    }

    public String getItem(int p){
        // Returns null for a null list or for an index at or past the end, for example p = 3 when
        // there are three URLs.
        return null != listSource && p < listSource.size() ? listSource.get(p) : null;
    }

    @Override
    public int getItemCount() {

        return null == listSource ? 0 : listSource.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private NetImageView imageView;

        public ViewHolder(View contentView) {
            super(contentView);
            imageView = (NetImageView) contentView.findViewById(R.id.item_store_photo);
            imageView.setIsNeedRound(false);
            imageView.setDefaultImage(R.mipmap.default_product);
        }
    }

    class OnItemClickListener implements View.OnClickListener{
        /**
         * Position captured when the row was bound. The listener looks up its URL through getItem
         * at click time.
         */
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            String url = getItem(position);
            if( !TextUtils.isEmpty(url)){
                Intent intent = new Intent(context, PhotoWallActivity.class);
                // The cast needs the list passed to setListSource to be an ArrayList, or the click
                // throws ClassCastException.
                intent.putStringArrayListExtra("IMAGE_URLS_INTENT", (ArrayList<String>)listSource);
                intent.putExtra("IMAGE_INDEX_INTENT", position);
                context.startActivity(intent);

                if(null != clickEvent){
                    // Called after startActivity, with the same intent the activity was started
                    // with.
                    clickEvent.onEvent(intent);
                }
            }
        }
    }

}
