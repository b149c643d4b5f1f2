/*
 * Covers the store maps reached from home's map icon on Baidu and on Google, the rule that chooses
 * between them, the fallback when Google Play services is missing, the shared geocoder and the
 * coordinate converter. The two map tests load seven stores, tap markers to open the detail panel
 * and a store, search, filter, and switch maps, checking the DEFAULT_MAP value each switch stores.
 * JumpActivityUtils is checked on its own: a saved DEFAULT_MAP wins, and without one COUNTRY_CODE
 * decides, with 852 giving Google. ConverterUtil is checked against fixed reference numbers in
 * both directions.
 */
package com.allaria.globalexchange.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.StoreListActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapRouteActivity;
import com.allaria.globalexchange.ui.store.map.google.StoreGoogleMapActivity;
import com.allaria.globalexchange.ui.store.map.google.StoreGoogleMapRouteActivity;
import com.allaria.globalexchange.ui.store.map.util.coord.ConverterUtil;
import com.allaria.globalexchange.ui.store.map.util.coord.Point;
import com.allaria.globalexchange.ui.store.util.GeoCoderUtil;
import com.allaria.globalexchange.ui.store.util.LocationUtil;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store maps opened from home (Baidu and Google), the map choice and the coordinate conversions. */
public class StoreMapTest extends AppRobolectric {

    /** Home's map icon, as the user taps it; returns the screen it starts. */
    static Intent openMapFromHome() {
        // Builds a fresh main screen on each call. Whether home's icon opens the Baidu or the
        // Google map depends on the preferences set before the call.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        main.findViewById(R.id.tv_right_button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads each marker's StoreBean from its extra info under the key "StoreBean" and collects
     * getA(), which the tests compare with store ids such as 2001. The list keeps the map's marker
     * order.
     */
    static List<Integer> storeIds(BaiduMap map) {
        List<Integer> ids = new ArrayList<>();
        for (Marker m : map.getMarkersForStandIn()) {
            ids.add(((StoreBean) m.getExtraInfo().getParcelable("StoreBean")).getA());
        }
        return ids;
    }

    @Test
    public void baiduStoreMapShowsTheStoresSearchesAndOpensAStore() {
        signIn("13800000000");
        Intent next = openMapFromHome();
        assertEquals(StoreMapActivity.class.getName(), next.getComponent().getClassName());
        final StoreMapActivity a = Robolectric.buildActivity(StoreMapActivity.class, next).setup().get();
        final BaiduMap map = ((MapView) a.findViewById(R.id.store_map)).getMap();
        // The stores arrive asynchronously. Seven markers means the full list is placed, and their
        // ids must then be 2001 to 2007 in order.
        assertTrue(idleUntil(() -> map.getMarkersForStandIn().size() == 7));
        assertEquals("[2001, 2002, 2003, 2004, 2005, 2006, 2007]", storeIds(map).toString());
        assertNotNull(map.getMyLocationDataForStandIn());
        // my location dot -> its address
        assertTrue(map.performMyLocationClickForStandIn());
        View dot = map.getInfoWindowForStandIn().getBitmapDescriptorForStandIn().getViewForStandIn();
        assertEquals(LocationUtil.getInstance().getAddress(), ((TextView) dot.findViewById(R.id.map_overlay_text)).getText().toString());

        // a marker tap recentres and shows the panel; the panel opens the store
        Marker coffee = map.getMarkersForStandIn().get(1);
        assertTrue(map.performMarkerClickForStandIn(coffee));
        assertEquals(39.9145, map.getMapStatusForStandIn().target.latitude, 1e-9);
        assertEquals(116.467, map.getMapStatusForStandIn().target.longitude, 1e-9);
        View panel = a.findViewById(R.id.store_map_detail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(texts(panel).containsAll(Arrays.asList("蓝岛咖啡(国贸店)", "010-65050002")));
        panel.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2002, ((StoreBean) detail.getParcelableExtra("StoreBean")).getA());
        // A map click hides the panel; the marker's own position is simply a point on the map.
        map.performMapClickForStandIn(coffee.getPosition());
        assertEquals(View.GONE, panel.getVisibility());

        // the locate button recentres on my fix
        a.findViewById(R.id.store_map_location).performClick();
        assertEquals(LocationUtil.getInstance().getLatitude(), map.getMapStatusForStandIn().target.latitude, 1e-9);
        assertEquals(LocationUtil.getInstance().getLongitude(), map.getMapStatusForStandIn().target.longitude, 1e-9);

        // hot words while typing, then the search action keeps the matching stores only
        DropDownSearchBarView bar = (DropDownSearchBarView) a.findViewById(R.id.view_search_bar);
        EditText input = bar.getSearchInputBox().getInputEditText();
        // Typing alone only shows the hot-word popup. The IME search action is what filters the
        // markers, here down to store 2002.
        input.setText("咖啡");
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> map.getMarkersForStandIn().size() == 1));
        assertEquals("[2002]", storeIds(map).toString());

