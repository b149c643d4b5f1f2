/*
 * Drives the login screen against the test server, failing the next login request with a chosen
 * code, and checks how each code is handled. The codes -5000 and -3000 show a dialog and then
 * finish the screen without starting another. The code -10000 restarts at LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and -2000 opens BrowserActivity on the URL the server sent. Another
 * code, or a stopped server, only toasts and keeps the screen open. Each case launches a fresh
 * login screen through LoginTest.launch and submits the same credentials through LoginTest.login.
 */
package com.allaria.globalexchange.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BrowserActivity;
import com.allaria.globalexchange.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.allaria.globalexchange.login.LoginTest.launch;
import static com.allaria.globalexchange.login.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity.doPost's dispatch of the server's codes, driven through the login request. */
public class RequestDispatchTest extends AppRobolectric {

    /**
     * Queues a failure with the given code, submits the login and asserts that the alert shows
     * exactly the queued message, so callers can go on to press its confirm button. The message
     * includes the code, so a mix-up between cases shows in the failure text.
     */
    private Dialog dialogAfterLogin(Activity a, int code) {
        server.failNext("/a/aa", code, "会话已失效 " + code, null);
        login(a, "13800000000", "abc123");
        Dialog dialog = alertDialog();
        assertEquals("会话已失效 " + code, ((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString());
        return dialog;
    }

    @Test
    public void sessionCodesShowTheHintThenCloseEveryScreen() {
        // Each session code gets its own freshly launched screen, because the previous pass leaves
        // its screen finishing.
        for (int code : new int[]{-5000, -3000}) {
            Activity a = launch();
            dialogAfterLogin(a, code).findViewById(R.id.base_dialog_confirm_btn).performClick();
            assertTrue(a.isFinishing());
            // Confirming starts no other screen here, unlike the -10000 case below.
            assertEquals(null, shadowOf(a).peekNextStartedActivity());
        }
    }

    @Test
    public void kickedOutRestartsTheAppAtItsLauncher() {
        Activity a = launch();
        dialogAfterLogin(a, -10000).findViewById(R.id.base_dialog_confirm_btn).performClick();
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // Only the FLAG_ACTIVITY_CLEAR_TOP bit is masked, so other flags set alongside it do not
        // affect the check.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void serviceStopOpensTheServersPage() {
        Activity a = launch();
        server.failNext("/a/aa", -2000, "停机维护", BuildConfig.URL + "/notice/stop.html");
        login(a, "13800000000", "abc123");
        Intent browser = nextScreen(a);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(BuildConfig.URL + "/notice/stop.html", browser.getStringExtra("url"));
        // The default 0 given to getIntExtra makes a missing Tingji extra fail the check for 1.
        assertEquals(1, browser.getIntExtra("Tingji", 0));
    }

    @Test
    public void otherErrorsAndTransportFailuresReachTheScreen() {
        Activity a = launch();
        server.failNext("/a/aa", -7, "账户已冻结", null);
        login(a, "13800000000", "abc123");
        idleUntil(() -> "账户已冻结".equals(toast()));
        // onGetErrorCode ran: the login screen asks for the captcha now
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.lin_login_code).getVisibility());

        // With the server stopped, the login fails in transport rather than with a code; the
        // network_not_stable string must be toasted and the screen stay open.
        server.stop();
        Activity b = launch();
        login(b, "13800000000", "abc123");
        String expected = RuntimeEnvironment.getApplication().getString(R.string.network_not_stable);
        assertTrue(idleUntil(() -> expected.equals(toast())));
        assertFalse(b.isFinishing());
    }
}
