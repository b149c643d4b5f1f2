/*
 * Receive screen: requests the balance data, turns the a part's b value into a QR code and shows
 * the same key as underlined text. The QR text has the form "FutureVoucher:<key>?amount=0" and is
 * drawn as a square bitmap 60% of the screen width. The copy button puts the shown key on the
 * clipboard.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.utils.QrUtils;
import com.allaria.globalexchange.utils.ToastUtils;

/**
 * 信用积分--我的--收款
 */
public class WealthHarvestActivity extends BaseActivity {

    private ImageView imv_qr;
    private TextView txt_qr_address, txt_copy;
    /**
     * Starts empty and is replaced each time showWealthView gets a bean with an a part.
     */
    private String blue_key = "";

    @Override
    protected void findViewById() {
        setTitle(R.string.wealth_order_get_title);
        imv_qr = view.findViewById(R.id.wealth_imv_qr);
        txt_qr_address = view.findViewById(R.id.wealth_harvest_qr_address);
        txt_copy = view.findViewById(R.id.wealth_harvest_copy);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth_harvest;
    }

    @Override
    protected void initData() {
        // setFlags replaces every paint flag with the underline alone, so anti-aliasing has to be
        // switched on again afterwards.
        txt_qr_address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_qr_address.getPaint().setAntiAlias(true);
        jfye();
    }

    @Override
    protected void setListener() {
        txt_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the address view currently shows; before the data arrives, that
                // is the layout's initial text.
                CommonUtil.copyContentIntoClipboard(context, txt_qr_address.getText().toString());
            }
        });
    }

    private String createQrString(String key) {
        // The amount is fixed at "0", so a key of "k1" gives "FutureVoucher:k1?amount=0".
        String json = String.format("%s:%s?amount=%s", "FutureVoucher", key, "0");
        DebugLog.d(json);
        return json;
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

    private void createBitMap(String content) {
        try {
            // A 1080-pixel-wide screen gives 648, used for both sides; the cast drops any
            // fraction.
            int width = (int) (DisplayUtils.getScreenWidth(context) * 0.6);
            Bitmap bitmap = QrUtils.createQRCode(content, width, width);
            if (bitmap != null) {
                imv_qr.setImageBitmap(bitmap);
                // The success toast appears only when a bitmap was made; a WriterException is
                // printed and leaves the image unchanged.
                ToastUtils.showToast(context, getString(R.string.egd_success));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void jfye() {
        requestJfye();
    }

    @Override
    public void showWealthView(WealthMainBean bean) {
        // With no bean or no a part, nothing is drawn or shown.
        if (bean != null && bean.getA() != null) {
            blue_key = bean.getA().getB();
            createBitMap(createQrString(blue_key));
            txt_qr_address.setText(blue_key);
        }
    }
}
