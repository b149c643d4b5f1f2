/*
 * Binds StoreBean entries into rows from item_home_store_list, each with text from getB() and a
 * round logo loaded from the getD() URL. A bean whose getB() equals the xuxiyidai string is drawn
 * as a placeholder with that text and the bundled default logo. Every bind also resizes the logo
 * to a square two ninths of the screen width and attaches a click handler on the logo that reports
 * the bound position through the shared listener. setListSource stores the caller's list without
 * notifying, so the caller refreshes the view.
 */
package com.allaria.globalexchange.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.view.CircleImageView;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商家列表
 */
public class HomeStoreListAdapter extends RecyclerView.Adapter<HomeStoreListAdapter.ViewHolder> {
    private List<StoreBean> listSource = new ArrayList<>();
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private Context context;
    protected DisplayMetrics dm;

    public HomeStoreListAdapter(Context context) {
        this.context = context;
        // Read once here; onBindViewHolder uses its widthPixels for the logo size.
        dm = context.getResources().getDisplayMetrics();
    }

    public void setListSource(List<StoreBean> listSource) {
        this.listSource = listSource;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_store_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoreBean storeBean = getItem(position);
        if (storeBean != null) {
            // Placeholder rows are recognised only by text equality with the xuxiyidai string.
            if (!context.getString(R.string.xuxiyidai).equals(storeBean.getB())) {
                holder.textView.setText(storeBean.getB() == null ? "" : storeBean.getB());
                if (TextUtils.isEmpty(storeBean.getD())) {
                    // An empty logo URL shows the default image; a logo load still running for the
                    // store this recycled row showed before is dropped first.
                    Glide.clear(holder.imageView);
                    holder.imageView.setDefaultImage(R.mipmap.default_store_logo);
                } else {
                    holder.imageView.setImageUrl(context, storeBean.getD(), R.layout.item_home_store_list);
                }
            } else {
                holder.textView.setText(context.getString(R.string.xuxiyidai));
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.mipmap.default_store_logo);
            }
            // Only the logo is clickable, not the whole row, and placeholder rows get the handler
            // too.
            holder.imageView.setOnClickListener(new OnItemClickListener(position, storeBean));
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // The square side is widthPixels / 9 * 2 with integer division, e.g. 1080 px gives 240
            // for both width and height; it is set on every bind so each recycled view carries it.
            layoutParams.width = dm.widthPixels / 9 * 2;
            layoutParams.height = dm.widthPixels / 9 * 2;
            holder.imageView.setLayoutParams(layoutParams);
        }

    }

    public StoreBean getItem(int position) {
        // Returns null for a null list or a position at or past the end, which makes
        // onBindViewHolder leave the row unbound.
        return listSource != null && position < listSource.size() ? listSource.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return listSource == null ? 0 : listSource.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private CircleImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_store_text);
            imageView = (CircleImageView)
                    itemView.findViewById(R.id.item_store_logo);
            // Sets the default logo once when the holder is created; binds with an empty URL set
            // it again after clearing the view.
            imageView.setDefaultImage(R.mipmap.default_store_logo);
        }
    }

    class OnItemClickListener implements View.OnClickListener {
        private int position;
        private StoreBean storeBean;

        public OnItemClickListener(int position, StoreBean storeBean) {
            this.position = position;
            this.storeBean = storeBean;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing.
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemClick(v, position);
            }
        }
    }

}
