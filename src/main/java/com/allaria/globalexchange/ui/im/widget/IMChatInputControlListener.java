package com.allaria.globalexchange.ui.im.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：IM 底部输入的菜单集合事件
 */
public interface IMChatInputControlListener {

    /**
     * 发送按钮的点击事件
     *
     * @param content
     */
    void onMessageSend(String content);

    /**
     * 按住录音按钮的触摸事件
     *
     * @param view
     * @param motionEvent
     * @return
     */
    boolean onVoiceRecordingTouch(View view, MotionEvent motionEvent);

    /**
     * 菜单的点击事件
     *
     * @param position
     */
    void onChatMenuClick(int position);
}
