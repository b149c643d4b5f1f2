/*
 * Drives the security centre's three password screens end to end against the stub server. Each
 * test signs in and reaches its screen through the main screen's mine tab, then the security
 * centre row. It requests an SMS code with the screen's button, reads that code back from the
 * server and fills the form. It then checks both what the screen shows and what the server's
 * account now holds. The SMS purpose passed to the server differs per screen, so each screen's
 * code is looked up under its own purpose.
 */
package com.allaria.globalexchange.more;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.ui.login.LoginActivity;
import com.allaria.globalexchange.ui.more.safe.ChangePWActivity;
import com.allaria.globalexchange.ui.more.safe.ChangePWTActivity;
import com.allaria.globalexchange.ui.more.safe.ForgetPWTActivity;
import com.allaria.globalexchange.ui.safe.SafeActivity;
import com.allaria.globalexchange.utils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.allaria.globalexchange.more.Screens.fromTab;
import static com.allaria.globalexchange.more.Screens.open;
import static com.allaria.globalexchange.more.Screens.tap;
import static com.allaria.globalexchange.more.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security centre (mine tab): change the login password, change or reset the payment password. */
public class SafeTest extends AppRobolectric {

    /**
     * The number every test signs in with; SMS codes are looked up under it, and each screen is
     * expected to show it prefilled in its account field.
     */
    private static final String PHONE = "13800000000";

    /** One of the security centre's screens, as its row opens it. */
    private static <T extends Activity> T fromSafe(int rowId, Class<T> type) {
        // Each call builds a fresh main screen, so the security centre is reached anew for every
        // screen under test.
        SafeActivity safe = open(SafeActivity.class, fromTab(R.id.view_main_tab_mine, R.id.mine_safe));
        return tap(safe, rowId, type);
    }

    /** Asks for an SMS code with the screen's button and returns the code the phone receives. */
    private String smsCode(Activity a, String purpose) {
        final Button get = (Button) a.findViewById(R.id.btn_get);
        get.performClick();
        // The disabled button is taken as the sign that the request went out; only after that is
        // the code read from the server, and assertNotNull fails if none was recorded.
        assertTrue(idleUntil(() -> !get.isEnabled()));
        String code = server.smsCode(PHONE, purpose);
        assertNotNull(code);
        return code;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changeLoginPasswordChecksTheInputAndTheOldPasswordThenLogsOut() {
        StubState.Account account = signIn(PHONE);
        // Stores the login password the app keeps locally; a successful change must leave this
        // entry as an empty string.
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtra(ConstantObj.USERPWD, "abc123");
        final ChangePWActivity a = fromSafe(R.id.tv_login_pw, ChangePWActivity.class);
        assertEquals(PHONE, text(a, R.id.et_count));
        String code = smsCode(a, "2");
        type(a, R.id.et_identification, code);

        // new passwords that differ: refused on the phone
        type(a, R.id.et_old_pw, "wrong9");
        type(a, R.id.et_new_pw, "654321");
        type(a, R.id.et_new_pw_again, "654320");
        a.findViewById(R.id.btn_confirm_change).performClick();
        // A mismatch between the two new passwords is caught on the phone: the toast is read at
        // once, without waiting on the server.
        assertEquals(a.getString(R.string.pw_not_same), toast());

        // a wrong old password: refused by the server, nothing changes
        type(a, R.id.et_new_pw_again, "654321");
        a.findViewById(R.id.btn_confirm_change).performClick();
        // The old password is wrong only by the server's check, so this waits for its reply. No
        // login screen is started and the account keeps its password.
        assertTrue(idleUntil(() -> "原密码错误".equals(toast())));
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals("abc123", account.password);

        type(a, R.id.et_old_pw, "abc123");
        a.findViewById(R.id.btn_confirm_change).performClick();
        // With the right old password the change is saved, the session token is dropped, the
        // stored copy is emptied and the user is sent back to log in.
        assertEquals(LoginActivity.class.getName(), nextScreen(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("654321", account.password);
        assertNull(account.token);
        assertEquals("", SharedPreferencesManager.getInstance(a).getString(ConstantObj.USERPWD));
    }

    @Test
    public void changePaymentPasswordTakesDigitsOnly() {
        StubState.Account account = signIn(PHONE);
        final ChangePWTActivity a = fromSafe(R.id.tv_pwt, ChangePWTActivity.class);
        assertEquals(PHONE, text(a, R.id.change_pwt_et_count));
        type(a, R.id.et_identification, smsCode(a, "3"));
        type(a, R.id.et_old_pw, "123456");

        // Letters in a payment password are refused with a toast, and the new password field is
        // emptied for retyping.
        type(a, R.id.et_new_pw, "13ab79");
        type(a, R.id.et_new_pw_again, "13ab79");
        a.findViewById(R.id.btn_confirm_change).performClick();
        assertEquals(a.getString(R.string.pw_context), toast());
        assertEquals("", text(a, R.id.et_new_pw));

        type(a, R.id.et_new_pw, "135790");
        type(a, R.id.et_new_pw_again, "135790");
        a.findViewById(R.id.btn_confirm_change).performClick();
        // With digits only, the screen closes once the server accepts the change, and the
        // account's payment password is the new one.
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("135790", account.payPassword);
    }

    @Test
    public void forgottenPaymentPasswordIsResetWithAnSmsCode() {
        StubState.Account account = signIn(PHONE);
        // No old password is typed here; the SMS code alone authorises the new payment password.
        final ForgetPWTActivity a = fromSafe(R.id.tv_egd_buybacks, ForgetPWTActivity.class);
        assertEquals(PHONE, text(a, R.id.forget_pwt_et_count));
        type(a, R.id.et_identification, smsCode(a, "4"));
        type(a, R.id.et_new_pw, "246802");
        type(a, R.id.et_new_pw_again, "246802");
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("246802", account.payPassword);
    }
}
