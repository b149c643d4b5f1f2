/*
 * Shows the Umeng social share board, offering one title, text and link packaged for each
 * supported platform. `share` lazily obtains the `UMSocialService` and acts as a toggle. If the
 * board is open it closes it. Otherwise it registers platform handlers, sets per-platform content
 * and the platform list, then opens the board. `onActivityResult` must be forwarded from the
 * hosting Activity so that SSO logins started from the board can finish. The controller lives in a
 * lazily created singleton, so all callers share its state.
 */
package com.allaria.globalexchange.utils;

import android.app.Activity;
import android.content.Intent;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.whatsapp.controller.UMWhatsAppHandler;
import com.umeng.socialize.whatsapp.media.WhatsAppShareContent;

public class UMShareUtil {
    /**
     * Null until the first `share` call; until then the dismiss and result methods do nothing.
     */
    private UMSocialService mController;
    private static UMShareUtil instance;


    public static UMShareUtil getInstance() {
        if (instance == null) {
            instance = new UMShareUtil();
        }
        return instance;
    }

    /**
     * A second call while the board is showing closes it instead of reopening it. Handlers and
     * content are registered again on every opening, so each call's title, text and link take
     * effect.
     */
    public void share(Activity context, String title, String shareContent, String targetUrl) {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        if (mController.isOpenShareBoard()) dismissShareBoard();
        else {
            addWXPlatform(context);
            addQQQZonePlatform(context, title, shareContent, targetUrl);
            addWhatsApp(context);// 添加whatsApp平台
            addSMS();
            addSinaWBS();
            addTencentWBS();
            // Content is attached after the handlers are registered, once per platform.
            addContent(context, title, shareContent, targetUrl);
            // Restricts the board to these eight platforms, listed in this order.
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.TENCENT,
                    SHARE_MEDIA.WHATSAPP,
                    SHARE_MEDIA.SMS);
            mController.openShare(context, false);
        }
    }

    public void dismissShareBoard() {
        // Does nothing if `share` has never run or the board is already closed.
        if (mController != null && mController.isOpenShareBoard()) {
            mController.dismissShareBoard();
        }
    }

    private void addContent(Activity context, String title, String shareContent, String targetUrl) {
        // One image from `R.mipmap.login` is reused for every platform that takes media; the QZone
        // content gets no image.
        UMImage urlImage = new UMImage(context, R.mipmap.login);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);
        // 朋友圈设置
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTargetUrl(targetUrl);
        qzone.setTitle(title);
        mController.setShareMedia(qzone);
        // 分享到QQ
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(title);
        qqShareContent.setShareMedia(urlImage);
        qqShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qqShareContent);
        //腾讯微博
        TencentWbShareContent tencent = new TencentWbShareContent();
        // The link is appended to the text itself, so "Rates" with target "u" becomes "Rates\nu".
        tencent.setShareContent(shareContent + "\n" + targetUrl);
        tencent.setTargetUrl(targetUrl);
        tencent.setTitle(title);
        tencent.setShareMedia(urlImage);
        mController.setShareMedia(tencent);
        //短信
        SmsShareContent sms = new SmsShareContent();
        // The SMS content holds text only, so the link has to travel inside it.
        sms.setShareContent(shareContent + "\n" + targetUrl);
        mController.setShareMedia(sms);
        //新浪微博
        SinaShareContent sinaContent = new SinaShareContent();
        // Besides the text-plus-link, Sina content also gets its own target URL, title and image.
        sinaContent.setShareContent(shareContent + "\n" + targetUrl);
        sinaContent.setTargetUrl(targetUrl);
        sinaContent.setTitle(title);
        sinaContent.setShareImage(urlImage);
        mController.setShareMedia(sinaContent);
        // WhatsApp分享设置
        WhatsAppShareContent whatsAppShareContent = new WhatsAppShareContent();
        whatsAppShareContent.setTitle(title);
        // WhatsApp gets a title and the text with the link appended, but no target URL or image.
        whatsAppShareContent.setShareContent(shareContent + "\n" + targetUrl);
        mController.setShareMedia(whatsAppShareContent);
    }

    /**
     * @功能描述 : 微信
     */
    private void addWXPlatform(final Activity context) {
        // The id and secret come from `BuildConfig`, so they are fixed at build time.
        String appId = BuildConfig.UM_SHARE_WX_APPID;
        String appSecret = BuildConfig.UM_SHARE_WX_APPSECRET;
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        // A second handler with the same credentials is marked for the circle target; the first
        // stays on the chat target.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : QQ
     */
    private void addQQQZonePlatform(Activity context, String title, String shareContent, String targetUrl) {
        // The same id and key are passed to both the QQ and the QZone handlers.
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
        // The QQ handler also carries the title and link, in addition to the `QQShareContent` set
        // later.
        qqSsoHandler.setTitle(title);
        qqSsoHandler.setTargetUrl(targetUrl);
        qqSsoHandler.addToSocialSDK();
        // QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : WhatsApp
     */
    private void addWhatsApp(Activity context) {
        // 添加WhatsApp平台
        UMWhatsAppHandler whatsAppHandler = new UMWhatsAppHandler(context);
        whatsAppHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 短信
     */
    private void addSMS() {
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 新浪微博
     */
    private void addSinaWBS() {
        // Set on the controller config rather than through `addToSocialSDK`. These SSO handlers
        // are what `onActivityResult` looks up by request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * @功能描述 : 腾讯微博
     */
    private void addTencentWBS() {
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
    }


    //请在调用分享或授权的Activity的onActivityResult中调用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No controller exists before the first share, so there is no SSO handler to notify.
        if (mController == null) {
            return;
        }
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
