package com.allaria.globalexchange.ui.im.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.im.image.IMImageBean;
import com.allaria.globalexchange.ui.im.image.util.UserLogoLoadUtil;
import com.allaria.globalexchange.ui.im.util.EaseSmileUtils;
import com.allaria.globalexchange.ui.im.util.MessageTimeUtils;
import com.allaria.globalexchange.ui.im.util.MessageUtil;
import com.allaria.globalexchange.view.CircleImageView;

import java.util.Date;

/**
 * Conversation list rows showing the avatar, nickname, last message, its time and the unread
 * badge.
 */
public class ConversationListAdapter extends BaseCommonAdapter<EMConversation> {

    public ConversationListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_conversation_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        // A row without a holder tag is left unbound.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder != null) {
            EMConversation conversation = (EMConversation) getItem(position);

            if (conversation != null) {
                setUserAndLogo(viewHolder, conversation);
                setLastMessageText(viewHolder, conversation);
                setLastMessageTime(viewHolder, conversation);
                setUnReadCountText(viewHolder, conversation);
            }
        }
    }

    /**
     * 设置用户名和头像
     */
    private void setUserAndLogo(final ViewHolder viewHolder, final EMConversation conversation) {
        String userId = conversation.getUserName();
        IMImageBean userLogo =
            UserLogoLoadUtil.getInstance().getUserLogo(mContext, userId, new UserLogoLoadUtil.OnUserLogoLoadListener() {
                @Override
                public void onLoadCallback(IMImageBean userLogo) {
                    updateUserInfo(viewHolder, conversation, userLogo);
                    // Rebinding all visible rows keeps the result right even if this holder has
                    // since been reused for another conversation.
                    notifyDataSetChanged();
                }
            });
        // Shows whatever is available now, or the loading placeholder until the callback fires.
        updateUserInfo(viewHolder, conversation, userLogo);
    }

    private void updateUserInfo(final ViewHolder viewHolder, final EMConversation conversation, IMImageBean userLogo) {
        // Shows the default logo and the loading nickname until user info arrives.
        if (userLogo == null) {// 没有找到自己所需要的用户
            String loadingStr = mContext.getString(R.string.im_nick_loading);
            viewHolder.logoImage.setImageResource(R.mipmap.default_store_logo);

            // Passed through getSmiledText so emoticon codes render as images.
            Spannable span = EaseSmileUtils.getSmiledText(mContext, loadingStr);
            viewHolder.nameText.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.logoImage.setImageUrl(userLogo.getC());
            String userName = userLogo.getB();
            // An empty nickname also falls back to the loading text.
            if (TextUtils.isEmpty(userName)) {
                userName = mContext.getString(R.string.im_nick_loading);
            }
            Spannable span = EaseSmileUtils.getSmiledText(mContext, userName);
            viewHolder.nameText.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 设置最近一条聊天记录
     */
    private void setLastMessageText(ViewHolder viewHolder, EMConversation conversation) {
        EMMessage lastMessage = conversation.getLastMessage();
        // Both branches set visibility because recycled rows keep the previous conversation's
        // state.
        if (lastMessage == null) {
            viewHolder.messageText.setVisibility(View.GONE);
        } else {
            viewHolder.messageText.setVisibility(View.VISIBLE);
            Spannable span =
                EaseSmileUtils.getSmiledText(mContext, MessageUtil.getInstance().getMessageDigest(mContext, lastMessage));
            viewHolder.messageText.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 设置最近一条消息时间
     */
    private void setLastMessageTime(ViewHolder viewHolder, EMConversation conversation) {
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage == null) {
            viewHolder.timeText.setVisibility(View.GONE);
        } else {
            viewHolder.timeText.setVisibility(View.VISIBLE);
            // getMsgTime is used as epoch milliseconds for Date.
            viewHolder.timeText.setText(MessageTimeUtils.getTimestampStringForConversationList(new Date(lastMessage.getMsgTime())));
        }
    }

    /**
     * 未读数
     */
    private void setUnReadCountText(ViewHolder viewHolder, EMConversation conversation) {
        // unread message count
        int unreadMsgCountTotal = conversation.getUnreadMsgCount();
        // Zero or negative counts hide the badge. For example, 42 shows "42" and 150 shows "99+".
        if (unreadMsgCountTotal <= 0) {
            viewHolder.unReadCountText.setVisibility(View.GONE);
        } else if (unreadMsgCountTotal >= 100) {
            viewHolder.unReadCountText.setVisibility(View.VISIBLE);
            viewHolder.unReadCountText.setText("99+");
        } else {
            viewHolder.unReadCountText.setVisibility(View.VISIBLE);
            viewHolder.unReadCountText.setText(String.valueOf(unreadMsgCountTotal));
        }
    }

    class ViewHolder extends BaseViewHolder {
        private CircleImageView logoImage;
        private TextView nameText;
        private TextView messageText;
        private TextView timeText;
        private TextView unReadCountText;

        public ViewHolder(View contentView) {
            super(contentView);
            logoImage = (CircleImageView) contentView.findViewById(R.id.item_conversation_image);
            nameText = (TextView) contentView.findViewById(R.id.item_conversation_text);
            messageText = (TextView) contentView.findViewById(R.id.item_conversation_message_text);
            timeText = (TextView) contentView.findViewById(R.id.item_conversation_time_text);
            unReadCountText = (TextView) contentView.findViewById(R.id.item_conversation_unread_text);
            // Shown until a logo URL is set.
            logoImage.setDefaultImage(R.mipmap.default_head);
        }
    }
}
