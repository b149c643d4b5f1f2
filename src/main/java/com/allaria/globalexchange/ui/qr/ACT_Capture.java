package com.allaria.globalexchange.ui.qr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.utils.ToastUtils;

/**
 * 扫码页面（替身）：代替相机二维码扫描器，本机没有相机.
 * 扫到的文字取自输入框，或由 Intent 的 {@link #KEY_SCAN_TEXT} 直接带入；
 * 和扫描器一样以 RESULT_OK 返回，结果文字放在 {@link #KEY_RESULT}.
 * 调用方带入 "QR_KEY"（转出数量）、"QR_KEY_UNIT"（单位）、"SEND_TYPE"（如 "EDG"），只用于显示.
 */
public class ACT_Capture extends BaseActivity {

    /** 返回的扫码结果（String）. */
    public static final String KEY_RESULT = "BACKRESULT";

    /** 直接带入的扫码文字，有值时不显示输入，立即返回. */
    public static final String KEY_SCAN_TEXT = "SCAN_TEXT";

    private TextView txt_num;
    private EditText edit_result;
    private Button btn_ok;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_capture;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.qr_capture_title);
        txt_num = (TextView) view.findViewById(R.id.qr_capture_txt_num);
        edit_result = (EditText) view.findViewById(R.id.qr_capture_edit);
        btn_ok = (Button) view.findViewById(R.id.qr_capture_btn_ok);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String num = intent.getStringExtra("QR_KEY");
        String unit = intent.getStringExtra("QR_KEY_UNIT");
        if (TextUtils.isEmpty(unit)) {
            unit = intent.getStringExtra("SEND_TYPE");
        }
        if (TextUtils.isEmpty(num)) {
            txt_num.setVisibility(View.GONE);
        } else {
            txt_num.setText(getString(R.string.qr_capture_num) + num + (TextUtils.isEmpty(unit) ? "" : " " + unit));
        }

        String scanText = intent.getStringExtra(KEY_SCAN_TEXT);
        if (!TextUtils.isEmpty(scanText)) {
            backResult(scanText);
        }
    }

    @Override
    protected void setListener() {
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.qr_capture_btn_ok) {
            String text = edit_result.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast(context, R.string.qr_capture_empty);
                return;
            }
            backResult(text);
        }
    }

    /**
     * 和扫描器一样返回结果并关闭.
     */
    private void backResult(String text) {
        Intent data = new Intent();
        data.putExtra(KEY_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }
}
