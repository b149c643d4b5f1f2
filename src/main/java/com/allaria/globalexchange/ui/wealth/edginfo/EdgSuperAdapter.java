/*
 * Renders EDG record rows for a ListView. BaseCommonAdapter inflates item_wallet_edg_list, and
 * onCreateViewHolder wraps each new row in a ViewHolder. initData binds the record at a position
 * to that row's texts, stripe colour and status icon.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;

public class EdgSuperAdapter extends BaseCommonAdapter<EdgSuperListBean> {
    public EdgSuperAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_wallet_edg_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        // Relies on the ViewHolder stored as the row's tag. A row without one, or a null item, is
        // left unbound.
        final ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder != null) {
            EdgSuperListBean histroyListBean = (EdgSuperListBean) getItem(position);
            if (histroyListBean != null) {

                // Even positions get list_item1 and odd ones list_item2, so rows 0, 1 and 2 show
                // item1, item2, item1.
                if (position % 2 == 0) {
                    contentView.setBackgroundResource(R.color.list_item1);
                } else {
                    contentView.setBackgroundResource(R.color.list_item2);
                }


                // getB fills the integral text, getC the state text and getA the date text.
                viewHolder.integral.setText(histroyListBean.getB());
                viewHolder.state.setText(histroyListBean.getC());
                viewHolder.date.setText(histroyListBean.getA());

                // Status code D picks the icon: 1 shows success, 0 shows in progress, and -1 or
                // any other value shows failure. For example, a code of 2 shows qianbao_fail.
                switch (histroyListBean.getD()){
                    case -1:
                        viewHolder.egd_list_image.setBackgroundResource(R.mipmap.qianbao_fail);
                        break;

                    case 0:
                        viewHolder.egd_list_image.setBackgroundResource(R.mipmap.qianbao_ing);
                        break;

                    case 1:
                        viewHolder.egd_list_image.setBackgroundResource(R.mipmap.qianbao_sucess);
                        break;

                    default:
                        viewHolder.egd_list_image.setBackgroundResource(R.mipmap.qianbao_fail);
                        break;
                }


            }
        }
    }

    /**
     * Looks up the row's four views once, when the row is created, so binding needs no further
     * lookups.
     */
    class ViewHolder extends BaseViewHolder {
        private TextView integral;
        private TextView state;

        private TextView date;

        private ImageView egd_list_image;
        public ViewHolder(View contentView) {
            super(contentView);
            integral = (TextView) contentView.findViewById(R.id.wallet_history_listitem_txt_integral);
            state = (TextView) contentView.findViewById(R.id.wallet_history_listitem_txt_state);
            date = (TextView) contentView.findViewById(R.id.wallet_history_listitem_txt_date);
            egd_list_image = (ImageView) contentView.findViewById(R.id.egd_list_image);

        }
    }
}
