/*
 * Walks the account screens reached from the login screen, starting each one by hand from the
 * intent the previous screen asked for, against the stub server. Registration and password reset
 * fetch the SMS code the server recorded for a phone and purpose. They try wrong input first and
 * then log in, which proves the server's state changed. The version test edits the server
 * catalogue between launches to move from an optional update to a forced one and then to a
 * redirect. The country test passes the picker's result back into the login screen.
 */
package com.allaria.globalexchange.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stemdownloader.DownLoadBroadcastReceiver;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.login.ForgetPWActivity;
import com.allaria.globalexchange.ui.login.LoginActivity;
import com.allaria.globalexchange.ui.login.RegisterActivity;
import com.allaria.globalexchange.ui.login.ServiceTermsActivity;
import com.allaria.globalexchange.ui.more.safe.SetPWTActivity;
import com.allaria.globalexchange.ui.more.version.UpdateVersionActivity;
import com.allaria.globalexchange.ui.store.StoreBrowserActivity;
import com.allaria.globalexchange.utils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.allaria.globalexchange.login.LoginTest.launch;
import static com.allaria.globalexchange.login.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, terms, forgotten password, version check and country picker, each reached from the login screen. */
public class AccountScreensTest extends AppRobolectric {

    /**
     * Sets the text directly rather than through key events, which is enough for these plain
     * EditText fields.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the get-code button and returns the code the server sent to phone for purpose. */
    private String requestCode(Activity a, String phone, String purpose) {
        final Button get = (Button) a.findViewById(R.id.btn_get);
        get.performClick();
        // The button turning disabled marks the request as sent, so smsCode can then read the code
        // held for this phone and purpose; a null code fails the test.
        idleUntil(() -> !get.isEnabled());
        String code = server.smsCode(phone, purpose);
        assertNotNull(code);
        return code;
    }

    @Test
    public void registerWithTermsAndSmsCodeThenLogIn() {
        Activity login = launch();
        login.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views and listeners
        // exist before the clicks below.
        final Activity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        Button register = (Button) reg.findViewById(R.id.btn_register);
        CheckBox terms = (CheckBox) reg.findViewById(R.id.cb_user_service);
        // Unchecking and then rechecking the terms box shows the register button's enabled state
        // following the box both ways.
        terms.setChecked(false);
        assertFalse(register.isEnabled());
        terms.setChecked(true);
        assertTrue(register.isEnabled());

        reg.findViewById(R.id.tv_user_service).performClick();
        Intent termsPage = shadowOf(reg).getNextStartedActivity();
        assertEquals(ServiceTermsActivity.class.getName(), termsPage.getComponent().getClassName());
        Activity termsScreen = Robolectric.buildActivity(ServiceTermsActivity.class, termsPage).setup().get();
        final WebView web = (WebView) termsScreen.findViewById(R.id.service_terms_web);
        // The terms page shows its HTML through loadDataWithBaseURL, so the test polls until such
        // a load is recorded and then looks for 服务条款 in it.
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("服务条款"));

        type(reg, R.id.et_register_num, "13600000000");
        // Registration codes are requested under purpose "0", password reset uses "1" and phone
        // validation "5".
        String code = requestCode(reg, "13600000000", "0");
        type(reg, R.id.et_register_pw, "112233");
        type(reg, R.id.et_register_pw_again, "112234");
        type(reg, R.id.et_identification, code);
        // The confirmation differs by one digit, and the pw_not_same toast is read without idling,
        // so this check answers at once.
        register.performClick();
        assertEquals(reg.getString(R.string.pw_not_same), toast());
        type(reg, R.id.et_register_pw_again, "112233");
        // Prefixing a 1 gives a code that cannot equal the real one, so 验证码错误 is expected and the
        // screen must stay open.
        type(reg, R.id.et_identification, "1" + code);
        register.performClick();
        idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        type(reg, R.id.et_identification, code);
        register.performClick();
        // The correct code finishes the register screen; the new account's first login then goes
        // to SetPWTActivity.
        assertTrue(idleUntil(reg::isFinishing));

