package com.allaria.globalexchange.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.im.image.util.UserLogoLoadUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the chat tests: the demo user signed in and logged in to the IM stand-in (which, like
 * the SDK, lives for the whole process: each test starts with no conversations), partners that send
 * through the stand-in's network hook, and the screens the test opened paused at the end.
 */
abstract class ImRobolectric extends AppRobolectric {

    static final String STORE_IM = "store_2001";
    static final String STORE_NAME = "环球优选超市(王府井店)";

    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void freshIm() {
        app = RuntimeEnvironment.getApplication();
        EMChatManager.getInstance().logout(null);
        UserLogoLoadUtil.getInstance().clear();
    }

    @After
    public void pauseScreens() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause();
            } catch (RuntimeException ignored) {
                // already paused or destroyed
            }
        }
    }

    /** Signs in as the demo user and opens the main screen, which logs in to IM. */
    MainActivity signInAndStartMain() {
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        EMChatManager.getInstance().getAllConversations().clear();
        return main;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts the screen that from asked for last, after checking its class. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T startNext(Object from, Class<T> expected) {
        Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Opens the chat with the store as a caller does (name and logo known). */
    MessageChatActivity openStoreChat() {
        MessageChatActivity.jumpToChatActivity(app, STORE_IM, STORE_NAME, "http://x/logo.png");
        return startNext(app, MessageChatActivity.class);
    }

    /** A text message from partner, delivered by the IM stand-in as the network would. */
    static EMMessage receiveText(String from, String text, long time) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        m.setFrom(from);
        m.setMsgTime(time);
        EMChatManager.getInstance().receiveMessageForStandIn(m);
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /** The chat's message rows as shown. */
    static List<View> rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.im_chat_message_list);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The visible view showing exactly text, or null. */
    static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
