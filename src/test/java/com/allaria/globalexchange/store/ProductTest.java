/*
 * Drives the product screens against a stub server with a signed-in demo user, checking both the
 * screens and the server's own state afterwards. Helpers build the detail and confirm screens from
 * a ProductBean read off the server, answer the payment dialog, tap a stepper's buttons, and read
 * the user's orders back from the OrderBook area. The tests cover searching and paging the product
 * list, lifecycle cases of the product screens, quantity and stock limits, and a single exchange.
 * Batch exchange is also covered, with selection, store-limit and balance checks made before the
 * password is asked. Balance, stock and off-sale flags are changed directly on the server state to
 * set up each case.
 */
package com.allaria.globalexchange.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.OrderBook;
import com.allaria.globalexchange.stubserver.StoreData;
import com.allaria.globalexchange.stubserver.StoreState;
import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.more.safe.ForgetPWTActivity;
import com.allaria.globalexchange.ui.store.PhotoWallActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.order.OrdersActivity;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductConfirmActivity;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.product.ProductListActivity;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.allaria.globalexchange.view.EditInputBox;
import com.allaria.globalexchange.view.StepDeviceView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products: list and search, detail, photo wall, single exchange and a store's batch exchange, with their checks. */
public class ProductTest extends AppRobolectric {

    /**
     * The signed-in account; tests read and set its blue balance directly to set up and verify
     * payments.
     */
    private StubState.Account user;

    @Before
    public void signInDemoUser() {
        // Runs before each test, so every test starts signed in as the same phone number.
        user = signIn("13800000000");
    }

    /** The product as a list row hands it on (ProductBean parcelled into the intent). */
    private ProductBean listed(int id) {
        // The server's JSON for the product is mapped onto ProductBean, the type the screens take
        // as a Parcelable extra.
        ProductBean p = JSON.parseObject(StoreData.product(server, id).toJSONString(), ProductBean.class);
        p.setI("0");
        return p;
    }

