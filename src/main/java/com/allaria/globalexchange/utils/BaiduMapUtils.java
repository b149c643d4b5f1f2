/*
 * Launches directions or a map view in an external map app, falling back step by step. Each route
 * method needs both start coordinates, or it shows only the destination through a generic geo
 * intent. It then tries the installed app by package, and if that app is missing or its launch
 * throws, it opens a web route page in the browser. The geo path ends in a toast when nothing can
 * handle it.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.allaria.globalexchange.R;

public class BaiduMapUtils
{
	/**
	 * The Baidu map SDK needs this call before its map components are used; the routing methods
	 * here use only intents and URLs.
	 */
	public static void init(Context context)
	{
		SDKInitializer.initialize(context);
	}

	public static boolean isAppInstalled(Context context, String packagename)
	{
		// Asks the package manager, since other apps' data directories are hidden from this app;
		// the manifest's queries make the two map packages visible to it.
		try
		{
			// Flag 0 asks for no extra details, since only presence matters; a missing package
			// throws NameNotFoundException and gives false.
			context.getPackageManager().getPackageInfo(packagename, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * 
	 * @param context
	 * @param start_address
	 *            起点地址
	 * @param start_lat
	 *            起点 纬度
	 * @param start_lon
	 *            起点 经度
	 * @param end_address
	 *            终点地址
	 * @param end_lat
	 *            终点的纬度
	 * @param end_lon
	 *            终点的经度
	 */
	public static void openBaiduMap(Context context, String start_address, String start_lat, String start_lon, String end_address, String end_lat, String end_lon)
	{
		// Without both start coordinates no route can be built, so only the destination is shown,
		// with no app preferred.
		if (TextUtils.isEmpty(start_lat) || TextUtils.isEmpty(start_lon))
		{
			BaiduMapUtils.openOtherMaps(context, end_lat, end_lon);
			return;
		}
		if (isAppInstalled(context, "com.baidu.BaiduMap"))
		{
			// 起点坐标不为空且已安装百度地图时，调用百度客户端
			try
			{
				String intent_start_end = "intent://map/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s&mode=driving&region=西安&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end\"";

				// Placeholders fill in order: start lat, start lon, start name, then the same
				// three for the destination; String.format does not URL-encode the names.
				intent_start_end = String.format(intent_start_end, start_lat, start_lon, start_address, end_lat, end_lon, end_address);
				Intent intent = Intent.getIntent(intent_start_end);
				context.startActivity(intent);
				return;
			}
			catch (Exception e)
			{
				// A failed launch is only logged, so control drops through to the browser route
				// below.
				e.printStackTrace();
			}

		}

		String url = "http://api.map.baidu.com/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s&mode=driving&region=北京&output=html&src=%s";
		// Reached when the app is missing or its launch threw; the app's own name goes in as the
		// src parameter.
		url = String.format(url, start_lat, start_lon, start_address, end_lat, end_lon, end_address, context.getString(R.string.app_name));
		JumpActivityUtils.jumpToOpenBrowser(context, url);
	}

	/**
	 * 
	 * @param context
	 * @param slat_address
	 *            起点地址
	 * @param slat
	 *            起点纬度
	 * @param slon
	 *            起点经度
	 * @param dlat_address
	 *            终点地址
	 * @param dlat
	 *            终点纬度
	 * @param dlon
	 *            终点经度
	 */
	public static void openGaodeMap(Context context, String slat_address, String slat, String slon, String dlat_address, String dlat, String dlon)
	{
		if (TextUtils.isEmpty(slat) || TextUtils.isEmpty(slon))
		{
			BaiduMapUtils.openOtherMaps(context, dlat, dlon);
			return;
		}
		if (isAppInstalled(context, "com.autonavi.minimap"))
		{
			try
			{
				String url = "androidamap://route?sourceApplication=%s&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=2";
				url = String.format(url, context.getString(R.string.app_name), slat, slon, slat_address, dlat, dlon, dlat_address);
				Intent intent = new Intent();
				intent.setData(Uri.parse(url));
				// Restricting the intent to this package keeps any other handler of the scheme
				// from taking the route.
				intent.setPackage("com.autonavi.minimap");
				context.startActivity(intent);
				return;
			}
			catch (Exception e)
			{
				DebugLog.d("openGaodeMap " + e.getMessage());
			}
		}
		// 未安装高德客户端或调用失败时，使用网页版
		String web_url = "http://m.amap.com/?from=%s,%s(from)&to=%s,%s(to)&type=0&opt=0";
		// The web page gets only the four coordinates; both place names are dropped.
		web_url = String.format(web_url, slat, slon, dlat, dlon);
		JumpActivityUtils.jumpToOpenBrowser(context, web_url);
	}

	/**
	 * 搜狗地图
	 */
	public static void openSogouMaps(Context context, String dlat, String dlon)
	{
		try
		{
			Uri uri = Uri.parse(String.format("geo:%s,%s", dlat, dlon));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// If this app is absent, startActivity throws ActivityNotFoundException, and the catch
			// retries with no package so any geo handler may answer.
			intent.setPackage("com.sogou.map.android.maps");
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			BaiduMapUtils.openOtherMaps(context, dlat, dlon);
		}
	}

	public static void openOtherMaps(Context context, String dlat, String dlon)
	{
		try
		{
			Uri uri = Uri.parse(String.format("geo:%s,%s", dlat, dlon));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);

		}
		catch (Exception e)
		{
			ToastUtils.showToast(context, R.string.map_no_nore);
		}
	}

}
