/*
 * Hosts the main tabs on top of MainTabFrame and keeps the title bar in step with the selected
 * tab. Only the home tab shows the saved area name on the left and a map icon on the right. The
 * left header opens area selection with request code 200, and onActivityResult refreshes the name
 * when that returns RESULT_OK. Results are also forwarded to the current tab's fragment. A
 * confirmed back press finishes every activity and tears down the shared image, messaging, thread
 * and Glide resources.
 */
package com.allaria.globalexchange.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.ActivityManager;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.im.image.util.UserLogoLoadUtil;
import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.allaria.globalexchange.utils.DoubleClickUtil;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.ThreadUtil;
import com.allaria.globalexchange.utils.glide.GlideUtils;

/**
 * 主界面
 */
public class MainActivity extends MainTabFrame {

    @Override
    protected void initData() {
        super.initData();
        // Passes the application context, not the activity, to EasemobUtil's login.
        EasemobUtil.getInstance().login(context.getApplicationContext());
        setHomeTitle();
        // A no-argument Handler binds to the looper of the calling thread, which here is the
        // thread running initData.
        DoubleClickUtil.getInstance().initHandler(new Handler());
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both header side controls are hidden before every tab switch. Only the home branch
        // restores the map icon and area name, through setHomeTitle.
        getTitleBarView().setRightInvisible();
        getTitleBarView().setLeftInvisible();
        super.onCheckedChanged(group, checkedId);
        switch (checkedId) {
            case R.id.view_main_tab_home:
                setHomeTitle();
                break;
            case R.id.view_main_tab_message:
                getTitleBarView().setTitle(context.getString(R.string.main_message));
                break;
            case R.id.view_main_tab_product:
                getTitleBarView().setTitle(context.getString(R.string.main_product));
                break;
            case R.id.view_main_tab_mine:
                getTitleBarView().setTitle(context.getString(R.string.main_mine));
                break;
            case R.id.view_main_tab_more:
                getTitleBarView().setTitle(context.getString(R.string.main_more));
                break;
        }
    }

    private void setHomeTitle() {
        updateAreaText();
        getTitleBarView().setTitle(context.getString(R.string.app_name));
        getTitleBarView().setRightIcon(R.mipmap.icon_map);
        getTitleBarView().setLeftIconNull();
    }

    public void updateAreaText() {

        // The city name and map button apply only to the home tab.
        if (currentTab == TAB_HOME) {//首页
            // Reads the saved area name, falling back to the common_default_city string when no
            // area is stored.
            String areaName = SharedPreferencesManager.getInstance(context)
                    .getString("AREA_NAME", context.getString(R.string.common_default_city));
            getTitleBarView().setLeftTitle(areaName);
        }
    }

    @Override
    protected void onHeadLeftButton(View v) {
        changeAreaSelect();
    }

    @Override
    protected void onHeadRightButton(View v) {
        super.onHeadRightButton(v);
        if (currentTab == TAB_HOME) {//地图搜索
            JumpActivityUtils.jumpToStoreMap(context);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity simulates a tap on mainHomeImage, if it exists.
        if (mainHomeImage != null)
            mainHomeImage.performClick();

    }

    /**
     * 城市切换
     */
    public void changeAreaSelect() {
        Intent intent = new Intent(context, AreaSelectListActivity.class);
        // Request code 200 is matched in onActivityResult, which refreshes the area name when
        // selection returns RESULT_OK.
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.main_area_activity_show,
                R.anim.main_activity_no_anim);
    }

    /**
     * 实现点击两次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Only when DoubleClickUtil.backExit returns true are
        // activities finished and the logo cache, Easemob session, thread pool and Glide memory
        // released. Otherwise the press just returns true.
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DoubleClickUtil.getInstance().backExit(
                    context)) {
                ActivityManager.getInstance().finishAllActivities();
                UserLogoLoadUtil.getInstance().clear();
                EasemobUtil.getInstance().logout();
                ThreadUtil.getInstance().shutdown();
                GlideUtils.getInstance().clearMemory(context);
                finish();
            }
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to the fragment tagged String.valueOf(currentTab), then the activity
        // checks its own request code. If no fragment has that tag, nothing is forwarded.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                String.valueOf(currentTab));
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    updateAreaText();
                }
                break;
        }
    }
}
