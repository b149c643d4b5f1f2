package com.allaria.globalexchange.ui.im.adapter;

import android.content.Context;

/**
 * 单聊，群聊消息的展示列表适配器
 */
public class MessageListAdapter extends BaseMessageListAdapter {

    /**
     * Adds nothing to the base, so single and group chats share its view-type mapping.
     */
    public MessageListAdapter(Context context) {
        super(context);
    }

}
