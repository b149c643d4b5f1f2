/*
 * Shows product pages in a ViewPager with a sliding tab strip above it. The base fragment takes
 * the layout id, then findViewById binds both views, and initData builds the adapter and links the
 * strip to the pager, so the views must be bound before initData runs. The adapter builds its page
 * list once, in its constructor: a single ProductFragment that gets this fragment's own arguments.
 * The page count and titles both follow that list.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.ui.store.product.fragment.ProductFragment;
import com.allaria.globalexchange.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends BaseFragment {

	private PagerSlidingTabStrip pagersliding_product;
	private ViewPager product_viewpager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_product_list;
	}

	@Override
	protected void findViewById(View view) {
		pagersliding_product = (PagerSlidingTabStrip) view
				.findViewById(R.id.pagersliding_product);
		product_viewpager = (ViewPager) view
				.findViewById(R.id.product_viewpager);

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		// The adapter is built with the child fragment manager, so its pages are owned by this
		// fragment and go with it.
		product_viewpager.setAdapter(new pagerSlidingAdapter(getChildFragmentManager()));
		// Linked after the adapter is set, so the strip can read the page count and titles from
		// it.
		pagersliding_product.setViewPager(product_viewpager);
	}

	/**
	 * FragmentStatePagerAdapter的适配器
	 */
	class pagerSlidingAdapter extends FragmentStatePagerAdapter {
		/**
		 * Filled once by initFragment from the constructor, and read by getCount and getItem, so
		 * valid positions run from 0 to size minus one.
		 */
		private List<Fragment> fragmentList = new ArrayList<Fragment>();

		public pagerSlidingAdapter(FragmentManager fm) {
			super(fm);
			initFragment();
		}

		/**
		 * 返回对应的标题
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence value;
			// Only position 0 has a title of its own; every other position falls through to the
			// superclass.
			switch (position) {
			case 0:
				value = context.getString(R.string.product_list_blue);
				break;
			default:
				value = super.getPageTitle(position);// 默认是返回null
				break;
			}
			return value;
		}

		/**
		 * 添加第一页时,先走初始化的构造方法，然后再走当前方法。
		 */
		@Override
		public Fragment getItem(int position) {

			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		public void initFragment() {
			// 1级信息
			ProductFragment f1 = new ProductFragment();

			// The same Bundle is handed on, so whatever the caller put in this fragment's
			// arguments reaches the ProductFragment; getArguments gives null if none were set.
			Bundle bundle = getArguments();
			f1.setArguments(bundle);
			fragmentList.add(f1);
		}
	}

}
