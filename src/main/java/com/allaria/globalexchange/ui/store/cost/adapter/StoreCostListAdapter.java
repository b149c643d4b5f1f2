/*
 * Binds StoreCostRecordBean items into rows of the item_store_cost layout for the store cost list.
 * The base adapter is given that layout id and obtains a ViewHolder from onCreateViewHolder.
 * initData then reads that holder back from the row's tag, fills four text fields from the bean
 * and stripes the row by its position.
 */
package com.allaria.globalexchange.ui.store.cost.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.cost.StoreCostRecordBean;
import com.allaria.globalexchange.utils.CommonUtil;

public class StoreCostListAdapter extends BaseCommonAdapter<StoreCostRecordBean> {

    public StoreCostListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_store_cost;
    }

    @Override
    protected void initData(View contentView, int position) {
        ViewHolder holder = (ViewHolder) contentView.getTag();
        StoreCostRecordBean storeCostRecordBean = (StoreCostRecordBean) getItem(position);
        if (storeCostRecordBean != null) {
            // A null or empty field becomes an empty string, so a recycled row never keeps text
            // from the bean it showed before.
            holder.timeText.setText(TextUtils.isEmpty(storeCostRecordBean.getE()) ? "" : storeCostRecordBean.getE());
            holder.costText.setText(TextUtils.isEmpty(storeCostRecordBean.getC()) ? "" : storeCostRecordBean.getC());
            holder.item_store_num_text.setText(TextUtils.isEmpty(storeCostRecordBean.getD()) ? "" : storeCostRecordBean.getD());
            holder.nameText.setText(TextUtils.isEmpty(storeCostRecordBean.getB()) ? "" : storeCostRecordBean.getB());
            // Even positions get list_item1 and odd ones list_item2, so positions 0, 1 and 2 show
            // colours 1, 2 and 1. The background is set on every bind because recycled views keep
            // their old colour.
            if (position% 2 == 0 ) {
                contentView.setBackgroundResource(R.color.list_item1);
            } else {
                contentView.setBackgroundResource(R.color.list_item2);
            }
        }
    }

    private String getAllCost(String allCost, String stock) {
        String string;
        if (TextUtils.isEmpty(allCost) || TextUtils.isEmpty(stock)) {
            string = "0.0";
        } else {
            string = "" + CommonUtil.formatStringToDouble(allCost) * CommonUtil.formatStringToDouble(stock) ;
        }
        return string;
    }

    /**
     * Caches the four TextViews of one row so binding does not search the view tree again. All
     * four get black text once, when the holder is built, rather than on each bind.
     */
    class ViewHolder extends BaseCommonAdapter<StoreCostRecordBean>.BaseViewHolder {

        private TextView timeText;
        private TextView costText;
        private TextView nameText; // 名称
        private TextView item_store_num_text;   // 数量


        public ViewHolder(View contentView) {
            super(contentView);
            timeText = contentView.findViewById(R.id.item_store_cost_time_text);
            costText = contentView.findViewById(R.id.item_store_cost_all_text);
            nameText = contentView.findViewById(R.id.item_store_cost_name);
            item_store_num_text = contentView.findViewById(R.id.item_store_num_text);
            timeText.setTextColor(mContext.getResources().getColor(R.color.black));
            costText.setTextColor(mContext.getResources().getColor(R.color.black));
            nameText.setTextColor(mContext.getResources().getColor(R.color.black));
            item_store_num_text.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }
}
