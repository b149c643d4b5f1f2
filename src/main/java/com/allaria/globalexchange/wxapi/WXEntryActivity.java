/*
 * Activity that only inherits WeChat callback handling from the Umeng WXCallbackActivity, adding
 * nothing.
 */
package com.allaria.globalexchange.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	public WXEntryActivity() {
		super();
	}
}
