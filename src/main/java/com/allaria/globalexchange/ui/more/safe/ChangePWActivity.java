/*
 * Lets a logged-in user change the login password after entering a verification code. findViewById
 * binds the views, shows the user's phone and registers a countdown listener keyed by btn_get's
 * id, and both buttons share one click handler that dispatches on view id. The get button posts
 * the phone to /a/ah and, on response code 0, starts CountDownUtils on that same id. The confirm
 * button runs localJudge and posts to /a/ad only when it returns "ok". A successful change sends
 * the user to LoginActivity and finishes all activities.
 */
package com.allaria.globalexchange.ui.more.safe;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.ActivityManager;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.login.LoginActivity;
import com.allaria.globalexchange.utils.CountDownUtils;
import com.allaria.globalexchange.utils.EditTextStringPanduan;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.HashMap;

/**
 * Description: 修改登录密码页面
 */
public class ChangePWActivity extends BaseActivity {
    private EditText et_old_pw;
    private EditText et_identification;
    private EditText et_new_pw;
    private EditText et_new_pw_again;
    private Button btn_get;
    private Button btn_confirm_change;
    private TextView et_count;
    /**
     * Holds btn_get's view id. Both prepareCountDown and the later countDown call receive it,
     * which links the listener to the timer started in getIdentification.
     */
    private int btnFlag;

    @Override
    protected void findViewById() {
        et_old_pw = (EditText) view.findViewById(R.id.et_old_pw);
        et_identification = (EditText) view.findViewById(R.id.et_identification);
        btn_get = (Button) view.findViewById(R.id.btn_get);
        et_new_pw = (EditText) view.findViewById(R.id.et_new_pw);
        et_new_pw_again = (EditText) view.findViewById(R.id.et_new_pw_again);
        btn_confirm_change = (Button) view.findViewById(R.id.btn_confirm_change);
        et_count = (TextView) view.findViewById(R.id.et_count);
        et_count.setText(app.getUserPhone());
        // Must run after btn_get is bound, because countdown reads its id and the listener changes
        // its text and enabled state.
        countdown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pw;
    }

    /**
     * 获取验证码倒计时
     */
    private void countdown() {
        btnFlag = btn_get.getId();

        CountDownUtils.prepareCountDown(this, btnFlag,
                new CountDownUtils.CountDownListener() {
                    @Override
                    public void onCounting(int currentCount) {
                        // 正在计数
                        btn_get.setText(currentCount + "");
                    }

                    // The button stays disabled while counting, and only onCountEnd enables it
                    // again.
                    @Override
                    public void onCountStart() {
                        // 计数开始
                        btn_get.setEnabled(false);

                    }

                    // onCounting replaced the label with numbers, so the default label is put back
                    // before the button is enabled.
                    @Override
                    public void onCountEnd() {
                        // 计数结束
                        btn_get.setText(getString(R.string.get_identification_code));
                        btn_get.setEnabled(true);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    @Override
    protected void initData() {
        setTitle(R.string.change_login_pw);
    }

    @Override
    protected void setListener() {
        btn_get.setOnClickListener(new myOnClick());
        btn_confirm_change.setOnClickListener(new myOnClick());
    }

    private class myOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden for either button before any validation or request.
            SoftKeyboardUtil.hideKeyboard(ChangePWActivity.this);
            switch (v.getId()) {
                case R.id.btn_get:
                    getIdentification();
                    break;
                case R.id.btn_confirm_change:
                    String hint = localJudge();
                    // Any string other than "ok" is a hint to show, so the request is sent only
                    // when every local check passed.
                    if ("ok".equals(hint)) {
                        changePW();
                    } else {
                        ToastUtils.showToast(context, hint);
                    }
                    break;
            }
        }
    }

    /**
     * 本地校验输入，通过时返回 "ok"，否则返回提示文字
     */
    private String localJudge() {
        // Checks run in a fixed order and the first failure decides the hint, so the code field is
        // checked only after all password checks pass. A new password that fails isNumString, or
        // whose length is outside 6 to 20 inclusive, is also wiped from its field. For example, a
        // 21-character value that passes isNumString is cleared and gets pw_length, while 6 or 20
        // characters move on to the confirmation checks.
        String hint = "";
        if (TextUtils.isEmpty(getEditTextContent(et_old_pw))) {
            hint = getString(R.string.old_pw);
        } else if (TextUtils.isEmpty(getEditTextContent(et_new_pw))) {
            hint = getString(R.string.hint_password);
        } else if (!EditTextStringPanduan.isNumString(getEditTextContent(et_new_pw))) {
            et_new_pw.setText("");
            hint = getString(R.string.pw_context);
        } else if (getEditTextContent(et_new_pw).length() < 6 || getEditTextContent(et_new_pw).length() > 20) {
            et_new_pw.setText("");
            hint = getString(R.string.pw_length);
        } else if (TextUtils.isEmpty(getEditTextContent(et_new_pw_again))) {
            hint = getString(R.string.hint_password_confirm);
        } else if (!getEditTextContent(et_new_pw).equals(getEditTextContent(et_new_pw_again))) {
            hint = getString(R.string.pw_not_same);
        } else if (TextUtils.isEmpty(getEditTextContent(et_identification))) {
            hint = getString(R.string.identification_code);
        } else {
            hint = "ok";
        }
        return hint;
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View b) {

    }


    /**
     * 修改登录密码
     */
    private void changePW() {
        String url = BuildConfig.URL + "/a/ad";
        HashMap<String, String> params = new HashMap<>();
        // The user id is turned into text with + "" because the map holds only strings.
        params.put("a", app.getUserId() + "");
        // Old and new passwords are passed through RSAUtils.getRSA before sending; the code in "d" is
        // sent as typed.
        params.put("b", RSAUtils.getRSA(ChangePWActivity.this, getEditTextContent(et_old_pw)));
        params.put("d", getEditTextContent(et_identification));
        params.put("c", RSAUtils.getRSA(ChangePWActivity.this, getEditTextContent(et_new_pw)));
        doPost(url, params, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                ToastUtils.showToast(context, bean.getHint());
                // After the toast, this page is replaced by LoginActivity, the value stored under
                // ConstantObj.USERPWD is blanked, and then ActivityManager's finishAllActivities
                // is called.
                startActivityAndFinishThis(LoginActivity.class);
                SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERPWD, "");
                ActivityManager.getInstance().finishAllActivities();
            }

            @Override
            public void onFailure(int errorCode, String error) {

            }

            @Override
            public void onGetErrorCode(Context mContext, BaseBean bean) {

            }
        });
    }

    /**
     * 发送验证码
     */
    private void getIdentification() {
        String url = BuildConfig.URL + "/a/ah";
        HashMap<String, String> params = new HashMap<>();
        // The phone shown in et_count goes in "a". "b" is "2" here, while ChangePWTActivity and
        // ForgetPWTActivity send "3" and "4" to the same endpoint.
        params.put("a", app.getUserPhone());
        params.put("b", "2");
        doPost(url, params, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // A null response only re-enables the button and shows nothing. A non-null one
                // always shows its hint, and only code 0 starts the countdown that drives the
                // listener registered in countdown().
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        CountDownUtils.countDown(120, btnFlag);
                    }
                    ToastUtils.showToast(context, bean.getHint());
                } else {
                    btn_get.setEnabled(true);
                }
            }

            // Failures and error codes are ignored here, so the button keeps its current label and
            // state.
            @Override
            public void onFailure(int errorCode, String error) {

            }

            @Override
            public void onGetErrorCode(Context mContext, BaseBean bean) {

            }
        });
    }
}
