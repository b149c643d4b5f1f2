/*
 * Exercises AreaSelectListActivity after a sign-in in its two modes against the test server. In
 * area mode a pick is returned and also saved to SharedPreferences. In city mode, set by
 * INTENT_SELECT_CITY, the pick is only returned. Lists are read through their adapters, counting
 * only AreaBean items, so names skips header rows while rowOf still counts them in row positions.
 * One test checks that a list reply lands in the list that asked for it when the search opens or
 * closes meanwhile. Another calls AreaUtil directly to check the grouping and section start
 * positions.
 */
package com.allaria.globalexchange.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.area.AreaBean;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.area.util.AreaUtil;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.view.SearchBarView;
import com.allaria.globalexchange.view.listview.adapter.SimpleSectionedListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The area picker: the areas of two tabs in pinyin groups, search, and the area and city modes. */
@Config(qualifiers = "h1000dp")
public class AreaPickerTest extends AppRobolectric {

    /** The list row (header included) of the area named name, or -1. */
    static int rowOf(ListView list, String name) {
        // The adapter is null until the list is set up, so the guard returns -1 instead of
        // throwing; this lets MainTabTest.pick poll this method inside idleUntil.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Returns the adapter position, not an index among areas, so it can be passed straight
            // to performItemClick.
            if (item instanceof AreaBean && name.equals(((AreaBean) item).getB())) return i;
        }
        return -1;
    }

    /**
     * Collects getB() of each AreaBean in adapter order and skips other rows; unlike rowOf, it
     * needs the adapter to be set.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AreaBean) out.add(((AreaBean) item).getB());
        }
        return out;
    }

    /**
     * The same preferences the picker writes its pick into, read back after the picker finishes.
     */
    private static SharedPreferencesManager prefs() {
        return SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void areaModeGroupsEachTabByPinyinSearchesAndSavesThePickedArea() {
        signIn("13800000000");
        // started as MainActivity.changeAreaSelect starts it
        final AreaSelectListActivity a = Robolectric.buildActivity(AreaSelectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaSelectListActivity.class)).setup().get();
        assertEquals("当前选择城市：北京市", MainTabTest.titleView(a, R.id.tv_title).getText().toString());
        final ListView list = (ListView) a.findViewById(R.id.area_list);
        final List<String> domestic = Arrays.asList("北京", "成都", "广州", "杭州", "上海", "深圳", "武汉", "西安");
        // The domestic tab loads asynchronously; the wait also needs the letter S among the
        // rendered texts, so the grouping is in place before the exact tail is compared.
        assertTrue(idleUntil(() -> names(list).equals(domestic) && texts(list).contains("S")));
        // Only the last 15 texts are compared: 8 areas plus 7 letters (B, C, G, H, S, W, X), with
        // 上海 and 深圳 sharing S; anything rendered above them, such as the search row, is left out.
        assertEquals(Arrays.asList("B", "北京", "C", "成都", "G", "广州", "H", "杭州", "S", "上海", "深圳",
                "W", "武汉", "X", "西安"), texts(list).subList(texts(list).size() - 15, texts(list).size()));

        // area_group_2 switches to the second tab, whose six areas replace the list.
        a.findViewById(R.id.area_group_2).performClick();
        assertTrue(idleUntil(() -> names(list).equals(
                Arrays.asList("东京", "伦敦", "纽约", "首尔", "香港", "新加坡"))));

        // the search row opens the search bar; a keyword the server knows nothing of shows the empty view
        list.performItemClick(null, 0, 0);
        SearchBarView bar = (SearchBarView) a.findViewById(R.id.area_search_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        final View empty = a.findViewById(R.id.area_search_list_empty_view);
        // Each keyword is submitted by sending the IME search action to the bar's input after its
        // text is set.
        bar.setSearchText("火星");
        bar.getSearchInputBox().getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        // An empty result both shows the empty view and toasts the message checked here.
        assertEquals("暂无数据", toast());

        bar.setSearchText("香");
        bar.getSearchInputBox().getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) a.findViewById(R.id.area_search_list);
        assertTrue(idleUntil(() -> names(found).equals(Arrays.asList("香港"))));
        // A non-empty result must hide the empty view that the previous search showed.
        assertEquals(View.GONE, empty.getVisibility());
        // Picking from the search list finishes the picker with RESULT_OK and the AreaBean extra.
        found.performItemClick(null, rowOf(found, "香港"), 0);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AreaBean picked = shadowOf(a).getResultIntent().getParcelableExtra("AreaBean");
        assertEquals("810000", picked.getA());
        // In area mode the pick is also stored under AREA_NAME and area_id_str; the city-mode test
        // below expects AREA_NAME to stay unset.
        assertEquals("香港", prefs().getString("AREA_NAME"));
        assertEquals("810000", prefs().getString("area_id_str"));
    }

    @Test
    public void cityModeListsCitiesAndOnlyReturnsThePick() {
        signIn("13800000000");
        // started as the profile editor starts it for the address
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaSelectListActivity.class);
        // INTENT_SELECT_CITY switches the picker to city mode, and the title extra is used in the
        // header: 北京 here, against 北京市 in area mode.
        intent.putExtra(AreaSelectListActivity.INTENT_SELECT_CITY, true);
        intent.putExtra("title", "北京");
        final AreaSelectListActivity a = Robolectric.buildActivity(AreaSelectListActivity.class, intent).setup().get();
        assertEquals("当前选择城市：北京", MainTabTest.titleView(a, R.id.tv_title).getText().toString());
        final ListView list = (ListView) a.findViewById(R.id.area_list);
        // City mode shows one list of 9 cities, and it includes 香港, which area mode lists only
        // under the second tab.
        assertTrue(idleUntil(() -> names(list).contains("香港") && names(list).size() == 9));

        list.performItemClick(null, rowOf(list, "杭州"), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AreaBean picked = shadowOf(a).getResultIntent().getParcelableExtra("AreaBean");
        assertEquals("330100", picked.getA());
        assertEquals("杭州", picked.getB());
        // The null default separates a missing key from a stored value, because city mode must not
        // write the preferences.
        assertNull(prefs().getString("AREA_NAME", null));
    }

    @Test
    public void aListReplyGoesToTheListItWasAskedForWhenSearchOpensOrClosesMeanwhile() {
        signIn("13800000000");
        final AreaSelectListActivity a = Robolectric.buildActivity(AreaSelectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaSelectListActivity.class)).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.area_list);
        final ListView found = (ListView) a.findViewById(R.id.area_search_list);
        SearchBarView bar = (SearchBarView) a.findViewById(R.id.area_search_layout);
        // The first tab's 8 areas must be in before the race is staged.
        assertTrue(idleUntil(() -> names(list).size() == 8));
        final List<String> abroad = Arrays.asList("东京", "伦敦", "纽约", "首尔", "香港", "新加坡");

        // the search opens while the other tab's list is on its way: the list still gets it
        a.findViewById(R.id.area_group_2).performClick();
        // The tab switch's request is still pending when the search row opens the search, yet its
        // reply must fill the main list and leave the search list empty.
        list.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> names(list).equals(abroad)));
        assertEquals(Arrays.asList(), names(found));

        // the search closes while its reply is on its way: the list keeps the whole tab
        bar.setSearchText("香");
        bar.getSearchInputBox().getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Back closes the search while the reply for the keyword is pending; that reply must still
        // reach the search list while the main list keeps the tab's six areas.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(idleUntil(() -> names(found).equals(Arrays.asList("香港"))));
        assertEquals(abroad, names(list));
    }

    /**
     * Looks only in the object's own class, so a field declared in a superclass would throw
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void groupingTheSameListAgainKeepsItsAreasAndEachSectionStartsAtItsLetter() throws Exception {
        List<AreaBean> areas = new ArrayList<>();
        for (String name : new String[]{"上海", "北京", "成都"}) {
            AreaBean area = new AreaBean();
            area.setB(name);
            areas.add(area);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The grouping result is read back through AreaUtil's static getters; the second call on
        // the same list must not duplicate areas or letters.
        AreaUtil.getSortDividerLetters(app, areas, false);
        // e.g. a refresh groups the same list again
        AreaUtil.getSortDividerLetters(app, areas, false);
        // Three names in gives three areas out, with getSortAreaList equal to the list passed in,
        // element for element, and the letters B, C, S once each.
        assertEquals(3, areas.size());
        assertEquals(areas, AreaUtil.getSortAreaList());
        assertEquals(Arrays.asList("B", "C", "S"), AreaUtil.getLetters());

        Map<Object, String> sections = new HashMap<>();
        // A section's firstPosition and title are read by reflection. Each section must start at
        // the row of its only area: 0 for B, 1 for C and 2 for S, with boxed Integer keys on both
        // sides so the maps compare equal.
        for (SimpleSectionedListAdapter.Section section : AreaUtil.getSections(app, areas, false)) {
            sections.put(field(section, "firstPosition"), field(section, "title").toString());
        }
        Map<Object, String> expected = new HashMap<>();
        expected.put(0, "B");
        expected.put(1, "C");
        expected.put(2, "S");
        assertEquals(expected, sections);
    }
}
