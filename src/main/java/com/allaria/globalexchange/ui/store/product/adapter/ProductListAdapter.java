/*
 * Binds ProductBean items into product_item rows for a list driven by BaseCommonAdapter, which
 * asks this class for the layout id and a holder and then calls initData once per row. The
 * ViewHolder looks up the image and four text views once and gives the image a non-rounded
 * placeholder. initData reads that holder back from the row's tag, passes getE to the image's
 * setImageUrl, and writes getA, getB, getK and getL into the texts.
 */
package com.allaria.globalexchange.ui.store.product.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.view.NetImageView;

/** 商品列表适配器 */
public class ProductListAdapter extends BaseCommonAdapter<ProductBean> {
	
	public ProductListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View contentView) {
		return new ViewHolder(contentView);
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.product_item;
	}

	/**
	 * A row is left untouched when the view carries no holder tag or the position yields no item.
	 * The price text is getB followed by the unit string, so a getB of 50 shows as 50 followed by
	 * that unit.
	 */
	@Override
	protected void initData(View contentView, int position) {
		DebugLog.i("initData");
		ViewHolder holder = (ViewHolder) contentView.getTag();
		if (holder != null) {
			ProductBean productBean = (ProductBean) getItem(position);
			if (productBean != null) {
				holder.imageView.setDefaultImage(R.mipmap.default_product);
				holder.imageView.setImageUrl(mContext, productBean.getE());
				holder.product_name.setText(productBean.getA());
				holder.product_price.setText(productBean.getB()+mContext.getString(R.string.common_blue_ticket_unit));
				holder.store_name.setText(productBean.getK());
				holder.store_phone.setText(productBean.getL() == null ? "" : productBean.getL());
			}
		}
	}
	
	class ViewHolder extends BaseViewHolder{

		private NetImageView imageView;
		private TextView product_name;
		private TextView product_price;
		private TextView store_name;
		private TextView store_phone;
		
		public ViewHolder(View contentView) {
			super(contentView);
			
			imageView = (NetImageView) contentView.findViewById(R.id.item_product_image);
			product_name = (TextView) contentView.findViewById(R.id.product_name);
			store_name = (TextView) contentView.findViewById(R.id.store_name);
			product_price = (TextView) contentView.findViewById(R.id.product_price);
			store_phone = (TextView) contentView.findViewById(R.id.store_phone);
			
			imageView.setIsNeedRound(false);
			imageView.setDefaultImage(R.mipmap.default_product);
		}
		
	}

}
