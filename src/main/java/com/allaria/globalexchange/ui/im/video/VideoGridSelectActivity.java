/*
 * Screen that gives BaseActivity its layout and, in initData, sets the title and places the video
 * grid fragment into the layout's container; the other BaseActivity hooks are left empty.
 */
package com.allaria.globalexchange.ui.im.video;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

/**
 * 描述：IM拍照的视频列表
 */
public class VideoGridSelectActivity extends BaseActivity {

    private static final String TAG = "VideoGridSelectActivity";

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_video_select;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initData() {
        setTitle("视频列表");
        // Looking the fragment up by TAG first prevents adding a second copy when the fragment
        // manager restores the earlier one after recreation.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.chat_video_select_layout, new VideoGridSelectFragment(), TAG);
            ft.commit();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }
}
