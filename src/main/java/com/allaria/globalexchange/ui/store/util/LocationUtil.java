/*
 * Keeps one Baidu LocationClient for the app and caches the most recent fix from it. startLocation
 * creates the client on its first call with the options from getLocationOption and registers the
 * inner listener. Each fix then updates the cached address, coordinates and BDLocation before
 * being forwarded to the single external listener set through setLocationListener. The getters
 * read that cache, so before the first fix latitude and longitude are 0.0 and the address and
 * BDLocation are null. LocationOnClick uses the same cache to show the current address in an info
 * window when the user taps their location on a map.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.allaria.globalexchange.utils.DebugLog;

public class LocationUtil {

    public static final String TAG = LocationUtil.class.getSimpleName();
    private static LocationUtil instance;
    private LocationClient locationClient;
    private BDLocationListener mLocationListener;
    
    private String address;
    private double latitude = 0.0f;
	private double longitude = 0.0f;
    private BDLocation bdLocation;

    /**
     * Internal listener registered on the client; it is the only code that writes the cached
     * fields.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        // This flag is never read.
        private boolean isFirstLoc = true;

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (locationClient == null) {
                DebugLog.d("onReceiveLocation error.");
                return;
            }
            // These locals shadow the fields of the same name, which is why the writes below go
            // through LocationUtil.this.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            address = location.getAddrStr();
            DebugLog.e("address = " + address + " ,lat = " + latitude + " ,lon = " + longitude);
            bdLocation = location;
            
            LocationUtil.this.latitude = latitude;
            LocationUtil.this.longitude = longitude;
            
            // Forwarded last, so the external listener already sees the new values through
            // getLatitude, getAddress and getBdLocation.
            if (mLocationListener != null) {
            	mLocationListener.onReceiveLocation(location);
            }
        }
    };

    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public LocationClientOption getLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setCoorType("bd09ll");// 设置坐标类型
        // 60 * 1000 = 60000 ms, so the client requests a new fix once a minute while it is
        // started.
        option.setScanSpan(60 * 1000);// 设置发起定位请求的间隔，单位ms 
        option.setIsNeedAddress(true);// 设置需要地址信息
        option.setNeedDeviceDirect(true); // 设置需要设备方向结果
        return option;
    }

    /**
     * 启动定位
     * @param mContext
     */
    public void startLocation(Context mContext) {
        // The client is built only once and bound to the first Context passed in; later calls just
        // restart it with the options already set.
        if (locationClient == null) {
            locationClient = new LocationClient(mContext);
            // getInstance() returns this same object, so these are this instance's own options.
            locationClient.setLocOption(LocationUtil.getInstance().getLocationOption());
            locationClient.registerLocationListener(locationListener);
        }
        locationClient.start();
    }
    
    /**
     * 停止定位
     */
    public void stopLocation() {
        if (locationClient != null) {
            // The client is kept after stopping, so a later startLocation restarts the same client
            // and listener.
            locationClient.stop();
        }
    }
    
    /**
     * One slot: setting a new listener replaces the previous one, and null stops forwarding.
     */
    public void setLocationListener(BDLocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}
    

    /**
     * 点击查看定位位置
     * @param context
     * @param mBaiduMap
     * @return
     */
    public BaiduMap.OnMyLocationClickListener getOnMyLocationClickListener(Context context, BaiduMap mBaiduMap) {
    	return new LocationOnClick(context, mBaiduMap);
    }

    /**
     * An inner class, so it reads the enclosing LocationUtil's cached fix at tap time rather than
     * at creation.
     */
    class LocationOnClick implements BaiduMap.OnMyLocationClickListener {
    	private Context context;
    	private BaiduMap mBaiduMap;
    	private InfoWindow locationInfoWindow;
    	
    	public LocationOnClick(Context context, BaiduMap mBaiduMap) {
    		this.context = context;
    		this.mBaiduMap = mBaiduMap;
    	}
    	
		@Override
		public boolean onMyLocationClick() {
			boolean handled = false;
			if (context != null && mBaiduMap != null) {
				// Position and text both come from the latest fix; the address is read from
				// bdLocation, so at least one fix must have arrived before a tap.
				locationInfoWindow = OverlayUtil.getLocationInfoWindow(context,
		    			getLatLng(), bdLocation.getAddrStr(), 
		    			new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						// Tapping the window only hides it.
						mBaiduMap.hideInfoWindow();
					}
				});
		    	mBaiduMap.showInfoWindow(locationInfoWindow);
		    	
		    	// The tap counts as handled only when a window was shown; with a null context or
		    	// map the method returns false.
		    	handled = true;
			}
			
			return handled;
		}
    }
    
    public String getAddress() {
    	return address;
    }
    
    public double getLatitude() {
    	return latitude;
    }
    
    public double getLongitude() {
    	return longitude;
    }
    
    /**
     * A new LatLng on each call, built from the cached values, which gives (0.0, 0.0) before the
     * first fix.
     */
    public LatLng getLatLng() {
    	return new LatLng(latitude, longitude);
    }
    
    public BDLocation getBdLocation() {
		return bdLocation;
	}
	
}
