/*
 * Base layout for the chat emoji panel, holding the listener that subclasses call when an emoji or
 * the delete key is tapped. The listener may be unset, so subclasses check it for null before each
 * call.
 */
package com.allaria.globalexchange.ui.im.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 描述：聊天表情面板的基类，点击表情或删除键时通知监听
 */
public abstract class BaseIMChatEmojiMenu extends LinearLayout {

    /**
     * Set through setEmojiconMenuListener and null until then; setting a new one replaces the
     * previous listener.
     */
    protected EaseEmojiconMenuListener listener;

    public BaseIMChatEmojiMenu(Context context) {
        super(context);
    }

    public BaseIMChatEmojiMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIMChatEmojiMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EaseEmojiconMenuListener {
        /**
         * 表情被点击
         *
         * @param emojiContent 表情（带图片的表情代码）
         */
        void onExpressionClicked(CharSequence emojiContent);

        /**
         * 删除按钮被点击
         */
        void onDeleteImageClicked();
    }
}
