/*
 * Binds StoreBean rows to item_store_list views for the store search list. It gives
 * BaseCommonAdapter the layout id, a ViewHolder factory and initData, which fills the views of the
 * holder found in a row's tag for a position.
 */
package com.allaria.globalexchange.ui.store.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.view.CircleImageView;

/**
 * Describe:店铺列表adapter
 */
public class StoreListAdapter extends BaseCommonAdapter<StoreBean> {

    public StoreListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_store_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        // The holder is read from the view's tag. A view without one is left unbound.
        StoreListAdapter.ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (null != viewHolder) {
            StoreBean storeBean = (StoreBean) getItem(position);
            if (null != storeBean) {
                // Only getB has a null guard and becomes an empty string. getF and getE are passed
                // to setText unchanged, and getD is loaded into the image as a URL.
                viewHolder.textView.setText(storeBean.getB() == null? "" : storeBean.getB());
                viewHolder.addressView.setText(storeBean.getF());
                viewHolder.phoneView.setText(storeBean.getE());
                viewHolder.imageView.setImageUrl(mContext, storeBean.getD());
            }
        }
    }

    class ViewHolder extends BaseViewHolder {
        private CircleImageView imageView;
        private TextView textView,addressView,phoneView;

        public ViewHolder(View contentView) {
            super(contentView);
            imageView = (CircleImageView) contentView.findViewById(R.id.item_store_image);
            textView = (TextView) contentView.findViewById(R.id.item_store_text);
            addressView = (TextView) contentView.findViewById(R.id.item_store_address_text);
            phoneView = (TextView) contentView.findViewById(R.id.item_store_phone_text);
            // Set once when the holder is built, not on each bind.
            imageView.setDefaultImage(R.mipmap.default_store_logo);
        }
    }
}
