/*
 * Shows the photos attached to a complaint as a grid of tiles and drives the three actions on
 * them: adding a photo, removing one and viewing them full size. The caller hands over a list of
 * ComplainImv entries in which an entry whose URL is "add" marks the add tile. Tapping the add
 * tile opens a camera-or-gallery picker. Tapping the close mark hands the position to the external
 * item listener, which is expected to call removeItem. Tapping a photo opens PhotoWallActivity
 * with every real photo URL and the tapped index.
 */
package com.allaria.globalexchange.ui.store.order.complain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.PhotoWallActivity;
import com.allaria.globalexchange.ui.store.order.complain.ComplainImv;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.CropImageUtils;
import com.allaria.globalexchange.view.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class ComplainListAdapter extends RecyclerView.Adapter<ComplainListAdapter.ViewHolder> {
    /**
     * Intent extra keys read by PhotoWallActivity: the URL list, the start index and the title.
     */
    public static final String IMAGE_URLS_INTENT = "IMAGE_URLS_INTENT";
    // 图片索引
    public static final String IMAGE_INDEX_INTENT = "IMAGE_INDEX_INTENT";

    // 查看大图的标题
    public static final String STORE_NAME_INTENT = "STORE_NAME_INTENT";
    /**
     * Entries in display order, including the "add" marker entry; getItem and getItemCount treat
     * null as empty.
     */
    private List<ComplainImv> listSource = new ArrayList<>();
    /**
     * Scratch list rebuilt on each full-size click, so it never carries URLs from an earlier list
     * state.
     */
    private ArrayList<String> listPhotoWall = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;



    private Context context;
    private Activity activity;
    /**
     * Gates the close mark twice, once when binding and again when it is clicked, so turning it
     * off takes effect even on tiles that are already bound.
     */
    private boolean isDelete = true;

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public ComplainListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the given list itself rather than a copy, so removeItem changes the caller's list
     * too; the caller must notify the adapter after replacing it.
     */
    public void setListSource(List<ComplainImv> listSource) {
        this.listSource = listSource;
    }

    /**
     * notifyDataSetChanged rebinds every tile, which matters because each listener captured its
     * position at bind time; without a full rebind, tiles after the removed one would report stale
     * positions.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            listSource.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means layout params on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_complain_imv_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ComplainImv image = getItem(position);
        if (image != null) {
            // Holders are recycled, so visibility is reset here in case a previous bind hid this
            // view as an add tile.
            holder.imageView.setVisibility(View.VISIBLE);
            if (image.getFullFileUrl().equals("add")) {
                holder.imageView.setImageResource(R.mipmap.complain_add);
                // The size counts the add entry itself: 5 photos plus the add entry is 6, so the
                // add tile is hidden; 4 photos plus the add entry is 5, so it stays clickable.
                if (listSource.size()<6){
                    holder.itemView.setOnClickListener((new OnAddItemClickListener()));
                    holder.imageView.setVisibility(View.VISIBLE);
                }else {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.close.setVisibility(View.GONE);
            } else {
                holder.imageView.setImageUrl(image.getFullFileUrl());
                holder.itemView.setOnClickListener(new OnShowBigImageClickListener(position));
                if (isDelete) {
                    holder.close.setOnClickListener((new OnItemClickListener(position)));
                    holder.close.setVisibility(View.VISIBLE);
                } else {
                    holder.close.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Returns null for a position at or beyond the end, and onBindViewHolder then leaves the tile
     * untouched.
     */
    public ComplainImv getItem(int position) {
        return listSource != null && position < listSource.size() ? listSource.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return listSource == null ? 0 : listSource.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private NetImageView imageView;
        private ImageView close;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (NetImageView) itemView.findViewById(R.id.item_complain_logo);
            close = (ImageView) itemView.findViewById(R.id.item_complain_close);
            imageView.setDefaultImage(R.mipmap.default_store_logo);
        }
    }

    /**
     * Forwards a close tap to the AdapterView listener with no parent view and with the position
     * passed as both position and id.
     */
    class OnItemClickListener implements View.OnClickListener {
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null && isDelete) {
                onItemClickListener.onItemClick(null, v, position, position);
            }
        }
    }



    class OnAddItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showImagePickDialog();
        }
    }



    /**
     * Each option closes the dialog before launching the picker with request code 0; this adapter
     * does not handle the picked image itself.
     */
    public void showImagePickDialog() {
        String title =   context.getString(R.string.huoqutupianfangshi);

        final ToolAlertDialog toolDialog = new ToolAlertDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_imagepicker,null);
        TextView tvC = (TextView) view.findViewById(R.id.tv_fromcamera);

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolDialog.dismissAlertDialog();
                CropImageUtils.takeFromCamera(activity,0, CropImageUtils.fileName);

            }
        });

        TextView tvG = (TextView) view.findViewById(R.id.tv_fromgallery);
        tvG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolDialog.dismissAlertDialog();
                CropImageUtils.takeFromGallery(activity,0);
            }
        });
        toolDialog.showAlertDialogWithCustomView(view, title);
    }

    // 大图查看
    class OnShowBigImageClickListener implements View.OnClickListener {
        private int position;

        public OnShowBigImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The URL list skips empty URLs and the "add" marker. The adapter position is passed
            // as the index, which matches the filtered list as long as no skipped entry comes
            // before the tapped photo.
            Intent intent = new Intent(activity, PhotoWallActivity.class);
            listPhotoWall.clear();
            for (ComplainImv imv : listSource) {
                String str =   imv.getFullFileUrl();
                if (!TextUtils.isEmpty(str) && !"add".equals(str)) {
                    listPhotoWall.add(str);
                }
            }
            intent.putStringArrayListExtra(IMAGE_URLS_INTENT, listPhotoWall);
            intent.putExtra(IMAGE_INDEX_INTENT, position);
            intent.putExtra(STORE_NAME_INTENT, context.getString(R.string.toushu_tupian));
            context.startActivity(intent);
        }
    }
}
