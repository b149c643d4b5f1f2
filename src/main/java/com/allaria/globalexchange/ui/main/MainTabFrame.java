/*
 * Abstract activity that hosts five bottom tabs in a RadioGroup and swaps one fragment per tab in
 * a shared container. A tab is known by its index: TAB_IDS maps an index to a radio button id,
 * createTab maps it to a new fragment, and each fragment is added with its index as its tag.
 * Checking a radio button runs onCheckedChanged, which finds the index and calls showTab. showTab
 * hides the current fragment and shows or adds the next, so each tab's fragment is created once
 * and then kept.
 */
package com.allaria.globalexchange.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.home.HomeFragment;
import com.allaria.globalexchange.ui.im.ConversationListFragment;
import com.allaria.globalexchange.ui.mine.MineFragment;
import com.allaria.globalexchange.ui.more.MoreFragment;
import com.allaria.globalexchange.ui.store.product.ProductListFragment;

/**
 * 主界面框架：底部五个标签（消息、商品、首页、我的、更多），首页为第2个；
 * 每个标签的 fragment 以其序号为 tag.
 */
public abstract class MainTabFrame extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 首页标签序号. */
    public static final int TAB_HOME = 2;

    /** 当前标签序号. */
    protected int currentTab = -1;

    /** 首页标签按钮. */
    protected View mainHomeImage;

    private RadioGroup tabGroup;

    /**
     * Order must match the cases in createTab; index 2 here is TAB_HOME.
     */
    private static final int[] TAB_IDS = {R.id.view_main_tab_message, R.id.view_main_tab_product,
            R.id.view_main_tab_home, R.id.view_main_tab_mine, R.id.view_main_tab_more};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void findViewById() {
        tabGroup = (RadioGroup) view.findViewById(R.id.view_main_tab_group);
        mainHomeImage = view.findViewById(R.id.view_main_tab_home);
    }

    @Override
    protected void initData() {
        // If the listener is already set, check() itself calls showTab(2), and the call below then
        // returns early on the equality guard.
        tabGroup.check(R.id.view_main_tab_home);
        showTab(TAB_HOME);
    }

    @Override
    protected void setListener() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
                return;
            }
        }
    }

    private void showTab(int index) {
        // Reselecting the shown tab does nothing, which also stops a second fragment from being
        // added for it.
        if (index == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // With currentTab at -1 on first use, no fragment has tag "-1", so nothing is hidden.
        Fragment current = manager.findFragmentByTag(String.valueOf(currentTab));
        if (current != null) {
            transaction.hide(current);
        }
        // An existing fragment with this tag is shown again with its state kept; otherwise a new
        // one is added under the tag.
        Fragment next = manager.findFragmentByTag(String.valueOf(index));
        if (next == null) {
            transaction.add(R.id.view_main_tab_content, createTab(index), String.valueOf(index));
        } else {
            transaction.show(next);
        }
        // Commits even after state has been saved, accepting that this change may be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new ConversationListFragment();
            case 1:
                return new ProductListFragment();
            case TAB_HOME:
                return new HomeFragment();
            case 3:
                return new MineFragment();
            // Index 4, and any other index, gives the More tab.
            default:
                return new MoreFragment();
        }
    }

    @Override
    protected void getDataAgain() {
    }

    @Override
    protected void onHeadRightButton(View v) {
    }
}
