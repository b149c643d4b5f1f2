/*
 * Security-center menu with three text rows. Each row opens a screen on top of this one without
 * finishing it: change the login password, change the trade password, or recover a forgotten trade
 * password. The activity itself is the click listener, and each click first goes to BaseActivity
 * before being dispatched by view id.
 */
package com.allaria.globalexchange.ui.safe;

import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.more.safe.ChangePWActivity;
import com.allaria.globalexchange.ui.more.safe.ChangePWTActivity;
import com.allaria.globalexchange.ui.more.safe.ForgetPWTActivity;

/**
 * 安全中心
 */
public class SafeActivity extends BaseActivity
{
    private TextView tv_login_pw;
    private TextView tv_pwt;
    private TextView tv_egd_buybacks;

    @Override
    protected void findViewById()
    {
        tv_login_pw = (TextView) view.findViewById(R.id.tv_login_pw);
        tv_pwt = (TextView) view.findViewById(R.id.tv_pwt);
        tv_egd_buybacks = (TextView) view.findViewById(R.id.tv_egd_buybacks);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_safe;
    }

    @Override
    protected void initData()
    {
        setTitle(R.string.home_safe);
    }

    @Override
    protected void setListener()
    {
        // Passing this works because the activity inherits an onClick from BaseActivity, which the
        // override below extends.
        tv_login_pw.setOnClickListener(this);
        tv_pwt.setOnClickListener(this);
        tv_egd_buybacks.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // super.onClick runs first so any handling BaseActivity does for its own views is kept.
        // Ids not listed below do nothing here.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_login_pw:  //修改登入密码
                startActivityAndDonotFinishThis(ChangePWActivity.class);
                break;
            case R.id.tv_pwt:   //修改交易密码
                startActivityAndDonotFinishThis(ChangePWTActivity.class);
                break;
            case R.id.tv_egd_buybacks:   //忘记交易密码
                startActivityAndDonotFinishThis(ForgetPWTActivity.class);
                break;

        }

    }

    @Override
    protected void getDataAgain()
    {

    }

    @Override
    protected void onHeadRightButton(View v)
    {

    }
}
