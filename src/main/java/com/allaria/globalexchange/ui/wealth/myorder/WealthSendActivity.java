/*
 * Runs a transfer in three steps: the user types an amount, taps to open the scanner, and after a
 * valid scan confirms with a password before the request is sent. The balance received in
 * showWealthView limits the amount, both while typing and when the scan button is tapped. The
 * scanned text and amount are kept in a SendTempBean from onActivityResult until the request. On
 * success a popup appears, and after 2000 ms the wallet main screen opens with a refresh flag and
 * this screen finishes.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.qr.ACT_Capture;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.ui.wealth.main.WealthMainActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CustomShareBoard;

import java.util.HashMap;

/**
 * 蓝券 转出：输入数量，扫对方的收款码（"FutureVoucher:地址?amount=n"），输入兑换密码后转出；
 * 成功后和 EDG 转出（WealthSendEdgDialogActivity）一样回到钱包主界面.
 */
public class WealthSendActivity extends BaseActivity {

    /**
     * Ties startActivityForResult in the scan button handler to the check in onActivityResult;
     * results with any other request code are ignored.
     */
    private static final int REQUEST_SCAN = 100;

    private EditText edit_num;//数量
    private TextView txt_jfye;//余额 蓝券
    private LinearLayout btn_saom;

    /** 蓝券余额，未取到时为 null. */
    private String balance;

