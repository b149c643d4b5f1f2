/*
 * Exercises the chat location flow with Robolectric. ChatMapMainActivity acts as a router: it
 * starts a map picker for a result and passes the picker's result back out. ChatMapActivity picks
 * or shows a place on the Baidu map, and ChatGoogleMapActivity does the same on the Google map.
 * Each activity is built from the intent the previous one started, and results are handed back
 * with receiveResult, so the order of build, act and receive follows the real hand-off. A Geocoder
 * shadow supplies address lines for the Google picker, and the DEFAULT_MAP and COUNTRY_CODE
 * preferences decide which picker the router opens.
 */
package com.allaria.globalexchange.map;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.map.ChatGoogleMapActivity;
import com.allaria.globalexchange.ui.im.map.ChatMapActivity;
import com.allaria.globalexchange.ui.im.map.ChatMapMainActivity;
import com.allaria.globalexchange.ui.store.map.google.SupportMoveMapFragment;
import com.allaria.globalexchange.ui.store.map.util.coord.ConverterUtil;
import com.allaria.globalexchange.ui.store.map.util.coord.Point;
import com.allaria.globalexchange.ui.store.util.LocationUtil;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat locations: pick one to send (Baidu, then Google after the switch) and show a message's one. */
public class ChatLocationTest extends AppRobolectric {

