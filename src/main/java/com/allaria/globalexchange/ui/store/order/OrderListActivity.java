/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded page by page with POST
 * requests, and lets the user complete or delete an order after a confirmation dialog and then a
 * password dialog. Every reload path (header pull, a tap on the empty view, a successful complete
 * or delete, an OK result from the detail screen, a new intent carrying "IsRefresh") sets
 * isRefresh to true before calling requestOrderList. A footer pull sets it to false to fetch the
 * next page instead. Paging state lives in startPage and pageSize, and only a successful load-more
 * advances startPage. setListener dereferences orderListAdapter, so it relies on initData having
 * created the adapter first.
 */
package com.allaria.globalexchange.ui.store.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.order.adapter.OrderListAdapter;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListActivity extends BaseActivity
{

    /**
     * Created in initData and shared by the request callbacks and by the click listeners wired in
     * setListener.
     */
    private OrderListAdapter orderListAdapter;

    private ListView order_list;
    private AbPullToRefreshView pull_refresh_order;
    /**
     * 请求页数
     */
    private int startPage = 1;

    /**
     * 列表的条数
     */
    private int pageSize = 15;

    @Override
    protected void findViewById()
    {
        pull_refresh_order = (AbPullToRefreshView) findViewById(R.id.pull_refresh_order);
        order_list = (ListView) findViewById(R.id.order_list);
        // Has to come after the assignment of order_list, because it calls setEmptyView on that
        // list.
        initListEmptyView();
    }

    /**
     * listView中没有数据时的视图设置
     */
    private void initListEmptyView()
    {
        View emptyView = findViewById(R.id.view_empty);
        // The list shows this view whenever the adapter reports no rows; tapping it reloads from
        // page 1, the same way a header pull does.
        order_list.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isRefresh = true;
                requestOrderList();
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initData()
    {
        setTitle(getString(R.string.order_mine));
        // Created before the first request so the reply has somewhere to go; the success callback
        // still checks it for null before filling it.
        orderListAdapter = new OrderListAdapter(getBaseContext());
        order_list.setAdapter(orderListAdapter);
        requestOrderList();
    }

    /**
     * Set before each request; the request keeps its own copy, so a header refresh started while a
     * footer load is running does not change how the earlier reply is handled.
     */
    private boolean isRefresh = true;

    /**
     * 请求我的订单列表
     */
    private void requestOrderList()
    {
        // Paged list endpoint; "b" and "c" carry the page number and row count computed below.
        String url = ConstantObj.URL + "/e/aa";
        final boolean isRefresh = this.isRefresh;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // A refresh asks for everything already shown as one page starting at 1, so the list keeps
        // its depth: with startPage 3 and pageSize 15 it sends b=1, c=45. A load-more asks for the
        // next page at the normal size: with startPage 3 it sends b=4, c=15.
        if (isRefresh)
        {
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf(startPage * pageSize));
        }
        else
        {
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));
        }
        requestParams.put("d", "0");
        doPost(url, requestParams, OrderBeanList.class, new AllariaRequestCallBack<OrderBeanList>()
        {
            @Override
            public void onSuccess(OrderBeanList bean)
            {
                // Both the header and the footer indicators are stopped on every reply, whichever
                // gesture started the request.
                setPullToRefreshComplete();
                final List<OrderBean> orderBeans = bean.getA();
                if (orderBeans != null && !orderBeans.isEmpty())
                {
                    // startPage moves forward only when the next page actually came back with
                    // rows, so an empty or failed load-more asks for the same page again next
                    // time; a refresh never changes it.
                    if (!isRefresh)
                    {
                        startPage += 1;
                    }
                    if (orderListAdapter != null)
                    {
                        // A refresh replaces all rows with the reply, while a load-more adds the
                        // new page after the current rows.
                        if (isRefresh)
                        {
                            orderListAdapter.setListSource(orderBeans);
                        }
                        else
                        {
                            orderListAdapter.appendListSource(orderBeans);
                        }
                        orderListAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // An empty refresh clears the rows so the empty view appears; an empty
                    // load-more keeps what is already listed and only tells the user there is no
                    // more.
                    if (isRefresh)
                    {
                        ToastUtils.showToast(getBaseContext(), R.string.no_data);
                        orderListAdapter.setListSource(new ArrayList<OrderBean>());
                        orderListAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.showToast(getBaseContext(), R.string.no_more);
                    }
                }
            }

            // Server error codes and transport failures only stop the indicators; the rows and
            // startPage stay as they were.
            @Override
            public void onGetErrorCode(Context context, OrderBeanList bean)
            {
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int responseCode, String resultMsg)
            {
                setPullToRefreshComplete();
            }
        });
    }

    private void setPullToRefreshComplete()
    {
        // Null until findViewById has run; the guard turns a reply arriving before that into a
        // no-op for the indicators.
        if (pull_refresh_order != null)
        {
            pull_refresh_order.onHeaderRefreshFinish();
            pull_refresh_order.onFooterLoadFinish();
        }
    }

    @Override
    protected void getDataAgain()
    {
    }

    @Override
    protected void setListener()
    {
        pull_refresh_order.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener()
        {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view)
            {
                isRefresh = true;
                requestOrderList();
            }
        });
        pull_refresh_order.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener()
        {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view)
            {
                // false makes requestOrderList fetch page startPage + 1 at the normal size and
                // append it.
                isRefresh = false;
                requestOrderList();
            }
        });

        // Request code 200 here and in the row click below is what onActivityResult checks to
        // reload after the detail screen returns OK.
        orderListAdapter.setOnClickIntentOrderDetail(new OrderListAdapter.OnClickIntentOrderDetail()
        {
            @Override
            public void IntentOrderDetail(OrderBean orderBean)
            {
                Intent intent = new Intent(getBaseContext(), OrderDetailActivity.class);
                // The order travels under the key "OrderBean", the class's simple name.
                intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                startActivityForResult(intent, 200);
            }
        });
        orderListAdapter.setOnClickIntentOrderComplete(new OrderListAdapter.OnClickIntentOrderComplete()
        {
            @Override
            public void IntentOrderComplete(OrderBean orderBean)
            {
                // false routes the dialogs to the completion request; the delete listener below
                // passes true instead.
                switch_showDialog(orderBean, false);
            }
        });
        orderListAdapter.setOnClickIntentOrderDelete(new OrderListAdapter.OnClickIntentOrderDelete()
        {
            @Override
            public void IntentOrderDelete(OrderBean orderBean)
            {
                switch_showDialog(orderBean, true);
            }
        });

        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (orderListAdapter == null)
                {
                    return;
                }
                // The item is cast directly, so the adapter has to hold OrderBean rows; a null
                // item opens nothing.
                OrderBean orderBean = (OrderBean) orderListAdapter.getItem(position);
                if (orderBean != null)
                {
                    Intent intent = new Intent(getBaseContext(), OrderDetailActivity.class);
                    intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                    startActivityForResult(intent, 200);
                }
            }
        });
    }

    /**
     * Created on first use in showConfirmDialog, reused for later password prompts, and dismissed
     * in onDestroy.
     */
    private OrderDialogUtil orderDialogUtil;

    /**
     * 确认兑换操作
     *
     * @param orderBean
     */
    private void requestOrderComplete(OrderBean orderBean, String pwd)
    {
        // A null order sends nothing and leaves the list untouched.
        if (orderBean != null)
        {
            String url = ConstantObj.URL + "/e/ac";
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            // The order is identified by its getA value, sent together with the user id as in the
            // list request.
            requestParams.put("b", String.valueOf(orderBean.getA()));
            // The password is passed through RSAUtils.getRSA before it is sent; the plain text never goes
            // into the request map.
            requestParams.put("c", RSAUtils.getRSA(context, pwd));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>()
            {
                @Override
                public void onSuccess(BaseBean bean)
                {
                    // On success the server's hint is shown and the list is reloaded from page 1
                    // so the order shows its new state.
                    Toast.makeText(getBaseContext(), bean.getHint(), Toast.LENGTH_SHORT).show();
                    isRefresh = true;
                    requestOrderList();
                }

                // Error codes and failures show nothing from here and leave the list unchanged.
                @Override
                public void onGetErrorCode(Context context, BaseBean bean)
                {
                }

                @Override
                public void onFailure(int responseCode, String resultMsg)
                {
                }
            });
        }
    }

    /**
     * 确认删除操作
     *
     * @param orderBean
     */
    public void deleteRequest(OrderBean orderBean, String pwd)
    {
        // Same request shape as requestOrderComplete (user id, the order's getA value, the
        // password through RSAUtils.getRSA) but sent to the delete endpoint; a null order sends
        // nothing.
        if (orderBean != null)
        {
            String url = ConstantObj.URL + "/e/ab";
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            requestParams.put("c", RSAUtils.getRSA(context, pwd));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>()
            {
                @Override
                public void onSuccess(BaseBean bean)
                {
                    // A successful delete reloads from page 1 so the rows match the server again.
                    Toast.makeText(getBaseContext(), bean.getHint(), Toast.LENGTH_SHORT).show();
                    isRefresh = true;
                    requestOrderList();
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean bean)
                {
                }

                @Override
                public void onFailure(int responseCode, String resultMsg)
                {
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // When the activity is re-delivered with an "IsRefresh" extra, it reloads from page 1.
        if (intent.hasExtra("IsRefresh"))
        {
            isRefresh = true;
            requestOrderList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 200 is the request code used by both order-detail launches in setListener.
            case 200:
                // Any other result code, such as the user backing out of the detail screen, leaves
                // the list as it is.
                if (resultCode == RESULT_OK)
                {
                    // The list is reloaded from page 1, so the changed order shows its new state.
                    isRefresh = true;
                    requestOrderList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHeadRightButton(View v)
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes a password dialog that may still be showing, so it does not outlive the activity.
        if (orderDialogUtil != null)
        {
            orderDialogUtil.dismissDialog();
        }
    }

    /**
     * 显示内容
     *
     * @param orderBean
     */
    private void switch_showDialog(final OrderBean orderBean, final boolean isDelete)
    {
        // Without an order there is nothing to confirm, so no dialog opens.
        if (orderBean == null)
        {
            return;
        }
        // The message defaults to the completion prompt and switches to the delete prompt when
        // isDelete is true.
        String content = context.getString(R.string.order_confirm_ok);
        if (isDelete)
        {
            content = context.getString(R.string.order_confirm_delete);
        }
        final ToolAlertDialog dialog = new ToolAlertDialog(context);
        String title = context.getString(R.string.common_dialog_title);
        String confirmText = context.getString(R.string.common_dialog_ok);
        String cancelText = context.getString(R.string.common_dialog_cancel);
        dialog.showAlertDialog(title, content, confirmText, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The first dialog is closed before the password dialog opens; the cancel button
                // gets no listener of its own here, so no request follows it.
                dialog.dismissAlertDialog();
                showConfirmDialog(orderBean, isDelete);
            }
        }, cancelText, null, false);
    }

    /**
     * 显示请求
     *
     * @param orderBean
     */
    private void showConfirmDialog(final OrderBean orderBean, final boolean isDelete)
    {
        // Created once and kept in the field so onDestroy can dismiss it later.
        if (orderDialogUtil == null)
        {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface()
        {
            @Override
            public void onInputContentCallBack(String content)
            {
                // An empty password only shows a prompt toast and sends nothing; otherwise
                // isDelete picks between deleteRequest and requestOrderComplete, passing the typed
                // text.
                if (TextUtils.isEmpty(content))
                {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                }
                else
                {
                    if (isDelete)
                    {
                        deleteRequest(orderBean, content);
                    }
                    else
                    {
                        requestOrderComplete(orderBean, content);
                    }
                }
            }
        });
    }
}
