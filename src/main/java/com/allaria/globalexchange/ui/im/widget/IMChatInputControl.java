/*
 * Concrete input bar that forwards send, menu item and voice touch events to one
 * IMChatInputControlListener, and handles emoji insertion and deletion itself on the inherited
 * edit box. With no listener set, send and menu clicks are dropped and voice touches are reported
 * as not consumed.
 */
package com.allaria.globalexchange.ui.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.allaria.globalexchange.ui.im.widget.menu.MenuEntity;

import java.util.List;

/**
 * 描述：IM聊天输入框
 */
public class IMChatInputControl extends BaseIMChatInputControl {

    private IMChatInputControlListener imChatInputControlListener;


    public IMChatInputControl(Context context) {
        super(context);
    }

    public IMChatInputControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMChatInputControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only usable from API 21, as it reaches the four-argument superclass constructor.
     */
    public IMChatInputControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMessageSendClick(String content) {
        if (imChatInputControlListener != null) {
            imChatInputControlListener.onMessageSend(content);
        }
    }

    @Override
    protected void onMenuItemClick(int position) {
        if (imChatInputControlListener != null) {
            imChatInputControlListener.onChatMenuClick(position);
        }
    }

    @Override
    protected void onEmojiItemAddClick(CharSequence emojiContent) {
        // Appends at the end of the text, not at the cursor.
        if (emojiContent != null && inputEdit != null) {
            inputEdit.append(emojiContent);
        }
    }

    /**
     * 删除表情的点击事件
     */
    @Override
    protected void onEmojiItemDeleteClick() {
        // An empty box is skipped; otherwise a soft-keyboard DEL key-down is dispatched, so the
        // EditText deletes as a backspace would at the cursor or selection.
        if (!TextUtils.isEmpty(inputEdit.getText())) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            inputEdit.dispatchKeyEvent(event);
        }
    }

    @Override
    protected boolean onVoiceRecordingTouch(View view, MotionEvent motionEvent) {
        if (imChatInputControlListener != null) {
            return imChatInputControlListener.onVoiceRecordingTouch(view, motionEvent);
        }
        // False leaves the touch to the view's own handling.
        return false;
    }


    /**
     * 监听聊天菜单的点击事件
     *
     * @param imChatInputControlListener
     */
    public void setImChatInputControlListener(IMChatInputControlListener imChatInputControlListener) {
        // Passing null stops all forwarding.
        this.imChatInputControlListener = imChatInputControlListener;
    }


    /**
     * 设置扩展菜单项
     *
     * @param menuItemList
     */
    public void setExtendedMenuItems(List<MenuEntity> menuItemList) {
        // A null list is ignored and the current items stay.
        if (menuItemList != null) {
            imChatMenu.setMenuEntityList(menuItemList);
        }
    }


}
