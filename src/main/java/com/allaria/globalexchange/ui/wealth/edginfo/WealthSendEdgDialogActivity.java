/*
 * Shows a pending send, asks for a password and submits the send to the server. The launching
 * intent must carry a SendTempBean under BACKRESULT. Its amount fills txt_send_num, and
 * requestJfye fetches the balance, which comes back through showWealthView into wealth_txt_ye.
 * Tapping OK opens a password dialog, and a non-empty password leads to a POST to BuildConfig.URL
 * + "/b/ad". On success a CustomShareBoard appears; two seconds later WealthMainActivity is
 * started with IsRefresh and this screen finishes.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.mine.personal.PersonalBean;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.ui.wealth.main.WealthMainActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.ui.wealth.myorder.SendTempBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CustomShareBoard;

import java.util.HashMap;

public class WealthSendEdgDialogActivity extends BaseActivity {
    /**
     * Extra name read from the launching intent in hasAndsetNum, and from any returned result in
     * onActivityResult.
     */
    private String key = "BACKRESULT";
    private TextView txt_send_num;
    private Button btn_ok, btn_cancal;
    /**
     * Set only in hasAndsetNum; a missing or null bean finishes the screen, so requestSendThj
     * relies on it being set.
     */
    private SendTempBean sendTempBean;
    /**
     * Created on the first OK tap and reused for later taps; onDestroy dismisses it only if it was
     * ever created.
     */
    private OrderDialogUtil orderDialogUtil;
    private TextView wealth_txt_ye;

    @Override
    protected void findViewById() {
        setTitle(R.string.wealth_super_out_info);
        wealth_txt_ye = view.findViewById(R.id.wealth_txt_ye);
        txt_send_num = view.findViewById(R.id.wealth_txt_send_num);
        btn_ok = view.findViewById(R.id.wealth_btn_dialog_ok);
        btn_cancal = view.findViewById(R.id.wealth_btn_dialog_cancal);
        // Runs after txt_send_num and wealth_txt_ye are bound above, because it writes the amount
        // and starts the balance request whose result fills wealth_txt_ye.
        hasAndsetNum();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void hasAndsetNum() {
        if (getIntent().hasExtra(key)) {
            sendTempBean = getIntent().getParcelableExtra(key);
            if (sendTempBean != null) {
                txt_send_num.setText(" " + sendTempBean.getNum());
                requestJfye();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void showWealthView(WealthMainBean bean) {
        super.showWealthView(bean);
        // Shows the b part's a value followed by the super unit, so 12 becomes "12 " plus the
        // unit; a null bean or b part leaves the text unchanged.
        if (bean != null && bean.getB() != null) {
            wealth_txt_ye.setText(bean.getB().getA() + " " + getString(R.string.common_egd_super_unit));
        }
    }

    @Override
    public View setBodyView() {
        return inflate(R.layout.activity_wealth_send_edg_dialog);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
        btn_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the password dialog with the screen so it does not outlive the activity; the
        // null check covers a screen where OK was never tapped.
        if (orderDialogUtil != null) {
            orderDialogUtil.dismissDialog();
        }
    }

    private void showConfirmDialog() {
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String content) {
                // An empty password only shows the exchange_pwd_input prompt and sends nothing;
                // each non-empty entry starts its own send request.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    requestSendThj(content);
                }
            }
        });
    }

    /**
     * The address is expected in the form "EgdSuper:<address>?amount=<n>", the same form
     * WealthEdgHarvestActivity builds. For "EgdSuper:abc?amount=0", address is "abc" and num is
     * "0".
     */
    private void requestSendThj(String pwd) {
        String result = sendTempBean.getAddress();
        // All four markers must be present, and the first "?" must follow the first ":",
        // otherwise substring would get a bad index; any other text shows the wallet error.
        if (result.contains(":") && result.contains("?") && result.contains("=") && result.contains("EgdSuper")
                && result.indexOf("?") > result.indexOf(":")) {
            // For "EgdSuper:abc?amount=5", start is 8 and end is 12, so address is the text from
            // index 9 up to 12, "abc"; the first "=" is at 19, so num is "5".
            int start = result.indexOf(":");
            int end = result.indexOf("?");
            int equalsIndex = result.indexOf("=");
            String address = result.substring(start + 1, end);
            String num = result.substring(equalsIndex + 1, result.length());
            DebugLog.e(num);
            DebugLog.e(address);

            String url = BuildConfig.URL + "/b/ad";
            HashMap<String, String> hashMap = new HashMap<>();
            // Fields a to d carry the user id as text, the parsed address, the amount from the
            // bean (the same value shown in txt_send_num) and the processed password.
            hashMap.put("a", app.getUserId() + "");
            hashMap.put("b", address);
            hashMap.put("c", sendTempBean.getNum());
            // The password goes to the server only after RSAUtils.getRSA has processed it.
            hashMap.put("d", RSAUtils.getRSA(context, pwd));
            // The error-code and failure callbacks do nothing, so on either outcome the screen
            // stays open and OK can be tapped again.
            doPost(url, hashMap, PersonalBean.class, new AllariaRequestCallBack<PersonalBean>() {
                @Override
                public void onGetErrorCode(Context context, PersonalBean allariaBaseBean) {
                }

                @Override
                public void onSuccess(PersonalBean personalBean) {
                    CustomShareBoard customShareBoard = new CustomShareBoard(WealthSendEdgDialogActivity.this);
                    customShareBoard.showAtLocation(getWindow()
                            .getDecorView(), Gravity.BOTTOM, 0, 0);
                    // After 2000 ms WealthMainActivity is started with IsRefresh set to "1", and
                    // finish then closes this confirmation screen; WealthMainActivity checks only
                    // that the extra is present, in onNewIntent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(WealthSendEdgDialogActivity.this, WealthMainActivity.class);
                            intent.putExtra("IsRefresh", "1");
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        } else {
            // Text that fails the checks above shows wallet_error and sends no request.
            ToastUtils.showToast(context, getString(R.string.wallet_error));
        }
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data.hasExtra(key)) {
                String qr_result = data.getStringExtra(key);
                if (!TextUtils.isEmpty(qr_result)) {
                }
            }
        }
    }
}
