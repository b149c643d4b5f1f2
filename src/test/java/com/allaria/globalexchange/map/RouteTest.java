/*
 * Tests the store route screens on both maps and the navigation-app picker that a store marker
 * opens. The first test walks from a store's detail page to the Baidu route screen, out to the web
 * route, across to the Google route screen and back. Along the way it checks the coordinates
 * passed on and the DEFAULT_MAP value each switch stores. The second test starts the Baidu route
 * screen directly and registers fake packages in the package manager, to check which intent each
 * picker row starts and how each row falls back when nothing handles the trip. topWindow reaches
 * the picker popup, which is its own window root rather than part of the activity's view tree.
 */
package com.allaria.globalexchange.map;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapRouteActivity;
import com.allaria.globalexchange.ui.store.map.google.StoreGoogleMapRouteActivity;
import com.allaria.globalexchange.ui.store.map.util.coord.ConverterUtil;
import com.allaria.globalexchange.ui.store.util.LocationUtil;
import com.allaria.globalexchange.ui.store.util.MapPickUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes to a store on both maps, and the navigation-app picker behind the store marker. */
public class RouteTest extends AppRobolectric {

    /** The view of the newest window (the picker popup once it shows). */
    static View topWindow() {
        // Takes the last name WindowManagerGlobal lists as the newest window. With no roots at
        // all, names.length - 1 is -1 and the index throws.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    static BaiduMap baiduMap(Activity a) {
        return ((MapView) a.findViewById(R.id.store_map)).getMap();
    }

    @Test
    public void storeDetailRoutesOnBaiduThenGoogleAndThePickerOpensTheWebRoute() {
        signIn("13800000000");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        i.putExtra("INTENT_STORE_ID", "2001");
        final Activity detail = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
        // The detail page loads the store asynchronously. Waiting for its name ensures the address
        // row has the store's data before it is clicked.
        assertTrue(idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("环球优选超市(王府井店)")));
        detail.findViewById(R.id.store_detail_address).performClick();
        // no saved map and the default country code 86: Baidu
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(StoreMapRouteActivity.class.getName(), next.getComponent().getClassName());

        Activity route = Robolectric.buildActivity(StoreMapRouteActivity.class, next).setup().get();
        BaiduMap map = baiduMap(route);
        List<Marker> markers = map.getMarkersForStandIn();
        assertEquals(1, markers.size());
        // The route screen receives the store's Baidu point (39.915, 116.4175) and places exactly
        // one marker there.
        assertEquals(39.915, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4175, markers.get(0).getPosition().longitude, 1e-9);

        map.performMarkerClickForStandIn(markers.get(0));
        // MapPickUtils is reached through getInstance, so isShowing reports the picker of
        // whichever screen opened it last.
        assertTrue(MapPickUtils.getInstance().isShowing());
        topWindow().findViewById(R.id.map_pick_baidu).performClick();
        // no Baidu app: the web route from the last fix to the store
        Intent web = shadowOf(route).getNextStartedActivity();
        LocationUtil loc = LocationUtil.getInstance();
        assertTrue(web.getDataString(), web.getDataString().startsWith("http://api.map.baidu.com/direction?origin=latlng:"
                + loc.getLatitude() + "," + loc.getLongitude() + "|"));
        assertTrue(web.getDataString().contains("destination=latlng:39.915,116.4175|name:北京市东城区王府井大街88号"));

        route.findViewById(R.id.store_map_switch).performClick();
        // The switch finishes the Baidu route screen, starts the Google one and stores 2 under
        // DEFAULT_MAP. Switching back at the end stores 1.
        assertTrue(route.isFinishing());
        next = shadowOf(route).getNextStartedActivity();
        assertEquals(StoreGoogleMapRouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, SharedPreferencesManager.getInstance(route).getInt("DEFAULT_MAP"));

        final StoreGoogleMapRouteActivity google = Robolectric.buildActivity(StoreGoogleMapRouteActivity.class, next).setup().get();
        final GoogleMap gmap = ((SupportMapFragment) google.getSupportFragmentManager()
                .findFragmentById(R.id.store_map_google_route)).getMapForStandIn();
        assertTrue(idleUntil(() -> gmap.getMarkersForStandIn().size() == 1));
        // The Google route marker must sit at the BD2GG conversion of the store's Baidu point, not
        // at the raw numbers.
        LatLng expected = ConverterUtil.getInstance().BD2GG(new LatLng(39.915, 116.4175));
        com.google.android.gms.maps.model.Marker gm = gmap.getMarkersForStandIn().get(0);
        assertEquals(expected.latitude, gm.getPosition().latitude, 1e-9);
        assertEquals(expected.longitude, gm.getPosition().longitude, 1e-9);
        gmap.performMarkerClickForStandIn(gm);
        assertTrue(MapPickUtils.getInstance().isShowing());
        // A plain map click closes the picker that the marker click opened.
        gmap.performMapClickForStandIn(expected);
        assertFalse(MapPickUtils.getInstance().isShowing());

