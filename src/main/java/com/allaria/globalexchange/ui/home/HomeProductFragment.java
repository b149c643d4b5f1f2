/*
 * Shows the home page's recommended products in a four-column grid and loads them from the server.
 * initData builds the adapter, attaches it and posts the request. The success callback fills the
 * adapter, padding the list to four with placeholder products whose getA holds the
 * R.string.dengdaishanghcuan text. Tapping a real product opens ProductDetailActivity with the
 * bean as an extra, while tapping a placeholder only shows that text as a toast.
 */
package com.allaria.globalexchange.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.home.adapter.HomeProductListAdapter;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductBeanList;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.recyclerview.FullyGridLayoutManager;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;
import com.allaria.globalexchange.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeProductFragment extends BaseFragment {
  private RecyclerView recyclerView;

  private HomeProductListAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.view_home_product_list;
  }

  @Override
  protected void findViewById(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.home_product_list);
    // Four spans, matching the minimum of four cells the request callback fills in.
    FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 4);
    recyclerView.setLayoutManager(gridLayoutManager);//设置布局管理器
    recyclerView.setItemAnimator(new DefaultItemAnimator());//设置增加或删除条目的动画
    // 设置Item之间间隔样式
    SpacesItemDecoration decoration = new SpacesItemDecoration(2);
    decoration.setSpanCount(gridLayoutManager.getSpanCount());
    recyclerView.addItemDecoration(decoration);
  }

  @Override
  protected void setListener() {
    // adapter is created in initData, so this listener setup needs initData to have run first.
    adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        ProductBean productBean = adapter.getItem(position);
        if (productBean != null) {
          // Placeholders are recognised only by getA matching the placeholder string, so matching
          // items get a toast instead of a detail screen.
          if (!productBean.getA().equals(context.getString(R.string.dengdaishanghcuan))) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            // The key is the simple class name "ProductBean", so the reading side must use the
            // same key.
            intent.putExtra(ProductBean.class.getSimpleName(), productBean);
            context.startActivity(intent);
          } else {
            ToastUtils.showToast(context, context.getString(R.string.dengdaishanghcuan));
          }
        }
      }
    });
  }

  @Override
  protected void initData() {
    adapter = new HomeProductListAdapter(context);
    recyclerView.setAdapter(adapter);
    requestHomeProducts();
  }

  /**
   * 获取主页推荐商品接口
   */
  public void requestHomeProducts() {
    HashMap<String, String> requestParams = new HashMap<>();
    // Posts the current user id under key "a" to the "/c/ah" path and parses the reply as
    // ProductBeanList.
    String url = ConstantObj.URL + "/c/ah";
    requestParams.put("a", (app.getUserId() + ""));
    this.doPost(url, requestParams, ProductBeanList.class, new AllariaRequestCallBack<ProductBeanList>() {
      @Override
      public void onSuccess(ProductBeanList bean) {
        // A null result still shows four cells: the same placeholder object is added four times.
        if (bean == null) {
          ProductBean productBean = new ProductBean();
          List<ProductBean> productBeanslist = new ArrayList<ProductBean>();
          for (int i = 0; i < 4; i++) {
            productBean.setA(context.getString(R.string.dengdaishanghcuan));
            productBeanslist.add(productBean);
          }
          adapter.setListSource(productBeanslist);
          adapter.notifyDataSetChanged();
        } else {
          if (adapter != null) {
            // Skips the update when the fragment is no longer attached, since getActivity()
            // supplies the placeholder text below.
            if (getActivity() != null) {
              // Four or more products are shown exactly as received.
              if (bean.getA().size() > 3) {
                adapter.setListSource(bean.getA());
                adapter.notifyDataSetChanged();
              } else {
                // Fewer than four are padded: for example, 1 product leaves indexes 1 to 3, which
                // become three new placeholders, making four cells.
                List<ProductBean> productBeanslist = new ArrayList<ProductBean>();
                productBeanslist.addAll(bean.getA());
                for (int i = bean.getA().size(); i < 4; i++) {
                  ProductBean productBean = new ProductBean();
                  productBean.setA(getActivity().getString(R.string.dengdaishanghcuan));
                  productBeanslist.add(productBean);
                }
                adapter.setListSource(productBeanslist);
                adapter.notifyDataSetChanged();

              }
            }
          }
        }
      }

      // Error-code and failure responses leave the grid as it was.
      @Override
      public void onGetErrorCode(Context context, ProductBeanList bean) {

      }

      @Override
      public void onFailure(int responseCode, String resultMsg) {

      }
    });
  }

}
