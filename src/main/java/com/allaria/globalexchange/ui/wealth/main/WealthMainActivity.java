/*
 * Shows two balances from the b part of WealthMainBean and links to the history screen. The
 * balance is requested again on every onResume and on any new intent carrying IsRefresh. The order
 * button opens WealthMyOrderActivity.
 */
package com.allaria.globalexchange.ui.wealth.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.wealth.myorder.WealthMyOrderActivity;

/**
 * 信用积分主界面
 */
public class WealthMainActivity extends BaseActivity {
    private TextView btn_harvest;
    private TextView txt_blue;
    private TextView txt_EDGSUPER;
    private TextView wealth_blue_unit;


    @Override
    protected void findViewById() {
        btn_harvest = view.findViewById(R.id.wealthmain_btn_order);
        txt_blue = view.findViewById(R.id.wealth_main_blue);
        txt_EDGSUPER = view.findViewById(R.id.wealth_main_edg);
        wealth_blue_unit = view.findViewById(R.id.wealth_blue_unit);
        // Builds the label as the wealth_main_blue text followed by the unit in parentheses, as in
        // "Label(unit)".
        wealth_blue_unit.setText(context.getResources().getString(R.string.wealth_main_blue) + "(" + context.getResources().getText(R.string.common_blue_ticket_unit) + ")");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth_main;
    }

    @Override
    protected void initData() {
        setTitle(R.string.wealth_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the values each time the screen comes back to the front, such
        // as after returning from the history screen.
        requestJfye();
    }

    @Override
    protected void setListener() {
        btn_harvest.setOnClickListener(this);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wealthmain_btn_order:
                startActivityAndDonotFinishThis(WealthMyOrderActivity.class);
                break;
        }
    }

    @Override
    public void showWealthView(WealthMainBean bean) {
        // b.getB() goes to txt_blue with a trailing space, and b.getA() goes to txt_EDGSUPER with
        // the super unit; a null bean or b part leaves both unchanged.
        if (bean != null && bean.getB() != null) {
            txt_blue.setText(bean.getB().getB() + " ");
            txt_EDGSUPER.setText(bean.getB().getA() + " " + getString(R.string.common_egd_super_unit));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the presence of IsRefresh is checked; its value is never read.
        if (intent.hasExtra("IsRefresh")) {
            requestJfye();
        }
    }
}
