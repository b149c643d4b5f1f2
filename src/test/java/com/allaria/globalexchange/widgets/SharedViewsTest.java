/*
 * Robolectric tests that drive shared widgets and helpers the way the app's screens do. Views are
 * built in code on a bare Activity, or the route screen is launched with an Intent, and the tests
 * then click them and check texts, callbacks, popups and started Intents. Class data is written as
 * short JSON, parsed by fastjson into ProductClassBean, and fed to the same tab view several
 * times. The locale test changes the process-wide default Locale and restores it in finally, so
 * other tests are not affected. idleUntil comes from the superclass.
 */
package com.allaria.globalexchange.widgets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapRouteActivity;
import com.allaria.globalexchange.ui.store.product.ProductClassBean;
import com.allaria.globalexchange.utils.Common;
import com.allaria.globalexchange.view.ExpandSegementView;
import com.allaria.globalexchange.view.StepDeviceView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared views and utils as the screens use them: built in code, fed new class data, in other locales. */
public class SharedViewsTest extends AppRobolectric {

    /**
     * setup() runs the whole create, start and resume lifecycle, so the Activity is a full context
     * for views built without a layout.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when root
     * has no view with that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void stepperBuiltInCodeWorks() {
        Activity a = screen();
        StepDeviceView stepper = new StepDeviceView(a);
        // With a maximum of 5 the stepper shows 1 before any click, and one click on add moves
        // both the text and getValue() to 2.
        stepper.setMaxStep(5);
        assertEquals("1", text(stepper, R.id.step_driver_value));
        stepper.findViewById(R.id.step_driver_add).performClick();
        assertEquals("2", text(stepper, R.id.step_driver_value));
        assertEquals(2, stepper.getValue());
        stepper.setStepTextColor(Color.RED);
        assertEquals(Color.RED, ((TextView) stepper.findViewById(R.id.step_driver_value)).getCurrentTextColor());
    }

    @Test
    public void amountsKeepTheirPointInACommaLocale() {
        // Germany writes decimals with a comma, so these asserts check that results keep a '.'
        // whatever the default Locale is.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 1.256 to two places rounds up to 1.26; 10.5 divided by 2 gives 5.25.
            assertEquals("1.26", Common.split("1.256", 2));
            assertEquals("5.25", Common.splitV("10.5", "2", 2));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void pickerStartsTheInstalledBaiduApp() {
        // Registering the component with a VIEW filter for the bdapp scheme makes the Baidu Maps
        // app resolvable, which is the only case in which the picker should offer it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName c = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        shadowOf(pm).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("bdapp");
        shadowOf(pm).addIntentFilterForActivity(c, f);
        // as order detail starts the route to its store
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreMapRouteActivity.class);
        i.putExtra("INTENT_STORE_ADDRESS", "上海市黄浦区中山东一路18号");
        i.putExtra("INTENT_STORE_LAT", 31.245);
        i.putExtra("INTENT_STORE_LON", 121.4975);
        // setup() runs the lifecycle, so the store marker is already on the map when the test
        // reads it.
        Activity route = Robolectric.buildActivity(StoreMapRouteActivity.class, i).setup().get();
        BaiduMap map = ((MapView) route.findViewById(R.id.store_map)).getMap();
        map.performMarkerClickForStandIn(map.getMarkersForStandIn().get(0));
        // The last root view name is the most recently added window, which the test takes to be
        // the picker opened by the marker tap.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]).findViewById(R.id.map_pick_baidu).performClick();
        // Returns null if nothing was started, which would make the next line fail with
        // NullPointerException.
        Intent nav = shadowOf(route).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("bdapp://map/direction?"));
    }

    /** A level-2 entry with one level-3 child. */
    private static String entry(String name, int id, String child) {
        // For example, entry("餐饮", 1, "火锅") gives {b:'餐饮',c:[{a:1,b:'火锅'}]}, so the id belongs to
        // the level-3 child.
        return "{b:'" + name + "',c:[{a:" + id + ",b:'" + child + "'}]}";
    }