        google.findViewById(R.id.store_map_switch).performClick();
        next = shadowOf(google).getNextStartedActivity();
        assertEquals(StoreMapRouteActivity.class.getName(), next.getComponent().getClassName());
        // Switching back from Google passes the store's Baidu latitude and longitude as they came
        // in, not the converted Google values.
        assertEquals(39.915, next.getDoubleExtra("INTENT_STORE_LAT", 0), 1e-9);
        assertEquals(116.4175, next.getDoubleExtra("INTENT_STORE_LON", 0), 1e-9);
        assertEquals(1, SharedPreferencesManager.getInstance(route).getInt("DEFAULT_MAP"));
    }

    /** An app handling VIEW intents of a scheme, installed in the package manager. */
    static void install(String pkg, String scheme) {
        // Registers a fake activity named pkg + ".Main" with a VIEW filter in the default category
        // for the given scheme. That is what an implicit VIEW intent with data of that scheme
        // needs in order to resolve. addActivityIfNotPresent keeps a repeated install from adding
        // the activity twice.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(pm).addIntentFilterForActivity(c, f);
    }

    @Test
    public void pickerStartsTheInstalledNavigationAppOrFallsBack() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves, so the picker's fallback paths run as they would with no app
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // as order detail and exchange confirmation start it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreMapRouteActivity.class);
        i.putExtra("INTENT_STORE_ADDRESS", "上海市黄浦区中山东一路18号");
        i.putExtra("INTENT_STORE_LAT", 31.245);
        i.putExtra("INTENT_STORE_LON", 121.4975);
        ActivityController<StoreMapRouteActivity> rc = Robolectric.buildActivity(StoreMapRouteActivity.class, i).setup();
        Activity route = rc.get();
        BaiduMap map = baiduMap(route);
        Marker marker = map.getMarkersForStandIn().get(0);

        // nothing installed handles the trip
        map.performMarkerClickForStandIn(marker);
        // With nothing installed, the Sogou row starts nothing and the map_no_nore toast is shown
        // instead.
        topWindow().findViewById(R.id.map_pick_sogou).performClick();
        assertNull(shadowOf(route).getNextStartedActivity());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(route.getString(R.string.map_no_nore), ShadowToast.getTextOfLatestToast());

        install("com.sogou.map.android.maps", "geo");
        map.performMarkerClickForStandIn(marker);
        topWindow().findViewById(R.id.map_pick_sogou).performClick();
        Intent sogou = shadowOf(route).getNextStartedActivity();
        // Once a geo handler exists in that package, the Sogou row targets it by package with a
        // geo URI of the store's point.
        assertEquals("com.sogou.map.android.maps", sogou.getPackage());
        assertEquals("geo:31.245,121.4975", sogou.getDataString());

        map.performMarkerClickForStandIn(marker);
        topWindow().findViewById(R.id.map_pick_other).performClick();
        Intent other = shadowOf(route).getNextStartedActivity();
        // The other-apps row sends the same geo URI with no package, so any geo handler may
        // answer.
        assertNull(other.getPackage());
        assertEquals("geo:31.245,121.4975", other.getDataString());

        // no Gaode app: its web page, coordinates only
        install("com.android.browser", "http");
        map.performMarkerClickForStandIn(marker);
        topWindow().findViewById(R.id.map_pick_gaode).performClick();
        Intent gaode = shadowOf(route).getNextStartedActivity();
        LocationUtil loc = LocationUtil.getInstance();
        assertEquals("http://m.amap.com/?from=" + loc.getLatitude() + "," + loc.getLongitude()
                + "(from)&to=31.245,121.4975(to)&type=0&opt=0", gaode.getDataString());

        // closed by a tap outside, the picker goes with its screen; the next screen builds its own
        map.performMarkerClickForStandIn(marker);
        // An ACTION_OUTSIDE touch on the popup window dismisses it.
        topWindow().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(MapPickUtils.getInstance().isShowing());
        // Once the first screen is destroyed, a new route screen's marker click must show a picker
        // whose window context is the new activity, not a popup still tied to the destroyed one.
        rc.destroy();
        ActivityController<StoreMapRouteActivity> ac = Robolectric.buildActivity(StoreMapRouteActivity.class, i).setup();
        Activity again = ac.get();
        baiduMap(again).performMarkerClickForStandIn(baiduMap(again).getMarkersForStandIn().get(0));
        assertSame(again, topWindow().getContext());
        ac.destroy();
    }
}
