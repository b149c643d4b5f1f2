/*
 * Shows a bar at the top of the screen while the device has no network and opens NoNetWorkActivity
 * when its text is tapped. The bar starts hidden; checkNetInfo shows it when no network exists and
 * that activity is not in the foreground, and hides it once a network exists.
 * setShowNetWorkTipsBar(false) stops it from being shown but does not stop it from being hidden.
 */
package com.allaria.globalexchange.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.NoNetWorkActivity;
import com.allaria.globalexchange.utils.AppUtils;
import com.allaria.globalexchange.net.NetUtils;

/**
 * <br>ClassName:   NetWorkTipsBarView
 * <br>
 * <br>Description: 顶部的网络无连接提示条
 * <br>
 */
public class NetWorkTipsBarView extends LinearLayout implements View.OnClickListener {

    private TextView netWorkView;

    /**
     * When false, showNetWorkTipsBar leaves the visibility unchanged.
     */
    private boolean showNetWorkTipsBar = true;

    /**
     * The one- and two-argument constructors chain into this one, so each of them inflates the bar
     * once.
     */
    public NetWorkTipsBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Constructor with a default style resource, available only from API level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NetWorkTipsBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public NetWorkTipsBarView(Context context) {
        this(context, null);
    }

    public NetWorkTipsBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setShowNetWorkTipsBar(boolean isShow){
        showNetWorkTipsBar = isShow;
    }


    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_network_tips_bar, this, true);
        netWorkView = (TextView) findViewById(R.id.btn_title_netinfo);
        // Wired here as well, because a bar built in code never gets onFinishInflate.
        netWorkView.setOnClickListener(this);
        // The bar starts hidden until a network check shows it.
        hideNetWorkTipsBar();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Hidden again after XML inflation, so the bar also starts hidden in layouts.
        if (netWorkView != null) {
            netWorkView.setOnClickListener(this);
        }
        hideNetWorkTipsBar();
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(),NoNetWorkActivity.class));
    }

    public void showNetWorkTipsBar(){
        // Honors the flag from setShowNetWorkTipsBar.
        if (showNetWorkTipsBar){
            setVisibility(View.VISIBLE);
        }

    }

    public void hideNetWorkTipsBar(){
        setVisibility(View.GONE);
    }

    /**
     *
     * 描述：检查网络连接
     *
     * @param context
     */
    public void checkNetInfo(Context context) {
        // A null context leaves the bar unchanged.
        if(null != context) {
            if (!NetUtils.isNetWorkExist(context)) {
                // The bar is not shown while the no-network screen itself is in the foreground.
                if(!AppUtils.isActivityForeground(context, NoNetWorkActivity.class.getName())){
                    showNetWorkTipsBar();
                }
            }else{
                hideNetWorkTipsBar();
            }
        }
    }
}
