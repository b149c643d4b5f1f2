// Stand-in for the Easemob IM SDK (2.x API): one conversation (with a user) kept in memory; all its
// messages are always loaded, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    /** The live message list, oldest first. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public EMMessage getMessage(String msgId) {
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Adds a message (once), keeping the list ordered by time. */
    public void addMessage(EMMessage message) {
        synchronized (messages) {
            if (messages.contains(message)) {
                return;
            }
            int index = messages.size();
            while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
                index--;
            }
            messages.add(index, message);
        }
    }

    public void removeMessage(String msgId) {
        synchronized (messages) {
            EMMessage message = getMessage(msgId);
            if (message != null) {
                messages.remove(message);
            }
        }
    }

    /**
     * Messages older than startMsgId, at most pageSize, oldest first. Everything is already in memory,
     * so paging from the first message of getAllMessages() returns an empty list.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (messages) {
            int end = messages.size();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
            int start = Math.max(0, end - pageSize);
            return new ArrayList<EMMessage>(messages.subList(start, end));
        }
    }

    public int getUnreadMsgCount() {
        int count = 0;
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (message.isUnread()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        synchronized (messages) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
    }

    void clear() {
        messages.clear();
    }

    @Override
    public String toString() {
        return "EMConversation{" + userName + ", " + type + ", messages=" + messages.size() + ", unread="
                + getUnreadMsgCount() + "}";
    }
}
