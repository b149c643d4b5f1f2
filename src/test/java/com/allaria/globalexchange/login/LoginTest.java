/*
 * Exercises the login screen against the stub server. launch checks that the package's launch
 * intent resolves to LoginActivity and starts it, and login fills the two input boxes and presses
 * the button; both are public static and are reused by AccountScreensTest. The server's accounts
 * lead to three outcomes by phone: MainActivity, SetPWTActivity for an account without a payment
 * password, and ValidatePhoneActivity for one flagged as needing validation. Local checks and the
 * captcha are tested by reusing one screen across several attempts.
 */
package com.allaria.globalexchange.login;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.ui.login.LoginActivity;
import com.allaria.globalexchange.ui.login.ValidatePhoneActivity;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.mine.personal.PersonalActivity;
import com.allaria.globalexchange.ui.more.safe.SetPWTActivity;
import com.allaria.globalexchange.utils.BPUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.view.EditInputBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login: the launcher screen, its three outcomes, the local checks and the captcha after a wrong password. */
public class LoginTest extends AppRobolectric {

    /**
     * Resolving the launch intent checks that the launcher entry is LoginActivity, and building
     * the activity with that intent starts it as the launcher would.
     */
    public static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /**
     * setContent fills the custom input boxes directly, and the click then runs the screen's own
     * checks and request.
     */
    public static void login(Activity a, String phone, String password) {
        ((EditInputBox) a.findViewById(R.id.et_login_num)).setContent(phone);
        ((EditInputBox) a.findViewById(R.id.et_login_pw)).setContent(password);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginWithPaymentPasswordOpensMainAndSavesTheAccount() {
        Activity a = launch();
        // This account already has a payment password, so the login opens MainActivity and
        // finishes the login screen.
        login(a, "13800000000", "abc123");
        Intent next = nextScreen(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(a);
        assertEquals("13800000000", prefs.getString(ConstantObj.USERNAME));
        // The userId 1001 comes from the server's login answer for this phone.
        assertEquals(1001, prefs.getInt("userId"));
        // the password is not kept on the device
        assertEquals("", prefs.getString(ConstantObj.USERPWD));

        // the next start fills in the saved phone and waits for the password
        Activity again = launch();
        assertEquals("13800000000", ((EditInputBox) again.findViewById(R.id.et_login_num)).getInputContent());
        assertEquals("", ((EditInputBox) again.findViewById(R.id.et_login_pw)).getInputContent());
    }

    @Test
    public void firstLoginSetsThePaymentPasswordThenTheProfile() {
        Activity a = launch();
        login(a, "13900000000", "abc123");
        Intent next = nextScreen(a);
        assertEquals(SetPWTActivity.class.getName(), next.getComponent().getClassName());

        Activity set = Robolectric.buildActivity(SetPWTActivity.class, next).setup().get();
        ((android.widget.EditText) set.findViewById(R.id.et_new_pw)).setText("123456");
        ((android.widget.EditText) set.findViewById(R.id.et_new_pw_again)).setText("654321");
        // Two different six-digit entries fail with pw_not_same.
        set.findViewById(R.id.btn_confirm).performClick();
        assertEquals(set.getString(R.string.pw_not_same), toast());
        ((android.widget.EditText) set.findViewById(R.id.et_new_pw)).setText("12ab56");
        // 12ab56 still differs from 654321, yet the toast is pw_context, so the format check runs
        // before the match check.
        set.findViewById(R.id.btn_confirm).performClick();
        assertEquals(set.getString(R.string.pw_context), toast());
        ((android.widget.EditText) set.findViewById(R.id.et_new_pw)).setText("654321");
        set.findViewById(R.id.btn_confirm).performClick();
        // A valid payment password leads to the profile with BackHome "1" and is stored on the
        // server as typed.
        Intent profile = nextScreen(set);
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("BackHome"));
        assertEquals("654321", server.state().byPhone("13900000000").payPassword);

        // Logging in again now reaches MainActivity, since the account has a payment password.
        Activity b = launch();
        login(b, "13900000000", "abc123");
        assertEquals(MainActivity.class.getName(), nextScreen(b).getComponent().getClassName());
    }

    @Test
    public void uncheckedPhoneIsValidatedBySmsThenLogsIn() {
        Activity a = launch();
        login(a, "13700000000", "abc123");
        Intent next = nextScreen(a);
        assertEquals(ValidatePhoneActivity.class.getName(), next.getComponent().getClassName());
        // The validation screen receives the server's user id 1003 as userID.
        assertEquals(1003, next.getIntExtra("userID", 0));

        final Activity check = Robolectric.buildActivity(ValidatePhoneActivity.class, next).setup().get();
        final Button get = (Button) check.findViewById(R.id.btn_get);
        get.performClick();
        // The disabled button marks the SMS as requested, and its code is read under purpose "5".
        idleUntil(() -> !get.isEnabled());
        String code = server.smsCode("13700000000", "5");
        assertNotNull(code);
        ((android.widget.EditText) check.findViewById(R.id.et_identification)).setText("000000".equals(code) ? "111111" : "000000");
        check.findViewById(R.id.btn_confirm).performClick();
        // Any toast means the wrong code was answered, and no screen may follow it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(check).peekNextStartedActivity());
        ((android.widget.EditText) check.findViewById(R.id.et_identification)).setText(code);
        check.findViewById(R.id.btn_confirm).performClick();
        // like a login: this account has no payment password yet
        assertEquals(SetPWTActivity.class.getName(), nextScreen(check).getComponent().getClassName());
        // Successful validation also clears the account's needsValidation flag on the server.
        assertEquals(false, server.state().byPhone("13700000000").needsValidation);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordThenTheCaptcha() {
        final Activity a = launch();
        login(a, "", "");
        // An empty phone is reported before an empty password, each with its own toast.
        assertEquals(a.getString(R.string.hint_account), toast());
        login(a, "13800000000", "");
        assertEquals(a.getString(R.string.phone_password_input_empty), toast());

        final View captchaRow = a.findViewById(R.id.lin_login_code);
        assertEquals(View.GONE, captchaRow.getVisibility());
        // One wrong password reveals the captcha row, shows the server's message and empties the
        // password box.
        login(a, "13800000000", "wrong1");
        idleUntil(() -> captchaRow.getVisibility() == View.VISIBLE);
        assertEquals("手机号或密码错误", toast());
        assertEquals("", ((EditInputBox) a.findViewById(R.id.et_login_pw)).getInputContent());

        // with the captcha shown, a wrong captcha stops the login before any request
        ((EditInputBox) a.findViewById(R.id.login_et_Code)).setContent("????");
        // ???? cannot match the captcha, so the activity_login_code_error toast appears and
        // nothing is started.
        login(a, "13800000000", "abc123");
        assertEquals(a.getString(R.string.activity_login_code_error), toast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        // the captcha typed key by key, as its field takes it, lets the login through
        EditText code = ((EditInputBox) a.findViewById(R.id.login_et_Code)).getInputEditText();
        // KeyCharacterMap turns each character of the current captcha from BPUtils.getCode into
        // down and up key events, which are dispatched to the field.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(BPUtils.getCode().toCharArray())) {
            code.dispatchKeyEvent(key);
        }
        login(a, "13800000000", "abc123");
        // With the right captcha and password, the same account now reaches MainActivity.
        assertEquals(MainActivity.class.getName(), nextScreen(a).getComponent().getClassName());
    }
}
