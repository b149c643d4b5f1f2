/*
 * Follows the IM session from app start to exit. The test checks that the application registered
 * the incoming-call receiver, and that the main screen logs in with the IM user the stub server
 * holds for the account. It then checks that a received message sends an unread broadcast and
 * posts one notification, and that two back presses log out and finish the screen.
 */
package com.allaria.globalexchange.im;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM session: the app start sets the SDK up, the main screen logs in, events reach the notifier, exit logs out. */
public class ImSessionTest extends ImRobolectric {

    @Test
    public void mainScreenLogsInToImMessagesNotifyAndExitLogsOut() {
        // the application's start registered the incoming-call receiver (EasemobUtil.init)
        assertFalse(shadowOf(app).getReceiversForIntent(
                new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction())).isEmpty());

        // The stub account must carry both IM credentials, and the user the SDK reports after the
        // main screen starts must be that account's imUser.
        StubState.Account me = server.state().byPhone("13800000000");
        assertNotNull(me.imUser);
        assertNotNull(me.imPwd);
        MainActivity main = signInAndStartMain();
        assertEquals(me.imUser, EMChatManager.getInstance().getCurrentUser());

        shadowOf(app).clearBroadcastIntents();
        receiveText(STORE_IM, "您好，欢迎光临", System.currentTimeMillis());
        // The unread broadcast need not be the first one sent, so the loop ORs a match over every
        // recorded intent.
        boolean unreadBroadcast = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            unreadBroadcast |= EasemobUtil.INTENT_UNREAD_TAG.equals(sent.getAction());
        }
        assertTrue(unreadBroadcast);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The single notification's content text is the sender's IM id, not the store name.
        assertEquals(STORE_IM, shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());

        // back twice leaves the app and the IM session
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press leaves the session logged in; only the second, made with the same
        // event, logs out and finishes the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(EMChat.getInstance().isLoggedIn());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