        // a district of the class drop-down: 区域 -> 北京 -> 朝阳区
        input.setText("");
        // view_tv_unlock opens the class drop-down, which is then fetched as the newest popup
        // window.
        a.findViewById(R.id.view_tv_unlock).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView districts = (ListView) pop.getContentView().findViewById(R.id.class_leve_3);
        idleUntil(() -> districts.getChildCount() == 3);
        // Once loaded, the third-level list holds three entries. Item 1 is the district named
        // above, and picking it leaves stores 2002 and 2005.
        districts.performItemClick(districts.getChildAt(1), 1, 1);
        assertTrue(idleUntil(() -> map.getMarkersForStandIn().size() == 2));
        assertEquals("[2002, 2005]", storeIds(map).toString());

        // The right button opens the store list. The switch opens the Google map, finishes this
        // screen and stores 2 under DEFAULT_MAP.
        a.findViewById(R.id.tv_right_button).performClick();
        assertEquals(StoreListActivity.class.getName(), next(a));
        a.findViewById(R.id.store_map_switch).performClick();
        assertEquals(StoreGoogleMapActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        assertEquals(2, SharedPreferencesManager.getInstance(a).getInt("DEFAULT_MAP"));
    }

    @Test
    public void googleStoreMapShowsTheStoresAtConvertedPositions() {
        signIn("13800000000");
        // Country code 852, with no saved map, makes home open the Google store map.
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).putExtra("COUNTRY_CODE", "852");
        Intent next = openMapFromHome();
        assertEquals(StoreGoogleMapActivity.class.getName(), next.getComponent().getClassName());
        StoreGoogleMapActivity a = Robolectric.buildActivity(StoreGoogleMapActivity.class, next).setup().get();
        final GoogleMap map = ((SupportMapFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.store_map_google)).getMapForStandIn();
        assertTrue(idleUntil(() -> map.getMarkersForStandIn().size() == 7));
        com.google.android.gms.maps.model.Marker first = map.getMarkersForStandIn().get(0);
        assertEquals("2001", first.getTitle());
        // Each marker sits at the BD2GG conversion of its store's Baidu point and is titled with
        // the store id. The camera starts centred on the first store, 2001.
        LatLng gg = ConverterUtil.getInstance().BD2GG(new LatLng(39.915, 116.4175));
        assertEquals(gg.latitude, first.getPosition().latitude, 1e-9);
        assertEquals(gg.longitude, first.getPosition().longitude, 1e-9);
        assertEquals(gg.latitude, map.getCameraPosition().target.latitude, 1e-9);

