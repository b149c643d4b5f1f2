/*
 * Drives the main screen's message tab by delivering text messages through the IM SDK's receive
 * hook and then reading the texts of the conversation list's rows. Both tests begin with
 * signInAndStartMain, which clears every conversation, so the counts and order they assert come
 * only from the messages they deliver. Rows are measured and laid out by hand before they are
 * read, because a ListView creates its child views only during layout.
 */
package com.allaria.globalexchange.im;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab: conversations newest first with the partner's name from /c/al, unread badges, delete. */
public class ConversationListTest extends ImRobolectric {

    /**
     * Lays the list out 1080 wide and 5000 tall so that enough rows exist as children, since
     * getChildAt and the text search see only laid-out rows.
     */
    private static ListView list(MainActivity main) {
        return layout((ListView) main.findViewById(R.id.conversation_listview), 5000);
    }

    /**
     * The idle call drains the main looper, so the work the tab click queued has run before the
     * caller reads the list.
     */
    private static void showMessageTab(MainActivity main) {
        main.findViewById(R.id.view_main_tab_message).performClick();
        idle();
    }

    @Test
    public void messageTabListsConversationsNewestFirstOpensAndDeletesThem() {
        final MainActivity main = signInAndStartMain();
        long now = System.currentTimeMillis();
        // Two store messages a minute apart come first, then a newer one from u1002, so the u1002
        // conversation is the newest and the store row holds two unread messages.
        receiveText(STORE_IM, "[):]欢迎光临", now - 120000);
        receiveText(STORE_IM, "有什么可以帮您？", now - 60000);
        showMessageTab(main);
        // a new message while the tab is shown refreshes it
        receiveText("u1002", "在吗", now);

        // idleUntil keeps running the looper until both partner names show, because one idle may
        // not be enough to fill them in.
        assertTrue(idleUntil(() -> texts(list(main)).contains(STORE_NAME) && texts(list(main)).contains("新用户")));
        List<String> texts = texts(list(main));
        // Text order follows row order, so the name shown for u1002 coming before the store name
        // proves the newest-first sort.
        assertTrue(texts.toString(), texts.indexOf("新用户") < texts.indexOf(STORE_NAME));
        assertTrue(texts.contains("在吗"));
        assertTrue(texts.contains("有什么可以帮您？"));
        // Row 1 is the store conversation, and its badge counts its two unread messages.
        assertEquals("2", ((TextView) list(main).getChildAt(1).findViewById(R.id.item_conversation_unread_text)).getText());

        // a row opens the chat with that partner
        ListView list = list(main);
        // Position 0 is the u1002 row, so the chat it starts must carry userId u1002.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1002", chat.getStringExtra("userId"));

        // the row's swipe menu deletes the conversation
        shadowOf(app).clearBroadcastIntents();
        // Broadcasts were cleared just before, so get(0) below is the one the delete sends;
        // clickText climbs from the 删除 text to its nearest clickable parent.
        clickText(list(main).getChildAt(1), "删除");
        assertEquals(0, conversation().getAllMsgCount());
        assertEquals(1, list(main).getAdapter().getCount());
        assertFalse(texts(list(main)).contains(STORE_NAME));
        assertEquals(EasemobUtil.INTENT_UNREAD_TAG, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void unreadBadgeStopsAt99AndReadingTheChatClearsIt() {
        final MainActivity main = signInAndStartMain();
        long now = System.currentTimeMillis();
        // One hundred store messages one millisecond apart, all older than now, make the unread
        // total exactly 100.
        for (int i = 0; i < 100; i++) {
            receiveText(STORE_IM, "消息" + i, now - 100000 + i);
        }
        // chat room messages don't count towards the total
        EMMessage room = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        room.addBody(new TextMessageBody("聊天室"));
        room.setFrom("u1002");
        room.setChatType(EMMessage.ChatType.ChatRoom);
        room.setReceipt("room1");
        // The chat-room message goes through the same receive hook, and the total staying at 100
        // shows that room messages are left out of getUnreadMsgCountTotal.
        EMChatManager.getInstance().receiveMessageForStandIn(room);
        assertEquals(100, EasemobUtil.getInstance().getUnreadMsgCountTotal());

        showMessageTab(main);
        // At 100 unread the badge text is capped to 99+.
        assertTrue(idleUntil(() -> texts(list(main)).contains("99+")));

        // Opening the store chat marks its messages read, and the tab's badge must then drop
        // without the tab being shown again, which idleUntil waits for.
        openStoreChat();
        assertEquals(0, conversation().getUnreadMsgCount());
        assertEquals(0, EasemobUtil.getInstance().getUnreadMsgCountTotal());
        assertTrue(idleUntil(() -> !texts(list(main)).contains("99+")));
    }
}
