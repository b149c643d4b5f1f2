package com.allaria.globalexchange.ui.store.product.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.ui.store.product.adapter.ProductNetAdapter;
import com.allaria.globalexchange.view.recyclerview.FullyGridLayoutManager;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物中心
 */
public class ProductNetFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Starts as an empty list, so an empty grid is bound unless setUrlList replaced it; only an
     * explicit null selects the fallback entry.
     */
    private List<String> urlList = new ArrayList<>();

    private ProductNetAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_product_list;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        // Stores the reference only; the list is read once in initData, so a call made afterwards
        // does not reach the adapter.
        this.urlList = urlList;
    }

    @Override
    protected void findViewById(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.home_product_list);
        // 设置布局管理器
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void setListener() {
        // adapter is created in initData; calling this earlier would throw a NullPointerException.
        adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new ProductNetAdapter(context);
        recyclerView.setAdapter(adapter);
        // 网商购物入口数据来源
        if (urlList != null) {
            adapter.setListSource(urlList);
        } else {
            String imageUrl = "mipmap://2130903099";
            List<String> stringList = new ArrayList<>();
            stringList.add(imageUrl);
            adapter.setListSource(stringList);
        }
    }

}
