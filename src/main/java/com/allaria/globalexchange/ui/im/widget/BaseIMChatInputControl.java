/*
 * Compound view for the chat input bar that switches between a text mode, a hold-to-talk voice
 * mode and two panels below the input, one for extended menu items and one for emoji. Private show
 * and toggle methods set each button's and panel's visibility together, driven from onClick and
 * the edit box's touch and text listeners. Subclasses receive send, menu item, emoji and
 * voice-touch events through the abstract hooks. Views are looked up in the constructors, while
 * listeners and the starting state are bound in onFinishInflate. An optional Handler is asked to
 * scroll the chat list to the bottom.
 */
package com.allaria.globalexchange.ui.im.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.BaseMessageChatFragment;
import com.allaria.globalexchange.ui.im.widget.emoji.BaseIMChatEmojiMenu;
import com.allaria.globalexchange.ui.im.widget.emoji.IMChatEmojiMenu;
import com.allaria.globalexchange.ui.im.widget.menu.IMChatMenu;
import com.allaria.globalexchange.ui.im.widget.menu.IMChatMenuListener;
import com.allaria.globalexchange.ui.im.widget.voice.EaseVoiceRecorderView;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;

/**
 * 描述：IM 聊天时底部输入的菜单集合
 */
public abstract class BaseIMChatInputControl extends RelativeLayout implements View.OnClickListener {

    /**
     * 输入部分
     */
    private TextView messageSend;
    /**
     * Switches to voice mode; hidden while voice mode is on.
     */
    private ImageView voiceBtn;
    /**
     * Shown only in voice mode; switches back to text input.
     */
    private ImageView keyboardBtn;
    protected EditText inputEdit;
    /**
     * Press-to-talk area; its touch events go to onVoiceRecordingTouch.
     */
    private TextView voiceRecord;
    private ImageView emojiBtn;
    /**
     * Shares its slot with messageSend: more is visible when the input is empty, send when it
     * holds text.
     */
    private ImageView moreBtn;
    /**
     * Container hidden only by showVoiceRecording and made visible by every other mode change.
     */
    private View chatMenuInputLayout;

    /**
     * 扩展菜单部分
     */
    private LinearLayout chatMenuMoreLayout;
    private View chatMenuEmojiLayout;
    protected IMChatMenu imChatMenu;
    private IMChatEmojiMenu imChatEmojiMenu;

    /**
     * Set from outside and only stored here, for subclasses to use.
     */
    protected EaseVoiceRecorderView voiceRecorderView;
    /**
     * Optional; when null, the scroll-to-bottom messages are simply not sent.
     */
    private Handler uiHandler;

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public BaseIMChatInputControl(Context context) {
        this(context, null);
    }

    public BaseIMChatInputControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one, two and three argument constructors all end here, so initView runs once per
     * instance whichever is used.
     */
    public BaseIMChatInputControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reaches the four-argument RelativeLayout constructor, which exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseIMChatInputControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 初始化元素
     */
    private void initView() {
        // Attached to this view, so the children looked up below are found inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_input_menu, this, true);

        voiceBtn = (ImageView) findViewById(R.id.chat_menu_voice_btn);
        keyboardBtn = (ImageView) findViewById(R.id.chat_menu_keyboard_btn);
        moreBtn = (ImageView) findViewById(R.id.chat_menu_more_btn);
        emojiBtn = (ImageView) findViewById(R.id.chat_menu_input_emoji);
        inputEdit = (EditText) findViewById(R.id.chat_menu_input_edittext);
        voiceRecord = (TextView) findViewById(R.id.chat_menu_voice_recording);
        messageSend = (TextView) findViewById(R.id.chat_menu_send_btn);

        chatMenuInputLayout = findViewById(R.id.chat_menu_input_layout);
        chatMenuMoreLayout = (LinearLayout) findViewById(R.id.chat_menu_more_layout);
        chatMenuEmojiLayout = findViewById(R.id.chat_menu_emoji_layout);

        // These casts assume the layout declares these ids with these view types; a mismatch
        // throws ClassCastException here.
        imChatMenu = (IMChatMenu) findViewById(R.id.chat_menu_more_menu);
        imChatEmojiMenu = (IMChatEmojiMenu) findViewById(R.id.chat_menu_emoji_menu);
    }

