/*
 * Robolectric tests of the favourites screen, for its store tab and its product tab. open seeds
 * the stub server's StoreState with the signed-in user's favourite store and product ids, then
 * builds MineCollectionActivity. list waits until the shown tab's list has settled at a given row
 * count, and swipeDelete uses find to tap a row's swipe-menu button by its text. The tests start
 * each detail screen from the intent it was started with and feed that screen's result code back
 * by hand. They then check both the reloaded rows and the server-side favourite sets.
 */
package com.allaria.globalexchange.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.StoreState;
import com.allaria.globalexchange.ui.mine.collection.MineCollectionActivity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine: the favourite stores and products, their detail screens' un-collect and the swipe delete. */
public class CollectionTest extends AppRobolectric {

    /**
     * Holds the StoreState area that open seeded, so tests can read the server-side favourite sets
     * back after deletes. It is set again on each call to open.
     */
    private StoreState favourites;

    /** The favourites screen as the mine tab starts it, with the user's collected stores and products. */
    private Activity open(List<Integer> stores, List<Integer> products) {
        // The account id returned here keys the per-user favourite sets. The tests later read the
        // sets back under 1001, so they depend on this phone number's account having that id.
        int user = signIn("13800000000").id;
        favourites = server.state().area(StoreState.class);
        // Seeding has to come before the activity is built, because its first load in setup reads
        // these sets.
        favourites.set(favourites.storeFavourites, user).addAll(stores);
        favourites.set(favourites.productFavourites, user).addAll(products);
        // setup runs the lifecycle through resume, but the favourites load finishes later on the
        // loopers, which is why callers then wait with list.
        return Robolectric.buildActivity(MineCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineCollectionActivity.class)).setup().get();
    }

    /** The list of the tab shown now, once it holds count rows. */
    private static ListView list(final Activity a, final int count) {
        // Checking the child count as well as the adapter count makes sure the rows are laid out,
        // so getChildAt and performItemClick have real views. For example, with count 3 it waits
        // for three adapter items and three child views.
        assertTrue(idleUntil(() -> {
            ListView l = (ListView) a.findViewById(R.id.wallethistroy_listview);
            return l.getAdapter() != null && l.getAdapter().getCount() == count && l.getChildCount() == count;
        }));
        // The same view id is looked up for whichever tab is currently shown, so this serves both
        // the store list and the product list.
        return (ListView) a.findViewById(R.id.wallethistroy_listview);
    }

    /** Taps the "delete" button of a row's swipe menu. */
    private static void swipeDelete(ListView list, int position) {
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible position. With first visible 0, position 0 is child 0.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // The button is matched by its visible text rather than an id. If no view has that text,
        // find returns null and the click below throws.
        View delete = find(row, "删除");
        delete.performClick();
    }

    /**
     * Depth-first search that returns the first view whose text exactly equals the given string.
     * Buttons extend TextView, so they match too. It returns null when nothing in the tree
     * matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void favouriteStoresOpenTheDetailReloadAfterItsUncollectAndSwipeDelete() {
        // Three favourite stores and no products, so the store tab starts with three rows.
        final Activity a = open(Arrays.asList(2001, 2003, 2006), Arrays.<Integer>asList());
        ListView stores = list(a, 3);
        // getB is the store's displayed name. This checks the adapter's order, and the next line
        // checks that the name is actually rendered in a row.
        assertEquals(Arrays.asList("外滩西餐厅", "京味轩餐厅", "环球优选超市(王府井店)"),
                Arrays.asList(((StoreBean) stores.getItemAtPosition(0)).getB(),
                        ((StoreBean) stores.getItemAtPosition(1)).getB(),
                        ((StoreBean) stores.getItemAtPosition(2)).getB()));
        assertTrue(texts(stores).contains("京味轩餐厅"));

        // a row opens the store detail; its un-collect answers 101, the store tab reloads
        stores.performItemClick(stores.getChildAt(1), 1, 0);
        // The favourites screen starts the detail for a result, so the intent is captured here
        // with the StoreBean parcelable it passes.
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StoreDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(2003, ((StoreBean) detail.intent.getParcelableExtra("StoreBean")).getA());
        // The detail is built from the captured intent so that it receives the same StoreBean
        // extra.
        Activity store = Robolectric.buildActivity(StoreDetailActivity.class, detail.intent).setup().get();
        // The store is already a favourite, so the collect button un-collects it. The test waits
        // for the toast, which comes after the server reply.
        store.findViewById(R.id.store_detail_collect).performClick();
        assertTrue(idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        // Robolectric does not deliver results between activities, so the store detail's code 101
        // is handed to the favourites screen by hand on the next line.
        assertEquals(101, shadowOf(store).getResultCode());
        shadowOf(a).receiveResult(detail.intent, 101, null);
        // After result 101 the store tab reloads from the server, and the un-collected store is
        // gone, leaving two rows.
        stores = list(a, 2);
        assertFalse(texts(stores).contains("京味轩餐厅"));

        // swipe "delete" un-collects through /c/ab
        swipeDelete(stores, 0);
        // After the delete, one row is left: the remaining store shown below.
        stores = list(a, 1);
        assertEquals("环球优选超市(王府井店)", ((StoreBean) stores.getItemAtPosition(0)).getB());
        // Checks the stored favourites on the server, not just the list on screen.
        assertEquals(Arrays.asList(2001), Arrays.asList(favourites.set(favourites.storeFavourites, 1001).toArray()));
    }

    @Test
    public void favouriteProductsReloadAfterTheDetailUncollectAndTheLastDeleteShowsTheEmptyView() {
        // One store and two products. list(a, 1) waits for the store tab's first load before the
        // test switches to the product tab.
        final Activity a = open(Arrays.<Integer>asList(2001), Arrays.asList(3001, 3002));
        list(a, 1);
        a.findViewById(R.id.mine_collect_product).performClick();
        ListView products = list(a, 2);
        // getH is the product id. The first row is 3002 even though 3001 was seeded first, so
        // tapping row 1 opens 3001.
        assertEquals(3002, ((ProductBean) products.getItemAtPosition(0)).getH());

        products.performItemClick(products.getChildAt(1), 1, 0);
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ProductDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(3001, ((ProductBean) detail.intent.getParcelableExtra("ProductBean")).getH());
        Activity product = Robolectric.buildActivity(ProductDetailActivity.class, detail.intent).setup().get();
        product.findViewById(R.id.product_collection).performClick();
        assertTrue(idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        // The product detail answers 100, while the store detail answers 101. The favourites
        // screen reloads the products tab on this code.
        assertEquals(100, shadowOf(product).getResultCode());
        shadowOf(a).receiveResult(detail.intent, 100, null);
        products = list(a, 1);
        assertEquals(3002, ((ProductBean) products.getItemAtPosition(0)).getH());

        // deleting the last favourite leaves the empty view with its text
        View empty = a.findViewById(R.id.view_empty);
        // The empty view stays hidden while any favourite row exists.
        assertEquals(View.GONE, empty.getVisibility());
        swipeDelete(products, 0);
        // Waits for zero adapter items and zero child rows, meaning the last delete has finished
        // and the list has been laid out again.
        list(a, 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view shows the product tab's own text.
        assertEquals(a.getString(R.string.empty_view_product_collect),
                ((TextView) empty.findViewById(R.id.view_empty_text)).getText().toString());
        // The product favourite set for user 1001 on the server is now empty.
        assertTrue(favourites.set(favourites.productFavourites, 1001).isEmpty());
    }

    @Test
    public void theProductImagesPausedByAFlingResumeWhenTheScrollEnds() {
        final Activity a = open(Arrays.<Integer>asList(2001), Arrays.asList(3001, 3002));
        list(a, 1);
        a.findViewById(R.id.mine_collect_product).performClick();
        ListView products = list(a, 2);
        // A fling followed by idle, in that order. The check on idle after a fling proves that
        // loading resumes, not just that it was never paused.
        int[] states = {AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE};
        for (int state : states) {
            // reportScrollStateChange is not public on AbsListView, so it is invoked by
            // reflection. Through it the list calls its scroll listener as a real scroll would.
            ReflectionHelpers.callInstanceMethod(AbsListView.class, products, "reportScrollStateChange",
                    ClassParameter.from(int.class, state));
            // Glide should be paused only during the fling. With FLING the expected value is true,
            // and with IDLE it is false.
            assertEquals(state == states[0], Glide.with((Context) a).isPaused());
        }
    }
}