    private static ProductClassBean classes(String... level1) {
        // The given level-1 entries go into field a, in order.
        return JSON.parseObject("{a:[" + String.join(",", level1) + "]}", ProductClassBean.class);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void classTabsTakeNewDataOfAnySize() {
        Activity a = screen();
        ExpandSegementView tabs = new ExpandSegementView(a);
        a.setContentView(tabs);
        // A one-element array lets the anonymous listener write the result, because locals it
        // captures must be effectively final.
        final int[] picked = {0};
        tabs.setOnRightItemClickListener(new ExpandSegementView.OnRightItemClickListener() {
            @Override
            public void OnAllClick() {
            }

            @Override
            public void OnRightItemClick(int itemID) {
                picked[0] = itemID;
            }
        });
        String area = "{b:'区域',c:[" + entry("北京", 11, "朝阳区") + "]}";
        // as /c/aq gives it: 全部 without entries, 分类 with three
        tabs.setDropDownListsource(classes("{b:'全部',c:[]}",
                "{b:'分类',c:[" + entry("餐饮", 1, "火锅") + "," + entry("服务", 2, "洗衣") + "," + entry("数码", 3, "手机") + "]}", area));
        a.findViewById(R.id.view_tv_lock).performClick();
        final PopupWindow pop = latestPopup();
        final ListView left = (ListView) pop.getContentView().findViewById(R.id.class_leve_2);
        final ListView right = (ListView) pop.getContentView().findViewById(R.id.class_leve_3);
        assertTrue(idleUntil(() -> left.getChildCount() == 3));
        // The third level-2 row (数码) has a single child, 手机, with id 3.
        left.performItemClick(left.getChildAt(2), 2, 2);
        assertTrue(idleUntil(() -> right.getChildCount() == 1 && "手机".equals(text(right.getChildAt(0), R.id.class_leve_3_item))));
        right.performItemClick(right.getChildAt(0), 0, 0);
        // The reported id is the child's a value, 3.
        assertEquals(3, picked[0]);
        assertFalse(pop.isShowing());

        // new data with two 分类 entries: the 分类 tab is tapped again
        String two = "{b:'分类',c:[" + entry("餐饮", 1, "火锅") + "," + entry("服务", 2, "洗衣") + "]}";
        tabs.setDropDownListsource(classes("{b:'全部',c:[]}", two, area));
        // This asserts nothing; the tap only has to succeed with the shorter list.
        a.findViewById(R.id.view_tv_lock).performClick();
        // data whose 全部 has entries resets the choice: the tab opens on its first entry
        tabs.setDropDownListsource(classes("{b:'全部',c:[" + entry("全城", 7, "不限") + "," + entry("附近", 8, "1千米") + "," + entry("热门", 9, "商圈") + "]}", two, area));
        a.findViewById(R.id.view_tv_lock).performClick();
        assertTrue(latestPopup().isShowing());
        // left and right were taken from the first popup, so this holds only if the view reuses
        // those lists. The two rows and the child 火锅 show that the earlier choice of 数码 was
        // dropped.
        assertTrue(idleUntil(() -> left.getChildCount() == 2 && right.getChildCount() == 1
                && "火锅".equals(text(right.getChildAt(0), R.id.class_leve_3_item))));

        // four level-1 entries name the tabs from the first three; two entries leave a tab without data
        latestPopup().dismiss();
        tabs.setDropDownListsource(classes("{b:'全部',c:[]}", "{b:'品类',c:[]}", "{b:'商圈',c:[]}", "{b:'其他',c:[]}"));
        // Of the four entries, the second and third name the tabs and the fourth is not used.
        assertEquals("品类", text(a.getWindow().getDecorView(), R.id.tv_left));
        assertEquals("商圈", text(a.getWindow().getDecorView(), R.id.tv_right));
        tabs.setDropDownListsource(classes("{b:'全部',c:[]}", two));
        a.findViewById(R.id.view_tv_unlock).performClick();
        // With only two level-1 entries, the unlock tab has no data and its tap leaves the latest
        // popup closed.
        assertFalse(latestPopup().isShowing());
    }
}
