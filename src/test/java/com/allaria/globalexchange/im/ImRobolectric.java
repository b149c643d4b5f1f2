package com.allaria.globalexchange.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.im.image.util.UserLogoLoadUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests: the demo user signed in to IM (the stand-in lives for the whole process, like the SDK:
 * each test starts with no conversations), a store that writes through the stand-in's network hook,
 * the screens a test opened paused at its end.
 */
abstract class ImRobolectric extends AppRobolectric {

    /**
     * Must match the store that StoreData.store(server, 2001) returns; tests find rows by
     * STORE_NAME.
     */
    static final String STORE_IM = "store_2001";
    static final String STORE_NAME = "环球优选超市(王府井店)";

    protected Application app;
    /**
     * Every screen opened through start(), paused after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void freshIm() {
        app = RuntimeEnvironment.getApplication();
        // The IM object outlives the test. logout clears its conversations, and reconnecting lets
        // sends succeed unless a test turns the connection off.
        EMChatManager.getInstance().logout(null);
        EMChatManager.getInstance().setConnectedForStandIn(true);
        UserLogoLoadUtil.getInstance().clear();
    }

    @After
    public void pauseScreens() {
        for (ActivityController<?> c : controllers) {
            try {
                // pause throws for screens already finished; those are skipped.
                c.pause();
            } catch (RuntimeException alreadyGone) {
                // finished screens
            }
        }
    }

    /** Signs in as the demo user and opens the main screen, which logs in to IM. */
    MainActivity signInAndStartMain() {
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        // Cleared after MainActivity's IM login, so each test starts with no conversations.
        EMChatManager.getInstance().getAllConversations().clear();
        return main;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create through resume; idle then runs work the screen posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** Starts the screen that from (an activity or the application) asked for last. */
    <T extends Activity> T startNext(Object from, Class<T> expected) {
        // from must be an Activity or the Application; anything else fails the cast.
        Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Opens the chat with the store as its callers do (name and logo known). */
    MessageChatActivity openStoreChat() {
        // Started from the application, so the intent is queued on the application's shadow.
        MessageChatActivity.jumpToChatActivity(app, STORE_IM, STORE_NAME, "http://x/logo.png");
        return startNext(app, MessageChatActivity.class);
    }

    static EMConversation conversation() {
        return EMChatManager.getInstance().getConversation(STORE_IM);
    }

    /** A text message from partner, delivered by the IM stand-in as the network would. */
    static EMMessage receiveText(String from, String text, long time) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        m.setFrom(from);
        // The time is set explicitly so tests control ordering and time labels.
        m.setMsgTime(time);
        EMChatManager.getInstance().receiveMessageForStandIn(m);
        // Idled so listeners update the screen before returning.
        idle();
        return m;
    }

    static EMMessage send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_menu_input_edittext)).setText(text);
        chat.findViewById(R.id.chat_menu_send_btn).performClick();
        return awaitSent(chat);
    }

    /** Waits for the IM's answer to the newest message while its row shows. */
    static EMMessage awaitSent(Activity chat) {
        // Taken before waiting, so it is the message just sent. The wait ends on SUCCESS or FAIL
        // alike.
        final EMMessage last = conversation().getLastMessage();
        layoutRows(chat);
        assertTrue(idleUntil(() -> last.status != EMMessage.Status.INPROGRESS));
        return last;
    }

    /** Picks an entry of the input bar's "more" menu; returns the screen it asked for. */
    static Intent menu(Activity chat, int text) {
        View more = chat.findViewById(R.id.chat_menu_more_layout);
        // The button is pressed only when the panel is hidden.
        if (more.getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.chat_menu_more_btn).performClick();
        }
        // Laid out so the entries have views to find.
        layout(chat.getWindow().getDecorView(), 1920);
        clickText(more, chat.getString(text));
        // null if the entry started no screen.
        return shadowOf(chat).getNextStartedActivity();
    }

    /** The chat's message rows as shown. */
    static List<View> rows(Activity chat) {
        idle();
        return layoutRows(chat);
    }

    /** The chat's message rows, laid out (and so bound) at once. */
    static List<View> layoutRows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.im_chat_message_list);
        // 20000 px tall so every message row is a child, since ListView creates views only for
        // visible rows.
        layout(list, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    static <V extends View> V layout(V v, int height) {
        // 1080 px wide with exact specs, the same on every call.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
        return v;
    }

    static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    static View dialogView() {
        // The latest dialog's window; fails if no dialog was shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view showing exactly text, or null. */
    static View findText(View root, String text) {
        // A hidden view hides its subtree. The first match wins, depth-first.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // Walks up to the nearest clickable parent. If none is clickable, the top view found still
        // gets the click.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
