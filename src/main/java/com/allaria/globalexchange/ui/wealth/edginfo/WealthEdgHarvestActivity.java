/*
 * Shows the user's EDG receive address as text and as a QR code, with a tap target that copies the
 * address. initData starts the inherited requestJfye. When showWealthView receives a
 * WealthMainBean carrying section A, its key becomes both the address text and the QR payload.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.graphics.Bitmap;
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

/*
* EDG 收取*/
public class WealthEdgHarvestActivity extends BaseActivity {

    private ImageView imv_qr;
    private String edg_key = "";

    private TextView txt_qr_address;
    private TextView txt_copy;


    @Override
    protected void findViewById() {
        setTitle(R.string.wealth_super_in_info);
        imv_qr = (ImageView) view.findViewById(R.id.wealth_imv_qr);
        txt_qr_address  = (TextView) view.findViewById(R.id.wealth_harvest_qr_address);
        txt_copy  = (TextView) view.findViewById(R.id.wealth_harvest_copy);
    }

    @Override
    protected int getLayoutId() {
        // The body view comes from setBodyView below rather than from a layout id.
        return 0;
    }

    @Override
    public View setBodyView() {
       return inflate(R.layout.activity_wealth_edg_harvest);

    }

    @Override
    protected void initData() {

        jfye();


    }

    @Override
    protected void setListener() {
        txt_copy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            // Copies the text currently shown in the address view.
            CommonUtil.copyContentIntoClipboard(context, txt_qr_address.getText().toString());
            }
        });
    }

    private String  createQrString(String key ){

        // The payload has the form scheme:key?amount=0, so key k1 gives "EgdSuper:k1?amount=0".
        String json = String.format("%s:%s?amount=%s",
                "EgdSuper",
                key,
                "0"
                );
        DebugLog.d(json);
        return  json;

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

    private void  createBitMap(String content) {

        try {
            // The QR image is a square 60 percent of the screen width, for example 648 by 648 px
            // on a 1080 px wide screen. The cast drops any fraction.
            int width = (int) (DisplayUtils.getScreenWidth(context) * 0.6);
            Bitmap bitmap = QrUtils.createQRCode(content, width, width);
            // A null bitmap or a WriterException leaves the image unchanged and shows no success
            // toast.
            if (bitmap != null) {
                imv_qr.setImageBitmap(bitmap);
                ToastUtils.showToast(context,getString(R.string.egd_success));

            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }




    private void  jfye () {
        requestJfye();
    }



    @Override
    public void showWealthView(WealthMainBean bean) {
        // Nothing is shown unless both the bean and its A section are present.
        if (bean != null && bean.getA() != null ) {
            edg_key = bean.getA().getA();
            txt_qr_address.setText(edg_key);
            createBitMap(createQrString(edg_key));
        }

    }
}
