/*
 * Integer codes for a product's state, running from -1 for applied up to 3; as compile-time
 * constants they are inlined wherever compared.
 */
package com.allaria.globalexchange.ui.store.product.util;

public class ProductState {
	
	
	public static final int PRODUCT_STATE_NOMAL=0;//正常状态
	public static final int PRODUCT_STATE_OFFSALE=1;//已下架
	public static final int PRODUCT_STATE_FROZEN=2;//已冻结
	public static final int PRODUCT_STATE_OFFSALEBYBUSINESS=3;
	public static final int PRODUCT_STATE_APPLY=-1;//已申请
	
}
