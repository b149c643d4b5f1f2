/*
 * Drives the orders screens against the stub server, with orders seeded straight into its state by
 * order(product, count, state). Each test builds an activity, waits with idleUntil for the
 * asynchronous lists to fill, clicks row buttons, and answers the payment-password dialog with
 * confirmAndPay. It then checks both the rows on screen and the seeded order maps, which the
 * server updates in place. The tests cover the tab chosen on opening, the buttons each state
 * allows, each order action, batch confirmation grouped by store, paging on pull-up, reloading the
 * older list, and the exchange-records summary.
 */
package com.allaria.globalexchange.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.StoreData;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.ui.store.order.OrderExchangeActivity;
import com.allaria.globalexchange.ui.store.order.OrderListActivity;
import com.allaria.globalexchange.ui.store.order.OrdersActivity;
import com.allaria.globalexchange.ui.store.order.adapter.OrderNotSureAdapter;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders screen: its tabs, the buttons of each state, the actions, batch confirm, exchange records. */
public class OrdersTest extends OrderRobolectric {

    @Test
    public void anExchangeOpensTheReservedTabAndEachTabLoadsWhenShown() {
        // Seeded before the screen opens, so tab 1 already has this order waiting when it is first
        // shown.
        Map<String, Object> accepted = order(3001, 1, 1);
        // The product is read from the server as JSON and mapped onto ProductBean, as a list row
        // would pass it to the confirm screen.
        ProductBean latte = JSON.parseObject(StoreData.product(server, 3004).toJSONString(), ProductBean.class);
        final Activity confirm = Robolectric.buildActivity(ProductConfirmActivity.class, new Intent()
                .putExtra("ProductBean", latte).putExtra("productNum", 2)).setup().get();
        final TextView balance = (TextView) confirm.findViewById(R.id.product_confirm_Inf);
        // The balance text loads asynchronously; clicking exchange before it ends in the ticket
        // unit would act on an unloaded screen.
        idleUntil(() -> balance.getText().toString().endsWith("蓝券"));
        confirm.findViewById(R.id.product_confirm_exchange).performClick();
        pay(PAY);

        // the exchange opens the orders without extras: tab 2, the reserved orders (type 4)
        Activity a = orders(nextScreen(confirm));
        // Item 2 is where an exchange lands when no extra is given; the new order (state 0) is
        // listed there.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.order_viewpager)).getCurrentItem());
        ListView reserved = tab(a, 2, 1);
        View row = reserved.getAdapter().getView(0, null, reserved);
        // 28蓝券 is the per-unit price shown for the latte, and 2 is the quantity passed as
        // productNum.
        assertTrue(texts(row).containsAll(Arrays.asList("拿铁咖啡", "28蓝券", "2", "预订中")));
        // tab 1 has not asked for its orders until it is shown
        ListView redeeming = page(a, 1);
        assertEquals(0, redeeming.getAdapter().getCount());
        tab(a, 1, 1);
        // Only after tab(a, 1, 1) selects the tab does the accepted order from the start appear as
        // its first item.
        assertEquals(no(accepted), ((OrderBean) redeeming.getAdapter().getItem(0)).getA());

        // from the exchange records (THIS_ISFIRST): tab 0, the orders awaiting the user's confirmation
        Activity first = orders(new Intent().putExtra(OrdersActivity.THIS_ISFIRST, OrdersActivity.THIS_ISFIRST));
        assertEquals(0, ((ViewPager) first.findViewById(R.id.order_viewpager)).getCurrentItem());
        tab(first, 0, 1);
    }

