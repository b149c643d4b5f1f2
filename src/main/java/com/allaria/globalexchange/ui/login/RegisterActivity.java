/*
 * Runs the sign-up screen: the user enters a phone number, a password twice, and a verification
 * code requested from the server, and the terms checkbox enables or disables the register button
 * as it toggles. A code request goes through noPhone and getIdentification, and a successful
 * request starts a 120-step countdown on the request button through CountDownUtils, keyed by that
 * button's id. A register tap runs localJudge's ordered checks. register then posts the phone, the
 * RSAUtils-encoded password and the code, and on success stores the returned token and closes the
 * screen.
 */
package com.allaria.globalexchange.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.utils.CountDownUtils;
import com.allaria.globalexchange.utils.EditTextStringPanduan;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.HashMap;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    private EditText et_register_num, et_register_pw, et_register_pw_again,
            et_identification;// 手机号,密码,重复密码,验证码

    private Button btn_get, btn_register;// 获取验证码,注册

    private TextView tv_user_service,countryEdit;// 用户协议和隐私政策

    private CheckBox cb_user_service;

    @Override
    protected void findViewById() {
        et_register_num = (EditText) view.findViewById(R.id.et_register_num);
        et_identification = (EditText) view.findViewById(R.id.et_identification);
        btn_get = (Button) view.findViewById(R.id.btn_get);
        et_register_pw = (EditText) view.findViewById(R.id.et_register_pw);
        et_register_pw_again = (EditText) view.findViewById(R.id.et_register_pw_again);
        tv_user_service = (TextView) view.findViewById(R.id.tv_user_service);
        countryEdit=(TextView)view.findViewById(R.id.et_register_country);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        cb_user_service = (CheckBox) view.findViewById(R.id.cb_user_service);
        // The terms label is wrapped in <u> tags through Html.fromHtml so it shows underlined; a
        // tap on it opens ServiceTermsActivity.
        tv_user_service.setText(Html.fromHtml("<u>" + getString(R.string.user_service_terms) + "</u>"));
        cb_user_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn_register.setEnabled(isChecked);
            }
        });
        // The countdown is registered once here, before any code is requested, so
        // getIdentification can later start it with btn_get's id alone.
        countdown();
    }

    /**
     * Key shared by prepareCountDown and countDown; it holds btn_get's view id.
     */
    private int btnFlag;

    private void countdown() {
        btnFlag = btn_get.getId();
        CountDownUtils.prepareCountDown(this, btnFlag, new CountDownUtils.CountDownListener() {

            @Override
            public void onCountStart() {
                // The request button stays disabled for the whole count and shows the remaining
                // number on each tick. onCountEnd restores its label and enables it again.
                btn_get.setEnabled(false);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onCounting(int curcount) {
                btn_get.setText(curcount + "");
            }

            @Override
            public void onCountEnd() {
                btn_get.setText(getString(R.string.get_identification_code));
                btn_get.setEnabled(true);
            }

        });
    }

    @Override
    protected void initData() {
        setTitle(R.string.register);
        // The country label is filled at start from stored preferences, defaulting to the
        // default-country string and code 86.
        setCountryText();
    }

    private void setCountryText() {
        String countryName = SharedPreferencesManager.getInstance(context).getString("COUNTRY_NAME", context.getString(R.string.common_default_country));
        String countryCode = SharedPreferencesManager.getInstance(context).getString("COUNTRY_CODE", "86");
        // Strips any plus sign so that "+86" and "86" both display as (+86).
        countryCode = countryCode.replace("+", "");
        countryEdit.setText(countryName + "(+" + countryCode + ")");
    }

    @Override
    protected void setListener() {
        // Each view gets its own myOnClick instance; the instances share no state and dispatch on
        // view id.
        btn_get.setOnClickListener(new myOnClick());
        tv_user_service.setOnClickListener(new myOnClick());
        btn_register.setOnClickListener(new myOnClick());
    }

    private class myOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get:
                    SoftKeyboardUtil.hideKeyboard(btn_get);
                    noPhone();
                    break;
                case R.id.tv_user_service:
                    startActivity(new Intent(context, ServiceTermsActivity.class));
                    overridePendingTransition(R.anim.main_area_activity_show, R.anim.main_activity_no_anim);
                    break;
                case R.id.btn_register:
                    SoftKeyboardUtil.hideKeyboard(btn_register);
                    String hint = localJudge();
                    if ("ok".equals(hint)) {
                        register();
                    } else {
                        ToastUtils.showToast(context, hint);
                    }
                    break;
            }
        }
    }

    /**
     * A code is requested only when the phone field is non-empty; an empty field gets a toast and
     * no request.
     */
    private void noPhone() {
        if (!TextUtils.isEmpty(getEditTextContent(et_register_num))) {
            getIdentification(getEditTextContent(et_register_num));
        } else {
            ToastUtils.showToast(context, R.string.phone_num_input_empty);
        }

    }

    // 本地判断输入信息是否合格
    private String localJudge() {
        // Checks run in a fixed order: the first failure's message is returned, and "ok" only when
        // every check passes. The password must pass EditTextStringPanduan.isNumString and be 6 to
        // 20 characters inclusive, so a 5-character password is rejected while a 20-character one
        // passes, before the repeat and the code are examined.
        String hint = "";
        if (TextUtils.isEmpty(getEditTextContent(et_register_num))) {
            hint = getString(R.string.phone_num_input_empty);
        } else if (TextUtils.isEmpty(getEditTextContent(et_register_pw))) {
            hint = getString(R.string.new_pw);
        } else if (!EditTextStringPanduan.isNumString(getEditTextContent(et_register_pw))) {
            // A password that fails the content rule or the length rule is emptied so the user
            // retypes it; the repeat box is left as it is.
            et_register_pw.setText("");
            hint = getString(R.string.pw_context);
        } else if (getEditTextContent(et_register_pw).length() < 6 || getEditTextContent(et_register_pw).length() > 20) {
            et_register_pw.setText("");
            hint = getString(R.string.pw_length);
        } else if (TextUtils.isEmpty(getEditTextContent(et_register_pw_again))) {
            hint = getString(R.string.new_pw_again);
        } else if (!getEditTextContent(et_register_pw).equals(getEditTextContent(et_register_pw_again))) {
            // The repeat is compared with equals, so it must match exactly, including case.
            hint = getString(R.string.pw_not_same);
        } else if (TextUtils.isEmpty(getEditTextContent(et_identification))) {
            hint = getString(R.string.identification_code);
        } else {
            return "ok";
        }
        return hint;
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
            case R.id.tv_register_country_layout:
                // Uses LoginActivity's country request code so that onActivityResult below
                // recognises the reply and refreshes the label.
                JumpActivityUtils.jumpToCountryList(this, LoginActivity.REQUEST_COUNTRY_CODE);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        String url = BuildConfig.URL + "/a/ab";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", getEditTextContent(et_register_num));// 手机号
        // The password is sent only as RSAUtils.getRSA output, the same form LoginActivity sends.
        map.put("b", RSAUtils.getRSA(this, getEditTextContent(et_register_pw)));// 密码
        map.put("c", getEditTextContent(et_identification));// 验证码


        doPost(url, map, RegisterBean.class, new AllariaRequestCallBack<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean datas) {
                // Every onSuccess shows the server hint, stores the returned token as "mToken",
                // clears the saved LoginBean and finishes, returning to the screen that opened
                // registration.
                ToastUtils.showToast(context, datas.getHint());
                SharedPreferencesManager.getInstance(context).putExtra("mToken", datas.getA());
                LoginUtil.clearLoginBean(context);
                finish();
            }

            @Override
            public void onGetErrorCode(Context context, RegisterBean bean) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * -----------------------------------------------------------------------------------------------获得验证码
     */
    private void getIdentification(final String phoneNo) {
        String url = BuildConfig.URL + "/a/ah";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", phoneNo); // 手机号
        // Every code request from this screen sends the constant "0" as the second field.
        map.put("b","0");
        doPost(url, map, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean datas) {
                if (datas != null) {
                    // Only a code-0 reply starts the 120-step countdown, and the server hint is
                    // shown in either case. A null reply re-enables the request button instead.
                    if (datas.getCode() == 0) {
                        CountDownUtils.countDown(120, btnFlag);
                    }
                    ToastUtils.showToast(context, datas.getHint());
                } else {
                    btn_get.setEnabled(true);
                }
            }

            @Override
            public void onGetErrorCode(Context context, BaseBean bean) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LoginActivity.REQUEST_COUNTRY_CODE:
                if (resultCode == RESULT_OK) {
                    // The country label is refreshed only when the picker returns RESULT_OK; a
                    // cancel keeps the current label.
                    setCountryText();
                }
                break;
        }
    }
}