        Activity again = launch();
        login(again, "13600000000", "112233");
        assertEquals(SetPWTActivity.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() {
        Activity login = launch();
        login.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPWActivity.class.getName(), next.getComponent().getClassName());
        Activity forget = Robolectric.buildActivity(ForgetPWActivity.class, next).setup().get();
        type(forget, R.id.et_forget_num, "13800000000");
        // The reset code is requested under purpose "1" for an existing account.
        String code = requestCode(forget, "13800000000", "1");
        type(forget, R.id.et_forget_pw, "778899");
        type(forget, R.id.et_forget_pw_again, "778899");
        type(forget, R.id.et_identification, code);
        forget.findViewById(R.id.btn_confirm).performClick();
        // A confirmed reset asks for the login screen and finishes the reset screen.
        assertEquals(LoginActivity.class.getName(), nextScreen(forget).getComponent().getClassName());
        assertTrue(forget.isFinishing());

        Activity old = launch();
        // The old password now fails with 手机号或密码错误 and starts nothing, while the new one leads to
        // a next screen.
        login(old, "13800000000", "abc123");
        idleUntil(() -> "手机号或密码错误".equals(toast()));
        assertNull(shadowOf(old).peekNextStartedActivity());
        Activity fresh = launch();
        login(fresh, "13800000000", "778899");
        assertNotNull(nextScreen(fresh));
    }

    private Dialog versionDialog(Activity a) {
        // The version offer is read as the latest alert dialog, the one the launch just showed.
        return alertDialog();
    }

    @Test
    public void versionCheckDownloadsOrForcesTheUpdateOrRedirects() {
        // up to date: only the manual check says so
        Robolectric.buildActivity(UpdateVersionActivity.class).setup().get()
                .findViewById(R.id.btn_update_version).performClick();
        // idleUntil waits for the server's answer to arrive as the 当前已是最新版本 toast.
        assertTrue(idleUntil(() -> "当前已是最新版本".equals(toast())));

        // Setting latestCode to 2 makes the next launch offer an optional update, whose cancel
        // button reads updata_quxiao.
        server.catalogue().getJSONObject("version").put("latestCode", 2);
        Activity optional = launch();
        Dialog offer = versionDialog(optional);
        assertEquals(optional.getString(R.string.updata_quxiao),
                ((TextView) offer.findViewById(R.id.base_dialog_cancel_btn)).getText().toString());
        offer.findViewById(R.id.base_dialog_confirm_btn).performClick();
        // Confirming queues one download whose id is saved under downloadId, and that request's
        // Uri must end with the apk path.
        long id = SharedPreferencesManager.getInstance(optional).getLong("downloadId");
        android.app.DownloadManager downloads = (android.app.DownloadManager) optional.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString().endsWith("/download/globalexchange.apk"));
        // An optional update leaves the login screen open.
        assertFalse(optional.isFinishing());
        // the finished download opens the installer, which may read the package through its Uri
        new DownLoadBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The installer intent must carry the package-archive MIME type and the read-grant flag.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Setting minCode to 2 forces the update, so cancelling the dialog finishes the screen.
        server.catalogue().getJSONObject("version").put("minCode", 2);
        Activity forced = launch();
        Dialog force = versionDialog(forced);
        force.findViewById(R.id.base_dialog_cancel_btn).performClick();
        assertTrue(forced.isFinishing());

        // Setting stop to 1 skips the dialog: the launch opens StoreBrowserActivity on a url
        // ending in /notice/moved.html and finishes the login screen.
        server.catalogue().getJSONObject("version").put("stop", 1);
        Activity stopped = launch();
        Intent page = nextScreen(stopped);
        assertEquals(StoreBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/notice/moved.html"));
        assertTrue(stopped.isFinishing());
    }

    @Test
    public void countryPickerSavesAndShowsTheChoice() {
        Activity login = launch();
        login.findViewById(R.id.et_login_country).performClick();
        // The picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(AreaSelectListActivity.class.getName(), next.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(AreaSelectListActivity.class, next).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.area_list);
        // More than five rows past the headers means the country data has loaded.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 5));
        int row = -1;
        // The scan starts after the header rows and matches 美国 in either the item's toString or
        // its getA, keeping the last match.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("美国") || "美国".equals(
                    ((com.allaria.globalexchange.ui.area.AreaBean) list.getAdapter().getItem(i)).getA())) {
                row = i;
            }
        }
        // With a null view the click selects by position; the picker sets RESULT_OK and saves
        // country code "1".
        list.performItemClick(null, row, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1", SharedPreferencesManager.getInstance(picker).getString("COUNTRY_CODE"));

        // The two screens were built separately, so the picker's result intent is handed to the
        // login screen through receiveResult, after which it shows 美国(+1).
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("美国(+1)", ((TextView) login.findViewById(R.id.et_login_country)).getText().toString());
    }
}
