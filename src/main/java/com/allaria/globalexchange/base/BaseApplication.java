/*
 * Sets up the process when it starts. It stores itself in appContext, copies the server address
 * from BuildConfig into ConstantObj together with the derived market-data endpoint, restores the
 * current user's id and phone from SharedPreferencesManager, and then initialises the image
 * loader, the map library and the IM library. The user fields are then held in memory for screens
 * to read and change; the setters only change these fields.
 */
package com.allaria.globalexchange.base;

import android.app.Application;
import android.content.Context;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.allaria.globalexchange.utils.BaiduMapUtils;
import com.allaria.globalexchange.utils.ImageLoaderUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;

/**
 * 应用程序全局变量：当前用户，以及启动时的初始化（图片加载、地图、环信）.
 */
public class BaseApplication extends Application {

    /**
     * Static handle to the application, assigned in onCreate; it is null before that.
     */
    public static Context appContext;

    private int userId;

    private String userPhone;

    /**
     * Not restored from preferences, so it starts at 0 on each launch until setUserState is
     * called.
     */
    private int userState;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ConstantObj.URL = BuildConfig.URL;
        ConstantObj.BaseEGDMarketurl = BuildConfig.URL + "/api/GetLineData.ashx";
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance(this);
        userId = preferences.getInt("userId");
        userPhone = preferences.getString("user_phone");
        ImageLoaderUtils.getInstance().init(this);
        BaiduMapUtils.init(this);
        EasemobUtil.getInstance().init(this);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }
}
