// Stand-in for UMeng social's SHARE_MEDIA.
package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng social's SHARE_MEDIA: the share platforms the app lists.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    TENCENT,
    WHATSAPP,
    SMS
}