    /**
     * LayoutInflater calls this after inflating the view from XML; a control created with new in
     * code skips it and is left without listeners or its starting state.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initBtnVisible();
        bindEvents();
    }

    /**
     * 绑定按钮的点击事件
     */
    private void bindEvents() {
        voiceBtn.setOnClickListener(this);
        keyboardBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        emojiBtn.setOnClickListener(this);
        voiceRecord.setOnClickListener(this);
        messageSend.setOnClickListener(this);

        // Every callback applies the same check on the current text; afterTextChanged runs last,
        // so the final state matches the new text.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toggleMessageSendBtn();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toggleMessageSendBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleMessageSendBtn();
            }
        });

        // Touching the box closes both panels; returning false lets the EditText still take focus,
        // place the cursor and open the keyboard.
        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatMenuMoreLayout.setVisibility(GONE);
                chatMenuEmojiLayout.setVisibility(GONE);
                if (uiHandler != null) {
                    // 通知聊天列表滚动到底部
                    uiHandler.sendEmptyMessage(BaseMessageChatFragment.HANDLER_SCROLL_TO_BOTTOM);
                }
                return false;
            }
        });

        imChatMenu.setImChatMenuListener(new IMChatMenuListener() {
            @Override
            public void onIMChatMenuItemClick(int position) {
                onMenuItemClick(position);
            }
        });

        imChatEmojiMenu.setEmojiconMenuListener(new BaseIMChatEmojiMenu.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(CharSequence emojiContent) {
                onEmojiItemAddClick(emojiContent);
            }

            @Override
            public void onDeleteImageClicked() {
                onEmojiItemDeleteClick();
            }
        });

        // The subclass result decides whether the gesture is consumed.
        voiceRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceRecordingTouch(v, event);
            }
        });

    }

    /**
     * 初始化按钮的隐藏
     */
    private void initBtnVisible() {
        voiceBtn.setVisibility(VISIBLE);
        keyboardBtn.setVisibility(GONE);
        voiceRecord.setVisibility(GONE);
        moreBtn.setVisibility(VISIBLE);
        messageSend.setVisibility(GONE);

        chatMenuInputLayout.setVisibility(VISIBLE);
        chatMenuMoreLayout.setVisibility(GONE);
        chatMenuEmojiLayout.setVisibility(GONE);
    }

    /**
     * 显示语音的按钮
     */
    private void showVoiceRecording() {
        // Hides the whole input row and the keyboard, so only the keyboard switch, the
        // press-to-talk area and the more button remain.
        voiceBtn.setVisibility(GONE);
        keyboardBtn.setVisibility(VISIBLE);
        voiceRecord.setVisibility(VISIBLE);
        moreBtn.setVisibility(VISIBLE);
        messageSend.setVisibility(GONE);

        SoftKeyboardUtil.hideKeyboard(inputEdit);
        chatMenuInputLayout.setVisibility(GONE);
        chatMenuMoreLayout.setVisibility(GONE);
        chatMenuEmojiLayout.setVisibility(GONE);
    }

    /**
     * 统一处理显示的业务逻辑
     */
    private void showMessageEdit() {
        voiceBtn.setVisibility(VISIBLE);
        keyboardBtn.setVisibility(GONE);
        voiceRecord.setVisibility(GONE);
        // Same rule as toggleMessageSendBtn: with text "hi" the length is 2, so send replaces
        // more.
        if (inputEdit.getText().length() > 0) {
            moreBtn.setVisibility(GONE);
            messageSend.setVisibility(VISIBLE);
        } else {
            moreBtn.setVisibility(VISIBLE);
            messageSend.setVisibility(GONE);
        }

        // Opens the keyboard and closes both panels, leaving plain text mode.
        SoftKeyboardUtil.showKeyboard(inputEdit);
        chatMenuInputLayout.setVisibility(VISIBLE);
        chatMenuMoreLayout.setVisibility(GONE);
        chatMenuEmojiLayout.setVisibility(GONE);
    }

    /**
     * 输入框的内容改变时，发送按钮的显示
     */
    private void toggleMessageSendBtn() {
        if (inputEdit.getText().length() > 0) {
            moreBtn.setVisibility(GONE);
            messageSend.setVisibility(VISIBLE);
        } else {
            moreBtn.setVisibility(VISIBLE);
            messageSend.setVisibility(GONE);
        }
    }

    /**
     * 菜单中的更多菜单的显示与隐藏
     */
    private void toggleMenuMoreLayout() {
        // A second press on more closes the panel and returns to text mode with the keyboard. The
        // first press restores the text-mode buttons, so it also leaves voice mode, hides the
        // keyboard and shows the more panel in place of the emoji panel.
        if (chatMenuMoreLayout.getVisibility() == VISIBLE) {
            showMessageEdit();
        } else {
            voiceBtn.setVisibility(VISIBLE);
            keyboardBtn.setVisibility(GONE);
            voiceRecord.setVisibility(GONE);
            if (inputEdit.getText().length() > 0) {
                moreBtn.setVisibility(GONE);
                messageSend.setVisibility(VISIBLE);
            } else {
                moreBtn.setVisibility(VISIBLE);
                messageSend.setVisibility(GONE);
            }

            SoftKeyboardUtil.hideKeyboard(inputEdit);
            chatMenuInputLayout.setVisibility(VISIBLE);
            chatMenuMoreLayout.setVisibility(VISIBLE);
            chatMenuEmojiLayout.setVisibility(GONE);
        }
    }


    /**
     * 表情按钮的显示与隐藏
     */
    private void toggleEmojiLayout() {
        // Closing works like showMessageEdit; opening only hides the keyboard, keeps the input row
        // visible and swaps the more panel for the emoji panel, leaving the buttons as they are.
        if (chatMenuEmojiLayout.getVisibility() == VISIBLE) {
            showMessageEdit();
        } else {
            SoftKeyboardUtil.hideKeyboard(inputEdit);
            chatMenuInputLayout.setVisibility(VISIBLE);
            chatMenuMoreLayout.setVisibility(GONE);
            chatMenuEmojiLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_menu_voice_btn:
                showVoiceRecording();
                break;
            case R.id.chat_menu_keyboard_btn:
                showMessageEdit();
                break;
            case R.id.chat_menu_input_emoji:
                toggleEmojiLayout();
                // Sent after every emoji toggle, whether the panel opened or closed.
                if (uiHandler != null) {
                    // 通知聊天列表滚动到底部
                    uiHandler.sendEmptyMessage(BaseMessageChatFragment.HANDLER_SCROLL_TO_BOTTOM);
                }
                break;
            case R.id.chat_menu_more_btn:
                toggleMenuMoreLayout();
                break;
            case R.id.chat_menu_send_btn:
                // Send is visible only with text, so content is normally non-empty; it is passed
                // untrimmed.
                String content = inputEdit.getText().toString();
                onMessageSendClick(content);
                // Clearing the text fires the TextWatcher, which swaps send back to more.
                inputEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 表情的点击事件
     *
     * @param emojiContent
     */
    protected abstract void onEmojiItemAddClick(CharSequence emojiContent);

    /**
     * 删除表情的按钮点击事件
     */
    protected abstract void onEmojiItemDeleteClick();

    /**
     * 菜单的点击事件
     *
     * @param position
     */
    protected abstract void onMenuItemClick(int position);

    /**
     * 按住录音按钮的触摸事件
     *
     * @param view
     * @param motionEvent
     * @return
     */
    protected abstract boolean onVoiceRecordingTouch(View view, MotionEvent motionEvent);

    /**
     * 发送按钮的点击事件
     *
     * @param content
     */
    protected abstract void onMessageSendClick(String content);

    public void setVoiceRecorderView(EaseVoiceRecorderView voiceRecorderView) {
        this.voiceRecorderView = voiceRecorderView;
    }

    /**
     * 返回键的点击事件
     * 底部的两个Layout布局都已隐藏时返回true，交给上层处理返回事件
     *
     * @return
     */
    public boolean onBackPressed() {
        // Closes the more panel first, then the emoji panel, one per press. For example, with the
        // more panel open the first press returns false (handled) and the next returns true. The
        // keyboard and voice mode are not considered.
        if (chatMenuMoreLayout.getVisibility() == VISIBLE) {
            chatMenuMoreLayout.setVisibility(GONE);
        } else if (chatMenuEmojiLayout.getVisibility() == VISIBLE) {
            chatMenuEmojiLayout.setVisibility(GONE);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds a menu in code, appends it to the more panel at full width and points imChatMenu at
     * it; the listener set in bindEvents stays on the menu found in the layout.
     */
    private void addChatMenuView() {
        imChatMenu = new IMChatMenu(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        chatMenuMoreLayout.addView(imChatMenu, params);
    }
}
