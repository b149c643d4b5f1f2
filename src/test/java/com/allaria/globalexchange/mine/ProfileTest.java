/*
 * Robolectric tests of the profile screen, its edit screen, the sex picker and an older edit
 * screen that is started directly. openProfile waits until the phone field ends in eleven digits,
 * which shows the account load has finished. openEdit taps the update button, checks request code
 * 100 and keeps the started intent in editIntent. Results between screens are fed back by hand
 * with receiveResult. Assertions look both at screen texts and at the stub server's live Account
 * fields, which change only when the edit screen saves.
 */
package com.allaria.globalexchange.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.PlaceholderPng;
import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.ui.area.AreaBean;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.mine.personal.PersonalActivity;
import com.allaria.globalexchange.ui.mine.personal.PersonalBean;
import com.allaria.globalexchange.ui.mine.personal.PersonalSexActivity;
import com.allaria.globalexchange.ui.mine.personal.PersonalUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine: the profile, its edit screen (fields, birthday, area, avatar) and the sex picker. */
public class ProfileTest extends AppRobolectric {

    /** The profile as the mine tab starts it, once /a/ai has filled it in. */
    private Activity openProfile(Intent intent) {
        // setup alone does not show the account: the /a/ai reply arrives later on the loopers.
        final Activity a = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        // The pattern accepts any text ending in eleven digits, such as "13800000000". The
        // idleUntil result is not asserted, so a load that never finishes shows up in the caller's
        // later checks instead.
        idleUntil(() -> text(a, R.id.personal_phone).matches(".*\\d{11}"));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only valid after openEdit has run. editProfile's test later uses it to deliver the edit
     * screen's result to the profile.
     */
    private Intent editIntent;

    /** The edit screen as the profile's update button starts it (request 100). */
    private Activity openEdit(Activity profile) {
        // The same update button id is used on both the profile screen and the edit screen, so
        // this line is the profile's button and later ones are the edit screen's save.
        profile.findViewById(R.id.personal_btn_update).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PersonalUpdateActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The profile starts the edit screen with request 100, and later expects result code 1
        // back to reload.
        assertEquals(100, edit.requestCode);
        editIntent = edit.intent;
        return Robolectric.buildActivity(PersonalUpdateActivity.class, edit.intent).setup().get();
    }

    @Test
    public void profileShowsTheAccountReloadsOnResultOneAndBackHomeGoesToMain() {
        signIn("13800000000");
        Activity a = openProfile(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
        // These values come from the stub account for this phone number.
        assertEquals("演示用户", text(a, R.id.personal_edit_nickname));
        assertEquals("1990-01-01", text(a, R.id.personal_edit_birthday));
        assertEquals("demo@example.com", text(a, R.id.personal_edit_email));
        assertEquals("男", text(a, R.id.personal_edit_sex));
        assertEquals("北京", text(a, R.id.personal_edit_address));
        // The avatar is checked through the URL stored as a view tag keyed by the view's own id,
        // rather than through image pixels.
        assertEquals(BuildConfig.IMGURL + "/avatar/1001.png",
                a.findViewById(R.id.personal_imv_photo).getTag(R.id.personal_imv_photo));

        a.findViewById(R.id.personal_btn_update).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        PersonalBean passed = edit.intent.getParcelableExtra(PersonalActivity.class.getSimpleName());
        // The passed bean carries the area code "110100" in getH, while the screen shows the name
        // "北京". A save after picking "上海" stores "310100".
        assertEquals("110100", passed.getH());

        // The server nickname is changed first, so a reload would show up on screen.
        server.state().byPhone("13800000000").nick = "改过的昵称";
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        // A condition that is never true makes idleUntil run pending work until its limit, so any
        // reload the cancel triggered would have finished. The old nickname shows that no reload
        // happened.
        idleUntil(() -> false);
        assertEquals("演示用户", text(a, R.id.personal_edit_nickname));
        // Result 1 is the code the profile reloads on, and the new server nickname appears once
        // the reload completes.
        shadowOf(a).receiveResult(edit.intent, 1, new Intent());
        final Activity profile = a;
        assertTrue(idleUntil(() -> "改过的昵称".equals(text(profile, R.id.personal_edit_nickname))));

        // reached after the first payment password (extra BackHome): back leads to the main screen
        Intent fromSetPassword = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class);
        // The BackHome extra set to "1" makes the title's back button open the main screen and
        // finish the profile.
        fromSetPassword.putExtra("BackHome", "1");
        Activity b = openProfile(fromSetPassword);
        b.findViewById(R.id.tv_left_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void editSavesNicknameEmailBirthdayAreaAndANewAvatar() throws Exception {
        // The account returned is the server's live state, read after saving to see what the edit
        // screen sent.
        StubState.Account account = signIn("13800000000");
        Activity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
        final Activity edit = openEdit(profile);
        ((EditText) edit.findViewById(R.id.personal_edit_nickname)).setText("新昵称");
        ((EditText) edit.findViewById(R.id.personal_edit_email)).setText("new.mail@example.org");

        // birthday: the row opens the date dialog, confirm shows the picked date
        edit.findViewById(R.id.personal_edit_birthday_layout).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
        // The picker opens on the current birthday's year.
        assertEquals(1990, picker.getYear());
        // DatePicker months count from zero, so 5 is June and the field shows "1995-06-20".
        picker.updateDate(1995, 5, 20);
        dateDialog.findViewById(R.id.base_dialog_confirm_btn).performClick();
        assertEquals("1995-06-20", text(edit, R.id.personal_edit_birthday));

        // address: the area picker in city mode (request 1) answers with the AreaBean
        edit.findViewById(R.id.personal_edit_address_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // The edit screen asks the area picker for city mode, with request 1.
        assertTrue(pick.intent.getBooleanExtra(AreaSelectListActivity.INTENT_SELECT_CITY, false));
        final Activity areas = Robolectric.buildActivity(AreaSelectListActivity.class, pick.intent).setup().get();
        final ListView list = (ListView) areas.findViewById(R.id.area_list);
        // Waits until the list has rows beyond its headers, meaning the area list has loaded.
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Positions include header rows, so the loop starts after them and getItem takes the same
        // flat position. It does not break, so every row named "上海" is clicked.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if ("上海".equals(((AreaBean) list.getAdapter().getItem(i)).getB())) {
                list.performItemClick(null, i, 0);
            }
        }
        // Picking a city finishes the area screen, leaving its result code and intent for the line
        // below to forward.
        assertTrue(areas.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("上海", text(edit, R.id.personal_edit_address));

        // avatar: from the gallery, cropped, uploaded to the image server
        edit.findViewById(R.id.personal_imv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fromgallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // The gallery pick uses ACTION_PICK with request 0, and the reply below carries a file Uri
        // to a PNG written into the cache.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(0, gallery.requestCode);
        File photo = new File(edit.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PlaceholderPng.solid(300, 200, 200, 40, 40));
        }
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload folder contains the user id 1001, and the final file name is only known from
        // the tag.
        final String avatarDir = BuildConfig.IMGURL + "/avatar/esglobalex/1001/";
        // String.valueOf turns a null tag, while the upload is still pending, into "null", so the
        // check just fails until the upload's URL is set.
        assertTrue(idleUntil(() -> String.valueOf(edit.findViewById(R.id.personal_imv_photo)
                .getTag(R.id.personal_imv_photo)).startsWith(avatarDir)));
        String avatarUrl = (String) edit.findViewById(R.id.personal_imv_photo).getTag(R.id.personal_imv_photo);
        // Uploading alone does not change the account's logo; only the save request does.
        assertEquals(BuildConfig.IMGURL + "/avatar/1001.png", account.logo);   // not saved yet

        edit.findViewById(R.id.personal_btn_update).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        // Save finishes the edit screen with result 1, the code the profile reloads on.
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals("新昵称", account.nick);
        assertEquals("new.mail@example.org", account.email);
        assertEquals("1995-06-20", account.birthday);
        // The sex is not touched here, so the account keeps "1", shown as "男".
        assertEquals("1", account.sex);
        assertEquals("310100", account.areaId);
        assertEquals(avatarUrl, account.logo);
        // Reading from the saved URL shows the stub image server serves the uploaded file.
        try (InputStream in = new URL(avatarUrl).openStream()) {
            assertTrue(in.read(new byte[16]) > 0);   // the kept file is served back
        }

        // the profile reloads on result 1 and shows the saved values
        shadowOf(profile).receiveResult(editIntent, 1, new Intent());
        final Activity p = profile;
        assertTrue(idleUntil(() -> "新昵称".equals(text(p, R.id.personal_edit_nickname))));
        assertEquals("1995-06-20", text(profile, R.id.personal_edit_birthday));
        assertEquals("上海", text(profile, R.id.personal_edit_address));
        assertEquals(avatarUrl, profile.findViewById(R.id.personal_imv_photo).getTag(R.id.personal_imv_photo));
    }

    @Test
    public void sexScreenPreselectsAndItsResultCodesOneAndTwoSetTheSexSent() {
        StubState.Account account = signIn("13900000000");   // sex "2"
        Activity edit = openEdit(openProfile(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)));
        edit.findViewById(R.id.personal_edit_sex_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The sex picker is also started with request 100.
        assertEquals(100, pick.requestCode);

        Activity sex = Robolectric.buildActivity(PersonalSexActivity.class, pick.intent).setup().get();
        // The account's sex is "2", so only the girl mark is shown. The ids are spelled as the
        // layout has them.
        assertEquals(View.INVISIBLE, sex.findViewById(R.id.imv_sex_boy).getVisibility());
        assertEquals(View.VISIBLE, sex.findViewById(R.id.imv_sex_gril).getVisibility());
        sex.findViewById(R.id.lin_sex_boy).performClick();
        assertTrue(sex.isFinishing());
        // A tap finishes the picker with the choice as the result code: 1 for the boy row and 2
        // for the girl row.
        assertEquals(1, shadowOf(sex).getResultCode());
        shadowOf(edit).receiveResult(pick.intent, 1, shadowOf(sex).getResultIntent());
        assertEquals("男", text(edit, R.id.personal_edit_sex));

        // The same start intent is reused to build a second picker, this time for the girl row.
        Activity sex2 = Robolectric.buildActivity(PersonalSexActivity.class, pick.intent).setup().get();
        sex2.findViewById(R.id.lin_sex_girl).performClick();
        assertEquals(2, shadowOf(sex2).getResultCode());
        shadowOf(edit).receiveResult(pick.intent, 2, shadowOf(sex2).getResultIntent());
        assertEquals("女", text(edit, R.id.personal_edit_sex));
        // A result of 1 with null data still switches the choice back, which shows the edit screen
        // goes by the code and not by the data. The save then sends "1".
        shadowOf(edit).receiveResult(pick.intent, 1, null);

        edit.findViewById(R.id.personal_btn_update).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        assertEquals("1", account.sex);
    }

    @Test
    public void aProfileWithNoSexSetShowsAndOpensTheEditAndSexScreens() {
        // With no sex on the account, the edit field is empty and the picker below shows neither
        // mark.
        signIn("13800000000").sex = null;
        Activity edit = openEdit(openProfile(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)));
        assertEquals("", text(edit, R.id.personal_edit_sex));
        edit.findViewById(R.id.personal_edit_sex_layout).performClick();
        Activity sex = Robolectric.buildActivity(PersonalSexActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.INVISIBLE, sex.findViewById(R.id.imv_sex_boy).getVisibility());
        assertEquals(View.INVISIBLE, sex.findViewById(R.id.imv_sex_gril).getVisibility());
    }

    /** The old edit screen, reached by no screen: started directly. */
    @Test
    public void oldEditScreenKeepsAnEmptyBirthdayWhenTheDatePickerIsCancelled() {
        // This account has no birthday, so the old screen's field starts empty.
        StubState.Account account = signIn("13900000000");   // no birthday
        // The old screen's bean and activity sit in the ui.mine package, not the personal one, and
        // are built directly with the extra key "PersonalActivity".
        com.allaria.globalexchange.ui.mine.PersonalBean bean = new com.allaria.globalexchange.ui.mine.PersonalBean();
        bean.setE("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.allaria.globalexchange.ui.mine.PersonalUpdateActivity.class);
        final Activity edit = Robolectric.buildActivity(com.allaria.globalexchange.ui.mine.PersonalUpdateActivity.class,
                intent.putExtra("PersonalActivity", bean)).setup().get();
        edit.findViewById(R.id.personal_edit_birthday_layout).performClick();
        // Cancelling the date dialog leaves the birthday empty, and saving then stores "" on the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_cancel_btn).performClick();
        assertEquals("", text(edit, R.id.personal_edit_birthday));
        edit.findViewById(R.id.personal_btn_update).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        assertEquals("", account.birthday);
    }

    @Test
    public void badEmailIsRefusedBeforeAnyRequest() {
        StubState.Account account = signIn("13800000000");
        Activity edit = openEdit(openProfile(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)));
        ((EditText) edit.findViewById(R.id.personal_edit_nickname)).setText("不该保存");
        ((EditText) edit.findViewById(R.id.personal_edit_email)).setText("demo@example");
        edit.findViewById(R.id.personal_btn_update).performClick();
        // Runs all pending work, so any request would have reached the server. The unchanged
        // nickname and email show that none was sent.
        idleUntil(() -> false);
        assertEquals(edit.getString(R.string.personal_email_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("演示用户", account.nick);
        assertEquals("demo@example.com", account.email);

        // an empty email is allowed
        ((EditText) edit.findViewById(R.id.personal_edit_email)).setText("");
        edit.findViewById(R.id.personal_btn_update).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        assertEquals("", account.email);
    }
}
