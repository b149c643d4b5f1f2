/*
 * Binds exchange-order rows: each row shows a time string, a total cost and a store name, on a
 * background that alternates between two colours. The base adapter builds a row through
 * getInflateLayoutId and onCreateViewHolder, then fills it through initData. initData reads the
 * ViewHolder back from the view's tag and computes the total with getAllCost.
 */
package com.allaria.globalexchange.ui.store.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.utils.CommonUtil;

public class OrderExchangeAdapter extends BaseCommonAdapter<OrderBean> {

    public OrderExchangeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_oeder_exchange_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        // If the view carries no holder, or there is no item at this position, the row is left as
        // it was.
        if(viewHolder != null){
            OrderBean orderBean = (OrderBean) getItem(position);
            if(orderBean != null){
                // Even positions get list_item1 and odd ones get list_item2, so rows 0, 2 and 4
                // share one colour.
                if (position % 2 == 0) {
                    contentView.setBackgroundResource(R.color.list_item1);
                } else {
                    contentView.setBackgroundResource(R.color.list_item2);
                }
                viewHolder.timeText.setText(orderBean.getL());
                // getG is an int, so appending "" always yields a non-empty count string. The
                // product is then formatted with 0 as the second argument.
                viewHolder.egdText.setText(CommonUtil.formatDataLength(getAllCost(orderBean.getF(), orderBean.getG()+""), 0));
                viewHolder.storeText.setText(orderBean.getB());
            }
        }
    }

    /**
     * Returns price times count as text, or "0" when either string is null or empty. For example,
     * if formatStringToInt turns the strings into 5 and 3, the result is "15".
     */
    private String getAllCost(String price,String count){
        if(!TextUtils.isEmpty(price) && !TextUtils.isEmpty(count)){
            return "" + CommonUtil.formatStringToInt(price) * CommonUtil.formatStringToInt(count);
        }
        return "0";
    }

    class ViewHolder extends BaseCommonAdapter<OrderBean>.BaseViewHolder{
        private TextView timeText, egdText, storeText;
        public ViewHolder(View contentView) {
            super(contentView);
            timeText = (TextView) contentView.findViewById(R.id.item_order_exchange_time);
            egdText = (TextView) contentView.findViewById(R.id.item_order_exchange_egd);
            storeText = (TextView) contentView.findViewById(R.id.item_order_exchange_store);
        }
    }
}
