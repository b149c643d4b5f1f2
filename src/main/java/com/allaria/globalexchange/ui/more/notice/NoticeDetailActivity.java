/*
 * Shows one notice that the notice list passes in as a parcelable extra, keyed by NoticeBean's
 * simple class name. The bean's A field becomes the title. Its B field, the body, is loaded into
 * the WebView and is also converted by CommonUtil.formatHtml into text for a TextView.
 */
package com.allaria.globalexchange.ui.more.notice;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.WebUtils;

/**
 * 消息详情
 */
public class NoticeDetailActivity extends BaseActivity {
    private TextView notice_detail_title;
    private TextView notice_detail_content;
    private WebView notice_detail_web;
    private NoticeBean noticeBean;

    @Override
    protected void findViewById() {
        notice_detail_title = (TextView) findViewById(R.id.notice_detail_title);
        notice_detail_content = (TextView) findViewById(R.id.notice_detail_content);
        notice_detail_web = (WebView) findViewById(R.id.notice_detail_content_web);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_notice;
    }

    @Override
    protected void initData() {
        setTitle(R.string.notice_detail);
        // Without the extra, noticeBean stays null and no view is filled in apart from the title
        // bar.
        if (getIntent().hasExtra(NoticeBean.class.getSimpleName())) {
            noticeBean = getIntent().getParcelableExtra(NoticeBean.class.getSimpleName());
        }
        if (noticeBean != null) {
            WebUtils.initWebSettings(notice_detail_web);
            // A null title or an empty body is replaced with an empty string, so the views never
            // receive null.
            notice_detail_title.setText(noticeBean.getA() == null ? "" : noticeBean.getA());
            WebUtils.loadWebData(notice_detail_web, TextUtils.isEmpty(noticeBean.getB()) ? "" : noticeBean.getB());
            Spanned spanned = CommonUtil.formatHtml(TextUtils.isEmpty(noticeBean.getB()) ? "" : noticeBean.getB());
            // A null result from formatHtml leaves the text view untouched.
            if (spanned != null) {
                notice_detail_content.setText(spanned);
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }
}
