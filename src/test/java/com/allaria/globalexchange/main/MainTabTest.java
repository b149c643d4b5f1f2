/*
 * Checks MainActivity after a sign-in: five fragments tagged 0 to 4 with home (2) shown first, a
 * title bar that only the home tab fills with the city and the map icon, the area picker's result
 * for request 200, and a back key that exits only on a second press within two seconds. The static
 * helpers open the main screen, find tabs and title views, count home products and run a picker
 * for its result. HomeTest calls openMain, tab and productCount, while pick and AreaPickerTest
 * share rowOf and titleView with each other.
 */
package com.allaria.globalexchange.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.home.HomeFragment;
import com.allaria.globalexchange.ui.home.adapter.HomeProductListAdapter;
import com.allaria.globalexchange.ui.im.ConversationListFragment;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.mine.MineFragment;
import com.allaria.globalexchange.ui.more.MoreFragment;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapActivity;
import com.allaria.globalexchange.ui.store.product.ProductListFragment;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: five tabs with home first, the home title bar, results and the double-back exit. */
public class MainTabTest extends AppRobolectric {

    /** Opens the main screen after a login, as LoginActivity does. */
    static ActivityController<MainActivity> openMain() {
        // setup() runs the activity through create, start and resume, and the controller is
        // returned so tests can drive the lifecycle further.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(MainActivity.class, i).setup();
    }

