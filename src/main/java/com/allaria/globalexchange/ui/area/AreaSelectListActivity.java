/*
 * Screen for picking an area, a city or a country from a server list; the choice is returned as an
 * AreaBean extra with RESULT_OK. initData reads the intent flags, builds two adapters (full list
 * and search results) and posts either the area request or the country request. A full-list
 * response is shown at once, then grouped by letter in AreaListLoadAsy, whose result reaches
 * updateListData and drives the side A–Z index. Tapping the list header enters search mode:
 * country searches filter the loaded list locally in SearchCountryAsy, while area searches re-post
 * the area request with a keyword.
 */
package com.allaria.globalexchange.ui.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.area.adapter.AreaListAdapter;
import com.allaria.globalexchange.ui.area.util.AreaUtil;
import com.allaria.globalexchange.ui.area.util.CountryUtil;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.LetterWidget;
import com.allaria.globalexchange.view.LetterWidgetWithPicture;
import com.allaria.globalexchange.view.SearchBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaSelectListActivity extends BaseActivity {


    /**
     * Boolean intent extras set by the caller. Wherever both are checked (title, request choice,
     * what gets saved), INTENT_SELECT_COUNTRY is tested first and wins.
     */
    public static final String INTENT_SELECT_CITY = "INTENT_SELECT_CITY";
    public static final String INTENT_SELECT_COUNTRY = "INTENT_SELECT_COUNTRY";
    private View parentView;
    // 顶部搜索栏
    private SearchBarView searchBarView;
    // 地区列表view
    private ListView listView;
    private AreaListAdapter adapter;
    // A-Z的索引列表
    private LetterWidgetWithPicture columnIndexLetters;
    /**
     * True while search mode is shown. Each request copies it when sent, to decide which adapter
     * receives the result.
     */
    private boolean isSearch = false;
    private RadioGroup radioGroup;
    /**
     * Index of the checked radio tab, 0 or 1, sent as parameter "c" of the area request.
     */
    private int selectIndex = 0;
    /**
     * Copied from the intent extras in initData and not changed afterwards.
     */
    private boolean selectCity = false;
    private boolean selectCountry = false;

    /**
     * Second adapter and list used only in search mode; showSearchBar and hideSearchBar swap its
     * visibility with the full list.
     */
    private AreaListAdapter searchAdapter;
    private ListView searchListView;
    /**
     * Header row at position 0 of the full list that opens search mode when tapped. Because of it,
     * full-list positions are shifted by getHeaderViewsCount and letter jumps add 1.
     */
    private View headerSearchView;

    /**
     * 存储 A-Z的索引
     */
    private HashMap<String, Integer> lettersMap;

    /**
     * Binds the views from activity_area_list. The full list shows view_empty automatically when
     * its adapter is empty, while the search list's empty view is toggled by hand elsewhere.
     */
    @Override
    protected void findViewById() {
        parentView = findViewById(R.id.area_parent_layout);
        searchBarView = (SearchBarView) findViewById(R.id.area_search_layout);
        listView = (ListView) findViewById(R.id.area_list);
        columnIndexLetters = (LetterWidgetWithPicture) findViewById(R.id.area_letters);
        searchListView = (ListView) findViewById(R.id.area_search_list);

        View emptyView = findViewById(R.id.view_empty);
        listView.setEmptyView(emptyView);
        searchBarView.setSearchHint(getString(R.string.area_search_hint));
        radioGroup = (RadioGroup) findViewById(R.id.area_group);
        searchEmptyView = findViewById(R.id.area_search_list_empty_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_list;
    }

    /**
     * RESULT_CANCELED is set first, so leaving without a pick reports a cancel; only an item click
     * replaces it with RESULT_OK.
     */
    @Override
    protected void initData() {
        setResult(RESULT_CANCELED);
        selectCity = getIntent().getBooleanExtra(INTENT_SELECT_CITY, false);
        selectCountry = getIntent().getBooleanExtra(INTENT_SELECT_COUNTRY, false);
        // The header is added before setAdapter, which older ListView versions require.
        initSearchViewHeader();
        updateAreaText();
        adapter = new AreaListAdapter(context);
        adapter.setSelectCountry(selectCountry);
        listView.setAdapter(adapter);

        searchAdapter = new AreaListAdapter(context);
        searchAdapter.setSelectCountry(selectCountry);
        searchListView.setAdapter(searchAdapter);
        if (selectCity) {
            setResult(RESULT_CANCELED);
        }
        columnIndexLetters.setIconCategory(0);
        // Country mode hides the area tabs and loads the country list. Otherwise the area list
        // loads for tab 0 with no keyword.
        if (!selectCountry) {
            requestAreaList("");
        } else {
            radioGroup.setVisibility(View.GONE);
            requestCountryList("");
        }
    }

    private void initSearchViewHeader() {
        headerSearchView = LayoutInflater.from(context).inflate(R.layout.view_search_real_bar, null);
        listView.addHeaderView(headerSearchView);
    }

    /**
     * Title shows the current choice. For countries it uses the saved COUNTRY_NAME (default
     * common_default_country). For city selection it uses the caller's "title" extra, falling back
     * to app_name when that is empty. Otherwise it uses the saved AREA_NAME (default
     * common_default_city).
     */
    public void updateAreaText() {
        if (selectCountry) {
            String countryText = SharedPreferencesManager
                    .getInstance(context)
                    .getString("COUNTRY_NAME", context.getString(R.string.common_default_country));
            setTitle(getString(R.string.dangqianxuanzeguojia) + countryText);
        } else {
            if (selectCity) {
                String areaText = getIntent().getStringExtra("title");
                if (TextUtils.isEmpty(areaText)) {
                    setTitle(R.string.app_name);
                } else {
                    setTitle(getString(R.string.dangqianxuanzechengshi) + areaText);
                }

            } else {
                String areaText = SharedPreferencesManager
                        .getInstance(context)
                        .getString("AREA_NAME", context.getString(R.string.common_default_city));
                setTitle(getString(R.string.dangqianxuanzechengshi) + areaText);
            }
        }
    }

    @Override
    protected void setListener() {

        // Keeps the side index in step with scrolling. The first visible row, minus the header
        // count, indexes the adapter's list, and that item's sort letter is highlighted. Example:
        // with one header and firstVisibleItem 5, item 4's letter is used; while the header itself
        // is the first visible row, nothing moves.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (adapter != null &&
                        firstVisibleItem >= listView.getHeaderViewsCount()) {
                    int position = firstVisibleItem - listView.getHeaderViewsCount();
                    // The size check skips the update when the list is shorter than the position,
                    // e.g. right after a tab switch cleared it.
                    if (position <= totalItemCount &&
                            adapter.getListSource() != null
                            && adapter.getListSource().size() > position) {
                        String sortLetter = adapter.getListSource().get(position).getSortLetter();
                        if (!TextUtils.isEmpty(sortLetter)) {
                            columnIndexLetters.moveToLetter(sortLetter);
                        }

                    }
                }
            }
        });

        // A position below the header count is the search header. Other positions are shifted by
        // the header count to index the adapter; e.g. position 3 with one header picks adapter
        // item 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position;
                if (position < listView.getHeaderViewsCount()) {
                    showSearchBar();
                } else {
                    pos = position - listView.getHeaderViewsCount();
                    AreaBean bean = (AreaBean) adapter.getItem(pos);
                    if (bean != null) {
                        Intent intent = new Intent();
                        // The result key is the simple class name "AreaBean", which the caller
                        // must use to read the extra.
                        intent.putExtra(AreaBean.class.getSimpleName(), bean);
                        setResult(RESULT_OK, intent);

                        //保存选择的国家或城市
                        if (selectCountry) {
                            SharedPreferencesManager
                                    .getInstance(context)
                                    .putExtra("COUNTRY_CODE", bean.getB());
                            SharedPreferencesManager
                                    .getInstance(context)
                                    .putExtra("COUNTRY_NAME", bean.getA());
                        } else {
                            if (!selectCity) {
                                SharedPreferencesManager
                                        .getInstance(context)
                                        .putExtra("area_id_str", bean.getA());
                                SharedPreferencesManager
                                        .getInstance(context)
                                        .putExtra("AREA_NAME", bean.getB());
                            }
                        }

                        finish();
                        // Same exit animation as the back key and the header's left button.
                        overridePendingTransition(R.anim.main_activity_no_anim, R.anim.main_area_activity_hide);
                    }
                }
            }
        });

        // Same handling as the full-list click, but reading from searchAdapter. With no header on
        // the search list, the position maps straight to a searchAdapter item.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position;
                if (position < searchListView.getHeaderViewsCount()) {
                    showSearchBar();
                } else {
                    pos = position - searchListView.getHeaderViewsCount();
                    AreaBean bean = (AreaBean) searchAdapter.getItem(pos);
                    if (bean != null) {
                        Intent intent = new Intent();
                        intent.putExtra(AreaBean.class.getSimpleName(), bean);
                        setResult(RESULT_OK, intent);

                        //保存选择的国家或城市
                        if (selectCountry) {
                            SharedPreferencesManager
                                    .getInstance(context)
                                    .putExtra("COUNTRY_CODE", bean.getB());
                            SharedPreferencesManager
                                    .getInstance(context)
                                    .putExtra("COUNTRY_NAME", bean.getA());
                        } else {
                            if (!selectCity) {
                                SharedPreferencesManager
                                        .getInstance(context)
                                        .putExtra("area_id_str", bean.getA());
                                SharedPreferencesManager
                                        .getInstance(context)
                                        .putExtra("AREA_NAME", bean.getB());
                            }
                        }

                        finish();
                        overridePendingTransition(R.anim.main_activity_no_anim, R.anim.main_area_activity_hide);
                    }
                }
            }
        });

        // Jumps the full list to the first item of the touched letter. lettersMap gives the
        // adapter position, and 1 is added for the header row; e.g. a letter mapped to 12 selects
        // row 13. The fixed marker string scrolls to the top instead. Letters with no entry, or
        // outside the adapter's range, are ignored, as is any touch before grouping has filled
        // lettersMap.
        columnIndexLetters.setOnTouchingLetterChangedListener(new LetterWidget
                .OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                if (lettersMap != null
                        && !TextUtils.isEmpty(letter)) {
                    if ("com.huawei.xs.widget.countrycode.LetterWidgetWithPicture.ICON_SEARCH".equals(letter)) {
                        listView.setSelection(0);
                    } else {
                        if (lettersMap.get(letter) != null) {
                            int position = lettersMap.get(letter);
                            if (position >= 0 && position < adapter.getCount()) {
                                listView.setSelection(position + 1);
                            }
                        }
                    }
                }
            }
        });

        // Only country searches run as the text changes. Area searches post a server request and
        // run only on the keyboard's search action.
        searchBarView.setOnActionChangedListener(new SearchBarView.OnActionChangedListener() {
            @Override
            public void searchStart() {

            }

            @Override
            public void searchContentChanged(String content) {
                if (selectCountry) {
                    searchCountry(content);
                }
            }

            @Override
            public void searchCancel() {
                hideSearchBar();
            }
        });

        // Returns true only for IME_ACTION_SEARCH, so other editor actions keep their default
        // handling.
        searchBarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (selectCountry) {
                        searchCountry(searchBarView.getSearchKeyWord());
                    } else {
                        searchArea();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Switching tab clears the full list, leaves search mode, stores the tab index and reloads
        // the area list, which sends the index as "c".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.area_group_1: {
                        adapter.setListSource(new ArrayList<AreaBean>());
                        adapter.notifyDataSetChanged();
                        selectIndex = 0;
                        hideSearchBar();
                        SoftKeyboardUtil.hideKeyboard(searchBarView);
                        requestAreaList("");
                    }
                    break;
                    case R.id.area_group_2: {
                        adapter.setListSource(new ArrayList<AreaBean>());
                        adapter.notifyDataSetChanged();
                        selectIndex = 1;
                        hideSearchBar();
                        SoftKeyboardUtil.hideKeyboard(searchBarView);
                        requestAreaList("");
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Enters search mode: hides the header, side index and full list, and shows the search bar
     * with the keyboard and empty text. Results start from an empty list. The isSearch value set
     * here is what later requests capture.
     */
    private void showSearchBar() {
        isSearch = true;
        headerSearchView.setVisibility(View.GONE);
        searchBarView.setVisibility(View.VISIBLE);
        searchBarView.showKeyboard();
        searchBarView.setSearchText("");
        columnIndexLetters.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        searchEmptyView.setVisibility(View.GONE);
        if (searchAdapter != null) {
            searchAdapter.setListSource(new ArrayList<AreaBean>());
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Leaves search mode and restores the full list and side index; the full list keeps its
     * contents, and the search results are not cleared here.
     */
    private void hideSearchBar() {
        isSearch = false;
        headerSearchView.setVisibility(View.VISIBLE);
        searchBarView.setVisibility(View.GONE);
        searchBarView.hideKeyboard();
        columnIndexLetters.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        searchEmptyView.setVisibility(View.GONE);
    }

    /**
     * Filters the countries held by the full adapter at call time, off the main thread; before the
     * country list loads, that list is empty. The previous search task is cancelled first, so
     * AsyncTask skips its onPostExecute and an older search cannot overwrite newer results.
     */
    private void searchCountry(String searchKey) {
        cancelAsyncTask(searchCountryAsy);
        searchCountryAsy = new SearchCountryAsy(adapter.getListSource());
        searchCountryAsy.execute(searchKey);
    }

    private SearchCountryAsy searchCountryAsy;

    /**
     * Runs CountryUtil.search on the given list and keyword. An exception yields null, which
     * onPostExecute treats like no match.
     */
    class SearchCountryAsy extends AsyncTask<String, String, List<AreaBean>> {
        private List<AreaBean> allAreaBeans;

        public SearchCountryAsy(List<AreaBean> areaBeans) {
            allAreaBeans = areaBeans;
        }

        @Override
        protected List<AreaBean> doInBackground(String... params) {
            List<AreaBean> beans = null;
            try {
                beans = CountryUtil.search(allAreaBeans, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beans;
        }

        @Override
        protected void onPostExecute(List<AreaBean> beans) {
            super.onPostExecute(beans);
            if (searchAdapter != null) {
                // No match or a failure shows a toast and the empty view, and clears the results.
                if (beans == null || beans.isEmpty()) {
                    ToastUtils.showToast(context, R.string.no_data);
                    searchEmptyView.setVisibility(View.VISIBLE);
                    searchAdapter.setListSource(new ArrayList<AreaBean>());
                    searchAdapter.notifyDataSetChanged();
                } else {
                    searchEmptyView.setVisibility(View.GONE);
                    searchAdapter.setListSource(beans);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Re-posts the area request with the typed keyword; because isSearch is true at that point,
     * the result lands in searchAdapter.
     */
    private void searchArea() {
        requestAreaList(searchBarView.getSearchKeyWord());
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View view) {

    }

    /**
     * Back leaves search mode first if the search bar is visible, otherwise closes with the exit
     * animation. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchBarView.getVisibility() == View.VISIBLE) {
                hideSearchBar();
            } else {
                finish();
                overridePendingTransition(R.anim.main_activity_no_anim, R.anim.main_area_activity_hide);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onHeadLeftButton(View v) {
        // Hides the keyboard before closing, so it does not stay open over the previous screen.
        SoftKeyboardUtil.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.main_activity_no_anim, R.anim.main_area_activity_hide);
    }

    /**
     * Cancels both background tasks, so their onPostExecute does not run against this destroyed
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftKeyboardUtil.hideKeyboard(searchBarView);
        cancelAsyncTask(areaListLoadAsy);
        cancelAsyncTask(searchCountryAsy);

    }


    /**
     * Posts to BuildConfig.URL + "/d/ab" with "a" = keyword (empty for the full list), "b" = "1"
     * for city selection else "0", and "c" = tab index. Example: city selection on tab 1 with no
     * keyword sends a="", b="1", c="1".
     */
    private void requestAreaList(String keyWord) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", TextUtils.isEmpty(keyWord) ? "" : keyWord);
        params.put("b", (selectCity ? "1" : "0"));
        params.put("c", selectIndex + "");

        String url = BuildConfig.URL + "/d/ab";
        final boolean search = isSearch;
        doPost(url, params, AreaListBean.class, new AllariaRequestCallBack<AreaListBean>() {

            @Override
            public void onSuccess(AreaListBean areaListBean) {
                List<AreaBean> areaBeans = areaListBean.getA();
                if (areaBeans != null && !areaBeans.isEmpty()) {
                    // The same request serves both the search list and the full list; isSearch,
                    // as it was when the request was sent, decides which adapter gets the result.
                    if (search) {
                        searchEmptyView.setVisibility(View.GONE);
                        searchAdapter.setListSource(areaBeans);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        // The unsorted list is shown right away; the loading dialog stays up until
                        // updateListData dismisses it after grouping. A still-running grouping
                        // task is cancelled before a new one starts.
                        adapter.setListSource(areaBeans);
                        adapter.notifyDataSetChanged();
                        showLoadingDialog();
                        cancelAsyncTask(areaListLoadAsy);
                        areaListLoadAsy = new AreaListLoadAsy();
                        areaListLoadAsy.execute(areaBeans);
                    }
                } else {
                    // An empty or missing list leaves the full list untouched; only in search mode
                    // are the results cleared and the empty view shown. This branch reads isSearch
                    // as it is now, not the captured value.
                    ToastUtils.showToast(context, R.string.no_data);
                    if (isSearch) {
                        searchEmptyView.setVisibility(View.VISIBLE);
                        searchAdapter.setListSource(new ArrayList<AreaBean>());
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        searchEmptyView.setVisibility(View.GONE);
                    }
                }
            }

            // Server error codes and request failures produce no visible reaction on this screen.
            @Override
            public void onGetErrorCode(Context context, AreaListBean areaListBean) {

            }

            @Override
            public void onFailure(int responseCode, String resultMsg) {

            }
        });
    }

    /**
     * Loads the country list from BuildConfig.URL + "/d/ac" with an empty parameter map, and
     * routes the result as requestAreaList does. The difference: an empty search result only shows
     * the empty view and does not clear searchAdapter.
     */
    private void requestCountryList(String keyWord) {
        HashMap<String, String> params = new HashMap<String, String>();

        String url = BuildConfig.URL + "/d/ac";
        final boolean search = isSearch;
        doPost(url, params, AreaListBean.class, new AllariaRequestCallBack<AreaListBean>() {

            @Override
            public void onSuccess(AreaListBean areaListBean) {
                List<AreaBean> areaBeans = areaListBean.getA();
                if (areaBeans != null && !areaBeans.isEmpty()) {
                    if (search) {
                        searchEmptyView.setVisibility(View.GONE);
                        searchAdapter.setListSource(areaBeans);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        adapter.setListSource(areaBeans);
                        adapter.notifyDataSetChanged();
                        showLoadingDialog();
                        cancelAsyncTask(areaListLoadAsy);
                        areaListLoadAsy = new AreaListLoadAsy();
                        areaListLoadAsy.execute(areaBeans);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.no_data);
                    if (isSearch) {
                        searchEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        searchEmptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, AreaListBean areaListBean) {

            }

            @Override
            public void onFailure(int responseCode, String resultMsg) {

            }
        });
    }

    /**
     * Holds only the latest grouping task, so each new one can cancel the previous.
     */
    private AreaListLoadAsy areaListLoadAsy;

    // 城市列表分组后返回数据
    private void updateListData(List<String> lettersTextArray,
                                HashMap<Integer, String> lettersMap,
                                HashMap<String, Integer> lettersIndexMap) {
        // Runs on the main thread from AreaListLoadAsy. The adapter switches to AreaUtil's sorted
        // list, so that list and lettersIndexMap (letter to position) must come from the same
        // grouping run, or letter jumps land on wrong rows. The position-to-letter map is handed
        // to the adapter.
        dismissLoadingDialog();
        this.lettersMap = lettersIndexMap;
        adapter.setListSource(AreaUtil.getSortAreaList());
        adapter.setLettersMap(lettersMap);
        adapter.notifyDataSetChanged();
        // An empty letter list leaves the side index where it was.
        if (lettersTextArray.size() > 0) {
            columnIndexLetters.moveToLetter(lettersTextArray.get(0));
        }
    }

    /**
     * Empty state for the search list, shown and hidden by hand because it is not attached with
     * setEmptyView.
     */
    private View searchEmptyView;

    /**
     * Groups the list off the main thread through AreaUtil.getSortDividerLetters, passing
     * selectCountry. onPostExecute then reads the letters and letter-index map back from AreaUtil.
     * A null result, from no argument or from nothing returned, skips updateListData.
     */
    class AreaListLoadAsy extends AsyncTask<List<AreaBean>, String,
            HashMap<Integer, String>> {

        public AreaListLoadAsy() {
        }

        @Override
        protected HashMap<Integer, String> doInBackground(List<AreaBean>... params) {
            HashMap<Integer, String> divideLetters = null;
            if (params != null && params.length > 0) {
                divideLetters = AreaUtil.getSortDividerLetters(context,
                        params[0],
                        selectCountry
                );
            }
            return divideLetters;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(HashMap<Integer, String> s) {
            super.onPostExecute(s);
            if (s != null) {
                List<String> lettersTextArray = AreaUtil.getLetters();
                HashMap<String, Integer> lettersIndexMap = AreaUtil.getLettersIndexMap();
                updateListData(lettersTextArray, s, lettersIndexMap);
            }
        }
    }

    /**
     * Cancels with interruption allowed. A null task is ignored, and any exception from cancel is
     * printed and swallowed; cancelling a finished task has no effect.
     */
    private void cancelAsyncTask(AsyncTask asyncTask) {
        if (asyncTask != null) {
            try {
                asyncTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