    /**
     * Each row's button list is compared as text, so both which buttons are shown and their order
     * matter.
     */
    @Test
    public void eachStateShowsOnlyTheButtonsItAllows() {
        Map<String, Object> pending = order(3004, 1, 0);
        Map<String, Object> accepted = order(3004, 1, 1);
        Map<String, Object> refused = order(3004, 1, 1);
        // Setting "t" to 1 keeps state 1 but swaps the cancel button for refused, as the assertion
        // for this row shows.
        refused.put("t", 1);
        Map<String, Object> ready = order(3004, 1, 2);
        Map<String, Object> asked = order(3004, 1, 7);
        Map<String, Object> storeAsks = order(3004, 1, 8);
        List<Map<String, Object>> ended = new ArrayList<>();
        // States 3 to 6 are finished; they map in order to the four texts checked against tab 3
        // below.
        for (int s = 3; s <= 6; s++) ended.add(order(3004, 1, s));

        Activity a = orders(new Intent());
        assertEquals("[预订中, cancel]", buttons(row(tab(a, 2, 1), no(pending))));
        // The five rows here are the orders in states 1, 1, 2, 7 and 8; the pending one (state 0)
        // stays on tab 2.
        ListView redeeming = tab(a, 1, 5);
        assertEquals("[商家已接单, cancel, complete]", buttons(row(redeeming, no(accepted))));
        assertEquals("[商家已接单, complete, refused]", buttons(row(redeeming, no(refused))));
        assertEquals("[待领取]", buttons(row(redeeming, no(ready))));
        assertEquals("[申请取消中]", buttons(row(redeeming, no(asked))));
        assertEquals("[商家申请取消, agree/refuse]", buttons(row(redeeming, no(storeAsks))));
        ListView finished = tab(a, 3, 4);
        String[] texts = {"已完成", "已过期", "已取消", "已退款"};
        for (int i = 0; i < 4; i++) {
            // Every finished state offers only delete next to its label.
            assertEquals("[" + texts[i] + ", delete]", buttons(row(finished, no(ended.get(i)))));
        }
    }

    /**
     * Each action is followed by idleUntil on the list or the row buttons, because the reload
     * after payment is asynchronous.
     */
    @Test
    public void eachActionAsksThePaymentPasswordAndMovesTheOrder() {
        final Map<String, Object> accepted = order(3001, 2, 1);
        final Map<String, Object> toCancel = order(3004, 1, 1);
        final Map<String, Object> agree = order(3005, 1, 8);
        final Map<String, Object> refuse = order(3004, 1, 8);
        final Map<String, Object> done = order(3001, 1, 3);
        Activity a = orders(new Intent());
        // Tab 1 starts with four rows: accepted, toCancel, refuse and agree; done (state 3)
        // belongs to tab 3.
        final ListView redeeming = tab(a, 1, 4);

        // complete: a wrong password is refused and changes nothing
        row(redeeming, no(accepted)).findViewById(R.id.order_complete).performClick();
        // A wrong password must leave the order in state 1; the toast is the only visible effect.
        confirmAndPay("654321");
        idleUntil(() -> "支付密码错误".equals(toast()));
        assertEquals("支付密码错误", toast());
        assertEquals(1, state(accepted));
        row(redeeming, no(accepted)).findViewById(R.id.order_complete).performClick();
        confirmAndPay(PAY);
        // Completing moves the order to state 3, which takes it off tab 1, so 4 rows become 3.
        idleUntil(() -> redeeming.getAdapter().getCount() == 3);
        assertEquals(3, state(accepted));

        // cancel an accepted order: the store has to decide (7)
        row(redeeming, no(toCancel)).findViewById(R.id.order_cancel).performClick();
        confirmAndPay(PAY);
        // The row stays listed: state 7 is still on tab 1, and only the label button remains.
        idleUntil(() -> "[申请取消中]".equals(buttons(row(redeeming, no(toCancel)))));
        assertEquals(7, state(toCancel));

        // agree to the store's cancellation: cancelled, the tickets come back
        BigDecimal before = user.blue;
        row(redeeming, no(agree)).findViewById(R.id.user_order_agree).performClick();
        confirmAndPay(PAY);
        idleUntil(() -> redeeming.getAdapter().getCount() == 2);
        assertEquals(5, state(agree));
        // Agreeing to cancel one unit of product 3005 gives 98 tickets back and sets state 5,
        // which leaves tab 1 with 2 rows.
        assertEquals(before.add(new BigDecimal(98)), user.blue);

        // refuse it: the order goes on
        row(redeeming, no(refuse)).findViewById(R.id.user_order_cancel).performClick();
        confirmAndPay(PAY);
        idleUntil(() -> "[商家已接单, cancel, complete]".equals(buttons(row(redeeming, no(refuse)))));
        // Refusing the store's request returns the order to state 1 with its usual buttons.
        assertEquals(1, state(refuse));

        // delete a finished order: it leaves the list
        final ListView finished = tab(a, 3, 3);
        row(finished, no(done)).findViewById(R.id.order_delete).performClick();
        confirmAndPay(PAY);
        idleUntil(() -> finished.getAdapter().getCount() == 2);
        // Deleting marks the seeded map with deleted=TRUE, and the list then drops from 3 rows to
        // 2.
        assertEquals(Boolean.TRUE, done.get("deleted"));
    }

