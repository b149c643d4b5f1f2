/*
 * Confirms a phone number with a verification code as a login step. The caller passes "userID" and
 * "phone" extras. The phone is sent to /a/ah to request a code, and the entered code plus the user
 * id go to /a/ao. On success, all other activities are finished, and the response LoginBean
 * decides whether SetPWTActivity or MainActivity opens. Its fields are then written to the
 * application object, SharedPreferences and the stored LoginBean. The get-code button is tied to
 * CountDownUtils through its view id, which disables it while counting and restores its label at
 * the end.
 */
package com.allaria.globalexchange.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.ActivityManager;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.more.safe.SetPWTActivity;
import com.allaria.globalexchange.utils.CountDownUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ThreadUtil;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.HashMap;

/**
 * 验证手机号
 */
public class ValidatePhoneActivity extends BaseActivity {

    private EditText et_identification;
    private Button btn_get;
    private Button btn_confirm;
    /**
     * View id of btn_get. It is the key that links the listener registered in prepareCountDown to
     * the later CountDownUtils.countDown call.
     */
    private int btnFlag;
    private String userName;
    private int userId;

    @Override
    protected void findViewById() {
        et_identification = (EditText) view.findViewById(R.id.et_identification);
        btn_get = (Button) view.findViewById(R.id.btn_get);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        // Must run after btn_get is assigned, because countdown() reads its id and the listener
        // writes to it.
        countdown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_validate_phone;
    }

    private void countdown(){
        btnFlag = btn_get.getId();
        CountDownUtils.prepareCountDown(this, btnFlag, new CountDownUtils.CountDownListener() {
            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onCounting(int sec) {
                btn_get.setText("" + sec);
            }

            @Override
            public void onCountStart() {
                // The button is disabled only when a count starts. A code request answered with a
                // non-zero code never starts one, so the button stays enabled.
                btn_get.setEnabled(false);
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
        setTitle(R.string.validate_phone);
        Intent intent = getIntent();
        // A missing "userID" extra yields 0, and that value is then sent as "a" to /a/ao.
        userId = intent.getIntExtra("userID",0);
        userName = intent.getStringExtra("phone");
    }

    @Override
    protected void setListener() {
        btn_get.setOnClickListener(new myOnClick());
        btn_confirm.setOnClickListener(new myOnClick());
    }

    /**
     * Each button gets its own instance; the handler dispatches on the clicked view's id.
     */
    private class myOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_get:
                    getIdentification();
                    break;
                case R.id.btn_confirm:
                    SoftKeyboardUtil.hideKeyboard(et_identification);
                    // localJudge returns either the sentinel "ok" or the message to show. An empty
                    // code field yields the identification_code string as a toast, and no request
                    // is made.
                    String result = localJudge();
                    if("ok".equals(result)){
                        validatePhone();
                    } else {
                        ToastUtils.showToast(context,result);
                    }
                    break;
            }
        }
    }

    /**
     * 判断验证码
     * @return 判断结果
     */
    private String localJudge(){
        if(TextUtils.isEmpty(getEditTextContent(et_identification))){
            return getString(R.string.identification_code);
        }
        return "ok";
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * 验证手机号
     */
    private void validatePhone(){
        String url = BuildConfig.URL + "/a/ao";
        HashMap<String, String> params = new HashMap<>();
        // The user id is sent as decimal text; for example, 42 becomes "42".
        params.put("a", "" + userId);
        params.put("b", getEditTextContent(et_identification));
        doPost(url, params, LoginBean.class, new AllariaRequestCallBack<LoginBean>() {

            @Override
            public void onSuccess(LoginBean loginBean) {
                if(loginBean.getD()==0){// 未设置密码，跳转至设置密码页面
                    ActivityManager.getInstance().finishAllActivities();
                    startActivityAndFinishThis(SetPWTActivity.class);
                } else {
                    ActivityManager.getInstance().finishAllActivities();
                    startActivityAndFinishThis(MainActivity.class);
                    overridePendingTransition(R.anim.main_activity_show,
                            R.anim.main_activity_no_anim);
                }
                // Runs after the navigation calls in either branch, so the login data is saved
                // whichever screen opens.
                saveLoginInfoToApplication(loginBean);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }

            @Override
            public void onGetErrorCode(Context context, LoginBean bean) {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getIdentification(){
        String url = BuildConfig.URL + "/a/ah";
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "" + userName);
        params.put("b", "5");
        doPost(url, params, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                // A response with code 0 starts the countdown with 120. Any non-null response
                // shows the server hint as a toast. A null response re-enables the button.
                if(null!=baseBean){
                    if(baseBean.getCode() == 0){
                        CountDownUtils.countDown(120, btnFlag);
                    }
                    ToastUtils.showToast(context,baseBean.getHint());
                } else {
                    btn_get.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }

            @Override
            public void onGetErrorCode(Context context, BaseBean bean) {

            }
        });
    }

    /**
     * 保存数据
     */
    private void saveLoginInfoToApplication(final LoginBean loginBean) {
        app.setUserId(loginBean.getB());
        app.setUserPhone(loginBean.getC());
        app.setUserState(loginBean.getP());
        // Stores the phone from the intent as the user name and blanks any saved password. It then
        // stores the token, user id and phone taken from the response.
        SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERNAME, userName);
        SharedPreferencesManager.getInstance(context).putExtra(
                ConstantObj.USERPWD, "");
        SharedPreferencesManager.getInstance(context).putExtra("mToken", loginBean.getA());
        SharedPreferencesManager.getInstance(context).putExtra("userId", loginBean.getB());
        SharedPreferencesManager.getInstance(context).putExtra("user_phone", loginBean.getC());
        // The old bean is removed on this thread before the new one is written on the ThreadUtil
        // worker, so a getLoginBean call in between returns null. Both calls are synchronized on
        // LoginUtil, so the write cannot interleave with another save or clear.
        LoginUtil.clearLoginBean(context);
        // 保存登录基本信息
        ThreadUtil.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                LoginUtil.saveLoginBean(context, loginBean);
            }
        });
    }
}
