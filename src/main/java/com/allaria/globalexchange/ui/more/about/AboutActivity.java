/*
 * Shows the about text for the current user in a WebView inside a pull-to-refresh view. initData
 * configures the WebView and fires aboutRequest, and a header pull fires it again. Every reply,
 * whether success, error code or failure, ends the refresh indicator. A non-null bean is stored,
 * and its text goes to loadWebData, which loads it either as a URL or as wrapped HTML. The stored
 * bean is also written to and read back from the saved instance state.
 */
package com.allaria.globalexchange.ui.more.about;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.utils.WebUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.HashMap;

public class AboutActivity extends BaseActivity {
	private WebView webView;
	private AboutBean aboutBean;
	private AbPullToRefreshView pullToRefreshView;

	@Override
	protected void findViewById() {
		webView = (WebView) view.findViewById(R.id.act_coupon_detail_web);
		pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		// Only pull-down refresh is used; loading more is switched off.
		pullToRefreshView.setLoadMoreEnable(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initData() {
		setTitle(R.string.more_about);

		WebUtils.initWebSettings(webView);

		aboutRequest();
	}

	@Override
	protected void setListener() {
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				aboutRequest();
			}

		});
	}

	/**
	 * Null or empty content falls back to a string resource. Content that begins with "http" or
	 * "www" is loaded as a URL. Anything else is wrapped by WebUtils.getHtmlData and loaded as
	 * HTML, with an empty base URL and the WebView's default text encoding.
	 */
	private void loadWebData(String content) {
		if (webView != null) {
			if (TextUtils.isEmpty(content)) {
				content = getString(R.string.egd_buybacks_introduction_no);
			}
			if (content.startsWith("http") || content.startsWith("www")) {
				webView.loadUrl(content);
			} else {
				String url_head = "";
				String newUrl = WebUtils.getHtmlData(content);

				webView.loadDataWithBaseURL(url_head, newUrl, "text/html", webView.getSettings().getDefaultTextEncodingName(), "");
			}
		}
	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View v) {

	}

	/**
	 * 请求关于内容
	 */
	private void aboutRequest() {
		// Posts the user id under key "a"; the reply's field A carries the about content.
		String url = BuildConfig.URL + "/a/an";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("a", app.getUserId() + "");
		doPost(url, map, AboutBean.class, new AllariaRequestCallBack<AboutBean>() {
					@Override
					public void onSuccess(AboutBean aboutBean) {
						setPullToRefreshComplete();
						if (aboutBean != null) {
							AboutActivity.this.aboutBean = aboutBean;

							loadWebData(aboutBean.getA());
						}
					}

					@Override
					public void onGetErrorCode(Context context, AboutBean result) {
						setPullToRefreshComplete();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						setPullToRefreshComplete();
					}

				});
	}

	/**
	 * All three callbacks call this. Finishing both header and footer covers whichever indicator
	 * is running.
	 */
	private void setPullToRefreshComplete() {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshFinish();
			pullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(AboutBean.class.getSimpleName(), aboutBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing saved bean leaves the field as it is rather than clearing it.
		AboutBean savedAboutBean = savedInstanceState.getParcelable(AboutBean.class.getSimpleName());
		if (savedAboutBean != null) {
			aboutBean = savedAboutBean;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

}
