/*
 * Shows one store's location on a Google map and opens the MapPickUtils picker when its marker is
 * tapped. initData reads the address and coordinates from the intent. onMapReady passes the
 * coordinates through ConverterUtil's BD2GG, places a single marker there and animates the camera
 * to zoom 18. The picker is anchored at switchImage and gets the address and coordinates as
 * received, not the converted ones; a tap on the map closes it. The switch button or the Play
 * services dialog rebuilds a StoreBean from the same extras and moves to the Baidu route screen.
 */
package com.allaria.globalexchange.ui.store.map.google;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.map.util.GoogleMapUtils;
import com.allaria.globalexchange.ui.store.map.util.coord.ConverterUtil;
import com.allaria.globalexchange.ui.store.util.MapPickUtils;
import com.allaria.globalexchange.utils.JumpActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreGoogleMapRouteActivity extends BaseActivity implements OnMapReadyCallback,
	GoogleMap.OnMarkerClickListener,GoogleMap.OnMapClickListener,GoogleMap.OnMapLongClickListener{

	private SupportMapFragment mapFragment;

	private boolean isFromHome = false;

	/** 是否首次定位 */
	private boolean isFirstLoc = true;
	/** 是否首次搜索 */
	private boolean isFirstRequest = true;

	private GoogleMap googleMap;
	private UiSettings mUiSettings;
	
	private List<StoreBean> storeBeans;

	/** 商家定位Map **/
	private Map<String, StoreBean> marketsHm = new HashMap<>();

	/**
	 * Anchor view for the picker popup; it is also the store_map_switch button handled in onClick.
	 */
	private ImageView switchImage;

	/**
	 * Raw coordinates from the intent, 0.0 when an extra is missing; they are converted for the
	 * map but passed unchanged to the picker and the Baidu screen.
	 */
	private double latitude;
	private double longitude;
	private String address;

	@Override
	protected void findViewById() {
	    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.store_map_google_route);
        mapFragment.getMapAsync(this);
		switchImage = (ImageView) findViewById(R.id.store_map_switch);
	}

	@Override
	protected int getLayoutId() {
		// Returns 0, while setBodyView inflates the route layout.
		return 0;
	}

	@Override
	public View setBodyView() {
		return inflate(R.layout.activity_store_map_google_route);
	}

	@Override
	protected void initData() {
		setTitle(R.string.home_store);
		address = getIntent().getStringExtra("INTENT_STORE_ADDRESS");
		latitude = getIntent().getDoubleExtra("INTENT_STORE_LAT",0.0);
		longitude = getIntent().getDoubleExtra("INTENT_STORE_LON",0.0);
		// 判断设备是否支持 Google Play 服务
		boolean available = GoogleMapUtils.getInstance().isGooglePlayServicesAvailable(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoogleMapUtils.getInstance().dismissAlertDialog();
						switchBaiduMap();
					}
				});
		// Without Play services the map is hidden, and the dialog's button goes to the Baidu route
		// screen.
		if(!available && mapFragment != null) {
			mapFragment.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mUiSettings = googleMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setMyLocationButtonEnabled(true);
		googleMap.setMyLocationEnabled(true);

		// 打开手势开关
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setTiltGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);

		googleMap.setOnMapClickListener(this);
		googleMap.setOnMapLongClickListener(this);
		// Only tap and marker listeners are registered; there is no location listener here.
		googleMap.setOnMarkerClickListener(this);

	}

	@Override
	protected void setListener() {}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View view) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.store_map_switch:
			switchBaiduMap();
			break;
		}
	}

	private void switchBaiduMap() {
		// setF gets the address, setG the longitude and setH the latitude for the Baidu route
		// screen.
		StoreBean storeBean = new StoreBean();
		storeBean.setF(address);
		storeBean.setG(longitude);
		storeBean.setH(latitude);
		JumpActivityUtils.jumpToStoreMapRouteForBaidu(context, storeBean);
		// Finishing means going back does not return to this map.
		StoreGoogleMapRouteActivity.this.finish();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		initMap();
		// The raw extras form one point that goes through BD2GG before the marker is placed; for
		// example, missing extras give (0.0, 0.0) as input.
		LatLng map2dLatLng = new LatLng(latitude,longitude);
		LatLng googleLatLng = ConverterUtil.getInstance().BD2GG(map2dLatLng);
		addOverlayOptions(googleLatLng);
		moveMapGeo(googleLatLng, 18.0f);

	}

	/**
	 * 生成覆盖物
	 *
	 * @param latLng
	 */
	private void addOverlayOptions(LatLng latLng) {
		if(googleMap == null || latLng == null) {
			return;
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_blue));
		markerOptions.position(latLng);
		googleMap.addMarker(markerOptions);

	}

	/**
	 * 移动到地图指定坐标点
	 */
	private void moveMapGeo(LatLng latLng){
		if (googleMap == null || latLng == null) {
			return;
		}
		moveMapGeo(latLng,googleMap.getCameraPosition().zoom);
	}
	/**
	 * 移动到地图指定坐标点
	 */
	private void moveMapGeo(LatLng latLng, float zoomLevel) {
		if (googleMap == null || latLng == null) {
			return;
		}
		CameraPosition.Builder builder = new CameraPosition.Builder();
		// A zoom of 0 or less keeps the current zoom; onMapReady passes 18.0f.
		builder.target(latLng).zoom(
				zoomLevel > 0 ? zoomLevel : googleMap.getCameraPosition().zoom);
		CameraPosition cameraPosition = builder.build();
		CameraUpdate cu = CameraUpdateFactory
				.newCameraPosition(cameraPosition);
		googleMap.animateCamera(cu);
	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		if (googleMap == null || marker == null) {
			return false;
		} else {
			// Any open picker is dismissed first so that only one is shown. The coordinates go in
			// as String.valueOf strings; for example, 0.0 becomes "0.0".
			if(MapPickUtils.getInstance().isShowing()) {
				MapPickUtils.getInstance().dismissPickMaps();
			}
			MapPickUtils.getInstance().showPickMaps(context,switchImage, address, String.valueOf(latitude), String.valueOf(longitude));
			// Returning true consumes the tap, so the map's default marker handling does not run.
			return true;
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A map tap calls dismissPickMaps whether or not the picker is showing.
		MapPickUtils.getInstance().dismissPickMaps();
	}

	@Override
	public void onMapLongClick(LatLng latLng) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes both the picker and the Play services dialog when the activity ends.
		MapPickUtils.getInstance().dismissPickMaps();
		GoogleMapUtils.getInstance().dismissAlertDialog();
	}
}
