/*
 * Binds HistoryListBean rows into item_wallet_histroy_list views for a BaseCommonAdapter list.
 * ViewHolder looks up the four child views once. initData takes the holder from the row's tag and
 * fills it: an alternating background, b into the integral view, a into the date view, c into the
 * state text, and an icon chosen from e.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;

public class HistoryAdapter extends BaseCommonAdapter<HistoryListBean> {

    public HistoryAdapter(Context mContext) {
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
        // If the row has no holder tag, or the item at the position is null, the row is left as it
        // was.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder != null) {
            HistoryListBean historyListBean = (HistoryListBean) getItem(position);
            if (historyListBean != null) {
                // Even positions such as 0 and 2 get list_item1, and odd ones get list_item2;
                // setting the color on every bind stops a reused row view from keeping its
                // previous position's color.
                if (position % 2 == 0) {
                    contentView.setBackgroundResource(R.color.list_item1);
                } else {
                    contentView.setBackgroundResource(R.color.list_item2);
                }
                viewHolder.integral.setText(historyListBean.getB());
                viewHolder.timeText.setText(historyListBean.getA());
                viewHolder.stateText.setText(historyListBean.getC());
                // An e of -1 shows qianbao_fail, 0 shows qianbao_ing and 1 shows qianbao_sucess;
                // any other value, such as 2, falls back to qianbao_fail.
                switch (historyListBean.getE()) {
                    case -1:
                        viewHolder.stateImage.setImageResource(R.mipmap.qianbao_fail);
                        break;
                    case 0:
                        viewHolder.stateImage.setImageResource(R.mipmap.qianbao_ing);
                        break;
                    case 1:
                        viewHolder.stateImage.setImageResource(R.mipmap.qianbao_sucess);
                        break;
                    default:
                        viewHolder.stateImage.setImageResource(R.mipmap.qianbao_fail);
                        break;
                }
            }
        }
    }

    /**
     * Holds the row's views so each bind writes to them without searching the layout again.
     */
    class ViewHolder extends BaseViewHolder {
        private TextView timeText;
        private TextView integral;
        private TextView stateText;
        private ImageView stateImage;

        public ViewHolder(View contentView) {
            super(contentView);
            integral = (TextView) contentView.findViewById(R.id.wallet_history_listitem_txt_integral);
            stateText = (TextView) contentView.findViewById(R.id.wallet_history_listitem_txt_state);
            timeText = (TextView) contentView.findViewById(R.id.wallet_history_listitem_txt_date);
            stateImage = (ImageView) contentView.findViewById(R.id.wallet_history_list_image);
        }
    }
}
