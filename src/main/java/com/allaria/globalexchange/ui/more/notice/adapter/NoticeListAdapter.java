/*
 * Binds a list of NoticeBean items to rows built from the item_notice_list layout, showing each
 * notice's title and content. The base adapter gets its row layout and holder from the two factory
 * methods, and initData then fills the holder kept in the row view's tag with the item at that
 * position.
 */
package com.allaria.globalexchange.ui.more.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.more.notice.NoticeBean;

public class NoticeListAdapter extends BaseCommonAdapter<NoticeBean> {

    public NoticeListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_notice_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        // The tag must be this class's ViewHolder; any other object there makes the cast throw.
        ViewHolder holder = (ViewHolder) contentView.getTag();
        NoticeBean noticeBean = (NoticeBean) getItem(position);
        // When getItem returns null the holder is left alone, so the row keeps whatever text its
        // views already hold.
        if (null != noticeBean) {
            holder.titleText.setText(TextUtils.isEmpty(noticeBean.getTitle()) ? "" : noticeBean.getTitle());
            holder.contentText.setText(TextUtils.isEmpty(noticeBean.getContent()) ? "" : noticeBean.getContent());
        }
    }

    class ViewHolder extends BaseViewHolder {

        private TextView titleText, contentText;

        public ViewHolder(View contentView) {
            super(contentView);
            titleText = (TextView) contentView.findViewById(R.id.item_notice_title_text);
            contentText = (TextView) contentView.findViewById(R.id.item_notice_content_text);
        }
    }

}