    @Test
    public void unconfirmedOrdersAreGroupedByStoreAndOnlyTheCheckedOnesConfirmed() {
        // The per-order totals in these comments come from count times unit price: water 2×30 = 60
        // and latte 3×28 = 84.
        final Map<String, Object> water = order(3001, 2, 1);   // store 2001, 60
        final Map<String, Object> milk = order(3002, 1, 1);    // store 2001, 128
        final Map<String, Object> latte = order(3004, 3, 2);   // store 2002, 84
        // A state-0 order is not shown on tab 0, so three rows are expected, not four.
        order(3005, 1, 0);                                     // not accepted yet: not listed
        Activity a = orders(new Intent().putExtra(OrdersActivity.THIS_ISFIRST, OrdersActivity.THIS_ISFIRST));
        final ListView list = tab(a, 0, 3);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) rows.add(list.getAdapter().getView(i, null, list));
        // The store title appears only on the first row of each store: water and milk share store
        // 2001, so milk's title is hidden.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), Arrays.asList(
                rows.get(0).findViewById(R.id.order_store_title).getVisibility(),
                rows.get(1).findViewById(R.id.order_store_title).getVisibility(),
                rows.get(2).findViewById(R.id.order_store_title).getVisibility()));
        rows.get(2).findViewById(R.id.order_store_title).performClick();   // the store's name opens it
        Intent store = nextScreen(a);
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The store id is passed as a String extra, "2002" for the latte's store.
        assertEquals("2002", store.getStringExtra("INTENT_STORE_ID"));

        // the ids the screen is handed for the confirmation
        OrderNotSureAdapter adapter = (OrderNotSureAdapter) list.getAdapter();
        final OrderNotSureAdapter.OnClickStoreAllItemChecked screen = adapter.getOnClickStoreAllItemChecked();
        final String[] ids = new String[1];
        // The listener is wrapped so the comma-joined id string handed to the screen is captured
        // in ids[0] while the screen's own handler still runs.
        adapter.setOnClickStoreAllItemChecked((price, s) -> screen.OnClickStoreItemChecked(price, ids[0] = s));
        row(list, no(water)).findViewById(R.id.cbx_child).performClick();
        // The group checkbox selects every order of store 2002; here that is only the latte.
        rows.get(2).findViewById(R.id.cbx_group).performClick();   // the whole store 2002
        // Water 60 plus latte 84 gives 144; milk stays unchecked and is not counted.
        assertEquals("144蓝券", ((TextView) a.findViewById(R.id.all_exchange)).getText().toString());
        assertEquals(no(water) + "," + no(latte), ids[0]);
        a.findViewById(R.id.confirm_exchange).performClick();
        confirmAndPay(PAY);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Only the checked orders are confirmed: water goes 1→3 and latte 2→3, while milk stays at
        // 1 and is the single row left.
        assertEquals(Arrays.asList(3, 1, 3), Arrays.asList(state(water), state(milk), state(latte)));

        // a row's cancel asks the store (7): the order leaves the list
        row(list, no(milk)).findViewById(R.id.order_cancel).performClick();
        confirmAndPay(PAY);
        idleUntil(() -> list.getAdapter().getCount() == 0);
        // Cancelling from tab 0 gives state 7, which is not listed there, so the list empties.
        assertEquals(7, state(milk));
    }

    @Test
    public void moreUnconfirmedOrdersLoadedByAPullStaySelectable() {
        // Fifteen orders fill the first page exactly, which the tab count of 15 confirms.
        for (int i = 0; i < 15; i++) order(3001, 1, 1);
        Activity a = orders(new Intent().putExtra(OrdersActivity.THIS_ISFIRST, OrdersActivity.THIS_ISFIRST));
        final ListView list = tab(a, 0, 15);
        // Added after page 1 has loaded, so it can only arrive through the pull-up as the 16th
        // row.
        order(3004, 1, 1);
        // scrolled to the end, a pull up loads page 2
        pullUp(list, a.findViewById(R.id.pull_refresh_not_order));
        idleUntil(() -> list.getAdapter().getCount() == 16);
        assertEquals(16, list.getAdapter().getCount());
        list.getAdapter().getView(15, null, list).findViewById(R.id.cbx_child).performClick();
        // Checking the row loaded on page 2 must still update the total: one latte is 28.
        assertEquals("28蓝券", ((TextView) a.findViewById(R.id.all_exchange)).getText().toString());
    }

    @Test
    public void theOlderOrderListReloadsFromPageOneAfterALoadMore() {
        // Seventeen orders span two pages of fifteen; first and second are created last.
        for (int i = 0; i < 15; i++) order(3001, 1, 1);
        final Map<String, Object> second = order(3004, 1, 1);
        final Map<String, Object> first = order(3004, 1, 1);
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup();
        final Activity a = c.get();
        final ListView list = (ListView) a.findViewById(R.id.order_list);
        // The older list opens on page 1 only, 15 rows.
        idleUntil(() -> list.getAdapter().getCount() == 15);
        pullUp(list, a.findViewById(R.id.pull_refresh_order));
        idleUntil(() -> list.getAdapter().getCount() == 17);
        assertEquals(17, list.getAdapter().getCount());

        // the detail completes the first order and says so: all rows come again from page 1
        list.performItemClick(null, 0, 0);
        // Changing "i" on the seeded map changes the order's state on the server, standing for the
        // detail screen completing it.
        first.put("i", 3);
        // Returning RESULT_OK from the detail screen must reload the list from page 1; the row
        // count stays 17, so no rows are duplicated or lost.
        shadowOf(a).receiveResult(nextScreen(a), Activity.RESULT_OK, null);
        idleUntil(() -> "[已完成, delete]".equals(buttons(row(list, no(first)))));
        assertEquals("[已完成, delete]", buttons(row(list, no(first))));
        assertEquals(17, list.getAdapter().getCount());

        // after another pull up (no more rows), a complaint filed reopens the list with IsRefresh
        pullUp(list, a.findViewById(R.id.pull_refresh_order));
        // The second pull-up finds nothing new, which is signalled only by the no-more-data toast.
        idleUntil(() -> "没有更多数据了".equals(toast()));
        second.put("i", 5);
        // newIntent with IsRefresh=1 reaches the open screen, which must reload; the new state 5
        // of second shows as cancelled.
        c.newIntent(new Intent(a, OrderListActivity.class).putExtra("IsRefresh", 1));
        idleUntil(() -> "[已取消, delete]".equals(buttons(row(list, no(second)))));
        assertEquals("[已取消, delete]", buttons(row(list, no(second))));
        assertEquals(17, list.getAdapter().getCount());
    }

    @Test
    public void exchangeRecordsListTheUnfinishedOrdersWithTheirTotals() {
        // States 0 and 1 count as unfinished and are listed; the state-3 order is left out, giving
        // 2 rows.
        order(3001, 2, 0);
        order(3006, 1, 1);
        order(3004, 1, 3);
        Activity a = Robolectric.buildActivity(OrderExchangeActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.exchange_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // The later order, for product 3006, comes first with its total of 258; the two-unit water
        // order follows with 60.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("258", "京味轩餐厅")));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(Arrays.asList("60", "环球优选超市(王府井店)")));

        a.findViewById(R.id.order_manager).performClick();
        Intent next = nextScreen(a);
        assertEquals(OrdersActivity.class.getName(), next.getComponent().getClassName());
        // The order-manager link opens OrdersActivity with THIS_ISFIRST, which starts it on tab 0.
        assertTrue(next.hasExtra(OrdersActivity.THIS_ISFIRST));
    }
}
