/*
 * Static screen with its own layout and title that explains there is no network connection.
 */
package com.allaria.globalexchange.base;

import android.view.View;

import com.allaria.globalexchange.R;

/**
 * 网络不可用时的说明界面.
 */
public class NoNetWorkActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_network;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initData() {
        setTitle(R.string.no_network_title);
        // The tips bar is hidden here because this screen already tells the user about the missing
        // connection.
        hideNetWorkTipsBar();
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
