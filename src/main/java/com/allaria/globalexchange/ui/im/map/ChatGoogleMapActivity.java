/*
 * Google Maps screen with two modes chosen by the "isShowLocation" extra. In show mode it converts
 * the given latitude and longitude with BD2GG, places a marker with the address and zooms to 18.
 * In pick mode the user drags the map under a center icon. Each drag end reads the coordinates
 * under the map view's center pixel, and until a drag happens the first location fix fills them
 * in. Pressing the title-bar send button reverse-geocodes the point and returns address, latitude
 * and longitude, passed through GG2BD, with RESULT_OK. When Play services are unavailable, the
 * user can switch, and the activity returns RESULT_SWITCH_MAP_BAIDU.
 */
package com.allaria.globalexchange.ui.im.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.im.video.util.Utils;
import com.allaria.globalexchange.ui.store.map.google.SupportMoveMapFragment;
import com.allaria.globalexchange.ui.store.map.google.TouchableWrapper;
import com.allaria.globalexchange.ui.store.map.util.GeocodeUtil;
import com.allaria.globalexchange.ui.store.map.util.GoogleMapUtils;
import com.allaria.globalexchange.ui.store.map.util.coord.ConverterUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;

/**
 * 谷歌地图
 */
public class ChatGoogleMapActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationChangeListener {
    /**
     * True to display a received location, false to let the user pick one to send.
     */
    private boolean isShowLocation;
    private ImageView centerIcon;
    private SupportMoveMapFragment mapFragment;
    /**
     * Null until onMapReady runs, so every map access checks it first.
     */
    private GoogleMap googleMap;

    /**
     * Picked coordinates, updated from the map center after a drag, or from the first location
     * update while none is picked; both 0 means none yet.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String address;

    private boolean isFirstLoc = true;
    /**
     * Pixel at the center of the map view, measured after its first layout; until then drag ends
     * leave the picked point unchanged.
     */
    private Point mapCenterPoint;
    private boolean isAutoMovingMap = false;
    private UiSettings mUiSettings;

