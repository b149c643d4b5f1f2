/*
 * Keeps the logged-in user's LoginBean as JSON in SharedPreferencesManager, under the bean's
 * simple class name. Each getter reparses the whole stored JSON through getLoginBean. When nothing
 * can be read, a getter returns null, and getUserState returns USER_STATE_NORMAL. Saves and clears
 * are synchronized on the class; reads are not. updateUserLogo reads the bean, changes one field
 * and saves it whole.
 */
package com.allaria.globalexchange.ui.login.util;

import android.content.Context;

import com.allaria.globalexchange.ui.login.LoginBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.JsonTools;
import com.allaria.globalexchange.utils.SharedPreferencesManager;

public class LoginUtil {
    /**
     * 保存登录成功后的相关信息 所有的userId、token等信息从该对象获取
     */
    public static synchronized void saveLoginBean(Context context, LoginBean loginBean) {
        if (loginBean == null) {
            return;
        }
        try {
            DebugLog.d("saveLoginBean");
            // The key is LoginBean's simple class name, so getLoginBean and clearLoginBean find
            // the entry only while all three use that same name. Any exception from serializing or
            // writing is swallowed without a report.
            SharedPreferencesManager.getInstance(context).putExtraObj(LoginBean.class.getSimpleName(), JsonTools.getInstance(context).toJSON(loginBean));
        } catch (Exception e) {
        }
    }

    /**
     * 获取登录后的相关信息 所有的userId、token等信息从该对象获取
     */
    public static LoginBean getLoginBean(Context context) {
        LoginBean loginBean = null;
        try {
            // If the stored object is absent and getObj yields null, or parsing fails, the
            // exception is caught and null is returned. Every getter below relies on that null.
            String result = SharedPreferencesManager.getInstance(context).getObj(LoginBean.class.getSimpleName()).toString();
            loginBean = JsonTools.getInstance(context).parseObject(result, LoginBean.class);
        } catch (Exception e) {
        }
        return loginBean;
    }

    /**
     * 清除LoginBean的缓存,如用户退出登录
     */
    public static synchronized void clearLoginBean(Context context) {
        try {
            // Any exception during removal is swallowed, so callers get no signal that the clear
            // failed.
            SharedPreferencesManager.getInstance(context).remove(LoginBean.class.getSimpleName());
        } catch (Exception e) {
        }
    }

    /**
     * 获取环信用户名
     */
    public static String getHxUser(Context context) {
        LoginBean bean = getLoginBean(context);
        if (bean == null) {
            return null;
        } else {
            return bean.getJ();
        }
    }

    /**
     * 获取环信密码
     */
    public static String getHxPwd(Context context) {
        LoginBean bean = getLoginBean(context);
        if (bean == null) {
            return null;
        } else {
            return bean.getK();
        }
    }

    /**
     * 获取用户昵称
     */
    public static String getUserNickName(Context context) {
        LoginBean bean = getLoginBean(context);
        if (bean == null) {
            return null;
        } else {
            return bean.getE();
        }
    }

    /**
     * 获取用户头像
     */
    public static String getUserLogo(Context context) {
        LoginBean bean = getLoginBean(context);
        if (bean == null) {
            return null;
        } else {
            return bean.getI();
        }
    }

    /**
     * 修改用户头像
     */
    public static void updateUserLogo(Context context,String newLogo) {
        // With no stored bean, the new logo is dropped and nothing is written.
        LoginBean bean = getLoginBean(context);
        if (bean != null) {
            bean.setI(newLogo);
            saveLoginBean(context, bean);
        }
    }

    /**
     * Returns USER_STATE_NORMAL when no bean is stored, so a missing login reads as a normal
     * account.
     */
    public static int getUserState(Context context){
        LoginBean bean = getLoginBean(context);
        if (bean == null) {
            return LoginConstant.USER_STATE_NORMAL;
        } else {
            return bean.getP();
        }
    }
}