        // Index 5 is store 2006, and the panel opens it the same way as on Baidu.
        com.google.android.gms.maps.model.Marker shanghai = map.getMarkersForStandIn().get(5);
        assertTrue(map.performMarkerClickForStandIn(shanghai));
        View panel = a.findViewById(R.id.store_map_detail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(texts(panel).contains("外滩西餐厅"));
        panel.performClick();
        assertEquals(2006, ((StoreBean) shadowOf(a).getNextStartedActivity().getParcelableExtra("StoreBean")).getA());
        map.performMapClickForStandIn(shanghai.getPosition());
        assertEquals(View.GONE, panel.getVisibility());

        // a search replaces the stores on the map
        DropDownSearchBarView bar = (DropDownSearchBarView) a.findViewById(R.id.view_search_bar);
        // Here the text is set through the bar, and the search action replaces all seven markers
        // with the one match, titled 2002.
        bar.setSearchText("咖啡");
        bar.getSearchInputBox().getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> map.getMarkersForStandIn().size() == 1));
        assertEquals("2002", map.getMarkersForStandIn().get(0).getTitle());

        // Switching back to Baidu stores 1 under DEFAULT_MAP.
        a.findViewById(R.id.store_map_switch).performClick();
        assertEquals(StoreMapActivity.class.getName(), next(a));
        assertEquals(1, SharedPreferencesManager.getInstance(a).getInt("DEFAULT_MAP"));
    }

    /** The newest alert with the switch/cancel buttons (the loading dialog of a request may be newer). */
    static Dialog playServicesDialog() {
        // Walks the shown dialogs from newest to oldest and returns the first that has a confirm
        // button, or null when none has. A loading dialog opened later has no such button, so it
        // is skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.base_dialog_confirm_btn) != null) return shown.get(i);
        }
        return null;
    }

    @Test
    public void withoutPlayServicesTheGoogleMapOffersTheBaiduMap() {
        // A result other than SUCCESS makes the Google map screen hide its map fragment and offer
        // the Baidu map. The finally block puts SUCCESS back even if an assertion fails, so later
        // tests are not affected.
        GooglePlayServicesUtil.setResultForStandIn(2);
        try {
            signIn("13800000000");
            Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreGoogleMapActivity.class);
            StoreGoogleMapActivity a = Robolectric.buildActivity(StoreGoogleMapActivity.class, i).setup().get();
            assertEquals(View.GONE, a.getSupportFragmentManager().findFragmentById(R.id.store_map_google)
                    .getView().getVisibility());
            Dialog dialog = playServicesDialog();
            assertTrue(dialog.isShowing());
            // Confirm closes the dialog, starts the Baidu store map and finishes the Google one.
            dialog.findViewById(R.id.base_dialog_confirm_btn).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(StoreMapActivity.class.getName(), next(a));
            assertTrue(a.isFinishing());

            // cancel only closes the screen
            a = Robolectric.buildActivity(StoreGoogleMapActivity.class, i).setup().get();
            // Cancel finishes the screen without starting any other.
            playServicesDialog().findViewById(R.id.base_dialog_cancel_btn).performClick();
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            GooglePlayServicesUtil.setResultForStandIn(ConnectionResult.SUCCESS);
        }
    }

    /** The class of the screen the activity started last. */
    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls read
        // successive starts. When nothing was started it returns null, and getComponent then
        // throws NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aSavedMapWinsOverTheCountryCodeForMapsAndRoutes() {
        // A bare Activity serves only as the context JumpActivityUtils starts from.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(a);
        prefs.putExtra("COUNTRY_CODE", "852");
        // With DEFAULT_MAP 1, the Baidu screens win even though 852 alone would give Google.
        // Further down, DEFAULT_MAP 2 makes the Google screens win over 86.
        prefs.putExtra("DEFAULT_MAP", 1);
        JumpActivityUtils.jumpToStoreMap(a);
        assertEquals(StoreMapActivity.class.getName(), next(a));
        JumpActivityUtils.jumpToStoreMapRoute(a, new StoreBean());
        assertEquals(StoreMapRouteActivity.class.getName(), next(a));
        prefs.putExtra("COUNTRY_CODE", "86");
        prefs.putExtra("DEFAULT_MAP", 2);
        JumpActivityUtils.jumpToStoreMap(a);
        assertEquals(StoreGoogleMapActivity.class.getName(), next(a));
        JumpActivityUtils.jumpToStoreMapRoute(a, new StoreBean());
        assertEquals(StoreGoogleMapRouteActivity.class.getName(), next(a));
        // nothing saved: the country code decides routes too
        prefs.remove("DEFAULT_MAP");
        prefs.putExtra("COUNTRY_CODE", "852");
        JumpActivityUtils.jumpToStoreMapRoute(a, new StoreBean());
        assertEquals(StoreGoogleMapRouteActivity.class.getName(), next(a));
    }

    @Test
    public void geocodingWorksAgainAfterAScreenEndedIt() {
        final List<GeoCodeResult> results = new ArrayList<>();
        // Each geocode result reaches the list through the callback. The first request must come
        // back before the shared GeoCoderUtil is ended with onDestroy, and a request made after
        // that must still bring a second result.
        GeoCoderUtil.getInstance().getGeoCode("北京市东城区", results::add);
        assertTrue(idleUntil(() -> results.size() == 1));
        GeoCoderUtil.getInstance().onDestroy();
        GeoCoderUtil.getInstance().getGeoCode("上海市黄浦区", results::add);
        assertTrue(idleUntil(() -> results.size() == 2));
    }

    @Test
    public void coordinatesConvertBetweenBaiduAndGoogleBothWays() {
        ConverterUtil c = ConverterUtil.getInstance();
        // reference values of the BD-09 / GCJ-02 formulas for (39.915, 116.404)
        LatLng gg = c.BD2GG(new LatLng(39.915, 116.404));
        assertEquals(39.90865673957631, gg.latitude, 1e-9);
        assertEquals(116.39762729119315, gg.longitude, 1e-9);
        Point bd = c.GG2BD(116.404, 39.915);
        assertEquals(39.92133699351021, bd.getLatitude(), 1e-9);
        assertEquals(116.41036949371029, bd.getLongitude(), 1e-9);
    }
}
