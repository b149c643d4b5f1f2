/*
 * Drives the signed-in main screen through its mine and more tabs with Robolectric. It checks
 * which screen each row starts, what the share row hands to the Umeng share service, and that the
 * area row starts the area picker for a result. It also checks that switching account, behind a
 * confirm dialog, signs out of chat, blanks the saved credentials and finishes into the login
 * screen. Each test signs in and opens the main screen through MainTabTest.openMain before it
 * touches a tab.
 */
package com.allaria.globalexchange.main;

import android.app.Dialog;
import android.content.Intent;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.login.LoginActivity;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.mine.collection.MineCollectionActivity;
import com.allaria.globalexchange.ui.mine.personal.PersonalActivity;
import com.allaria.globalexchange.ui.more.version.UpdateVersionActivity;
import com.allaria.globalexchange.ui.safe.SafeActivity;
import com.allaria.globalexchange.ui.store.order.OrderExchangeActivity;
import com.allaria.globalexchange.ui.wealth.edginfo.WealthEDGInfoActivity;
import com.allaria.globalexchange.ui.wealth.lockorder.WealthLockOrderMainActivity;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.easemob.chat.EMChat;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more and mine tabs: each row leads to its screen; share, switch area and switch account. */
public class MoreMineTabTest extends AppRobolectric {

    /**
     * Selects the tab, then clicks each row in turn and checks that the next started intent
     * targets the class at the same index. For example, rows[2] = R.id.mine_exchange must lead to
     * screens[2] = OrderExchangeActivity. The two arrays are parallel, so screens must be at least
     * as long as rows, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static void rowsLeadTo(MainActivity main, int tabId, int[] rows, Class[] screens) {
        main.findViewById(tabId).performClick();
        idleUntil(() -> true);
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(main).getComponent().getClassName());
        }
    }

    @Test
    public void mineRowsOpenTheUsersOwnScreens() {
        signIn("13800000000");
        MainActivity main = MainTabTest.openMain().get();
        rowsLeadTo(main, R.id.view_main_tab_mine,
                new int[]{R.id.mine_personal, R.id.mine_collection, R.id.mine_exchange, R.id.mine_edg,
                        R.id.mine_lock_order, R.id.mine_safe},
                new Class[]{PersonalActivity.class, MineCollectionActivity.class, OrderExchangeActivity.class,
                        WealthEDGInfoActivity.class, WealthLockOrderMainActivity.class, SafeActivity.class});
    }

    @Test
    public void moreRowsOpenTheirScreensShareAndSwitchTheArea() {
        signIn("13800000000");
        MainActivity main = MainTabTest.openMain().get();
        // (the rows to about, questions, notices, FAQ and invitation are taken in more/MoreTest)
        rowsLeadTo(main, R.id.view_main_tab_more, new int[]{R.id.tv_update},
                new Class[]{UpdateVersionActivity.class});

        // The check is relative: the open count is read before the click and compared with the
        // count plus one after it, so opens left over from earlier work don't affect it.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        int opened = share.getOpenShareCountForStandIn();
        main.findViewById(R.id.tv_share).performClick();
        assertEquals(opened + 1, share.getOpenShareCountForStandIn());
        // The first queued share media must carry the app name as its title and BuildConfig.URL as
        // its target link.
        BaseShareContent content = share.getShareMediaForStandIn().get(0);
        assertEquals(main.getString(R.string.app_name), content.getTitle());
        assertEquals(BuildConfig.URL, content.getTargetUrl());

        main.findViewById(R.id.tv_switch_area).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AreaSelectListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The area picker must be started for a result with request code 200. A plain start goes
        // through Robolectric with request code -1, which would fail this check.
        assertEquals(200, picker.requestCode);
    }

    @Test
    public void switchingAccountLogsOutClearsTheSavedLoginAndRestartsAtLogin() {
        signIn("13800000000");
        // The credentials are saved before the main screen opens, so the confirm step has values
        // to clear. Both keys must read back as the empty string afterwards.
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.putExtra(ConstantObj.USERNAME, "13800000000");
        prefs.putExtra(ConstantObj.USERPWD, "abc123");
        MainActivity main = MainTabTest.openMain().get();
        main.findViewById(R.id.view_main_tab_more).performClick();
        idleUntil(() -> true);
        main.findViewById(R.id.tv_switch).performClick();
        // The confirm dialog is taken as the newest dialog shown, so it must be fetched after the
        // click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // cancel keeps everything
        dialog.findViewById(R.id.base_dialog_cancel_btn).performClick();
        assertTrue(EMChat.getInstance().isLoggedIn());
        assertFalse(main.isFinishing());

        // Cancel dismissed the first dialog, so the switch row is clicked again and the new dialog
        // is fetched fresh before confirming.
        main.findViewById(R.id.tv_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm_btn).performClick();
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertEquals("", prefs.getString(ConstantObj.USERNAME));
        assertEquals("", prefs.getString(ConstantObj.USERPWD));
        assertTrue(main.isFinishing());
        Intent restart = nextScreen(main);
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
    }
}