    /**
     * Replaced on each non-empty scan result and read later by requestSendThj, so a second scan
     * overwrites both the target and the amount.
     */
    private SendTempBean sendTempBean;
    /**
     * Created on the first confirmation and reused after that; onDestroy dismisses its dialog.
     */
    private OrderDialogUtil orderDialogUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth_send_edg;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.wealth_send_title);
        edit_num = (EditText) view.findViewById(R.id.wealth_edit_num);
        txt_jfye = (TextView) view.findViewById(R.id.wealth_txt_ye);
        btn_saom = (LinearLayout) view.findViewById(R.id.wealth_btn_saom);
    }

    @Override
    protected void initData() {
        // balance stays null until showWealthView runs with data.
        requestJfye();
    }

    @Override
    public void showWealthView(WealthMainBean bean) {
        super.showWealthView(bean);
        // A null bean or a null nested value leaves balance unchanged, so until a value arrives
        // moreThanBalance never reports an excess.
        if (bean != null && bean.getB() != null) {
            balance = bean.getB().getB();
            txt_jfye.setText(balance + " " + getString(R.string.common_blue_ticket_unit));
        }
    }

    @Override
    protected void setListener() {
        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                int posDot = text.indexOf(".");
                // 小数点后最多两位
                if (posDot >= 0 && (text.length() - posDot - 1) > 2) {
                    // Deletes the first digit past the second decimal, so "1.234" becomes "1.23".
                    // The delete calls this watcher again, so a paste of several extra digits is
                    // trimmed one per pass until two remain, and the return skips the balance
                    // check on the longer text.
                    editable.delete(posDot + 3, posDot + 4);
                    return;
                }
                // Example: with balance "10", typing "12" clears the field. The setText call
                // re-enters this watcher with empty text, which passes both checks.
                if (moreThanBalance(text)) {
                    ToastUtils.showToast(context, getString(R.string.number_not_send));
                    edit_num.setText("");
                }
            }
        });

        btn_saom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = edit_num.getText().toString();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showToast(context, R.string.wealth_order_send_num_error);
                    return;
                }
                // Parsing rejects text that is not a number, such as "." alone.
                double value;
                try {
                    value = Double.parseDouble(num);
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(context, R.string.wealth_order_send_num_error);
                    return;
                }
                // Rejects "0", "0.00" and negative values.
                if (value <= 0) {
                    ToastUtils.showToast(context, R.string.wealth_order_send_num_notZero);
                    return;
                }
                // Checked again here because the balance may have arrived after the amount was
                // typed, and the watcher only runs on changes.
                if (moreThanBalance(num)) {
                    ToastUtils.showToast(context, getString(R.string.wealth_order_send_num_notdayu));
                    edit_num.setText("");
                    return;
                }
                // The scanner's text is read back in onActivityResult under
                // ACT_Capture.KEY_RESULT.
                Intent intent = new Intent(WealthSendActivity.this, ACT_Capture.class);
                intent.putExtra("QR_KEY", num);
                intent.putExtra("QR_KEY_UNIT", getString(R.string.common_blue_ticket_unit));
                intent.putExtra("SEND_TYPE", "THJ");
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    /**
     * 数量是否超过余额；余额未知或数量不是数字时不算超过.
     */
    private boolean moreThanBalance(String num) {
        // If either string is empty there is no limit check, so an empty field or an unknown
        // balance never blocks.
        if (TextUtils.isEmpty(num) || TextUtils.isEmpty(balance)) {
            return false;
        }
        try {
            // Compared as doubles: "10.01" against a balance of "10" is true, "10.00" against "10"
            // is false.
            return Double.parseDouble(num) > Double.parseDouble(balance);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and null data fall through with no change.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String qr_result = data.getStringExtra(ACT_Capture.KEY_RESULT);
            if (!TextUtils.isEmpty(qr_result)) {
                sendTempBean = new SendTempBean();
                sendTempBean.setAddress(qr_result);
                // The amount is copied at scan time, so edits to the field after scanning are not
                // sent.
                sendTempBean.setNum(edit_num.getText().toString());
                // The bean is stored even when the text has the wrong form; only a usable address
                // opens the password dialog.
                if (TextUtils.isEmpty(getAddress(qr_result))) {
                    ToastUtils.showToast(context, getString(R.string.wallet_error));
                } else {
                    showConfirmDialog();
                }
            }
        }
    }

    /**
     * 从 "FutureVoucher:地址?amount=n" 中取出地址，格式不对时返回 null.
     */
    private String getAddress(String result) {
        String prefix = "FutureVoucher:";
        // The match is case-sensitive, and text without the prefix gives null.
        if (!result.startsWith(prefix)) {
            return null;
        }
        // The prefix holds no "?", so any "?" lies at or after the address start. Example:
        // "FutureVoucher:abc?amount=5" gives "abc", and "FutureVoucher:?amount=5" gives an empty
        // address, which becomes null.
        int end = result.indexOf("?");
        String address = end > 0 ? result.substring(prefix.length(), end) : result.substring(prefix.length());
        // An empty address becomes null, so callers need only one check.
        return TextUtils.isEmpty(address) ? null : address;
    }

    private void showConfirmDialog() {
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String content) {
                // An empty password only shows a prompt; the request goes out only for non-empty
                // input.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    requestSendThj(content);
                }
            }
        });
    }

    /**
     * 蓝券转出：a 用户id，b 对方地址，c 数量，d 加密后的兑换密码.
     */
    private void requestSendThj(String pwd) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("a", app.getUserId() + "");
        // Parses the address again from the stored scan text; onActivityResult already checked
        // that it is non-empty before the dialog opened.
        hashMap.put("b", getAddress(sendTempBean.getAddress()));
        hashMap.put("c", sendTempBean.getNum());
        // The map holds only the form produced by RSAUtils.getRSA, not the password as typed.
        hashMap.put("d", RSAUtils.getRSA(context, pwd));
        doPost(BuildConfig.URL + ConstantObj.URL_WEALTH_SEND_THJ, hashMap, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // 和 EDG 转出一样：显示转出成功的弹层，2 秒后回到钱包主界面并刷新余额
                CustomShareBoard customShareBoard = new CustomShareBoard(WealthSendActivity.this);
                customShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(WealthSendActivity.this, WealthMainActivity.class);
                        // "IsRefresh" set to "1" is the flag passed to the main screen, and finish
                        // removes this screen so Back does not return to it.
                        intent.putExtra("IsRefresh", "1");
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onGetErrorCode(Context context, BaseBean bean) {
            }

            @Override
            public void onFailure(int responseCode, String resultMsg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a password dialog that is still open when the screen is destroyed.
        if (orderDialogUtil != null) {
            orderDialogUtil.dismissDialog();
        }
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }
}
