package com.allaria.globalexchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allaria.globalexchange.base.BaseApplication;
import com.allaria.globalexchange.stubserver.StubServer;
import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.ui.login.LoginBean;
import com.allaria.globalexchange.ui.login.util.LoginUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the app's tests: the stub server runs, and the main looper is idled while real
 * HTTP replies arrive from other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRobolectric {

    /**
     * Reassigned before every test, so subclasses always reach the server that this test started.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        // reset() follows start() so state changed by an earlier test in the same JVM does not
        // carry over.
        server = StubServer.start();
        server.reset();
    }

    /** The session a successful login leaves (as LoginActivity saves it), for the account of phone. */
    protected StubState.Account signIn(String phone) {
        StubState.Account account = server.state().byPhone(phone);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUserId(account.id);
        app.setUserPhone(account.phone);
        app.setUserState(account.state);
        // The token is issued by the stub's own state for this account, so the app's later
        // requests carry one the server knows.
        LoginBean bean = new LoginBean();
        bean.setA(server.state().newToken(account));
        bean.setB(account.id);
        bean.setC(account.phone);
        bean.setE(account.nick);
        bean.setI(account.logo);
        bean.setJ(account.imUser);
        bean.setK(account.imPwd);
        LoginUtil.saveLoginBean(app, bean);
        return account;
    }

    /** Idles the main looper until the condition holds or a bounded count of short idles ends. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        // At most 400 rounds of idle plus a 10 ms sleep, about 4 s of wall time. The sleeps let
        // replies from server threads land between idles. Returns false rather than failing, so
        // callers assert on the result.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return true;
                Thread.sleep(10);
            } catch (Exception e) {
                // Wrapped unchecked so conditions may throw while the method keeps a plain
                // signature.
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** The latest toast, once the main looper has shown it. */
    public static String toast() {
        // Idles first so a toast posted to the main looper counts. The result is null if no toast
        // was ever shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next screen the activity starts and returns its intent. */
    public static Intent nextScreen(final Activity a) {
        // Peeks while waiting so the intent stays queued, then takes it. On timeout this returns
        // null.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the app's alert (utils.ToolAlertDialog) to show, past any loading dialog, and returns it. */
    public static Dialog alertDialog() {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog without base_dialog_message, such as a loading dialog, keeps the wait
            // going.
            return d != null && d.isShowing() && d.findViewById(R.id.base_dialog_message) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, and empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first by child index, so the list follows layout order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