    private static Activity detail(ProductBean p) {
        return Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("ProductBean", p)).setup().get();
    }

    private static Activity confirm(ProductBean p, int count) {
        Intent i = new Intent().putExtra("ProductBean", p).putExtra("productNum", count);
        final Activity a = Robolectric.buildActivity(ProductConfirmActivity.class, i).setup().get();
        // The balance text fills in asynchronously; returning earlier would let a click act before
        // the balance is known.
        idleUntil(() -> ((TextView) a.findViewById(R.id.product_confirm_Inf)).getText().length() > 0);
        return a;
    }

    /** Types the payment password into the open dialog and confirms it. */
    private static void pay(String password) {
        // Takes the most recently shown dialog; the assertion fails loudly if the password dialog
        // was not opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditInputBox) d.findViewById(R.id.view_dialog_edit_input)).setContent(password);
        d.findViewById(R.id.dialog_ok).performClick();
    }

    private static boolean passwordAsked() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The null check covers a test where no dialog has been shown yet; the input check tells
        // the password dialog apart from other dialogs.
        return d != null && d.isShowing() && d.findViewById(R.id.view_dialog_edit_input) != null;
    }

    private static void tap(View stepper, int id, int times) {
        for (int i = 0; i < times; i++) {
            // Each click is one step, so the stepper's own bounds and toasts apply on every tap.
            stepper.findViewById(id).performClick();
        }
    }

    private List<Map<String, Object>> orders() {
        // Read fresh on each call, so the list reflects orders placed since the last check.
        return server.state().area(OrderBook.class).byUser(user.id);
    }

    @Test
    public void productListFromTheHomeSearchFindsProductsAndOpensOne() {
        // as HomeFragment's search action starts it
        Intent home = new Intent().putExtra("INTENT_SEARCH_KEYWORD", "咖啡").putExtra("INTENT_SEARCH_FROM_HOME", true);
        Activity a = Robolectric.buildActivity(ProductListActivity.class, home).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.product_list);
        // The keyword 咖啡 matches two products, both checked by name.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("拿铁咖啡", "咖啡豆(500g)")));

        // a new search; products taken off sale (中秋月饼礼盒) are not listed
        DropDownSearchBarView bar = (DropDownSearchBarView) a.findViewById(R.id.home_search_bar);
        bar.setSearchText("礼盒");
        // The search runs on the editor's IME search action, so that action is fired directly
        // after setting the text.
        bar.getSearchInputBox().getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("进口牛奶礼盒", ((ProductBean) list.getAdapter().getItem(0)).getA());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // getH is the product id carried in the parcelled bean, 3002 for the milk gift box.
        assertEquals(3002, ((ProductBean) next.getParcelableExtra("ProductBean")).getH());
    }

    @Test
    public void productListRestartsPagingForAllClassesAndTakesANewIntent() {
        ActivityController<ProductListActivity> c = Robolectric.buildActivity(ProductListActivity.class, new Intent()).setup();
        final Activity a = c.get();
        final ListView list = (ListView) a.findViewById(R.id.product_list);
        // All classes load 12 products on page 1.
        idleUntil(() -> list.getAdapter().getCount() == 12);
        // 区域 -> 北京 -> 朝阳区, whose pull up finds no more; then all classes again from page 1
        a.findViewById(R.id.view_tv_unlock).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView districts = (ListView) pop.getContentView().findViewById(R.id.class_leve_3);
        // The third-level list fills asynchronously with three districts; item 1 is the one whose
        // products are chosen.
        idleUntil(() -> districts.getChildCount() == 3);
        districts.performItemClick(districts.getChildAt(1), 1, 1);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        list.setSelection(2);
        // The pull-up gesture only loads more once the list cannot scroll further down.
        idleUntil(() -> !list.canScrollVertically(1));
        StoreTest.drag(a.findViewById(R.id.pull_refresh_layout), 400, 380, 100, 100);
        idleUntil(() -> a.getString(R.string.no_more).equals(toast()));
        assertEquals(a.getString(R.string.no_more), toast());
        a.findViewById(R.id.allSelection).performClick();
        // Tapping all classes must restart from page 1, giving 12 rows again rather than
        // continuing the district's paging.
        idleUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());

        // a home search reaching the open screen lists its own products
        c.newIntent(new Intent().putExtra("INTENT_SEARCH_KEYWORD", "礼盒").putExtra("INTENT_SEARCH_FROM_HOME", true));
        // The new intent rebuilds the list view, so the test waits for a different ListView
        // instance before reading it.
        idleUntil(() -> a.findViewById(R.id.product_list) != list);
        final ListView found = (ListView) a.findViewById(R.id.product_list);
        idleUntil(() -> found.getAdapter().getCount() == 1);
        assertEquals("进口牛奶礼盒", ((ProductBean) found.getAdapter().getItem(0)).getA());
    }

    @Test
    public void theProductTabsPageGoesWithTheTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view_main_tab_product).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        fm.executePendingTransactions();
        Fragment tab = fm.findFragmentByTag("1");
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.product_viewpager);
        final Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        idleUntil(page::isResumed);
        assertTrue(page.isResumed());
        // the tab taken away (as a replace would), its page goes with it
        fm.beginTransaction().remove(tab).commit();
        fm.executePendingTransactions();
        assertFalse(page.isAdded());
    }

    @Test
    public void productScreensTakeAnIdOnlyOrAQuantityLessIntent() {
        // opened by id: contacting the store before the detail arrives does nothing
        ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra(ProductDetailActivity.INTENT_PRODUCT_ID, "3003")).create();
        Activity a = c.get();
        a.findViewById(R.id.Call_store).performClick();
        // Without a loaded detail, contacting the store starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The rest of the lifecycle runs only now, and the detail for id 3003 arrives.
        c.start().postCreate(null).resume().visible();
        final TextView name = (TextView) a.findViewById(R.id.product_detail_name);
        idleUntil(() -> "坚果大礼包".equals(name.getText().toString()));
        // then a row's product (its name since changed): that product is asked for, not the id's
        ProductBean water = listed(3001);
        water.setA("矿泉水");
        c.newIntent(new Intent().putExtra("ProductBean", water));
        idleUntil(() -> !"矿泉水".equals(name.getText().toString()));
        // The shown name is the server's 矿泉水(整箱), not the edited 矿泉水, so the screen asked for the
        // bean's product by its id.
        assertEquals("矿泉水(整箱)", name.getText().toString());

        // the confirm screen without a quantity counts one
        Activity confirm = Robolectric.buildActivity(ProductConfirmActivity.class,
                new Intent().putExtra("ProductBean", listed(3001))).setup().get();
        // With no productNum, one unit of 3001 is priced at 30 tickets.
        assertEquals("30" + a.getString(R.string.common_blue_ticket_unit),
                ((TextView) confirm.findViewById(R.id.product_confirm_price)).getText().toString());
    }

    @Test
    public void productDetailCollectsStepsUpToTheStockAndLinksOn() {
        final Activity a = detail(listed(3003)); // 坚果大礼包, 168, stock 5, store 2001
        final TextView stock = (TextView) a.findViewById(R.id.product_detail_inventory);
        // The inventory text starts with the stock count, 5.
        assertTrue(stock.getText().toString().startsWith("5"));
        final StoreState st = server.state().area(StoreState.class);

        a.findViewById(R.id.product_collection).performClick();
        idleUntil(() -> "收藏成功".equals(toast()));
        // Collecting adds 3003 to the user's favourite products in the server's StoreState.
        assertTrue(st.set(st.productFavourites, user.id).contains(3003));

        View stepper = a.findViewById(R.id.exchange_product_num);
        tap(stepper, R.id.step_driver_add, 6);
        // Six taps stop at the stock of 5, and the sixth shows the out-of-stock toast.
        assertEquals(5, ((StepDeviceView) stepper).getValue());
        assertEquals(a.getString(R.string.order_kucunbuzu), toast());
        a.findViewById(R.id.appointment_product).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The chosen quantity, 5, is passed on to the confirm screen as productNum.
        assertEquals(5, next.getIntExtra("productNum", 0));

        // the image strip opens the photo wall at the tapped image
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.detail_product_list);
        // The image strip is a RecyclerView filled asynchronously with two images.
        idleUntil(() -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        Intent wall = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(2, wall.getStringArrayListExtra("IMAGE_URLS_INTENT").size());
        Activity photos = Robolectric.buildActivity(PhotoWallActivity.class, wall).setup().get();
        // Tapping image 1 opens the photo wall with its pager on item 1.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.photo_wall_pager)).getCurrentItem());
        assertTrue(texts(photos.getWindow().getDecorView()).contains("坚果大礼包"));

        a.findViewById(R.id.product_detail_store).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The store link passes the product's store, 2001, as a String id.
        assertEquals("2001", store.getStringExtra("INTENT_STORE_ID"));
    }

    @Test
    public void productDetailRefusesNoQuantityAndClosesOnAProductTakenOffSale() {
        Activity a = detail(listed(3001));
        // The button is disabled, yet it still handles a click, showing the limit toast and
        // starting nothing.
        assertFalse(a.findViewById(R.id.appointment_product).isEnabled());
        a.findViewById(R.id.appointment_product).performClick();
        assertEquals(a.getString(R.string.order_goumaixianzhi), toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // e.g. opened from the favourites after the store took it off sale
        final Activity gone = detail(listed(3011));
        // Product 3011 is off sale, so the detail finishes itself and shows the off-sale toast.
        idleUntil(gone::isFinishing);
        assertTrue(gone.isFinishing());
        assertEquals("该商品已下架", toast());
    }

    @Test
    public void exchangeTakesThePaymentPasswordThenTheOrderIsInTheOrdersScreen() {
        // Two units at 30 each cost 60 out of a balance of 1000; both amounts are shown.
        Activity a = confirm(listed(3001), 2); // 矿泉水(整箱), 30 each
        List<String> shown = texts(a.getWindow().getDecorView());
        String unit = a.getString(R.string.common_blue_ticket_unit);
        assertTrue(shown.contains("60" + unit));
        assertTrue(shown.contains("1000" + unit));

        a.findViewById(R.id.product_confirm_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd_forget).performClick();
        // The forget link in the password dialog opens ForgetPWTActivity.
        assertEquals(ForgetPWTActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        pay("654321");
        idleUntil(() -> "支付密码错误".equals(toast()));
        assertEquals(0, orders().size());
        // A wrong password places no order and takes nothing from the balance.
        assertEquals(new BigDecimal("1000"), user.blue);

        a.findViewById(R.id.product_confirm_exchange).performClick();
        pay("123456");
        Intent next = nextScreen(a);
        assertEquals(OrdersActivity.class.getName(), next.getComponent().getClassName());
        // compareTo ignores BigDecimal scale, which equals would not; 1000 minus 60 leaves 940.
        assertEquals(0, user.blue.compareTo(new BigDecimal("940")));
        // Stock is stored as a String under "f" and drops by the two units ordered.
        assertEquals("98", StoreData.product(server, 3001).getString("f"));
        assertEquals(1, orders().size());
        Map<String, Object> order = orders().get(0);
        assertEquals(0, order.get("i"));
        assertEquals(2, order.get("g"));
        // The new order has state "i" 0, quantity "g" 2 and store "p" 2001.
        assertEquals(2001, order.get("p"));

        // The intent that followed the exchange is used to open the orders screen, where the new
        // order must be listed.
        final Activity list = Robolectric.buildActivity(OrdersActivity.class, next).setup().get();
        idleUntil(() -> texts(list.getWindow().getDecorView()).contains("矿泉水(整箱)"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("矿泉水(整箱)"));
    }

    @Test
    public void exchangeStopsOnTooLowABalanceAndOnWhatChangedSinceTheScreenOpened() {
        user.blue = new BigDecimal("50");
        Activity poor = confirm(listed(3001), 2);
        poor.findViewById(R.id.product_confirm_exchange).performClick();
        // A balance of 50 is below the 60 needed, so the warning is shown before any password is
        // asked.
        assertEquals(poor.getString(R.string.product_confirm_warning), toast());
        assertFalse(passwordAsked());

        user.blue = new BigDecimal("1000");
        Activity a = confirm(listed(3003), 5);
        // Stock is lowered to 4 after the screen opened for 5, so the check has to happen on the
        // server when paying.
        StoreData.rawProduct(server, 3003).put("f", "4"); // someone else took one
        a.findViewById(R.id.product_confirm_exchange).performClick();
        pay("123456");
        idleUntil(() -> "商品“坚果大礼包”库存不足".equals(toast()));
        // Setting "o" to "1" takes the product off sale; the next attempt fails with that message
        // instead.
        StoreData.rawProduct(server, 3003).put("o", "1"); // and then the store took it off sale
        a.findViewById(R.id.product_confirm_exchange).performClick();
        pay("123456");
        idleUntil(() -> "商品“坚果大礼包”已下架".equals(toast()));
        assertEquals(0, orders().size());
        assertEquals(new BigDecimal("1000"), user.blue);
        // Both failures leave no order, the balance at 1000 and the screen open for another try.
        assertFalse(a.isFinishing());
    }

    @Test
    public void batchExchangeChecksSelectionLimitAndBalanceThenOrdersEachProduct() {
        user.blue = new BigDecimal("400");
        // the store detail's product list link builds the intent
        final Activity store = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("INTENT_STORE_ID", "2001")).setup().get();
        idleUntil(() -> texts(store.getWindow().getDecorView()).contains("环球优选超市(王府井店)"));
        store.findViewById(R.id.store_detail_product_list_blue).performClick();
        Activity a = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.product_list);
        // Opened from the store, the list shows all 4 of its products, the off-sale mooncakes
        // included.
        idleUntil(() -> list.getAdapter().getCount() == 4); // the store's products, off-sale one included
        assertEquals(4, list.getAdapter().getCount());
        View button = a.findViewById(R.id.view_store_product_btn);

        assertFalse(button.isEnabled());
        button.performClick();
        // With nothing selected the button is disabled, and a click only shows the no-selection
        // toast.
        assertEquals(a.getString(R.string.product_confirm_no_select), toast());

        View water = null, milk = null, nuts = null, mooncakes = null;
        // Rows are matched by product id because the list order is not assumed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ProductBean p = (ProductBean) list.getAdapter().getItem(i);
            View row = list.getAdapter().getView(i, null, list);
            if (p.getH() == 3001) water = row;
            if (p.getH() == 3002) milk = row;
            if (p.getH() == 3003) nuts = row;
            if (p.getH() == 3011) mooncakes = row;
        }
        tap(mooncakes, R.id.step_driver_add, 1);
        // Adding to an off-sale product shows the off-sale tip.
        assertEquals(a.getString(R.string.product_offsale_tips), toast());

        // Three nuts at 168 make 504, over the store's limit of 500, so the limit check fails
        // first.
        tap(nuts, R.id.step_driver_add, 3); // 504 > the store's limit of 500
        button.performClick();
        assertEquals(a.getString(R.string.product_confirm_judge_limit), toast());
        tap(nuts, R.id.step_driver_sub, 1);
        // Two nuts make 336; adding one milk at 128 gives 464, over the balance of 400.
        tap(milk, R.id.step_driver_add, 1); // 336 + 128 = 464 > the balance of 400
        button.performClick();
        assertEquals(a.getString(R.string.product_confirm_warning), toast());
        assertFalse(passwordAsked());

        tap(milk, R.id.step_driver_sub, 1);
        // Two nuts plus one water make 366, within both the limit and the balance; 400 minus 366
        // leaves 34.
        tap(water, R.id.step_driver_add, 1); // 336 + 30 = 366
        button.performClick();
        pay("123456");
        Intent next = nextScreen(a);
        assertEquals(OrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, user.blue.compareTo(new BigDecimal("34")));
        // One order is placed for each product with a quantity: nuts first with 2 units, then
        // water.
        assertEquals(2, orders().size());
        assertEquals(3003, orders().get(0).get("c"));
        assertEquals(2, orders().get(0).get("g"));
        assertEquals(3001, orders().get(1).get("c"));
        // The nuts' stock drops from 5 to 3 by the two units ordered.
        assertEquals("3", StoreData.product(server, 3003).getString("f"));
    }
}
