/*
 * Hosts the order pages in a ViewPager with a tab strip: one OrderNotSureFragment followed by
 * three OrderListFragment instances set to the processed, reservation and completed statuses. The
 * adapter builds all four fragments up front, and currentPosition tracks the page shown so results
 * returned to the activity can be passed on to that fragment. Without the THIS_ISFIRST extra, the
 * activity opens on page 2 instead of page 0.
 */
package com.allaria.globalexchange.ui.store.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:订单activity
 */
public class OrdersActivity extends BaseActivity {
    private PagerSlidingTabStrip orderTabStrip;
    private ViewPager orderViewPager;
    private OrderViewPagerAdapter pagerAdapter;
    /**
     * Only the presence of this extra is checked, not its value; when it is present, the pager
     * stays on page 0.
     */
    public static String THIS_ISFIRST = "THIS_ISFIRST";
    /**
     * Index of the page shown, updated by initData and by the page change listener; it starts at
     * 0.
     */
    private int currentPosition;

    @Override
    protected void getDataAgain() {
    }

    @Override
    protected void findViewById() {
        orderTabStrip = (PagerSlidingTabStrip) findViewById(R.id.order_tab_strip);
        orderViewPager = (ViewPager) findViewById(R.id.order_viewpager);
        // A limit of 4 covers all four pages, so the pager keeps every fragment alive instead of
        // destroying off-screen ones.
        orderViewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void onHeadRightButton(View v) {
    }

    @Override
    protected void initData() {
        setTitle(getResources().getString(R.string.order_mine));
        pagerAdapter = new OrderViewPagerAdapter(getSupportFragmentManager());
        orderViewPager.setAdapter(pagerAdapter);
        orderTabStrip.setViewPager(orderViewPager);
        // currentPosition is set together with the pager and tabs, so it matches the page shown
        // before any swipe.
        if (!getIntent().hasExtra(THIS_ISFIRST)) {
            currentPosition = 2;
            orderViewPager.setCurrentItem(2);
            orderTabStrip.setCurrentPosition(2);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when the current page index is above 0, so nothing is passed on from here
        // while the first page is shown. The fragment at currentPosition must be a BaseFragment,
        // or the cast throws ClassCastException.
        if (pagerAdapter != null && currentPosition > 0) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(currentPosition);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void setListener() {
        orderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 类说明:订单页面adapter
     */
    class OrderViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Filled once by the constructor, and its order fixes the page positions that
         * getPageTitle's titles follow.
         */
        private List<Fragment> fragmentList = new ArrayList<Fragment>();

        public OrderViewPagerAdapter(FragmentManager fm) {
            super(fm);
            initFragment();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance for the position rather than creating a new one; a
            // position outside 0 to 3 makes get throw IndexOutOfBoundsException.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence string;
            // Titles are fixed per position, and any position past 3 falls back to the
            // PagerAdapter default.
            switch (position) {
                case 0:
                    string = context.getString(R.string.order_status_confirmed);
                    break;
                case 1:
                    string = context.getString(R.string.order_status_processed);
                    break;
                case 2:
                    string = context.getString(R.string.order_status_reservation);
                    break;
                case 3:
                    string = context.getString(R.string.order_status_completed);
                    break;
                default:
                    string = super.getPageTitle(position);
                    break;
            }
            return string;
        }

        /**
         * initFragment:(初始化订单状态页面). <br/>
         */
        public void initFragment() {
            OrderNotSureFragment notSureFragment = new OrderNotSureFragment();
            fragmentList.add(notSureFragment);
            OrderListFragment typeThreeFragment = new OrderListFragment();
            typeThreeFragment.setOrderType(OrderStatusUtil.ORDER_STATUS_PROCESSED);
            fragmentList.add(typeThreeFragment);
            OrderListFragment typeFourFragment = new OrderListFragment();
            typeFourFragment.setOrderType(OrderStatusUtil.ORDER_STATUS_RESERVATION);
            fragmentList.add(typeFourFragment);
            OrderListFragment typeFiveFragment = new OrderListFragment();
            typeFiveFragment.setOrderType(OrderStatusUtil.ORDER_STATUS_COMPLETED);
            fragmentList.add(typeFiveFragment);
        }
    }
}
