/*
 * Drives the store screens under Robolectric against the stub server held in `server`. It covers
 * three screens. The store list has a keyword search, a hot-word drop-down and a district filter.
 * The store detail has collect and praise actions and links to other screens. The
 * consumption-record list has an error retry and pull gestures. Each test signs in, builds an
 * activity with `setup()`, and waits with `idleUntil` for replies to reach the views. It then
 * checks adapters, toasts, the intents the activity started, or the stub's state. The static
 * helpers read store names out of an adapter, fetch the newest popup window and synthesise a
 * vertical finger drag.
 */
package com.allaria.globalexchange.store;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.StoreState;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBrowserActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.StoreListActivity;
import com.allaria.globalexchange.ui.store.cost.StoreCostListActivity;
import com.allaria.globalexchange.ui.store.cost.StoreCostRecordBean;
import com.allaria.globalexchange.ui.store.product.ProductListActivity;
import com.allaria.globalexchange.view.DropDownSearchBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stores: the searchable list, the detail screen with collect/praise/links, the consumption records. */
public class StoreTest extends AppRobolectric {

    /**
     * Collects `getB()` of every adapter item in order, so a whole filtered list can be compared
     * as one string such as "[A, B]". Every item must be a `StoreBean`, or the cast throws.
     */
    private static List<String> storeNames(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((StoreBean) adapter.getItem(i)).getB());
        }
        return names;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger drag over the view through the given heights: down, moves, up. */
    static void drag(View v, float... ys) {
        // All events share one down time `t`. Event i is stamped 20 ms after the one before it, so
        // four heights span 60 ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first height gives DOWN and the last gives UP; heights in between give MOVE.
            // With a single height the lone event is DOWN and no UP follows, because the i == 0
            // test wins.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event sits at x = 100 with no meta state, so only the vertical path matters.
            // Heights 400 → 380 → 100 → 100 drag upward; 100 → 120 → 400 → 400 drag downward.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    @Test
    public void storeListSearchesWithHotWordsAndClassesAndOpensAStore() {
        signIn("13800000000");
        // the store map's right title icon starts the list without extras
        Activity a = Robolectric.buildActivity(StoreListActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.store_listview);
        // The list fills asynchronously. The count of 7 is the size of the stub's unfiltered store
        // data, so the assertions below run only after the first reply has been bound.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(texts(list).contains("北京市东城区王府井大街88号"));

        // typing asks for hot words; the search action filters the list
        DropDownSearchBarView bar = (DropDownSearchBarView) a.findViewById(R.id.view_search_bar);
        EditText input = bar.getSearchInputBox().getInputEditText();
        // Setting the text is what makes the bar ask for hot words. The drop-down is a popup, so
        // it is found through `latestPopup()` rather than the activity's view tree.
        input.setText("咖啡");
        idleUntil(() -> latestPopup() != null
                && latestPopup().isShowing());
        PopupWindow drop = latestPopup();
        ListView words = (ListView) drop.getContentView().findViewById(R.id.search_drop_list);
        assertEquals("咖啡", words.getAdapter().getItem(0));
        assertTrue(words.getAdapter().getCount() >= 3); // 咖啡, 蓝岛咖啡(国贸店), 拿铁咖啡 ...
        // Simulates the keyboard's search key, which applies the typed keyword to the list. The
        // list shrinks from 7 rows to the single matching store.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("[蓝岛咖啡(国贸店)]", storeNames(list.getAdapter()).toString());

        // the class drop-down (filled from /c/aq): 区域 -> 北京 -> 朝阳区
        input.setText("");
        final TextView right = (TextView) a.findViewById(R.id.tv_right);
        assertEquals("区域", right.getText().toString());
        a.findViewById(R.id.view_tv_unlock).performClick();
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        final ListView districts = (ListView) pop.getContentView().findViewById(R.id.class_leve_3);
        idleUntil(() -> districts.getChildCount() == 3);
        // Position 1 picks the second of the three districts. The list then refilters to the two
        // stores in that district.
        districts.performItemClick(districts.getChildAt(1), 1, 1);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("[蓝岛咖啡(国贸店), 丽人美发沙龙]", storeNames(list.getAdapter()).toString());

        // a row opens the store detail with the bean
        list.performItemClick(null, 1, 1);
        // `getNextStartedActivity()` removes the intent it returns, so each click's intent is read
        // exactly once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2005, ((StoreBean) next.getParcelableExtra("StoreBean")).getA());
    }

    @Test
    public void storeDetailCollectsPraisesOnceAndLinksToItsScreens() {
        // The account id from `signIn` is kept, because the stub records favourites per user.
        final int user = signIn("13800000000").id;
        // as ProductDetailActivity opens a product's store: by id only
        final Activity a = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("INTENT_STORE_ID", "2001")).setup().get();
        // The screen is opened with a store id only, so the name appearing proves the detail was
        // fetched by id. "36" is the store's praise count before the click below.
        idleUntil(() -> texts(a.getWindow().getDecorView()).contains("环球优选超市(王府井店)"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("36"));
        final StoreState st = server.state().area(StoreState.class);

        a.findViewById(R.id.store_detail_collect).performClick();
        // Waits for both the server-side favourite and the toast. Checking only one could pass
        // before the other has landed.
        idleUntil(() -> st.set(st.storeFavourites, user).contains(2001) && "收藏成功".equals(toast()));
        assertEquals("收藏成功", toast());
        // A second click on the same control removes the favourite, so the stub's set must no
        // longer hold 2001.
        a.findViewById(R.id.store_detail_collect).performClick();
        idleUntil(() -> "已取消收藏".equals(toast()));
        assertFalse(st.set(st.storeFavourites, user).contains(2001));

        final TextView praise = (TextView) a.findViewById(R.id.store_detail_praise);
        praise.performClick();
        // The count goes from 36 to 37 once the praise is accepted.
        idleUntil(() -> "37".equals(praise.getText().toString()));
        assertEquals("37", praise.getText().toString());
        // A repeat praise is refused with a toast, and the count must stay at 37.
        praise.performClick();
        idleUntil(() -> "您已经赞过了".equals(toast()));
        assertEquals("37", praise.getText().toString());

        a.findViewById(R.id.store_detail_notice).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreBrowserActivity.class.getName(), notice.getComponent().getClassName());
        // The notice opens the in-app browser with the notice text carried in the "url" extra,
        // which is why a phrase of it is searched for there.
        assertTrue(notice.getStringExtra("url").contains("每单兑换总额不超过500蓝票"));

        a.findViewById(R.id.store_detail_product_list_blue).performClick();
        Intent products = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        // The store id is passed on unchanged as the string "2001", the same form the detail
        // screen was opened with.
        assertEquals("2001", products.getStringExtra("INTENT_STORE_ID"));

        a.findViewById(R.id.store_detail_cost_record).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreCostListActivity.class.getName(), records.getComponent().getClassName());

        // an unknown store closes the screen
        Activity gone = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("INTENT_STORE_ID", "9999")).setup().get();
        // Id 9999 is not in the stub data, so the detail reply fails and the screen finishes
        // itself.
        idleUntil(gone::isFinishing);
        assertTrue(gone.isFinishing());
    }

    @Test
    public void consumptionRecordsShowAHeaderAndTheStoreRowsAndRetryFromTheEmptyView() {
        signIn("13800000000");
        // Only the id is set on the bean, because the records screen needs nothing else from it to
        // load.
        StoreBean store = new StoreBean();
        store.setA(2001);
        // Makes the first request to /c/ad fail with code -1 and that message. The screen
        // therefore first shows only its header row and a toast.
        server.failNext("/c/ad", -1, "服务器繁忙", null);
        final Activity a = Robolectric.buildActivity(StoreCostListActivity.class,
                new Intent().putExtra("StoreBean", store)).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.store_listview);
        idleUntil(() -> "服务器繁忙".equals(toast()));
        // The header occupies adapter position 0, so a count of 1 means no records.
        assertEquals(1, list.getAdapter().getCount()); // the header only

        // Clicking the empty view is the retry path. The second request succeeds, giving 1 header
        // plus 3 records = 4.
        a.findViewById(R.id.view_empty).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount()); // header + 3 records, newest first
        // Position 1 is the first record because position 0 is the header.
        StoreCostRecordBean first = (StoreCostRecordBean) list.getAdapter().getItem(1);
        assertEquals("坚果大礼包", first.getB());
        assertEquals("168", first.getC());
        assertEquals("1", first.getD());
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("时间", "金额", "名称", "数量")));

        // a pull up finds no more rows; a pull down after the records are gone empties the list
        View pull = a.findViewById(R.id.store_pull_refresh);
        // An upward drag loads the next page. The stub has no more, so the toast appears and the
        // count stays at 4.
        drag(pull, 400, 380, 100, 100);
        idleUntil(() -> a.getString(R.string.no_more).equals(toast()));
        assertEquals(a.getString(R.string.no_more), toast());
        assertEquals(4, list.getAdapter().getCount());
        // Empties the stub's record array, so the downward refresh that follows gets nothing back.
        // The list then falls back to the header alone, a count of 1.
        server.data("stores").getJSONArray("records").clear();
        drag(pull, 100, 120, 400, 400);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
