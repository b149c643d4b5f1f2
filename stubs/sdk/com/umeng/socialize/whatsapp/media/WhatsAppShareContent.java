// Stand-in for UMeng social's WhatsApp share content.
package com.umeng.socialize.whatsapp.media;

import com.umeng.socialize.media.BaseShareContent;

public class WhatsAppShareContent extends BaseShareContent {

    public WhatsAppShareContent() {
    }
}
