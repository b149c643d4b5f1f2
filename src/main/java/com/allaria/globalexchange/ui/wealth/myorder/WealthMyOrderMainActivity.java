/*
 * Entry screen whose only action opens the history list. setListener makes the activity the click
 * listener of the blue view, and onClick starts WealthMyOrderActivity for that view's id.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

/**
 * 信用积分--我的--主界面
 */
public class WealthMyOrderMainActivity extends BaseActivity {
    private TextView blue;

    @Override
    protected void findViewById() {
        setTitle(R.string.wealth_main_my_order);
        blue = view.findViewById(R.id.wealth_myorder_blue);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth_myorder_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        blue.setOnClickListener(this);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first; the switch then acts only on wealth_myorder_blue and
        // ignores other ids.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.wealth_myorder_blue:
                startActivityAndDonotFinishThis(WealthMyOrderActivity.class);
                break;
            default:
                break;
        }
    }
}