    @Override
    protected void findViewById() {
        centerIcon = (ImageView) view.findViewById(R.id.chat_map_center_icon);
        mapFragment = (SupportMoveMapFragment) getSupportFragmentManager().findFragmentById(R.id.chat_map_google);
        // The map arrives later in onMapReady; nothing that needs googleMap can run before that.
        mapFragment.getMapAsync(this);

        mapFragment.setOnMapStatusChangeListener(new TouchableWrapper.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart() {

            }

            @Override
            public void onMapStatusChangeFinish() {
                // Both the map and the measured center point must exist; the coordinates under
                // that pixel become the picked point.
                if (googleMap != null && mapCenterPoint != null) {
                    LatLng latLng = googleMap.getProjection().fromScreenLocation(mapCenterPoint);
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    DebugLog.e("map center latLng = " + latLng.toString());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_map_google;
    }

    @Override
    protected void initData() {
        // Leaving by back or any path that sets no other result reports cancel to the caller.
        setResult(RESULT_CANCELED);
        setTitle(R.string.location_message);

        isShowLocation = getIntent().getBooleanExtra("isShowLocation", false);

        // Only pick mode gets a send label on the right title button; show mode hides the center
        // icon since nothing is picked.
        if (!isShowLocation) {
            getTitleBarView().setRightLabel(context.getString(R.string.chat_menu_message_send));
        } else {
            centerIcon.setVisibility(View.GONE);
        }

        // The check's dialog button closes the dialog and switches to the Baidu map.
        boolean isGooglePlayServiceAvailable = GoogleMapUtils.getInstance().isGooglePlayServicesAvailable(this, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GoogleMapUtils.getInstance().dismissAlertDialog();
                switchBaiduMap();
            }
        });
        // Without Play services the map view is hidden, so no map is shown even if the user stays.
        if (!isGooglePlayServiceAvailable) {
            if (mapFragment != null) {
                mapFragment.getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {
        // Both coordinates at zero means nothing has been picked or located yet, so sending stops
        // with a toast.
        if (latitude == 0 && longitude == 0) {
            ToastUtils.showToast(context, R.string.unable_to_get_loaction);
            return;
        }

        geocodeLocation();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.store_map_switch:
                switchBaiduMap();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog opened by the Play services check is closed along with the activity.
        GoogleMapUtils.getInstance().dismissAlertDialog();
    }

    /**
     * 切换百度地图
     */
    private void switchBaiduMap() {
        // The caller receives this code in place of a location and can open the Baidu map instead.
        setResult(ChatMapMainActivity.RESULT_SWITCH_MAP_BAIDU);
        finish();
    }

    /**
     * Called only from onMapReady after googleMap is set; registering the location listener here
     * is what lets the first fix seed the picked point.
     */
    private void initMap() {

        mUiSettings = googleMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true); //设置是否显示缩放按钮
        mUiSettings.setCompassEnabled(true);  //设置是否显示指南针
        mUiSettings.setMyLocationButtonEnabled(true); //设置是否显示定位按钮
        googleMap.setMyLocationEnabled(true);  //设置为true才可以激活定位按钮
        mUiSettings.setScrollGesturesEnabled(true);//设置是否支持手势滑动地图
        mUiSettings.setZoomGesturesEnabled(true);  //设置是否支持手势缩放地图

        mUiSettings.setTiltGesturesEnabled(true);  //设置是否支持前后滑动的手势来实现仰角
        mUiSettings.setRotateGesturesEnabled(true);    //设置是否支持双指手势转动地图（纠正方向）

        googleMap.setOnMyLocationChangeListener(this);
        googleMap.setMyLocationEnabled(true);
    }

    /**
     * Waits for the next layout pass, because the view's size is zero before it is laid out.
     */
    private void getMapCenterPoint() {
        if (googleMap == null || mapFragment == null) {
            return;
        }

        mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once; removeOnGlobalLayoutListener
                // exists from API 16, the older name is used below that.
                if (Utils.hasJellyBean()) {
                    mapFragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mapFragment.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Center is left plus half the width and top plus half the height: a view at 0,0
                // sized 1080 by 1600 gives (540, 800); integer halving drops an odd pixel.
                float x = mapFragment.getView().getLeft() + (mapFragment.getView().getWidth() / 2);
                float y = mapFragment.getView().getTop() + (mapFragment.getView().getHeight() / 2);
                DebugLog.e("map center x = " + x + " ,y = " + y);
                mapCenterPoint = new Point((int) x, (int) y);
            }
        });
    }

    /**
     * 根据坐标定位地址。
     */
    private void geocodeLocation() {
        // Each of the three callbacks below dismisses this dialog, so it closes on success, error
        // code or failure.
        showLoadingDialog();
        GeocodeUtil.getInstance().geocodeLatLon(context, latitude, longitude, new AllariaRequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // An empty address is treated like a failure: toast and stay, without returning a
                // result.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(context, R.string.unable_to_get_loaction);
                } else {
                    // The picked point goes through GG2BD before it is returned, with longitude
                    // passed first; onMapReady runs incoming coordinates through BD2GG.
                    com.allaria.globalexchange.ui.store.map.util.coord.Point point =
                            ConverterUtil.getInstance().GG2BD(longitude, latitude);
                    Intent intent = new Intent();
                    intent.putExtra("address", result);
                    intent.putExtra("latitude", point.getLatitude());
                    intent.putExtra("longitude", point.getLongitude());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onGetErrorCode(Context ctx, String errorCode) {
                dismissLoadingDialog();
                ToastUtils.showToast(ctx, R.string.unable_to_get_loaction);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                dismissLoadingDialog();
                ToastUtils.showToast(context, R.string.unable_to_get_loaction);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        initMap();
        // Missing extras default to 0; show mode does not check this before placing the marker.
        double latitudeIntent = getIntent().getDoubleExtra("latitude", 0);
        double longitudeIntent = getIntent().getDoubleExtra("longitude", 0);
        String addressIntent = getIntent().getStringExtra("address");
        isShowLocation = getIntent().getBooleanExtra("isShowLocation", false);

        // Measured only now, because getMapCenterPoint returns early while googleMap is null.
        getMapCenterPoint();

        // Pick mode leaves the camera where it is; only show mode drops a marker and zooms to 18.
        if (isShowLocation) {
            LatLng latLng = ConverterUtil.getInstance().BD2GG(new LatLng(latitudeIntent, longitudeIntent));
            addOverlayOptions(latLng, addressIntent);
            moveMapGeo(latLng, 18);
        }
    }

    private void addOverlayOptions(LatLng latLng, String address) {

        if (googleMap != null && latLng != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_blue));
            markerOptions.position(latLng);
            // The marker gets a title only when an address was passed.
            if (!TextUtils.isEmpty(address)) {
                markerOptions.title(address);
            }
            googleMap.addMarker(markerOptions);
        }
    }

    /**
     * 移动到制定显示区域
     */
    private void moveMapGeo(LatLng latlng) {
        if (googleMap != null && latlng != null) {
            float zoom = googleMap.getCameraPosition().zoom;
            moveMapGeo(latlng, zoom);
        }
    }

    /**
     * 移动到制定显示区域
     */
    private void moveMapGeo(LatLng latlng, float zoom) {
        // A zoom of zero or below keeps the current camera zoom, so moveMapGeo(latLng, 0) only
        // pans; 18 is used as given.
        if (googleMap != null && latlng != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            CameraPosition position = builder
                    .target(latlng)
                    .zoom(zoom > 0 ? zoom : googleMap.getCameraPosition().zoom)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // A location fix fills the point only while none is picked, so a dragged point stays.
        if (location != null && latitude == 0 && longitude == 0) {
            // After this first fix fills the point, later fixes leave it alone because the
            // coordinates are no longer zero.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

}
