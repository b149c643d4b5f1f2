/*
 * Fetches hot search words for a keyword and shows them in a DropDownSearchBarView's drop-down
 * list. getInstance lazily creates one shared SearchUtil. requestSearchHotWord posts the user id
 * and the keyword, and its callback either fills and shows the list or hides it. It hides the list
 * on an error, a null reply, a negative code or an empty word list.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;
import android.text.TextUtils;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseApplication;
import com.allaria.globalexchange.net.okhttp.OkHttpClientManager;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.ui.store.HotWordBean;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

public class SearchUtil {

    private static SearchUtil instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SearchUtil getInstance() {
        if (instance == null) {
            instance = new SearchUtil();
        }
        return instance;
    }

    /**
     * 请求热门搜索词
     *
     * @param context
     * @param searchBarView 显示下拉热搜词的搜索栏
     * @param keyWord      要查询的热搜词
     */

    public void requestSearchHotWord(final Context context, final DropDownSearchBarView searchBarView, String keyWord) {
        // A missing context, search bar or keyword ends the call silently and leaves the drop-down
        // list as it is.
        if (context == null || searchBarView == null || TextUtils.isEmpty(keyWord)) {
            return;
        }


        // 请求参数
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        // 接口 URL
        String url = BuildConfig.URL + "/c/ar";

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));


        // keyWord is non-empty past the guard above, so it is sent unchanged.
        requestParams.put("b", TextUtils.isEmpty(keyWord)?"":keyWord);


        // 先取消同一接口的请求
        OkHttpClientManager.getInstance().cancelTag(url);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();

        // The request is tagged with its URL, the same key passed to cancelTag just before. A
        // later call's cancelTag(url) therefore targets this request.
        builder.url(context.getApplicationContext(), url).
                params(requestParams).
                tag(url).
                post(new ResultCallback<HotWordBean>(HotWordBean.class) {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (searchBarView != null) {
                            searchBarView.dismissDropDownList();
                        }
                    }

                    @Override
                    public void onResponse(HotWordBean response) {
                        if (searchBarView != null) {
                            if (response == null) {
                                searchBarView.dismissDropDownList();
                                return;
                            }
                            int code = response.getCode();
                            // A negative code, a null reply and a null or empty word list all end
                            // by hiding the list.
                            if (code < 0) {
                                searchBarView.dismissDropDownList();
                                return;
                            }
                            if (response.getA() == null || response.getA().isEmpty()) {
                                searchBarView.dismissDropDownList();
                                return;
                            }

                            if (context != null) {
                                // The context must be a BaseActivity here or the cast throws. If
                                // that activity is finishing, the words are dropped without
                                // touching the view.
                                BaseActivity baseActivity = (BaseActivity) context;
                                if (baseActivity != null && baseActivity.isFinishing()) {
                                    return;
                                }
                                List<String> hotWords = response.getA();
                                searchBarView.refreshDropList(hotWords);
                                searchBarView.showDropDownList();
                            }
                        }
                    }

                });

    }


}
