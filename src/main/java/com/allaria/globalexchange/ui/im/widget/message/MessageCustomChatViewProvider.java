package com.allaria.globalexchange.ui.im.widget.message;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * 自定义消息回调接口
 */
public interface MessageCustomChatViewProvider {
    
    /**
     * 得到自定义消息布局类型数量
     */
    int getCustomChatRowTypeCount();

    /**
     * 自定义消息显示行类型
     * 
     * @param message
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * 自定义消息展示
     * 
     * @param message
     */
    BaseMessageChatView getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
