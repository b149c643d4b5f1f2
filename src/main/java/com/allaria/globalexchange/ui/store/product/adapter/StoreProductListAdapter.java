/*
 * Lists a store's products with a stepper in each row, so the user can pick how many of each to
 * exchange, and totals the picks. Selections live in two adapter-wide structures kept in step:
 * stepValueHm maps getH to the chosen count, and stepValueList holds each picked bean once. Each
 * bind restores the stepper from stepValueHm and attaches fresh listeners for that bean. User
 * changes update both structures and are forwarded to the outer listener. Replacing the list
 * clears all selections first.
 */
package com.allaria.globalexchange.ui.store.product.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.StepDeviceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 店铺商品列表适配器 */
public class StoreProductListAdapter extends BaseCommonAdapter<ProductBean> {
	
	private HashMap<Integer, Integer> stepValueHm = new HashMap<Integer, Integer>(); //以商品ID为key，步增值为value
	private StepDeviceView.OnValueChangedListener onValueChangedListener;
	private List<ProductBean> stepValueList = new ArrayList<ProductBean>();
	
	public StoreProductListAdapter(Context mContext) {
		super(mContext);
	}

	public void setOnValueChangedListener(StepDeviceView.OnValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}
	
	/**
	 * Clears every selection before the new items arrive, because counts are keyed by getH and the
	 * new list's items need fresh counts.
	 */
	@Override
	public void setListSource(List<ProductBean> listSource) {
		resetSelectProduct();
		super.setListSource(listSource);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View contentView) {
		return new ViewHolder(contentView);
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.item_store_product;
	}

	@Override
	protected void initData(View contentView, int position) {
		ViewHolder holder = (ViewHolder) contentView.getTag();
		if (holder != null) {
			ProductBean productBean = (ProductBean) getItem(position);
			if (productBean != null) {
				holder.imageView.setImageUrl(mContext, productBean.getE());
				holder.product_name.setText(productBean.getA());
				holder.product_price.setText(productBean.getB()+mContext.getString(R.string.common_blue_ticket_unit));
				// The stock text shows 0 for a null getF and the parsed number otherwise. The next
				// lines cap the stepper at the parsed value.
				holder.product_stock.setText((productBean.getF() == null ? "0" : CommonUtil.formatStringToInt(productBean.getF()) + "")+mContext.getString(R.string.common_number));
				holder.stepDeviceView.setMinStep(0);
				holder.stepDeviceView.setMaxStep(CommonUtil.formatStringToInt(productBean.getF()));
				// Rows are reused, so every bind sets a value: either the saved count or 0.
				if(stepValueHm.containsKey(productBean.getH())){
					holder.stepDeviceView.setValue(stepValueHm.get(productBean.getH()));
				}else{
					holder.stepDeviceView.setValue(0);
				}
				holder.stepDeviceView.setAddStepClicks(new ProductAddStepClick(productBean));
				holder.stepDeviceView.setOnValueChangedListener(new ProductOnValueChangedListener(productBean));
			}
		}
	}
	
	/**
	 * Every data change, including the one from resetSelectProduct, also calls the outer listener
	 * with value 0 and isFromUser true.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (onValueChangedListener != null) {
			onValueChangedListener.onValueChangedListener(0, true);
		}
	}
	
	public void resetSelectProduct(){
		if(stepValueList != null){
			stepValueList.clear();
		}
		if(stepValueHm != null){
			stepValueHm.clear();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取所有已选择的兑换商品
	 * @return
	 */
	public List<HashMap<String, Integer>> getAllExchangeProduct(){
		// Returns null, not an empty list, when nothing is selected. Each entry maps a to getH, b
		// to the chosen count and c to getJ, in stepValueList order.
		List<HashMap<String, Integer>> allExchangeList = null;
		if(stepValueList != null && !stepValueList.isEmpty()){
			allExchangeList = new ArrayList<HashMap<String,Integer>>();
			for (int i = 0; i < stepValueList.size(); i++) {
				ProductBean pb = stepValueList.get(i);
				HashMap<String, Integer> hm = new HashMap<String, Integer>();
				hm.put("a", pb.getH());
				hm.put("b", stepValueHm.get(pb.getH()));
				hm.put("c", pb.getJ());
				allExchangeList.add(hm);
			}
		}
		return allExchangeList;
	}
	
	/**
	 * 获取所有已选择的兑换商品的总金额
	 * @return
	 */
	public int getAllExchangeProductPrice(){
		// Sums the parsed getB times the chosen count for each selected product. For example,
		// prices 10 and 25 with counts 2 and 1 give 20 + 25 = 45.
		int allExchangeprice = 0;
		if(stepValueList != null && !stepValueList.isEmpty()){
			for (int i = 0; i < stepValueList.size(); i++) {
				ProductBean pb = stepValueList.get(i);
				int price = CommonUtil.formatStringToInt(pb.getB());
				allExchangeprice += price*stepValueHm.get(pb.getH());
			}
		}
		return allExchangeprice;
	}
	
	class ProductOnValueChangedListener implements StepDeviceView.OnValueChangedListener{

		private ProductBean productBean;
		
		public ProductOnValueChangedListener(ProductBean productBean){
			this.productBean = productBean;
		}
		
		@Override
		public void onValueChangedListener(int value, boolean isFromUser) {
			// Only changes flagged as coming from the user touch the selection. A value of 0 or
			// below drops the product from both structures. A positive value stores the count and
			// moves the product to the end of stepValueList, so it appears there once.
			if(isFromUser && productBean != null){
				if(value <= 0){
					stepValueHm.remove(productBean.getH());
					stepValueList.remove(productBean);
				}else{
					stepValueHm.put(productBean.getH(), value);
					stepValueList.remove(productBean);
					stepValueList.add(productBean);
				}
				if(onValueChangedListener != null){
					onValueChangedListener.onValueChangedListener(value, true);
				}
			}
		}
		
	}
	
	class ProductAddStepClick implements StepDeviceView.AddStepClickImpl{
		
		private ProductBean productBean;
		
		public ProductAddStepClick(ProductBean productBean){
			this.productBean = productBean;
		}

		/**
		 * Returns true and shows the off-sale toast when getO parses to a non-zero number. A null
		 * bean or a zero getO returns false.
		 */
		@Override
		public boolean addStepOnclick(View view) {
			boolean offSale = false;
			if(productBean != null && CommonUtil.formatStringToInt(productBean.getO()) != 0){
				ToastUtils.showToast(mContext, R.string.product_offsale_tips);
				offSale = true;
			}
			return offSale;
		}
	}
	
	class ViewHolder extends BaseViewHolder{
		
		private NetImageView imageView;
		private TextView product_name;
		private TextView product_price;
		private TextView product_stock;
		private StepDeviceView stepDeviceView;
		
		public ViewHolder(View contentView) {
			super(contentView);
			
			imageView = (NetImageView) contentView.findViewById(R.id.item_product_image);
			product_name = (TextView) contentView.findViewById(R.id.product_name);
			product_stock = (TextView) contentView.findViewById(R.id.item_store_product_stock);
			product_price = (TextView) contentView.findViewById(R.id.product_price);
			stepDeviceView = (StepDeviceView) contentView.findViewById(R.id.item_store_product_step);
			stepDeviceView.setValue(0);
			imageView.setIsNeedRound(false);
			imageView.setDefaultImage(R.mipmap.default_product);
		}
		
	}

}
