/*
 * Wraps one lazily created Baidu GeoCoder behind a process-wide instance, turning
 * address-to-coordinate and coordinate-to-address lookups into callbacks. Each request stores its
 * caller's listener in a field, creates the GeoCoder on first use and starts an asynchronous
 * search. The SDK then calls back into this class, which forwards the result to whichever listener
 * is stored at that moment. onDestroy releases the GeoCoder, and the next request builds a new
 * one.
 */
package com.allaria.globalexchange.ui.store.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.allaria.globalexchange.utils.DebugLog;

public class GeoCoderUtil implements OnGetGeoCoderResultListener{

    public static final String TAG = GeoCoderUtil.class.getSimpleName();
    private static GeoCoderUtil instance;
    private GeoCoder mSearch = null;
    private OnGeoCoderResultListener onGeoCoderResultListener;
    private OnReverseGeoCoderResultListener onReverseGeoCoderResultListener;
    
    /**
     * Created on the first call; every caller then shares the same GeoCoder and the same listener
     * fields.
     */
    public static GeoCoderUtil getInstance() {
    	if (instance == null) {
    		instance = new GeoCoderUtil();
    	}
        return instance;
    }
    
    /**
     * Registers this object as the SDK listener for both geocode and reverse-geocode results, so
     * the two forwarding methods below receive every answer.
     */
    private void init () {
        mSearch = GeoCoder.newInstance();  
        mSearch.setOnGetGeoCodeResultListener(this); 
    }
    
    /**
     * 逆地理编码，由经纬度获取地址
     * @param lat
     * @param lon
     * @param onReverseGeoCoderResultListener 逆地址编码回调接口
     */
    public void getReverseGeoCode(String lat, String lon, 
    		OnReverseGeoCoderResultListener onReverseGeoCoderResultListener) {
    	
    	// Only one reverse listener is kept: a second request made before the first answers
    	// replaces it, and both results then go to the newer listener.
    	this.onReverseGeoCoderResultListener = onReverseGeoCoderResultListener;
    	
    	if (mSearch == null) {
    		init();
        }
    	// lat and lon must be decimal strings, since Float.valueOf throws NumberFormatException
    	// otherwise; the parsed float is widened back to double for LatLng.
    	LatLng ptCenter = new LatLng(Float.valueOf(lat), Float.valueOf(lon));
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()  
        .location(ptCenter));  
    }
    
    /**
     * 由地理位置获取经纬度
     * @param address 要查询的地址
     * @param onGetGeoCoderResultListener 地理编码回调接口
     */
	public void getGeoCode(String address,OnGeoCoderResultListener onGetGeoCoderResultListener) {
		// Same one-slot rule as the reverse lookup: the latest caller's listener receives any
		// geocode result that arrives.
		onGeoCoderResultListener = onGetGeoCoderResultListener;

		if (mSearch == null) {
			init();
		}
		mSearch.geocode(new GeoCodeOption().address(address));
	}

	/**
	 * 销毁
	 */
	public void onDestroy() {
		// mSearch is reset to null after destroy, so a later call runs init again.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Null until the first getGeoCode call, so a result that arrives with no registered
		// listener is dropped.
		if (onGeoCoderResultListener != null) {
			onGeoCoderResultListener.onGeoCodeResult(result);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The address is logged for every reverse result, even when no listener is registered.
		String address = result.getAddress();
		DebugLog.d("onGetReverseGeoCodeResult address = " + address);
		if (onReverseGeoCoderResultListener != null) {
			onReverseGeoCoderResultListener.onReverseGeoCodeResult(result);
		}
	}
	
    public interface OnGeoCoderResultListener {
        public void onGeoCodeResult(GeoCodeResult geoCodeResult);
    }
    
    public interface OnReverseGeoCoderResultListener {
        public void onReverseGeoCodeResult(ReverseGeoCodeResult result);
    }
	
}
