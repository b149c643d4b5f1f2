/*
 * Builds the one-line preview text for a chat message, shown as the latest message in the
 * conversation list. A lazily created shared instance returns the call-type label or the text
 * itself for text messages. For media types it returns a fixed localized label.
 */
package com.allaria.globalexchange.ui.im.util;

import android.content.Context;

import com.allaria.globalexchange.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 描述：消息的摘要（会话列表显示最近一条消息）
 */
public class MessageUtil {

    private static MessageUtil instance;

    /**
     * It is synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MessageUtil getInstance() {
        if (instance == null) {
            instance = new MessageUtil();
        }
        return instance;
    }

    /**
     * 文本消息显示其内容（通话记录显示通话类型），其他类型显示 [图片]、[语音] 等
     */
    public String getMessageDigest(Context context, EMMessage message) {
        switch (message.getType()) {
            case TXT:
                // The voice-call flag is checked before the video-call flag, so a message carrying
                // both shows as a voice call; absent attributes default to false.
                if (message.getBooleanAttribute(IMConstant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                    return context.getString(R.string.im_digest_voice_call);
                } else if (message.getBooleanAttribute(IMConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
                    return context.getString(R.string.im_digest_video_call);
                }
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                // A missing body or missing message text gives an empty preview instead of null.
                return txtBody == null || txtBody.getMessage() == null ? "" : txtBody.getMessage();
            case IMAGE:
                return context.getString(R.string.im_digest_image);
            case VOICE:
                return context.getString(R.string.im_digest_voice);
            case VIDEO:
                return context.getString(R.string.im_digest_video);
            case FILE:
                return context.getString(R.string.im_digest_file);
            case LOCATION:
                return context.getString(R.string.im_digest_location);
            // Message types without a case here get an empty preview.
            default:
                return "";
        }
    }
}
