/*
 * Base for one row of a chat message list, built around the chat SDK's EMMessage. The constructor
 * picks the sent or received base layout, finds the shared views, adds the subclass's bubble
 * layout and then lets the subclass find its own views. refreshViewData, used to rebind a reused
 * row, and onFinishInflate run the same sequence: shared data (time header, name and avatar,
 * delivered and read marks), subclass data, shared click handlers, then subclass handlers. Status
 * callbacks attached to the message show progress and, once sending or receiving ends, show a
 * toast for failures and ask the subclass to refresh the list. All of this work is posted to the
 * UI thread through the activity.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.image.IMImageBean;
import com.allaria.globalexchange.ui.im.image.util.UserLogoLoadUtil;
import com.allaria.globalexchange.ui.im.util.MessageTimeUtils;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.view.CircleImageView;

import java.util.Date;

/**
 * @Description: 消息聊天界面基类（通用layout）
 */
public abstract class BaseMessageChatView extends LinearLayout {
    protected Context context;
    /**
     * Holds the same object as context. The cast throws ClassCastException unless the view is
     * created with a FragmentActivity.
     */
    protected FragmentActivity activity;
    protected EMMessage message;
    /**
     * Index of this row in the adapter; setTimeText reads the item just before it.
     */
    protected int position;
    /**
     * Its items must be EMMessage objects, since setTimeText casts the previous item to that type.
     */
    protected BaseAdapter adapter;
    protected LinearLayout bubbleLayout;
    protected CircleImageView userLogoImage;
    protected TextView userText;
    protected TextView timeText;
    /**
     * ackText, deliveredText and percentageView are null-checked wherever they are used, so a
     * layout may leave them out.
     */
    protected TextView ackText;
    protected TextView deliveredText;
    protected ImageView stateImage;
    protected ProgressBar progressBar;
    protected TextView percentageView;
    /**
     * Each callback is created once per view and kept, so rebinding the row to another message
     * attaches the same object again.
     */
    protected EMCallBack messageSendCallback;
    protected EMCallBack messageReceiveCallback;

    /**
     * Set only by refreshViewData. While it is null, a click runs only the subclass's hook.
     */
    protected MessageListItemClickListener messageListItemClickListener;


