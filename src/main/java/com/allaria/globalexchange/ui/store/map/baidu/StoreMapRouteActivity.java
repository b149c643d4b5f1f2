/*
 * Shows one store position, taken from the intent, as a single marker on a Baidu map with the
 * location layer turned off. initData reads the address, latitude and longitude extras (0.0 when
 * missing), adds the marker and pans to it. The marker tap and the switch button both reuse those
 * same three fields. The screen body comes from setBodyView rather than getLayoutId. onDestroy
 * releases the map view, the marker icon and the map picker.
 */
package com.allaria.globalexchange.ui.store.map.baidu;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.util.MapPickUtils;
import com.allaria.globalexchange.ui.store.util.OverlayUtil;
import com.allaria.globalexchange.utils.JumpActivityUtils;

public class StoreMapRouteActivity extends BaseActivity {

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    private double latitude, longitude;
    private String address;

    /**
     * Icon made once per activity for the single marker and recycled in onDestroy.
     */
    private BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_blue);

    @Override
    protected void findViewById() {
        mMapView = (MapView) view.findViewById(R.id.store_map);
        mBaiduMap = mMapView.getMap();
        initMap();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View setBodyView() {
        return inflate(R.layout.activity_store_map_route);
    }

    @Override
    protected void initData() {
        setTitle(R.string.home_store);
        address = getIntent().getStringExtra("INTENT_STORE_ADDRESS");
        // Missing coordinates default to 0.0, so a marker is still drawn, at 0,0.
        latitude = getIntent().getDoubleExtra("INTENT_STORE_LAT", 0.0);
        longitude = getIntent().getDoubleExtra("INTENT_STORE_LON", 0.0);
        LatLng latLng = new LatLng(latitude, longitude);
        addOverlaysToMap(latLng);
        moveMapGeo(latLng);
    }

    @Override
    protected void setListener() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {

            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.store_map_switch:
                // The Google screen gets a new StoreBean filled through setF, setG and setH with
                // the address, longitude and latitude; then this screen finishes.
                StoreBean storeBean = new StoreBean();
                storeBean.setF(address);
                storeBean.setG(longitude);
                storeBean.setH(latitude);
                JumpActivityUtils.jumpToStoreMapRouteForGoogle(context, storeBean);
                finish();
                break;
            default:
                break;
        }
    }

    private void initMap() {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
    }



    private void moveMapGeo(LatLng latLng) {
        if (mBaiduMap != null) {
            if (latLng != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }


    private void addOverlaysToMap(LatLng latLng) {
        if (latLng != null) {
            // OverlayUtil builds the marker options from the point and the shared icon; a null
            // point adds nothing.
            mBaiduMap.addOverlay(OverlayUtil.getOverlayOptions(latLng, bitmap));
        }
    }

    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Any marker tap calls MapPickUtils.showPickMaps with the map view, the address and
            // both coordinates as strings, and returns true.
            MapPickUtils.getInstance().showPickMaps(context, mMapView, address, String.valueOf(latitude), String.valueOf(longitude));
            return true;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        bitmap.recycle();
        MapPickUtils.getInstance().dismissPickMaps();
    }

}
