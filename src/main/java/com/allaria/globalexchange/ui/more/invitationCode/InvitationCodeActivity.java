/*
 * Shows the current user's invitation link as a QR code. initData requests the link from the
 * server. On success the reply's text is stored in share_string, and createQrImage renders it into
 * the ImageView.
 */
package com.allaria.globalexchange.ui.more.invitationCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.utils.QrUtils;

import java.util.HashMap;

public class InvitationCodeActivity extends BaseActivity {
    private ImageView imv_qr;
    private String share_string;

    @Override
    protected void findViewById() {
        imv_qr = (ImageView) view.findViewById(R.id.invitation_qr_image);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation_code;
    }

    @Override
    protected void initData() {
        setTitle(R.string.share_link);
        getInvitationCode();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    private void createQrImage() {
        try {
            // The QR image is square and 60 percent of the screen width; on a 1080-pixel-wide
            // screen it is 648 by 648. Any exception while encoding or setting the bitmap is
            // printed, and the image stays empty.
            int width = (int) (DisplayUtils.getScreenWidth(context) * 0.6);
            Bitmap tmpBitmap = QrUtils.createQRCode(share_string, width, width);
            imv_qr.setImageBitmap(tmpBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getInvitationCode() {
        // The user id is sent under key "a", and the link comes back in the reply's field A.
        String url = BuildConfig.URL + "/a/al";
        HashMap<String, String> map = new HashMap<>();
        map.put("a", app.getUserId() + "");
        doPost(url, map, InvitationCodeBean.class, new AllariaRequestCallBack<InvitationCodeBean>() {
            @Override
            public void onSuccess(InvitationCodeBean invitationCodeBean) {
                // The share string comes straight from the response field and is encoded as-is;
                // a missing link, error and failure show no code.
                share_string = invitationCodeBean.getA();
                createQrImage();
            }

            @Override
            public void onGetErrorCode(Context context, InvitationCodeBean result) {

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }
}
