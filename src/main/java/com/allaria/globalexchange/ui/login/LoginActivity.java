/*
 * Runs the account-and-password sign-in screen, driven by BaseActivity hooks: findViewById binds
 * the inputs, and initData shows a fresh verification image, asks the server about app upgrades
 * and pre-fills a saved account. A login tap goes through localJudge and then login, which posts
 * the account and an RSAUtils-encoded password. A success stores the session and routes to
 * password setup or the main screen. A reply carrying an error code reveals the verification-code
 * row, so later attempts must also match the image. The image bitmap in tempBp and its expected
 * text in bp_code are shared by every path that regenerates them, and each path recycles the old
 * bitmap before making a new one.
 */
package com.allaria.globalexchange.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.ActivityManager;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.stemdownloader.Downloader;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.more.safe.SetPWTActivity;
import com.allaria.globalexchange.ui.more.version.VersionBean;
import com.allaria.globalexchange.ui.store.StoreBrowserActivity;
import com.allaria.globalexchange.utils.BPUtils;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.PhoneUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ThreadUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.EditInputBox;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * The account and verification-code boxes are switched to numeric input in findViewById. The
     * code box sits inside lin_login_code, whose visibility is only changed here when a login
     * reply carries an error code.
     */
    private EditInputBox et_login_num, et_login_pw, login_et_Code;

    private TextView tv_register;

    private TextView tv_forget, countryText;

    private Button btn_login;

    private View lin_login_code;

    private ImageView login_image_bp;

    /**
     * Bitmap currently shown in login_image_bp. Each replacement recycles it first and onDestroy
     * recycles it last, so its memory is released without waiting for the collector.
     */
    private Bitmap tempBp;

    /**
     * Expected answer for the current image. Every assignment stores it lowercased so localJudge
     * can compare without regard to case; it holds "1" only until initData first reads
     * BPUtils.getCode().
     */
    private String bp_code = "1";

    @Override
    protected void findViewById() {
        et_login_num = (EditInputBox) view.findViewById(R.id.et_login_num);
        et_login_pw = (EditInputBox) view.findViewById(R.id.et_login_pw);
        tv_register = (TextView) view.findViewById(R.id.tv_register);
        tv_forget = (TextView) view.findViewById(R.id.tv_forget);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        login_et_Code = (EditInputBox) view.findViewById(R.id.login_et_Code);
        login_image_bp = (ImageView) view.findViewById(R.id.login_image_bp);
        lin_login_code = view.findViewById(R.id.lin_login_code);
        countryText = (TextView) view.findViewById(R.id.et_login_country);
        et_login_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        login_et_Code.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_login_pw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void initData() {
        setTitle(R.string.login);
        hideTitleBar();
        hideNetWorkTipsBar();
        if (tempBp != null) {
            tempBp.recycle();
            tempBp = null;
        }
        // getCode is read after createBitmap so that bp_code follows the image just made. The same
        // sequence is repeated wherever the image is refreshed.
        tempBp = BPUtils.getInstance().createBitmap();
        if (tempBp != null) {
            login_image_bp.setImageBitmap(tempBp);
        }
        bp_code = BPUtils.getCode().toLowerCase();

        // The upgrade check runs each time this screen initialises, and it can replace the screen
        // with a store page or a blocking dialog before the user logs in.
        updateVersion();
        setPreLogin();
    }

    @Override
    protected void onDestroy() {
        // Releases the last image bitmap when the screen goes away; the null check covers a screen
        // whose image was never created.
        if (tempBp != null && !tempBp.isRecycled()) {
            tempBp.recycle();
            tempBp = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getStatusBarTintColor() {
        return R.color.transparent;
    }

    /**
     * 预填登录信息
     */
    private void setPreLogin() {
        // Only the saved account decides whether anything is pre-filled, so a saved password
        // without a saved account is ignored.
        String userName = SharedPreferencesManager.getInstance(context).getString(ConstantObj.USERNAME);
        if (!TextUtils.isEmpty(userName)) {
            et_login_num.setContent(userName);
            et_login_num.getInputEditText().setSelection(userName.length());
            String userPwd = SharedPreferencesManager.getInstance(context).getString(ConstantObj.USERPWD);
            if (TextUtils.isEmpty(userPwd)) {
                //没有保存的密码，则使密码输入框获得焦点
                et_login_pw.getInputEditText().requestFocus();
            } else {
                //填入保存的密码，并使密码输入框获取焦点
                et_login_pw.setContent(userPwd);
                et_login_num.getInputEditText().clearFocus();
                et_login_pw.getInputEditText().requestFocus();
                et_login_pw.getInputEditText().setSelection(userPwd.length());
                et_login_num.setInputClearVisibility(View.GONE);
            }
        }
    }

    private void setCountryText() {
        // Reads the stored country, defaulting to the app's default-country string and code 86.
        // Any plus sign is stripped, so a stored "+86" and "86" both display as Name(+86).
        String countryName = SharedPreferencesManager.getInstance(context).getString("COUNTRY_NAME", context.getString(R.string.common_default_country));
        String countryCode = SharedPreferencesManager.getInstance(context).getString("COUNTRY_CODE", "86");
        countryCode = countryCode.replace("+", "");
        countryText.setText(countryName + "(+" + countryCode + ")");
    }

    @Override
    protected void setListener() {
        // A new LoginOnClick instance serves each of the five clickable views, and it dispatches
        // on view id. A click on the image only swaps in a new image and answer.
        tv_register.setOnClickListener(new LoginOnClick());
        tv_forget.setOnClickListener(new LoginOnClick());
        btn_login.setOnClickListener(new LoginOnClick());
        login_image_bp.setOnClickListener(new LoginOnClick());
        countryText.setOnClickListener(new LoginOnClick());
        et_login_num.getInputEditText().addTextChangedListener(new TextWatcher() {
            private CharSequence preStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                preStr = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the account clears the password box, so a pre-filled password is not
                // kept for a different account. The clear is skipped only when the earlier text
                // was non-empty and equals the new string.
                if (!TextUtils.isEmpty(preStr)) {
                    if (preStr.equals(s.toString())) {
                        return;
                    }
                }
                et_login_pw.getInputEditText().setText("");
            }
        });
    }

    class LoginOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_login_country:
                    // The request code lets onActivityResult refresh the country label once the
                    // list returns RESULT_OK.
                    JumpActivityUtils.jumpToCountryList(LoginActivity.this, REQUEST_COUNTRY_CODE);
                    break;
                case R.id.login_image_bp:
                    if (tempBp != null) {
                        tempBp.recycle();
                        tempBp = null;
                    }
                    tempBp = BPUtils.getInstance().createBitmap();
                    if (tempBp != null) {
                        login_image_bp.setImageBitmap(tempBp);
                    }
                    bp_code = BPUtils.getCode().toLowerCase();

                    break;
                case R.id.btn_login:
                    SoftKeyboardUtil.hideKeyboard(btn_login);
                    // localJudge returns the literal "ok" when all checks pass and a user-facing
                    // message otherwise; the message is shown as a toast and no request is sent.
                    String hint = localJudge();
                    if ("ok".equals(hint)) {
                        login();
                    } else {
                        ToastUtils.showToast(LoginActivity.this, hint);
                    }
                    break;
                case R.id.tv_register:
                    // Registration opens over this screen without finishing it, so
                    // RegisterActivity finishing after a successful sign-up comes back here.
                    startActivityAndDonotFinishThis(RegisterActivity.class);
                    break;
                case R.id.tv_forget:
                    Intent intent = new Intent(context, ForgetPWActivity.class);
                    // Started for a result so that onActivityResult can wipe the password inputs
                    // on return, whatever the result code.
                    startActivityForResult(intent, REQUEST_FORGET_PWD);
                    break;
            }
        }
    }

    // 本地判断输入信息是否合格
    private String localJudge() {
        // Checks run in the order account, password, then code, and the first failure wins after
        // focus moves to the offending box. The code is checked only while lin_login_code is
        // visible. The answer is stored lowercased and the input is trimmed and lowercased, so an
        // answer of "aB3d", stored as "ab3d", accepts a typed " AB3D ".
        String hint = "ok";
        if (TextUtils.isEmpty(getEditInputBoxContent(et_login_num))) {
            et_login_num.requestFocus();
            hint = getString(R.string.hint_account);
            return hint;
        }
        if (TextUtils.isEmpty(getEditInputBoxContent(et_login_pw))) {
            et_login_pw.requestFocus();
            hint = getString(R.string.phone_password_input_empty);
            return hint;
        } else {
            if (lin_login_code.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(getEditInputBoxContent(login_et_Code))) {
                    lin_login_code.requestFocus();
                    hint = getString(R.string.activity_login_code_input);
                    return hint;
                } else if (!bp_code.equals(login_et_Code.getInputContent().toString().trim().toLowerCase())) {
                    hint = getString(R.string.activity_login_code_error);
                    login_et_Code.setContent("");
                    if (tempBp != null) {
                        tempBp.recycle();
                        tempBp = null;
                    }
                    tempBp = BPUtils.getInstance().createBitmap();
                    if (tempBp != null) {
                        login_image_bp.setImageBitmap(tempBp);
                    }
                    bp_code = BPUtils.getCode().toLowerCase();
                    login_et_Code.setContent("");
                    return hint;
                }
            }
        }
        return hint;
    }

    /**
     * Performs the same image-and-answer refresh as the other paths, and also empties the code
     * box.
     */
    private void setNewBP() {
        if (tempBp != null) {
            tempBp.recycle();
            tempBp = null;
        }
        tempBp = BPUtils.getInstance().createBitmap();
        if (tempBp != null) {
            login_image_bp.setImageBitmap(tempBp);
        }
        bp_code = BPUtils.getCode().toLowerCase();
        login_et_Code.setContent("");
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * 登录
     */
    private void login() {
        // The password is sent only in the form returned by RSAUtils.getRSA; the account is sent
        // as typed.
        String url = BuildConfig.URL + "/a/aa";
        HashMap<String, String> map = new HashMap<>();
        map.put("a", getEditInputBoxContent(et_login_num));
        map.put("b", RSAUtils.getRSA(this, getEditInputBoxContent(et_login_pw)));

        doPost(url, map, LoginBean.class, new AllariaRequestCallBack<LoginBean>() {
            @Override
            public void onSuccess(final LoginBean loginBean) {
                // Code 0 means success: the session is stored before navigating, and getD picks
                // the target, with 0 leading to payment-password setup and any other value to the
                // main screen. Code 1 opens phone validation. Other codes do nothing in this
                // callback.
                if (loginBean.getCode() == 0) {
                    saveLoginInfoToApplication(loginBean);
                    if (loginBean.getD() == 0) {
                        //用户第一次登录，与注册用户走同一个逻辑，设置支付密码
                        ActivityManager.getInstance().finishAllActivities();
                        startActivityAndFinishThis(SetPWTActivity.class);
                    } else {
                        ActivityManager.getInstance().finishAllActivities();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class); // 去主页面。
                        // CLEAR_TOP clears any screens above an existing MainActivity.
                        // overridePendingTransition is called right after finish so that its
                        // animations replace the default for this switch.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.main_activity_show, R.anim.main_activity_hide);
                    }
                } else if (loginBean.getCode() == 1) {
//                    验证手机号
                    Intent intent = new Intent(LoginActivity.this, ValidatePhoneActivity.class);
                    // getC is parsed into the numeric user id with CommonUtil.formatStringToInt,
                    // and the typed account travels along as "phone".
                    intent.putExtra("userID", CommonUtil.formatStringToInt(loginBean.getC()));
                    intent.putExtra("phone", getEditInputBoxContent(et_login_num));
                    startActivity(intent);
                }
            }

            @Override
            public void onGetErrorCode(Context context, LoginBean bean) {
                // An error-code reply turns on the verification step. The code row appears, a
                // fresh image and answer are made, and the password and code inputs are wiped
                // along with any saved password, so the next attempt needs full re-entry.
                lin_login_code.setVisibility(View.VISIBLE);
                if (tempBp != null) {
                    tempBp.recycle();
                    tempBp = null;
                }
                tempBp = BPUtils.getInstance().createBitmap();
                if (tempBp != null) {
                    login_image_bp.setImageBitmap(tempBp);
                }
                bp_code = BPUtils.getCode().toLowerCase();
                setEditViewNull();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * 清空密码和验证码输入，并清除本地保存的密码
     */
    private void setEditViewNull() {
        // Called both after an error-code login and on return from password recovery. Emptying the
        // saved password also stops setPreLogin from filling it in next time.
        et_login_pw.getInputEditText().setText("");
        login_et_Code.getInputEditText().setText("");
        SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERPWD, "");
    }

    /**
     * 登录成功后需要将相关信息保存到本地、Application中
     *
     * @param bean
     */
    private void saveLoginInfoToApplication(final LoginBean bean) {
        // The in-memory app fields and the stored username, token (as "mToken") and userId are
        // written before onSuccess navigates, so the next screen can read them.
        app.setUserId(bean.getB());
        app.setUserPhone(bean.getC());
        app.setUserState(bean.getP());
        SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERNAME, getEditInputBoxContent(et_login_num));
        // The password is not kept on the device; one saved earlier is cleared.
        SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERPWD, "");
        SharedPreferencesManager.getInstance(context).putExtra("mToken", bean.getA());
        SharedPreferencesManager.getInstance(context).putExtra("userId", bean.getB());
        // The old saved LoginBean is cleared here on the calling thread, and the new one is saved
        // by a task submitted to ThreadUtil.
        LoginUtil.clearLoginBean(context);
        ThreadUtil.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                LoginUtil.saveLoginBean(context, bean);
            }
        });
    }

    private void updateVersion() {
        String url = BuildConfig.URL + "/a/am";
        HashMap<String, String> map = new HashMap<>();
        // Sends whatever user id the app holds before this login, together with the installed
        // version code; both are turned into strings by concatenation.
        map.put("a", "" + app.getUserId());//用户id
        map.put("b", "" + PhoneUtils.getVersionCode(context));//版本号
        doPost(url, map, VersionBean.class, new AllariaRequestCallBack<VersionBean>() {
            @Override
            public void onSuccess(VersionBean datas) {
                if (datas != null) {
                    // A getD of 1 takes priority over any upgrade flag: the hint is shown,
                    // StoreBrowserActivity opens with the url from getC, and this screen finishes.
                    // Otherwise getB picks an optional (1) or a forced (2) upgrade dialog, and any
                    // other value shows nothing.
                    if (datas.getD() == 1) {
                        ToastUtils.showToast(context, datas.getHint());
                        Intent intent = new Intent(context, StoreBrowserActivity.class);
                        intent.putExtra("url", datas.getC());
                        startActivityAndFinishThis(intent);
                    } else {
                        switch (datas.getB()) {
                            case 1://可选升级
                                showVerDialog(false, getString(R.string.updata_quxiao), datas.getHint(), datas.getA());
                                break;
                            case 2://强制升级
                                showVerDialog(true, getString(R.string.updata_tuichu), datas.getHint(), datas.getA());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, VersionBean bean) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 升级提示dialog
     ***/
    private void showVerDialog(final boolean enforce, final String strNegativeButton, final String message, final String url) {
        // Both buttons dismiss the dialog first. Confirm shows a loading dialog and starts a
        // Downloader for the given url, or shows a toast when the url is empty. When enforce is
        // true, cancel also finishes this screen and every tracked activity, so a forced upgrade
        // cannot be skipped by staying here. The last argument to showAlertDialog is the inverse
        // of enforce.
        final ToolAlertDialog alertDialog = new ToolAlertDialog(context);
        String title = context.getString(R.string.updata_soft);
        String confirmText = context.getString(R.string.updata_gengxin);
        final android.view.View.OnClickListener confirmClick = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启线程下载apk
                alertDialog.dismissAlertDialog();
                if (!TextUtils.isEmpty(url)) {
                    showLoadingDialog();
                    Downloader downloader = new Downloader(context, url);
                    downloader.start();
                } else {
                    ToastUtils.showToast(context, R.string.updata_lianjie);
                }
            }
        };
        final android.view.View.OnClickListener cancelClick = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismissAlertDialog();
                if (enforce) {
                    finish();
                    ActivityManager.getInstance().finishAllActivities();
                }
            }
        };
        alertDialog.showAlertDialog(title, message, confirmText, confirmClick, strNegativeButton, cancelClick, !enforce);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COUNTRY_CODE:
                if (resultCode == RESULT_OK) {
                    setCountryText();
                }
                break;
            case REQUEST_FORGET_PWD:
                // Any return from password recovery, even a cancel, clears the password inputs and
                // the saved password.
                setEditViewNull();
                break;
        }
    }

    /**
     * Request codes for startActivityForResult. RegisterActivity reuses REQUEST_COUNTRY_CODE for
     * its own country picker.
     */
    public static final int REQUEST_COUNTRY_CODE = 18;

    public static final int REQUEST_FORGET_PWD = 19;
}
