package com.allaria.globalexchange.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.allaria.globalexchange.ui.im.widget.message.BaseMessageChatView;
import com.allaria.globalexchange.ui.im.widget.message.MessageChatFileView;
import com.allaria.globalexchange.ui.im.widget.message.MessageChatImageView;
import com.allaria.globalexchange.ui.im.widget.message.MessageChatLocationView;
import com.allaria.globalexchange.ui.im.widget.message.MessageChatTextView;
import com.allaria.globalexchange.ui.im.widget.message.MessageChatVideoView;
import com.allaria.globalexchange.ui.im.widget.message.MessageChatVoiceView;
import com.allaria.globalexchange.ui.im.widget.message.MessageCustomChatViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that maps each EMMessage to a chat row view by message type and direction. The built-in
 * view types must stay distinct and within 0..11, because getViewTypeCount reserves exactly 12 of
 * them and custom types start at 12.
 */
public abstract class BaseMessageListAdapter extends BaseAdapter {

    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    // 文本
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    // 图片
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    // 语音
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    // 视频
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
    // 文件
    private static final int MESSAGE_TYPE_SENT_FILE = 10;
    private static final int MESSAGE_TYPE_RECV_FILE = 11;

    protected Context mContext;
    private MessageCustomChatViewProvider messageCustomChatViewProvider;
    protected List<EMMessage> listSource = new ArrayList<EMMessage>();

    protected BaseMessageChatView.MessageListItemClickListener messageListItemClickListener;

    public BaseMessageListAdapter(Context context) {
        this.mContext = context;
    }

    public List<EMMessage> getListSource() {
        return listSource;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later appends also change that list. Null is
     * allowed and counts as empty.
     */
    public void setListSource(List<EMMessage> listSource) {
        this.listSource = listSource;
    }

    /**
     * 添加上拉刷新数据
     */
    public void appendListSource(List<EMMessage> list) {
        // A null or empty list is ignored. Items go to the end, and no change notification is sent
        // here.
        if (list != null && !list.isEmpty()) {
            if (listSource == null) {
                listSource = new ArrayList<EMMessage>();
            }
            listSource.addAll(list);
        }
    }

    // 自定义布局
    public void setMessageCustomChatViewProvider(MessageCustomChatViewProvider provider) {
        this.messageCustomChatViewProvider = provider;
    }

    // 点击事件
    public void setMessageListItemClickListener(BaseMessageChatView.MessageListItemClickListener listener) {
        this.messageListItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return listSource == null ? 0 : listSource.size();
    }

    @Override
    public Object getItem(int position) {
        return listSource != null && position < listSource.size() ? listSource.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable if items are ever inserted before existing
        // ones.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = (EMMessage) getItem(position);
        // Stays -1 for a missing message or a type not listed below. Android does not recycle
        // views of that type.
        int type = -1;
        if (message != null) {
            // The custom provider wins only when it returns a positive type. Zero or less falls
            // back to the built-in mapping.
            if (messageCustomChatViewProvider != null && messageCustomChatViewProvider.getCustomChatRowType(message) > 0) {
                // Custom types are shifted past the built-in 0..11. For example, custom type 1
                // becomes 12 and custom type N becomes N+11, which stays below the count of N+12.
                type = messageCustomChatViewProvider.getCustomChatRowType(message) + 11;
            } else if (message.getType() == EMMessage.Type.TXT) {
                type = (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT);
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                type = (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE);
            } else if (message.getType() == EMMessage.Type.LOCATION) {
                type = (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION : MESSAGE_TYPE_SENT_LOCATION);
            } else if (message.getType() == EMMessage.Type.VOICE) {
                type = (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE);
            } else if (message.getType() == EMMessage.Type.VIDEO) {
                type = (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO);
            } else if (message.getType() == EMMessage.Type.FILE) {
                type = (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE : MESSAGE_TYPE_SENT_FILE);
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        if (messageCustomChatViewProvider != null && messageCustomChatViewProvider.getCustomChatRowTypeCount() > 0) {
            // The count must exceed the highest type value. It is 12 built-ins plus the provider's
            // count.
            return messageCustomChatViewProvider.getCustomChatRowTypeCount() + 12;
        }
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = (EMMessage) getItem(position);
        // A recycled view is only reused for a matching view type, so it is already the right row
        // class for this message.
        if (convertView == null) {
            convertView = createMessageChatView(mContext, message, position);
        }
        BaseMessageChatView messageChatView = (BaseMessageChatView) convertView;
        // Runs for both new and recycled rows, so the current message and listener always replace
        // old data.
        messageChatView.refreshViewData(message, position, messageListItemClickListener);
        return convertView;
    }

    /**
     * Returns null when the provider gives no row and no case matches the message type.
     */
    protected BaseMessageChatView createMessageChatView(final Context mContext, final EMMessage message, final int position) {
        BaseMessageChatView messageChatView = null;
        // The provider is asked twice, and the view from the second call is the one used, so it
        // must answer the same both times.
        if (messageCustomChatViewProvider != null && messageCustomChatViewProvider.getCustomChatRow(message, position, this) != null) {
            messageChatView = messageCustomChatViewProvider.getCustomChatRow(message, position, this);
        } else {
            switch (message.getType()) {
                case TXT:// 文本
                    messageChatView = new MessageChatTextView(mContext, message, position, this);
                    break;
                case LOCATION:// 位置
                    messageChatView = new MessageChatLocationView(mContext, message, position, this);
                    break;
                case FILE:// 文件
                    messageChatView = new MessageChatFileView(mContext, message, position, this);
                    break;
                case IMAGE:// 图片
                    messageChatView = new MessageChatImageView(mContext, message, position, this);
                    break;
                case VIDEO:// 视频
                    messageChatView = new MessageChatVideoView(mContext, message, position, this);
                    break;
                case VOICE:// 音频
                    messageChatView = new MessageChatVoiceView(mContext, message, position, this);
                    break;
            }
        }
        return messageChatView;
    }

}
