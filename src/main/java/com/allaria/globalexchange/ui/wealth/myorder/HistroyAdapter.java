/*
 * Binds HistroyListBean rows into the wallet history row layout. getInflateLayoutId and
 * onCreateViewHolder give the base adapter the row layout and its holder. For each position,
 * initData takes the holder from the view's tag, colours the row by even or odd position, copies
 * four text fields and picks a status image.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;

public class HistroyAdapter extends BaseCommonAdapter<HistroyListBean> {

	public HistroyAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View contentView) {
		return new ViewHolder(contentView);
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.item_wallet_histroy_list;
	}

	@Override
	protected void initData(View contentView, int position) {

		// A row with no holder in its tag, or with a null item, is left untouched.
		ViewHolder viewHolder = (ViewHolder) contentView.getTag();

		if (viewHolder != null) {
			HistroyListBean histroyListBean = (HistroyListBean) getItem(position);
			// Rows alternate colours: positions 0, 2 and 4 get list_item1, and 1, 3 and 5 get
			// list_item2.
			if (histroyListBean != null) {
                //隔行设置不同背景色
				if (position % 2==0) {
					contentView.setBackgroundResource(R.color.list_item1);
				}else {
					contentView.setBackgroundResource(R.color.list_item2);
				}
				viewHolder.integral.setText(histroyListBean.getB());
				viewHolder.address.setText(histroyListBean.getC());
				viewHolder.date.setText(histroyListBean.getA());
				viewHolder.nikeName.setText(histroyListBean.getD());
				// The status image uses qianbao_fail for -1, qianbao_ing for 0 and qianbao_sucess
				// for 1; any other value also gets qianbao_fail.
				switch (histroyListBean.getE()) {
				case -1:
					viewHolder.histroy_list_image.setBackgroundResource(R.mipmap.qianbao_fail);
					break;
				case 0:
					viewHolder.histroy_list_image.setBackgroundResource(R.mipmap.qianbao_ing);
					break;
				case 1:
					viewHolder.histroy_list_image.setBackgroundResource(R.mipmap.qianbao_sucess);
					break;
				default:
					viewHolder.histroy_list_image.setBackgroundResource(R.mipmap.qianbao_fail);
					break;
				}
			}

		}
	}

	/**
	 * Holds a row's four text views and its status image, looked up once in the constructor so
	 * initData can reuse them.
	 */
	class ViewHolder extends BaseViewHolder {
		private TextView integral, nikeName, date, address;
		private ImageView histroy_list_image;
		public ViewHolder(View contentView) {
			super(contentView);
			integral=(TextView) contentView.findViewById(R.id.wallet_histroy_listitem_txt_integral);
			address=(TextView) contentView.findViewById(R.id.wallet_histroy_listitem_txt_address);
			date=(TextView) contentView.findViewById(R.id.wallet_histroy_listitem_txt_date);
			nikeName=(TextView) contentView.findViewById(R.id.wallet_histroy_listitem_txt_nickname);
			histroy_list_image=(ImageView) contentView.findViewById(R.id.histroy_list_image);
		}
	}
}