    public BaseMessageChatView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (FragmentActivity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        // Received messages use the received base layout; every other direction uses the sent one.
        LayoutInflater.from(context).inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.view_chat_received_message_base : R.layout.view_chat_send_message_base, this, true);
        initBaseView();
        // initViews runs after the bubble layout has been added, so a subclass can find views
        // inside its bubble.
        initViews();
    }

    /**
     * 刷新当前widge页面
     */
    public void refreshViewData(EMMessage message, int position, MessageListItemClickListener messageListItemClickListener) {
        // message and position must be replaced before initBaseData, because the time header and
        // the avatar both read them.
        this.message = message;
        this.position = position;
        this.messageListItemClickListener = messageListItemClickListener;
        initBaseData();
        initData();
        bindBaseEvents();
        bindEvents();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only when the row itself is inflated from XML; rows built with the constructor
        // are filled through refreshViewData.
        initBaseData();
        initData();
        bindBaseEvents();
        bindEvents();
    }

    private void initBaseView() {
        userLogoImage = (CircleImageView) findViewById(R.id.chat_message_user_logo);
        userText = (TextView) findViewById(R.id.chat_message_user);
        timeText = (TextView) findViewById(R.id.chat_message_time);
        ackText = (TextView) findViewById(R.id.chat_message_ack);
        deliveredText = (TextView) findViewById(R.id.chat_message_delivered);
        stateImage = (ImageView) findViewById(R.id.chat_message_status);
        progressBar = (ProgressBar) findViewById(R.id.chat_message_progress_bar);
        percentageView = (TextView) findViewById(R.id.chat_message_percentage);
        bubbleLayout = (LinearLayout) findViewById(R.id.chat_message_bubble_layout);
        addBubbleView();
    }

    private void addBubbleView() {
        // A layout id of 0 means no bubble content. getLayoutId is called during the superclass
        // constructor, before the subclass's fields are set, so it must not depend on them.
        if (getLayoutId() != 0) {
            View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            bubbleLayout.addView(view);
        }
    }

    private void initBaseData() {
        setTimeText();
        updateUserData();
        setOtherInfo();
    }

    private void bindBaseEvents() {
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hook runs first, then the listener, and both run on every click.
                onBubbleClick();
                if (messageListItemClickListener != null) {
                    messageListItemClickListener.onBubbleClick(message);
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageListItemClickListener != null) {
                    // If a listener is set, its result decides whether the long press is consumed,
                    // and the subclass hook is skipped.
                    return messageListItemClickListener.onBubbleLongClick(message);
                } else {
                    return onBubbleLongClick();
                }
            }
        });
        if (stateImage != null) {
            // The status image serves as the resend button; it does nothing until a listener is
            // set.
            stateImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (messageListItemClickListener != null) {
                        messageListItemClickListener.onResendClick(message);
                    }
                }
            });
        }
        if (userLogoImage != null) {
            userLogoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageListItemClickListener != null) {
                        // For sent messages the reported user is the one currently logged in to
                        // the chat manager; for received messages it is the sender.
                        if (message.direct == EMMessage.Direct.SEND) {
                            messageListItemClickListener.onUserAvatarClick(EMChatManager.getInstance().getCurrentUser());
                        } else {
                            messageListItemClickListener.onUserAvatarClick(message.getFrom());
                        }
                    }
                }
            });
        }
    }

    private void setTimeText() {
        if (timeText != null) {
            // The first row always shows its time.
            if (position == 0) {
                timeText.setText(MessageTimeUtils.getTimestampString(new Date(message.getMsgTime())));
                timeText.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                EMMessage prevMessage = (EMMessage) adapter.getItem(position - 1);
                // Example: if the previous message is close enough in time, this row hides its
                // header; otherwise, or when there is no previous item, it shows its own time.
                if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setText(MessageTimeUtils.getTimestampString(new Date(message.getMsgTime())));
                    timeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void updateUserData() {
        if (userLogoImage != null) {
            // The placeholder is chosen by direction before any avatar loads: the store logo for
            // received messages, the default head for sent ones.
            if (message.direct == EMMessage.Direct.RECEIVE) {//接收的消息
                userLogoImage.setDefaultImage(R.mipmap.default_store_logo);
                setReceiveUserData();
            } else {
                userLogoImage.setDefaultImage(R.mipmap.default_head_hx);
                setSendUserData();
            }
        }
    }

    private void setReceiveUserData() {
        String userId = message.getUserName();
        // The bean returned here and any bean passed later to the listener both go through
        // updateReceiveUserData.
        IMImageBean imageBean = UserLogoLoadUtil.getInstance().getUserLogo(context, userId, new UserLogoLoadUtil.OnUserLogoLoadListener() {
            @Override
            public void onLoadCallback(IMImageBean imageBean) {
                updateReceiveUserData(imageBean);
            }
        });
        updateReceiveUserData(imageBean);
    }

    private void updateReceiveUserData(IMImageBean imageBean) {
        // With no bean, the name is cleared and the default store logo is shown.
        if (imageBean == null) {
            if (userText != null) {
                userText.setText("");
            }
            userLogoImage.setImageResource(R.mipmap.default_store_logo);
        } else {
            if (userText != null) {
                // getB() fills the name text, blank when it is null; getC() is passed to
                // setImageUrl.
                userText.setText(imageBean.getB() == null ? "" : imageBean.getB());
            }
            userLogoImage.setImageUrl(imageBean.getC());
        }
    }


    private void setSendUserData() {
        if (userText != null) {
            // Sent messages show the nickname and logo of the logged-in user from LoginUtil, with
            // the default head when there is no logo.
            String user = LoginUtil.getUserNickName(context);
            userText.setText(user == null ? "" : user);
        }
        String userLogo = LoginUtil.getUserLogo(context);
        if (userLogo == null) {
            userLogoImage.setImageResource(R.mipmap.default_head_hx);
        } else {
            userLogoImage.setImageUrl(userLogo);
        }
    }


    private void setOtherInfo() {
        // deliver
        if (deliveredText != null) {
            // INVISIBLE, rather than GONE, keeps the mark's space so the bubble does not shift
            // when the state changes.
            if (message.isDelivered) {
                deliveredText.setVisibility(View.VISIBLE);
            } else {
                deliveredText.setVisibility(View.INVISIBLE);
            }
        }

        if (ackText != null) {
            // An ack outranks delivery. If a message is both delivered and acked, only the ack
            // text is visible.
            if (message.isAcked) {
                if (deliveredText != null) {
                    deliveredText.setVisibility(View.INVISIBLE);
                }
                ackText.setVisibility(View.VISIBLE);
            } else {
                ackText.setVisibility(View.INVISIBLE);
            }
        }
    }




    protected void updateView() {
        // The EMCallBack methods below call this, so the work is posted to the UI thread before
        // any views are touched or toasts shown.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (message.status == EMMessage.Status.FAIL) {
                    // Two specific error codes get their own messages after the common send_fail
                    // prefix; every other failure code shows the connection-failure text.
                    if (message.getError() == -2001) {
                        Toast.makeText(context, context.getString(R.string.send_fail) + context.getString(R.string.error_send_invalid_content), Toast.LENGTH_LONG).show();
                    } else if (message.getError() == -2000) {
                        Toast.makeText(context, context.getString(R.string.send_fail) + context.getString(R.string.error_send_not_in_the_group), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.send_fail) + context.getString(R.string.connect_failuer_toast), Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after success and after failure alike, so the subclass redraws in both
                // cases.
                notifyListUpdate();
            }
        });
    }

    protected void setMessageSendCallback() {
        // The callback reads the message field only when it fires, so it acts on whatever message
        // is bound at that moment.
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (percentageView != null) {
                                // A progress of 42, for example, shows as "42%".
                                percentageView.setText(progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }
            };
        }
        // This is called every time, so whichever message is bound now gets the callback.
        message.setMessageStatusCallback(messageSendCallback);
    }

    /**
     * Does the same as setMessageSendCallback but keeps a separate callback object, so it can be
     * used for downloads of received messages.
     */
    protected void setMessageReceiveCallback() {
        if (messageReceiveCallback == null) {
            messageReceiveCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (percentageView != null) {
                                percentageView.setText(progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }
            };
        }
        message.setMessageStatusCallback(messageReceiveCallback);
    }

    /**
     * 处理发送消息
     */
    protected void handleSendMessage() {
        setMessageSendCallback();
        // SUCCESS hides the progress and the resend icon. FAIL shows only the resend icon.
        // INPROGRESS, and any other status through the default branch, show the progress bar and
        // the percentage.
        switch (message.status) {
            case SUCCESS:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                stateImage.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                stateImage.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(message.progress + "%");
                }
                stateImage.setVisibility(View.INVISIBLE);
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(message.progress + "%");
                }
                stateImage.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Layout for the bubble content, or 0 for none. It is called from the constructor.
     */
    protected abstract int getLayoutId();

    /**
     * Called once, from the constructor, after the shared views and the bubble have been added.
     */
    protected abstract void initViews();

    /**
     * Called on every bind, after the shared data has been filled in.
     */
    protected abstract void initData();

    /**
     * Called on every bind, after the shared click handlers have been set.
     */
    protected abstract void bindEvents();


    /**
     * 消息状态变化后，更新UI
     */
    protected abstract void notifyListUpdate();


    /**
     * 点击事件
     */
    protected abstract void onBubbleClick();

    /**
     * Used only when no MessageListItemClickListener is set; return true to consume the long
     * press.
     */
    protected abstract boolean onBubbleLongClick();


    /**
     * Installed through refreshViewData. onBubbleLongClick's result becomes the long-click result.
     * onUserAvatarClick receives the current user's id for sent messages and the sender's id for
     * received ones.
     */
    public interface MessageListItemClickListener {
        /**
         * 消息item 点击事件回掉
         *
         * @param message
         */
        void onBubbleClick(EMMessage message);

        /**
         * 消息item 长按点击事件回掉
         *
         * @param message
         */
        boolean onBubbleLongClick(EMMessage message);

        /**
         * 消息重发
         *
         * @param message
         */
        void onResendClick(EMMessage message);

        /**
         * 用户头像点击事件回掉
         *
         * @param username
         */
        void onUserAvatarClick(String username);

    }
}
