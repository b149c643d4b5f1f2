package com.allaria.globalexchange.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.easemob.chat.EMConversation;

/**
 * 功能：首页消息页签的会话列表；显示时及收到消息变化的广播时刷新
 */
public class ConversationListFragment extends BaseConversationListFragment {

    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(EasemobUtil.INTENT_UNREAD_TAG);
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(unreadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(unreadReceiver, filter);
        }
        refreshList();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(unreadReceiver);
        super.onPause();
    }

    @Override
    protected void onChatItemClick(EMConversation conversation) {
        MessageChatActivity.jumpToChatActivity(context, conversation);
    }
}
