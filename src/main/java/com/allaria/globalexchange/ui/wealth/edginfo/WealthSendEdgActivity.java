/*
 * Lets the user enter an EDG amount, checks it against the balance, scans a recipient QR code and
 * then opens a confirmation screen. initData requests the balance. showWealthView displays it and
 * installs a watcher that trims input to two decimals and clears amounts above the balance,
 * keeping the verdict in isAlert. The scan button re-checks the amount before starting
 * ACT_Capture, and onActivityResult pairs the scanned address with the amount for
 * WealthSendEdgDialogActivity.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.qr.ACT_Capture;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.ui.wealth.myorder.SendTempBean;
import com.allaria.globalexchange.utils.ToastUtils;

/*
* EDG 转出*/
public class WealthSendEdgActivity extends BaseActivity {

    private EditText edit_num;//金额
    private TextView txt_jfye;//余额 EDG

    private ImageView imv_qr;


    private LinearLayout btn_saom;

    private EditText edit_rmb;
    /**
     * Sent to the scanner as QR_KEY_UNIT. The code here only ever sets it to an empty string.
     */
    private String unit  = "";

    /**
     * Set to false when the watcher clears an amount above the balance. The scan button refuses to
     * continue while it is false.
     */
    private boolean isAlert = true;

    @Override
    protected void findViewById() {

        setTitle (R.string.wealth_super_out_info);

        edit_num = (EditText) view.findViewById(R.id.wealth_edit_num);
        txt_jfye = (TextView) view.findViewById(R.id.wealth_txt_ye);


        btn_saom = (LinearLayout) view.findViewById(R.id.wealth_btn_saom);

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View setBodyView() {
        return inflate(R.layout.activity_wealth_send_edg);
    }


    @Override
    protected void initData() {

        requestJfye();
    }

    @Override
    public void showWealthView(WealthMainBean bean) {
        super.showWealthView(bean);
        if (bean != null ) {
            if (bean.getB() != null) {
                // The balance text is B's value followed by the unit string. The watcher below is
                // attached even when B is null.
                txt_jfye.setText(bean.getB().getA() + " " + getString(R.string.common_egd_super_unit));
                unit = "";
            }

                edit_num.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        int posDot = editable.toString().indexOf(".");
                        // Only a dot after the first character is checked, and a third decimal
                        // digit is deleted. For example, "1.234" has posDot 1 and three digits
                        // after it, so index 4 is removed and "1.23" remains. The deletion re-runs
                        // this watcher, which then does the balance check.
                        if (posDot > 0 && (editable.toString().length() - posDot - 1) > 2) {
                            // 超过两位.后跟的数字的时候，只能截取前两位.
                            editable.delete(posDot + 3, posDot + 4);
                        } else {
                            // Any amount above the balance clears the field and sets isAlert to
                            // false. A lone "." counts as 0; without a balance nothing is over it.
                            if (bean.getB() != null && Float.compare(Float.parseFloat(TextUtils.isEmpty(editable.toString()) || ".".equals(editable.toString()) ? "0" : editable.toString()), Float.parseFloat(bean.getB().getA())) > 0) {
                                ToastUtils.showToast(context, getString(R.string.number_not_send));
                                edit_num.setText("");
                                // setText("") above re-runs this watcher on the empty text, which
                                // sets isAlert to true. This assignment comes after that nested
                                // call, so false is the value that stays.
                                isAlert = false;
                            } else {
                                isAlert = true;
                            }
                        }
                    }
                });


        }

    }

    @Override
    protected void setListener() {

        btn_saom.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Empty input, a lone "." or a literal "0" is rejected before parsing; the check
                // below also catches values such as "0.00".
                if (TextUtils.isEmpty(edit_num.getText().toString()) || edit_num.getText().toString().equals(".") || edit_num.getText().toString().equals("0")) {
                    ToastUtils.showToast(context, R.string.wealth_order_send_num_error);
                    return;
                }

                if (Double.parseDouble(edit_num.getText().toString()) == 0) {
                    ToastUtils.showToast(context, R.string.wealth_order_send_num_notZero);
                    return;
                }

                if (!isAlert) {
                    ToastUtils.showToast(context, getString(R.string.wealth_order_send_num_notdayu));
                    // Clearing the field re-runs the watcher with empty text, which sets isAlert
                    // back to true for the next attempt.
                    edit_num.setText("");
                    return;
                }
                    Intent intent = new Intent(WealthSendEdgActivity.this, ACT_Capture.class);
                    intent.putExtra("QR_KEY", edit_num.getText().toString());
                    intent.putExtra("QR_KEY_UNIT", unit);
                    intent.putExtra( "SEND_TYPE", "EDG");
                    // The amount text, the unit and the send type go to the scanner, which is
                    // started with request code 100.
                    startActivityForResult(intent, 100);

            }
        });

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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here. A non-empty BACKRESULT string is taken as the
        // recipient address.
        if (resultCode == RESULT_OK && data.hasExtra("BACKRESULT")) {
            String qr_result = data.getStringExtra("BACKRESULT");
            if (!TextUtils.isEmpty (qr_result)) {
                SendTempBean  sendTempBean = new SendTempBean();
                sendTempBean.setAddress(qr_result);
                // The amount is read from the field again at this point. It is the value shown on
                // return, not necessarily the one passed to the scanner.
                sendTempBean.setNum(edit_num.getText().toString());
                startActivity(new Intent(WealthSendEdgActivity.this, WealthSendEdgDialogActivity.class).putExtra("BACKRESULT", sendTempBean));
            }
        }
    }
}
