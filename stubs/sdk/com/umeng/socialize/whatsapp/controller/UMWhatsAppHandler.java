// Stand-in for UMeng social's WhatsApp share handler.
package com.umeng.socialize.whatsapp.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWhatsAppHandler extends UMSsoHandler {

    public UMWhatsAppHandler(Context context) {
        super(9108);
    }
}
