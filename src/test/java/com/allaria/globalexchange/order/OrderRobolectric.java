package com.allaria.globalexchange.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.OrderBook;
import com.allaria.globalexchange.stubserver.StoreData;
import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.ui.store.order.OrdersActivity;
import com.allaria.globalexchange.view.EditInputBox;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Orders made for the signed-in demo user, and the steps every order screen shares. */
public abstract class OrderRobolectric extends AppRobolectric {

    /**
     * The payment password the tests expect the server to accept for the demo user.
     */
    static final String PAY = "123456";

    StubState.Account user;

    @Before
    public void signInDemoUser() {
        // Runs before each test, so every test starts signed in as the demo user.
        user = signIn("13800000000");
    }

    /** An order of count units of the product, put in the given state (the store's side does that). */
    Map<String, Object> order(int productId, int count, int state) {
        JSONObject p = StoreData.product(server, productId);
        // The returned map is the server's own record. State changes made here or by the app show
        // on it, and tests read them with state(o).
        Map<String, Object> o = server.state().area(OrderBook.class)
                .create(user.id, p, count, StoreData.store(server, p.getIntValue("j")));
        // Sets the state directly, without any request from the app.
        o.put("i", state);
        return o;
    }

    static String no(Map<String, Object> o) {
        return (String) o.get("a");
    }

    static int state(Map<String, Object> o) {
        // Throws if the order has no state.
        return (Integer) o.get("i");
    }

    static Activity orders(Intent intent) {
        return Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
    }

    /** The list of tab position's page. */
    static ListView page(Activity a, int position) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.order_viewpager);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        // Tab 0 has its own list id; the other tabs share order_list.
        return (ListView) page.findViewById(position == 0 ? R.id.not_order_list : R.id.order_list);
    }

    /** Shows tab position and waits until its list holds count rows. */
    static ListView tab(Activity a, int position, final int count) {
        ((ViewPager) a.findViewById(R.id.order_viewpager)).setCurrentItem(position);
        final ListView list = page(a, position);
        idleUntil(() -> list.getAdapter().getCount() == count);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    /** Scrolls the list to its end and pulls up on its pull view, as a finger does, to load the next page. */
    static void pullUp(final ListView list, View pull) {
        // The pull loads more only when the list cannot scroll further, so first move to the last
        // row and wait for that.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleUntil(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // A 300 pixel upward drag, 400 to 100, with events 20 ms apart. The up lands where the
        // last move ended.
        float[] ys = {400, 380, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
    }

    /** The row of the order, as the list's adapter makes it. */
    static View row(ListView list, String orderNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OrderBean) list.getAdapter().getItem(i)).getA().equals(orderNo)) {
                // A fresh row with no convertView, as the adapter builds it.
                return list.getAdapter().getView(i, null, list);
            }
        }
        // Rows are matched by order number; none found means the order is not on this list.
        throw new AssertionError("no row for " + orderNo);
    }

    /** Types the payment password into the open password dialog and confirms it. */
    static void pay(String password) {
        // Precondition: the password dialog is the latest one shown.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditInputBox) pay.findViewById(R.id.view_dialog_edit_input)).getInputEditText().setText(password);
        pay.findViewById(R.id.dialog_ok).performClick();
    }

    /** Confirms the action's question, then gives the payment password. */
    static void confirmAndPay(String password) {
        // The confirm button of the question opens the password dialog that pay then fills.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm_btn).performClick();
        pay(password);
    }

    /** The order as the app's bean (as the lists hand it to the next screen). */
    static OrderBean bean(Map<String, Object> o) {
        // The fastjson round trip maps the record's keys onto the bean's fields; keys the bean
        // lacks are dropped.
        return JSON.parseObject(JSON.toJSONString(o), OrderBean.class);
    }

    /** The visible buttons of a row and its status text. */
    static String buttons(View row) {
        List<String> out = new ArrayList<>();
        // The status comes first, then labels in the order of ids, e.g. "[商家已接单, cancel,
        // complete]".
        out.add(((TextView) row.findViewById(R.id.order_status)).getText().toString());
        int[] ids = {R.id.order_cancel, R.id.order_complete, R.id.order_delete, R.id.user_operator, R.id.order_refuse_hint};
        String[] names = {"cancel", "complete", "delete", "agree/refuse", "refused"};
        for (int i = 0; i < ids.length; i++) {
            if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) out.add(names[i]);
        }
        return out.toString();
    }
}