    static TextView titleView(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    static Fragment tab(MainActivity main, int index) {
        // Each tab fragment is looked up by its index as a tag; findFragmentByTag returns null
        // when no fragment has that tag.
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void fiveTabsOpenOnHomeEachFragmentTaggedByItsIndexWithItsTitle() {
        signIn("13800000000");
        ActivityController<MainActivity> c = openMain();
        final MainActivity main = c.get();
        assertTrue(tab(main, 2) instanceof HomeFragment);
        assertEquals(s(R.string.app_name), titleView(main, R.id.tv_title).getText().toString());
        // Before any pick, the left button of the home title shows 北京市.
        assertEquals("北京市", titleView(main, R.id.tv_left_button).getText().toString());
        assertEquals(View.VISIBLE, titleView(main, R.id.tv_right_button).getVisibility());
        // initData logs in to IM with the login's IM account
        assertTrue(EMChat.getInstance().isLoggedIn());
        assertEquals("u1001", EMChatManager.getInstance().getCurrentUser());

        int[] ids = {R.id.view_main_tab_message, R.id.view_main_tab_product, R.id.view_main_tab_mine,
                R.id.view_main_tab_more};
        // Parallel arrays: for the i-th pass, the tab button, the tag it should show, the fragment
        // type and the title string. Home (2) is left out because each pass returns to it.
        int[] indexes = {0, 1, 3, 4};
        Class[] types = {ConversationListFragment.class, ProductListFragment.class, MineFragment.class,
                MoreFragment.class};
        int[] titles = {R.string.main_message, R.string.main_product, R.string.main_mine, R.string.main_more};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // An always-true condition just lets the pending fragment transaction run before the
            // checks.
            idleUntil(() -> true);
            Fragment f = tab(main, indexes[i]);
            assertEquals(types[i], f.getClass());
            assertTrue(f.isVisible());
            // Other tabs hide home rather than remove it, so its fragment stays.
            assertTrue(tab(main, 2).isHidden());
            assertEquals(s(titles[i]), titleView(main, R.id.tv_title).getText().toString());
            // Off home the side buttons are INVISIBLE, not GONE, so they keep their space in the
            // bar.
            assertEquals(View.INVISIBLE, titleView(main, R.id.tv_left_button).getVisibility());
            assertEquals(View.INVISIBLE, titleView(main, R.id.tv_right_button).getVisibility());
            main.findViewById(R.id.view_main_tab_home).performClick();
            // Each pass returns home and waits until the tab is hidden, so the next pass starts
            // from home.
            assertTrue(idleUntil(f::isHidden));
            assertEquals(View.VISIBLE, titleView(main, R.id.tv_left_button).getVisibility());
        }

        // the product tab shows the products on sale from the server
        main.findViewById(R.id.view_main_tab_product).performClick();
        assertTrue(idleUntil(() -> texts(tab(main, 1).getView()).contains("矿泉水(整箱)")));

        // a new intent (e.g. a screen going "home") returns to the home tab
        c.newIntent(new Intent(main, MainActivity.class));
        assertTrue(idleUntil(() -> tab(main, 2).isVisible()));
        assertTrue(tab(main, 1).isHidden());
        assertEquals(s(R.string.app_name), titleView(main, R.id.tv_title).getText().toString());

        // the right icon of the home title opens the store map
        main.findViewById(R.id.tv_right_button).performClick();
        assertEquals(StoreMapActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void thePickedCityBecomesTheHomeTitleAndReloadsHomeButOnlyTheHomeTabShowsIt() {
        signIn("13800000000");
        ActivityController<MainActivity> c = openMain();
        final MainActivity main = c.get();
        final HomeFragment home = (HomeFragment) tab(main, 2);
        // Waits for the first load of 12, so a later count of 11 can only come from a reload.
        assertTrue(idleUntil(() -> productCount(home) == 12));

        // the city title opens the area picker (request 200); the user picks 上海 there
        main.findViewById(R.id.tv_left_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, picker.requestCode);
        // Main is stopped while the picker runs and is restarted after the result, matching
        // Android's delivery of a result before resume.
        c.pause().stop();
        // pick runs a real picker with the very intent main started, so the result carries the
        // picker's own AreaBean extra.
        Intent result = pick(picker.intent, "上海");
        // meanwhile a product went off sale: home reloads because the city changed
        server.data("stores").getJSONArray("products").getJSONObject(0).put("o", "1");
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        c.restart().start().resume();
        assertEquals("上海", titleView(main, R.id.tv_left_button).getText().toString());
        assertTrue(idleUntil(() -> productCount(home) == 11));

        // from the more tab the picker also answers 200, but the title shows no city there
        main.findViewById(R.id.view_main_tab_more).performClick();
        idleUntil(() -> true);
        // tv_switch_area is the more tab's own entry to the picker and uses the same request code,
        // 200.
        main.findViewById(R.id.tv_switch_area).performClick();
        picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AreaSelectListActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(200, picker.requestCode);
        result = pick(picker.intent, "深圳");
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // The pick is accepted on the more tab, but the bar keeps that tab's title and hidden left
        // button; the new city shows only after returning home.
        assertEquals(View.INVISIBLE, titleView(main, R.id.tv_left_button).getVisibility());
        assertEquals(s(R.string.main_more), titleView(main, R.id.tv_title).getText().toString());
        main.findViewById(R.id.view_main_tab_home).performClick();
        assertEquals("深圳", titleView(main, R.id.tv_left_button).getText().toString());
    }

    /** The real products (placeholders left out) in the home grid. */
    static int productCount(HomeFragment home) {
        // Counts items up to getRealItemCount and skips those whose getA() equals the
        // dengdaishanghcuan string, so placeholder cells never count toward the totals the tests
        // wait for.
        RecyclerView grid = (RecyclerView) home.getView().findViewById(R.id.home_product_list);
        HomeProductListAdapter adapter = (HomeProductListAdapter) grid.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getRealItemCount(); i++) {
            if (!s(R.string.dengdaishanghcuan).equals(adapter.getItem(i).getA())) n++;
        }
        return n;
    }

    /** Runs the area picker of the intent, taps the area named name and returns its result data. */
    static Intent pick(Intent intent, String name) {
        // The picker gets the exact intent main started, so extras such as INTENT_SELECT_CITY
        // carry over.
        AreaSelectListActivity picker = Robolectric.buildActivity(AreaSelectListActivity.class, intent).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.area_list);
        // The list loads asynchronously, so the area's row is awaited before its position is
        // clicked.
        assertTrue(idleUntil(() -> AreaPickerTest.rowOf(list, name) >= 0));
        list.performItemClick(null, AreaPickerTest.rowOf(list, name), 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void backTwiceQuicklyLeavesTheAppOnceBackIsOnlyAHint() {
        signIn("13800000000");
        final MainActivity main = openMain().get();
        // A second screen is open so the test can see that the exit finishes it too, not only
        // main.
        Activity other = Robolectric.buildActivity(AreaSelectListActivity.class,
                new Intent(main, AreaSelectListActivity.class)).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only toasts the hint and keeps main open.
        main.dispatchKeyEvent(back);
        assertEquals(s(R.string.press_again_to_exit), toast());
        assertFalse(main.isFinishing());
        // a second press after more than two seconds is a first press again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Clearing toasts ensures that the hint checked next comes from the second press.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals(s(R.string.press_again_to_exit), toast());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(back);
        // A press within two seconds of the previous one exits: main and the other screen finish,
        // and IM is logged out.
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertFalse(EMChat.getInstance().isLoggedIn());
    }
}
