/*
 * Opens MainActivity after a sign-in and checks the home fragment, tab 2, against the test
 * server's data. The checks cover the balance text, the hot-store strip, the ad pager, the product
 * grid and the screen each tap starts. Tests change the server's JSON data or routes before or
 * during a run, then wait with idleUntil for the fragment to show the change. Raw touch events on
 * the pull view drive paging and refresh. Two tests hold a server route on a CountDownLatch so a
 * reply arrives after a lifecycle change or a rebind, and they release the latch in finally and
 * stop the server so a failed assertion leaves no request blocked.
 */
package com.allaria.globalexchange.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.PlaceholderPng;
import com.allaria.globalexchange.stubserver.StubServer;
import com.allaria.globalexchange.ui.home.HomeFragment;
import com.allaria.globalexchange.ui.home.adapter.HomeStoreListAdapter;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBrowserActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.product.ProductListActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainActivity;
import com.allaria.globalexchange.view.SearchBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: balance, hot stores, ads and the product grid from the server, and where each leads. */
@Config(qualifiers = "h3000dp")
public class HomeTest extends AppRobolectric {

    /**
     * Set by openHome, which every test that reads the views calls first.
     */
    private MainActivity main;
    private HomeFragment home;

    private void openHome() {
        signIn("13800000000");
        // openMain returns an activity already through setup(), so the home fragment exists when
        // it is looked up by tag 2.
        main = MainTabTest.openMain().get();
        home = (HomeFragment) MainTabTest.tab(main, 2);
    }