    /** The platform geocoder answers one address line (Robolectric's answers nothing). */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * The address line the shadow returns; null makes getFromLocation answer an empty list.
         * Tests set it before each send, and it is volatile so a write from the test thread is
         * seen by whichever thread runs the geocoding.
         */
        static volatile String line;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> out = new ArrayList<>();
            if (line != null) {
                Address a = new Address(Locale.CHINA);
                a.setAddressLine(0, line);
                out.add(a);
            }
            return out;
        }
    }

    /**
     * Builds the router's launch intent and copies extras in with putExtras when given. A null
     * stands for the chat menu's plain start, and a filled intent stands for a location message's
     * bubble.
     */
    static Intent router(Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatMapMainActivity.class);
        if (extras != null) i.putExtras(extras);
        return i;
    }

    /**
     * Sending is the title bar's right button, whose text the Baidu picker sets to the send label.
     */
    static void send(Activity map) {
        map.findViewById(R.id.tv_right_button).performClick();
    }

    /** A finger drag of 100 px on a view. */
    static void drag(View v) {
        // Both events share the down time t. The up comes 100 ms later and 100 px further on each
        // axis, from (100,100) to (200,200), and goes straight to dispatchTouchEvent with no move
        // events in between.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 200, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void pickOnBaiduThenSwitchToGoogleAndPickThere() {
        // as the chat screen's location menu starts it
        Activity router = Robolectric.buildActivity(ChatMapMainActivity.class, router(null)).setup().get();
        // Nothing is saved yet, so the router starts the Baidu picker, and it does so for a
        // result.
        ShadowActivity.IntentForResult baidu = shadowOf(router).getNextStartedActivityForResult();
        assertEquals(ChatMapActivity.class.getName(), baidu.intent.getComponent().getClassName());

        Activity pick = Robolectric.buildActivity(ChatMapActivity.class, baidu.intent).setup().get();
        assertEquals(pick.getString(R.string.chat_menu_message_send),
                ((TextView) pick.findViewById(R.id.tv_right_button)).getText().toString());
        BaiduMap map = ((MapView) pick.findViewById(R.id.chat_map)).getMap();
        idleUntil(() -> true);
        // Dragging the map to end at (31.23, 121.47) is what sets the picked place. The idle calls
        // around the drag let the posted map and address callbacks run before sending.
        map.performMapDragForStandIn(new LatLng(31.23, 121.47));
        idleUntil(() -> true);
        send(pick);
        ShadowActivity sp = shadowOf(pick);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, sp.getResultCode());
        Intent data = sp.getResultIntent();
        // The address is passed as the assertion message, so a failure shows what came back. Only
        // its leading city prefix is fixed.
        assertTrue(data.getStringExtra("address"), data.getStringExtra("address").startsWith("上海市"));
        assertEquals(31.23, data.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.47, data.getDoubleExtra("longitude", 0), 1e-9);
        // Feeding the picker's result back makes the router finish with RESULT_OK and the same
        // address, which is how the chat screen receives the pick.
        shadowOf(router).receiveResult(baidu.intent, Activity.RESULT_OK, data);
        assertTrue(router.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(router).getResultCode());
        assertEquals(data.getStringExtra("address"), shadowOf(router).getResultIntent().getStringExtra("address"));

        // the switch: the router opens the Google map and keeps the choice
        router = Robolectric.buildActivity(ChatMapMainActivity.class, router(null)).setup().get();
        baidu = shadowOf(router).getNextStartedActivityForResult();
        pick = Robolectric.buildActivity(ChatMapActivity.class, baidu.intent).setup().get();
        pick.findViewById(R.id.store_map_switch).performClick();
        assertTrue(pick.isFinishing());
        // The switch finishes the picker. Its result code is passed back with no data, and the
        // router answers by starting the Google picker and storing 2 under DEFAULT_MAP.
        shadowOf(router).receiveResult(baidu.intent, shadowOf(pick).getResultCode(), null);
        ShadowActivity.IntentForResult google = shadowOf(router).getNextStartedActivityForResult();
        assertEquals(ChatGoogleMapActivity.class.getName(), google.intent.getComponent().getClassName());
        assertEquals(2, SharedPreferencesManager.getInstance(router).getInt("DEFAULT_MAP"));

        final ChatGoogleMapActivity gpick = Robolectric.buildActivity(ChatGoogleMapActivity.class, google.intent).setup().get();
        SupportMoveMapFragment fragment = (SupportMoveMapFragment) gpick.getSupportFragmentManager()
                .findFragmentById(R.id.chat_map_google);
        final GoogleMap gmap = fragment.getMapForStandIn();
        // Waiting until my-location is enabled on the Google map ensures the map is set up before
        // its camera is moved.
        assertTrue(idleUntil(() -> gmap.isMyLocationEnabledForStandIn()));
        // The sent coordinates come from this camera target, (22.54, 114.06), after the drag, not
        // from any location fix.
        gmap.moveCameraForStandIn(new com.google.android.gms.maps.model.LatLng(22.54, 114.06));
        drag(fragment.getView());
        // a location update after the drag keeps the picked place
        Location fix = new Location("gps");
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        // A fix at (39.915, 116.404) arrives after the drag; the later result shows it does not
        // replace the camera target as the picked place.
        gpick.onMyLocationChange(fix);

        // With the geocoder answering no address, a send shows the unable_to_get_loaction toast.
        // The second send, with a line set, finishes the picker and returns that line as the
        // address.
        OneLineGeocoder.line = null;
        send(gpick);
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(gpick.getString(R.string.unable_to_get_loaction), ShadowToast.getTextOfLatestToast());

        OneLineGeocoder.line = "深圳市福田区深南大道";
        send(gpick);
        assertTrue(idleUntil(() -> gpick.isFinishing()));
        data = shadowOf(gpick).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(gpick).getResultCode());
        assertEquals("深圳市福田区深南大道", data.getStringExtra("address"));
        // sent in Baidu coordinates
        Point bd = ConverterUtil.getInstance().GG2BD(114.06, 22.54);
        assertEquals(bd.getLatitude(), data.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(bd.getLongitude(), data.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void baiduPickerSendsTheFirstFixWhenNoneIsCached() throws Exception {
        // as on a fresh start: no fix cached yet
        Field cached = LocationUtil.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        Activity router = Robolectric.buildActivity(ChatMapMainActivity.class, router(null)).setup().get();
        Intent baidu = shadowOf(router).getNextStartedActivityForResult().intent;
        Activity pick = Robolectric.buildActivity(ChatMapActivity.class, baidu).setup().get();
        // Waits for the first fix to reach LocationUtil. A send straight after must use that fix,
        // (39.915, 116.404), with an address starting with the expected city prefix.
        assertTrue(idleUntil(() -> LocationUtil.getInstance().getBdLocation() != null));
        send(pick);
        assertTrue(pick.isFinishing());
        Intent data = shadowOf(pick).getResultIntent();
        assertTrue(data.getStringExtra("address"), data.getStringExtra("address").startsWith("北京市"));
        assertEquals(39.915, data.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.404, data.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void showAMessageLocationOnBothMaps() {
        // as a location message's bubble starts it
        Intent extras = new Intent();
        // These four extras are what a location message's bubble passes. With isShowLocation set,
        // the picker hides its centre pin and places one marker at the given point.
        extras.putExtra("latitude", 39.915);
        extras.putExtra("longitude", 116.404);
        extras.putExtra("address", "北京市东城区王府井大街88号");
        extras.putExtra("isShowLocation", true);
        Activity router = Robolectric.buildActivity(ChatMapMainActivity.class, router(extras)).setup().get();
        Intent baidu = shadowOf(router).getNextStartedActivityForResult().intent;
        Activity show = Robolectric.buildActivity(ChatMapActivity.class, baidu).setup().get();
        assertEquals(View.GONE, show.findViewById(R.id.chat_map_center_icon).getVisibility());
        BaiduMap map = ((MapView) show.findViewById(R.id.chat_map)).getMap();
        List<Marker> markers = map.getMarkersForStandIn();
        assertEquals(1, markers.size());
        assertEquals(39.915, markers.get(0).getPosition().latitude, 1e-9);
        // Clicking the marker opens an info window whose map_overlay_text view holds the message's
        // address.
        map.performMarkerClickForStandIn(markers.get(0));
        View window = map.getInfoWindowForStandIn().getBitmapDescriptorForStandIn().getViewForStandIn();
        assertEquals("北京市东城区王府井大街88号", ((TextView) window.findViewById(R.id.map_overlay_text)).getText().toString());

        // Setting the country code to 852 before building a new router makes it start the Google
        // map with the same extras. There the single marker carries the address as its title and
        // sits at the BD2GG conversion of the message's Baidu point.
        SharedPreferencesManager.getInstance(router).putExtra("COUNTRY_CODE", "852");
        router = Robolectric.buildActivity(ChatMapMainActivity.class, router(extras)).setup().get();
        Intent google = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(ChatGoogleMapActivity.class.getName(), google.getComponent().getClassName());
        ChatGoogleMapActivity gshow = Robolectric.buildActivity(ChatGoogleMapActivity.class, google).setup().get();
        final GoogleMap gmap = ((SupportMoveMapFragment) gshow.getSupportFragmentManager()
                .findFragmentById(R.id.chat_map_google)).getMapForStandIn();
        assertTrue(idleUntil(() -> gmap.getMarkersForStandIn().size() == 1));
        com.google.android.gms.maps.model.Marker m = gmap.getMarkersForStandIn().get(0);
        assertEquals("北京市东城区王府井大街88号", m.getTitle());
        com.google.android.gms.maps.model.LatLng gg = ConverterUtil.getInstance()
                .BD2GG(new com.google.android.gms.maps.model.LatLng(39.915, 116.404));
        assertEquals(gg.latitude, m.getPosition().latitude, 1e-9);
        assertEquals(gg.longitude, m.getPosition().longitude, 1e-9);
    }
}
