/*
 * Defers a fragment's data loading until its view exists and it is visible, for example in a
 * ViewPager. Both onCreateView and setUserVisibleHint try lazyLoad, and whichever call finds both
 * conditions true first triggers initLazyData once for this fragment instance.
 */
package com.allaria.globalexchange.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的 fragment 基类（用于 ViewPager 的页面）.
 * <p>视图创建完成并且页面第一次对用户可见时调用一次 initLazyData。
 * 不在 ViewPager 里时 getUserVisibleHint 默认为 true，视图创建后就会加载。</p>
 */
public abstract class LazyBaseFragment extends BaseFragment {

    /** 视图是否已创建.*/
    private boolean isPrepared;
    /** 是否已加载过.*/
    private boolean isLazyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Marked prepared before trying, so a page that is already visible, or one outside a
        // ViewPager, loads right after its view is built.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // ViewPager can call this before the view exists; lazyLoad then does nothing until
        // onCreateView sets isPrepared.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && getUserVisibleHint() && !isLazyLoaded) {
            // The flag is set before loading so a re-entrant call cannot load twice, and it is
            // never reset, so a recreated view does not reload.
            isLazyLoaded = true;
            initLazyData();
        }
    }

    /**
     * 页面第一次可见时加载数据（只调用一次，此时视图已初始化）.
     */
    protected abstract void initLazyData();
}
