/*
 * Shows a bottom popup that lists map apps and opens navigation to a destination in the chosen
 * one. showPickMaps records the destination and the Context, builds the popup on demand through
 * initPickMaps and shows it. A tap on any of the four options goes through one shared click
 * listener. That listener dismisses the popup, takes the origin from LocationUtil's cached fix and
 * hands origin and destination to the BaiduMapUtils opener for that option. All state lives in one
 * shared instance, so the destination from the latest showPickMaps call is the one used.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.BaiduMapUtils;

public class MapPickUtils {
	
	private static MapPickUtils instance;
	private PopupWindow popupWindow;
	private Context context;
	
	private String toAddr;
	private String toLat;
	private String toLon;
	
	public static MapPickUtils getInstance() {
    	if (instance == null) {
    		instance = new MapPickUtils();
    	}
        return instance;
    }
	
	/**
	 * Each call creates a new PopupWindow; the inflated layout must contain all four pick ids,
	 * since the listeners are attached without null checks.
	 */
	public void initPickMaps(Context context) {
		popupWindow = new PopupWindow(context);

		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.popupAnim);

		View view = View.inflate(context, R.layout.view_map_pick, null);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.update();
		
		View baiduView = view.findViewById(R.id.map_pick_baidu);
		View gaodeView = view.findViewById(R.id.map_pick_gaode);
		View sogouView = view.findViewById(R.id.map_pick_sogou);
		View othersView = view.findViewById(R.id.map_pick_other);
		
		baiduView.setOnClickListener(pickMapsClick);
		gaodeView.setOnClickListener(pickMapsClick);
		sogouView.setOnClickListener(pickMapsClick);
		othersView.setOnClickListener(pickMapsClick);
	}
	
	public void showPickMaps(Context context, View parentView, String addr, String lat, String lon) {
		// Saved for the click listener, which opens the map app from this Context.
		this.context = context;
		
		this.toAddr = addr;
		this.toLat = lat;
		this.toLon = lon;
		
		// Built only when absent; dismissPickMaps clears it, so after a dismissal the next show
		// builds a fresh popup.
		if (popupWindow == null) {
			initPickMaps(context);
		}
		// Anchored to the bottom edge and centred horizontally, with no offset.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void dismissPickMaps() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Clearing the popup makes the next showPickMaps rebuild it with the current Context,
		// also after an outside tap or the back key dismissed it.
		popupWindow = null;
	}
	
	/**
	 * False when the popup was never built or has been cleared.
	 */
	public boolean isShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
	
	View.OnClickListener pickMapsClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissed first, which also drops the popup, before control leaves for another app.
			dismissPickMaps();
			
			String fromAddr = LocationUtil.getInstance().getAddress();
            // Coordinates come from the cached fix as text; with no fix yet, 0.0 becomes "0.0".
            String fromlat = String.valueOf(LocationUtil.getInstance().getLatitude());
            String fromlon = String.valueOf(LocationUtil.getInstance().getLongitude());
            // Only the address needs a default: the coordinates are strings built from doubles and
            // so are never null.
            if (fromAddr == null) {
            	fromAddr = "";
            }
			
			switch (v.getId()) {
			case R.id.map_pick_baidu:
				BaiduMapUtils.openBaiduMap(context, fromAddr, fromlat, fromlon, toAddr, toLat, toLon);
				break;
			case R.id.map_pick_gaode:
				BaiduMapUtils.openGaodeMap(context, fromAddr, fromlat, fromlon, toAddr, toLat, toLon);
				break;
			case R.id.map_pick_sogou:
				// These two openers get only the destination coordinates; the origin and toAddr
				// are not passed.
				BaiduMapUtils.openSogouMaps(context, toLat, toLon);
				break;
			// Any id other than the first three, including map_pick_other, takes this branch.
			default:
				BaiduMapUtils.openOtherMaps(context, toLat, toLon);
				break;
			}
		}
	};
	
	
}