    private List<String> stores() {
        List<String> out = new ArrayList<>();
        // Reads getB() of every adapter item, so placeholder rows are counted along with real
        // stores.
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.home_store_list);
        HomeStoreListAdapter adapter = (HomeStoreListAdapter) strip.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i).getB());
        }
        return out;
    }

    private View storeLogo(int position) {
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.home_store_list);
        // Needs a laid-out view holder at that position; findViewHolderForAdapterPosition returns
        // null otherwise, and this method then throws.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_store_logo);
    }

    private String blue() {
        return ((TextView) main.findViewById(R.id.home_text_red)).getText().toString();
    }

    /** A finger drag on the pull view: dy > 0 pulls down (refresh), dy < 0 pulls up (more). */
    private void pull(int dy) {
        View v = main.findViewById(R.id.home_pull_refresh_view);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        // One pixel more than the touch slop, so the first move already counts as a drag and the
        // second move carries the full dy; for example, a slop of 8 gives 9, and a dy of -400
        // moves from y to y-9 and then to y-409.
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 1;
        // The slop is taken in the direction of dy, so the drag never reverses.
        float start = y + (dy > 0 ? slop : -slop);
        // The events share downTime t, and their event times step by 10 ms; the gesture starts at
        // the view's centre, so the view must be laid out.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, start, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, start + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, start + dy, 0));
    }

    @Test
    public void homeShowsTheServersContentAndOpensWhatIsTapped() {
        openHome();
        // Waits for all three loads: the balance, 6 hot stores and 12 real products.
        assertTrue(idleUntil(() -> "1000蓝券".equals(blue()) && stores().size() == 6
                && MainTabTest.productCount(home) == 12));
        // the most praised stores first
        assertEquals(Arrays.asList("蓝岛咖啡(国贸店)", "外滩西餐厅", "环球优选超市(王府井店)", "丽人美发沙龙",
                "京味轩餐厅", "数码港(中关村店)"), stores());
        assertTrue(texts(main.findViewById(R.id.home_product_list)).containsAll(Arrays.asList("矿泉水(整箱)", "30蓝券")));

        main.findViewById(R.id.home_ticket_layout).performClick();
        assertEquals(WealthMainActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        storeLogo(0).performClick();
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StoreDetailActivity.class.getName(), store.intent.getComponent().getClassName());
        // Store and product details are both started for a result with request 100; the product
        // result below relies on that code.
        assertEquals(100, store.requestCode);
        // The first strip row is store 2002, the same store the logo test below changes.
        assertEquals(2002, ((StoreBean) store.intent.getParcelableExtra("StoreBean")).getA());

        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_ad_view)).getChildAt(0);
        // The ad view's first child is the pager, holding 3 ads.
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent ad = nextScreen(main);
        assertEquals(StoreBrowserActivity.class.getName(), ad.getComponent().getClassName());
        // The ad opens its detail image URL, built by StubServer.img from the path, in
        // StoreBrowserActivity.
        assertEquals(StubServer.img("/ad/spring_detail_720_1280.png"), ad.getStringExtra("url"));

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_product_list);
        // The cell at adapter position 1 is the product whose getH() is 3001.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult product = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProductDetailActivity.class.getName(), product.intent.getComponent().getClassName());
        assertEquals(100, product.requestCode);
        assertEquals(3001, ((ProductBean) product.intent.getParcelableExtra("ProductBean")).getH());
        // the product was exchanged out meanwhile; the detail answers OK and the home reloads
        server.data("stores").getJSONArray("products").getJSONObject(0).put("o", "1");
        shadowOf(main).receiveResult(product.intent, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> MainTabTest.productCount(home) == 11));

        SearchBarView search = (SearchBarView) main.findViewById(R.id.home_search_bar);
        // The home search bar does not filter home; its IME search action starts
        // ProductListActivity with the keyword in INTENT_SEARCH_KEYWORD.
        search.setSearchText("咖啡");
        search.getSearchInputBox().getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = nextScreen(main);
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("咖啡", list.getStringExtra("INTENT_SEARCH_KEYWORD"));
    }

    @Test
    public void pullingUpAppendsTheNextPageAndPullingDownRefetchesAllPagesAndTheBalance() {
        JSONArray products = server.data("stores").getJSONArray("products");
        // Ten clones of the first product, each with a new h and a, add 10 products while keeping
        // the first product's other keys.
        for (int i = 0; i < 10; i++) {
            JSONObject p = (JSONObject) products.getJSONObject(0).clone();
            p.put("h", 3100 + i);
            p.put("a", "新品" + i);
            products.add(p);
        }
        openHome();
        // 12 products plus 10 clones makes 22: the first page shows 15 and one pull up appends the
        // last 7, and a pull past the end only toasts.
        assertTrue(idleUntil(() -> MainTabTest.productCount(home) == 15));
        pull(-400);
        assertTrue(idleUntil(() -> MainTabTest.productCount(home) == 22));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_product_list);
        // idleUntil with an always-true condition just runs the queued work, so the scroll is laid
        // out before the next pull.
        grid.scrollToPosition(22);
        idleUntil(() -> true);
        pull(-400);
        assertTrue(idleUntil(() -> "没有更多数据了".equals(toast())));
        assertEquals(22, MainTabTest.productCount(home));

        // a refresh asks for page 1 with every item fetched so far (30), and the balance again
        products.getJSONObject(1).put("o", "1");
        // One product is taken off sale and the balance set to 750, so the refresh must reload
        // both: 22 becomes 21 and the text becomes 750蓝券.
        server.state().byPhone("13800000000").blue = new BigDecimal("750");
        // Back at the top, the same gesture downward refreshes instead of loading more.
        grid.scrollToPosition(0);
        idleUntil(() -> true);
        pull(400);
        assertTrue(idleUntil(() -> MainTabTest.productCount(home) == 21 && "750蓝券".equals(blue())));
    }

    @Test
    public void fewerThanFourHotStoresArePaddedWithPlaceholdersThatOnlyToast() {
        // With hotCount 2 the strip holds two stores and pads to 4 with placeholder rows.
        server.data("home").put("hotCount", 2);
        openHome();
        assertTrue(idleUntil(() -> stores().size() == 4));
        assertEquals(Arrays.asList("蓝岛咖啡(国贸店)", "外滩西餐厅", "虚席以待", "虚席以待"), stores());
        // Tapping a placeholder only toasts its text and starts no screen.
        storeLogo(3).performClick();
        assertEquals("虚席以待", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // no hot stores at all: four placeholders
        server.data("home").put("hotCount", 0);
        // The new hotCount applies on the next fetch, so a pull to refresh is needed before the
        // strip shows four placeholders.
        pull(400);
        assertTrue(idleUntil(() -> stores().equals(Arrays.asList("虚席以待", "虚席以待", "虚席以待", "虚席以待"))));
    }

    @Test
    public void leavingHomeBeforeAnEmptyProductReplyOnlyToastsIt() {
        final CountDownLatch reply = new CountDownLatch(1);
        // The product route blocks on the latch, then answers with an empty body.
        server.route("/c/ah", r -> {
            reply.await();
            return "";
        });
        try {
            signIn("13800000000");
            ActivityController<MainActivity> c = MainTabTest.openMain();
            // The activity is destroyed while its product request is held and the reply is
            // released only afterwards, so the empty reply is handled after the screen is gone and
            // must end in the network_not_stable toast.
            c.pause().stop().destroy();
            reply.countDown();
            String expected = RuntimeEnvironment.getApplication().getString(R.string.network_not_stable);
            assertTrue(idleUntil(() -> expected.equals(toast())));
        } finally {
            // A second countDown has no effect once the count is zero; it is here so the route is
            // released even when an assertion above fails.
            reply.countDown();
            server.stop();
        }
    }

    @Test
    public void aStoreWithoutALogoKeepsTheDefaultWhenTheLogoItsRowWasLoadingArrives() {
        // a logo no other test loads, so that it is not cached
        for (Object store : server.data("stores").getJSONArray("stores")) {
            // Gives store 2002 a logo path no other test loads, so the image cannot come from a
            // cache and really waits on the latch.
            if (((JSONObject) store).getIntValue("a") == 2002) ((JSONObject) store).put("d", "/store/2002_logo_test.png");
        }
        final CountDownLatch images = new CountDownLatch(1);
        // Every image request blocks until released, then gets a generated PNG for its path.
        server.route("/img/", r -> {
            images.await();
            return PlaceholderPng.forPath(r.path());
        });
        try {
            openHome();
            final RecyclerView strip = (RecyclerView) main.findViewById(R.id.home_store_list);
            assertTrue(idleUntil(() -> stores().size() == 6 && strip.findViewHolderForAdapterPosition(0) != null));
            // the first row, its logo still loading, is shown again for the store now without a logo
            ((HomeStoreListAdapter) strip.getAdapter()).getItem(0).setD("");
            // The first item's d is cleared and the strip rebinds while that row's logo request is
            // still held.
            strip.getAdapter().notifyDataSetChanged();
            // Waits until the rebind is laid out, so the row is rebound before the held image
            // arrives.
            assertTrue(idleUntil(() -> !strip.isLayoutRequested()));
            images.countDown();
            // The logo must stay a BitmapDrawable, the default; idleUntil reports false when its
            // condition never holds, so the assertion fails if the late image ever replaces it.
            assertFalse(idleUntil(() -> !(((ImageView) storeLogo(0)).getDrawable() instanceof BitmapDrawable)));
        } finally {
            images.countDown();
            server.stop();
        }
    }
}
