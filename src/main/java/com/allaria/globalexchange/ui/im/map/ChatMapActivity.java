package com.allaria.globalexchange.ui.im.map;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.store.util.LocationUtil;
import com.allaria.globalexchange.ui.store.util.OverlayUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;

/**
 * Map screen with two modes, chosen by the "isShowLocation" extra: pick a location to send, or
 * show a received one. It returns RESULT_OK with address, latitude and longitude, RESULT_CANCELED
 * by default, or ChatMapMainActivity.RESULT_SWITCH_MAP_GOOGLE to be reopened with the other map.
 */
public class ChatMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageView centerIcon;// 地图中心红点

	// 定位相关
	private LocationClient locationClient;
	/**
	 * Stays true until a fix has centered the map. The locate button sets it again so the next fix
	 * recenters.
	 */
	private boolean isFirstLoc = true; // 是否首次定位

	private GeoCoder mSearch; // 反地理编码搜索模块
	/**
	 * address, latitude and longitude form the result sent back. Location fixes and reverse
	 * geocoding of the map center both overwrite them.
	 */
	private String address;
	private double latitude;
	private double longitude;
	/**
	 * True while code moves the camera, so the settle callback skips geocoding. A user touch sets
	 * it back to false.
	 */
	private boolean isAutoMovingMap = false;

	private boolean isShowLocation;	

	// 自定义定位图标
	BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_map_center);

	@Override
	protected void findViewById() {
		centerIcon = (ImageView) view.findViewById(R.id.chat_map_center_icon);
		mMapView = (MapView) view.findViewById(R.id.chat_map);
		mBaiduMap = mMapView.getMap();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_map;
	}

	@Override
	protected void initData() {
		// Set first so that leaving without sending returns RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		setTitle(R.string.location_message);

		// Must run before startLocation and moveMapGeo. It creates locationClient and enables
		// my-location, and onReceiveLocation returns early without them.
		initMap();

		// Missing extras default to 0, so view mode without coordinates puts the marker at 0,0.
		double latitudeIntent = getIntent().getDoubleExtra("latitude", 0);
		double longitudeIntent = getIntent().getDoubleExtra("longitude", 0);
		String addressIntent = getIntent().getStringExtra("address");
		isShowLocation = getIntent().getBooleanExtra("isShowLocation", false);
		
		// Pick mode gets the send button and live location. View mode hides the center pin and
		// marks the given point.
		if (!isShowLocation) {
			getTitleBarView().setRightLabel(context.getString(R.string.chat_menu_message_send));

			startLocation();
		} else {
			centerIcon.setVisibility(View.GONE);
			LatLng latLng = new LatLng(latitudeIntent, longitudeIntent);
			addOverlay(latLng, addressIntent);
			moveMapGeo(latLng);
		}
	}

	@Override
	protected void setListener() {
		// 设置地图状态监听
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					public void onMapStatusChangeStart(MapStatus mapStatus) {
					}

					@Override
					public void onMapStatusChange(MapStatus mapStatus) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						// Each time the camera settles, the center is reverse geocoded, unless the
						// move was started by code.
						searchPoi(status.target);
					}
				});

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent motionEvent) {
				// Any touch means the next settle is the user's move and should be geocoded.
				isAutoMovingMap = false;
			}
		});
	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View view) {
		// 添加位置信息
		if (TextUtils.isEmpty(address)) {
			ToastUtils.showToast(context,
					R.string.unable_to_get_loaction);
		} else {
			Intent intent = new Intent();
			intent.putExtra("address", address);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// 设置地图的放大倍数
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));

		locationClient = new LocationClient(this);
		// onReceiveLocation ignores fixes while this is off.
		mBaiduMap.setMyLocationEnabled(true);

	}

	/**
	 * 添加覆盖物
	 */
	private void addOverlay(final LatLng latLng, final String address) {
		mBaiduMap.addOverlay(OverlayUtil.getOverlayOptions(latLng, bitmap));
		// Replaces any earlier marker listener. Returning false does not consume the click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				InfoWindow mInfoWindow = OverlayUtil.getLocationInfoWindow(context, latLng, address,
						new InfoWindow.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
							}
						});
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
	}

	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Fixes may still arrive during teardown, so each missing piece ends the callback.
			if (locationClient == null)
				return;
			if (mMapView == null)
				return;
			if (!mBaiduMap.isMyLocationEnabled())
				return;
			DebugLog.e("address = " + bdLocation.getAddrStr());
			double latitude = bdLocation.getLatitude();
			double longitude = bdLocation.getLongitude();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius())
					.direction(bdLocation.getDirection()).latitude(latitude)
					.longitude(longitude).build();
			if (locData == null)
				return;
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix in pick mode seeds the result and centers the map. Later fixes
			// only move the location dot. The result fields are read from LocationUtil, not from
			// bdLocation.
			if (isFirstLoc && !isShowLocation) {
				address = LocationUtil.getInstance().getAddress();
				ChatMapActivity.this.latitude = LocationUtil.getInstance().getLatitude();
				ChatMapActivity.this.longitude = LocationUtil.getInstance().getLongitude();
				isFirstLoc = false;
				LatLng latLng = new LatLng(latitude, longitude);
				moveMapGeo(latLng);
			}
		}
	};

	/**
	 * 显示定位
	 */
	private void startLocation() {
		// The listener is set before starting, so no early fix is missed.
		LocationUtil.getInstance().setLocationListener(locationListener);
		LocationUtil.getInstance().startLocation(getApplicationContext());

		// These are LocationUtil's cached fix and are null before any fix. In that case isFirstLoc
		// stays true and the first callback does the centering.
		BDLocation bdLocation = LocationUtil.getInstance().getBdLocation();
		LatLng latLng = LocationUtil.getInstance().getLatLng();

		address = LocationUtil.getInstance().getAddress();
		latitude = LocationUtil.getInstance().getLatitude();
		longitude = LocationUtil.getInstance().getLongitude();

		if (bdLocation != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius())
					.direction(bdLocation.getDirection())
					.latitude(latLng.latitude).longitude(latLng.longitude)
					.build();
			mBaiduMap.setMyLocationData(locData);
		}
		// With a cached fix the map is centered now, so the first callback will not recenter it.
		if (bdLocation != null) {
			isFirstLoc = false;
			moveMapGeo(LocationUtil.getInstance().getLatLng());
		}
	}

	/**
	 * 地图移到动当前位置
	 * 
	 * @param latLng
	 */
	private void moveMapGeo(LatLng latLng) {
		if (mBaiduMap != null) {
			if (latLng != null) {
				// Set before animating so the resulting onMapStatusChangeFinish skips geocoding.
				isAutoMovingMap = true;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
			}
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		LocationUtil.getInstance().stopLocation();
	}

	/**
	 * 搜索附近
	 */
	private void searchPoi(LatLng latLng) {
		if (!isAutoMovingMap) {
			// The GeoCoder is created on the first user move. onDestroy destroys it only if it
			// exists.
			if (mSearch == null) {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
			}
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		}
	}

	// 回调函数，接收位置搜索结果
	OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Failed or null results keep the previous address and coordinates.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				address = result.getAddress();
				latitude = result.getLocation().latitude;
				longitude = result.getLocation().longitude;
			}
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
		// Location updates stop and the GeoCoder is destroyed before the bitmap and map are
		// released.
		super.onDestroy();
		// 停止定位
		stopLocation();
		if (mSearch != null) {
			mSearch.destroy();
		}
		// 回收 bitmap 资源
		bitmap.recycle();
		// 销毁地图
		mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.store_map_location:
			// Forces recentering on the next fix.
			isFirstLoc = true;
			startLocation();
			break;
		case R.id.store_map_switch:			
			// ChatMapMainActivity reopens with the Google map and stores that choice.
			setResult(ChatMapMainActivity.RESULT_SWITCH_MAP_GOOGLE);
			finish();
			break;
		default:
			break;
		}

	}
}
