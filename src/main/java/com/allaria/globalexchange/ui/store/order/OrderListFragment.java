/*
 * Loads one order type's orders page by page into a pull-to-refresh list, and runs order actions
 * through a two-step dialog. The lazy load, the empty view and the header pull each reload from
 * the first page, while the footer pull fetches the next page. Adapter button callbacks pick an
 * operation code and call switch_showDialog, which shows a confirm dialog and then a password
 * dialog. The password dialog sends one of four action requests, and each successful action
 * reloads the list. setOrderType must supply a value of 0 or more before any load is sent.
 */
package com.allaria.globalexchange.ui.store.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.base.LazyBaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.order.adapter.OrderListAdapter;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListFragment extends LazyBaseFragment {

    private ListView order_list;
    private AbPullToRefreshView pull_refresh_order;
    private OrderListAdapter orderListAdapter;
    /**
     * Number of pages shown so far. It grows only after a load-more that returns rows. A refresh
     * does not reset it, so a refresh can re-request every row already loaded.
     */
    private int startPage = 1;
    private int pageSize = 15;
    /**
     * True for a reload from page one, false for a load-more. Every trigger sets it just before
     * calling orderTypeRequestData, and requestOrderList reads it when it builds the request.
     */
    private boolean isRefresh = true;
    private OrderDialogUtil orderDialogUtil;
    /**
     * Staging value that the adapter callbacks set before opening the dialog. The dialog methods
     * carry the code as their own argument from then on.
     */
    private int operator = 0;
    private List<OrderBean> orderBeansAll;
    private View emptyView;
    // 商家响应的操作码，随 /e/aj 请求发送
    private static int OrderOperator = -1;
    /**
     * -1 means no type has been set. orderTypeRequestData and requestOrderList send nothing until
     * it is 0 or more.
     */
    private int orderType = -1;

    public void setOrderType(int orderType) {
        // Only stores the type and does not reload. Calling it after the lazy load has run changes
        // only the requests that follow.
        this.orderType = orderType;
    }

    @Override
    protected void findViewById(View view) {
        pull_refresh_order = (AbPullToRefreshView) view.findViewById(R.id.pull_refresh_order);
        order_list = (ListView) view.findViewById(R.id.order_list);
        emptyView =  view.findViewById(R.id.view_empty);
        // Needs order_list and emptyView to be set first, which the three lines above do.
        initListEmptyView();

    }

    private void initListEmptyView() {
        // The ListView shows emptyView whenever the adapter has no rows. A tap on it retries as a
        // full refresh.
        order_list.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRefresh = true;

                orderTypeRequestData();

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initData() {
        // setListener registers callbacks on this adapter, so the adapter must exist before
        // listeners are set.
        orderListAdapter = new OrderListAdapter(context);
        order_list.setAdapter(orderListAdapter);
    }

    @Override
    protected void initLazyData() {
        orderTypeRequestData();
    }

    private void orderTypeRequestData() {
        // Loads only when a type is set and it is not the confirmed status. For the confirmed
        // type, pulls and action reloads send nothing from here.
        if (orderType > -1 && orderType != OrderStatusUtil.ORDER_STATUS_CONFIRMED) {
            requestOrderList();
        }
    }

    private void requestOrderList() {
        DebugLog.d("orderType:"+orderType);
        if (orderType >= 0) {
            String url = BuildConfig.URL + "/e/aa";
            // The reply is handled as the kind of request this was, even if a pull changes
            // isRefresh before it arrives.
            final boolean isRefresh = this.isRefresh;
            HashMap<String, String> requestParams = new HashMap<>();

            requestParams.put("a", String.valueOf(app.getUserId()));
            if (isRefresh) {
                // Example: after two successful load-mores startPage is 3, so a refresh asks for
                // page 1 with 3 × 15 = 45 rows. The list then keeps all three pages.
                requestParams.put("b", String.valueOf(1)); // 刷新即请求第一页数据
                requestParams.put("c", String.valueOf(startPage * pageSize));

            } else {
                // Example: with startPage 1 this asks for page 2 with 15 rows. startPage becomes 2
                // only if rows come back.
                requestParams.put("b", String.valueOf(startPage + 1)); // 加载更多请求数据参数按加一
                requestParams.put("c", String.valueOf(pageSize));
            }
            requestParams.put("d", String.valueOf(orderType));
            doPost(url, requestParams, OrderBeanList.class, new AllariaRequestCallBack<OrderBeanList>() {
                @Override
                public void onSuccess(OrderBeanList bean) {
                    // Ends both the header and the footer animation, so the call works whichever
                    // pull started the request.
                    setPullToRefreshComplete();
                    List<OrderBean> orderBeans = bean.getA();
                    // An empty refresh clears the list and shows "no data". An empty load-more
                    // keeps the rows and leaves startPage unchanged, so the next footer pull asks
                    // for the same page again.
                    if (orderBeans == null || orderBeans.isEmpty()) {
                        if (isRefresh) {
                            ToastUtils.showToast(context, R.string.no_data);
                            orderListAdapter.setListSource(new ArrayList<>());
                            orderListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context, R.string.no_more);
                        }
                    } else {
                        if (!isRefresh)
                            startPage++;
                        if (orderListAdapter != null) {
                            if (isRefresh) {
                                // A refresh replaces every row, and a load-more appends its rows
                                // after the current ones.
                                orderListAdapter.setListSource(orderBeans);
                            } else {
                                orderListAdapter.appendListSource(orderBeans);
                            }
                            orderListAdapter.notifyDataSetChanged();
                        }
                    }

                }

                @Override
                public void onGetErrorCode(Context context, OrderBeanList bean) {
                    setPullToRefreshComplete();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    setPullToRefreshComplete();
                }
            });
        }

    }

    private void setPullToRefreshComplete() {
        if (pull_refresh_order != null) {
            pull_refresh_order.onHeaderRefreshFinish();
            pull_refresh_order.onFooterLoadFinish();
        }
    }

    @Override
    protected void setListener() {
        pull_refresh_order.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                orderTypeRequestData();
            }
        });

        pull_refresh_order.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                orderTypeRequestData();
            }
        });
        // The detail button and a row tap both open OrderDetailActivity with request code 200.
        // onActivityResult reloads the list when that screen returns RESULT_OK.
        orderListAdapter.setOnClickIntentOrderDetail(new OrderListAdapter.OnClickIntentOrderDetail() {
            @Override
            public void IntentOrderDetail(OrderBean orderBean) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The extra key is the simple class name, which the detail screen must read with
                // the same key.
                intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                startActivityForResult(intent, 200);
            }
        });
        orderListAdapter.setOnClickIntentOrderComplete(new OrderListAdapter.OnClickIntentOrderComplete() {
            @Override
            public void IntentOrderComplete(OrderBean orderBean) {
                // Sets the confirm-exchange code, and switch_showDialog chooses its confirm text
                // from it.
                operator = OrderStatusUtil.ORDER_OPERATOR_EXG;
                switch_showDialog(orderBean, operator);
            }
        });
        orderListAdapter.setOnClickIntentOrderDelete(new OrderListAdapter.OnClickIntentOrderDelete() {
            @Override
            public void IntentOrderDelete(OrderBean orderBean) {
                operator = OrderStatusUtil.ORDER_OPERATOR_DEL;
                switch_showDialog(orderBean, operator);
            }
        });
        orderListAdapter.setOnClickIntentOrderCancel(new OrderListAdapter.OnClickIntentOrderCancel() {
            @Override
            public void IntentOrderCancel(OrderBean orderBean) {
                operator = OrderStatusUtil.ORDER_OPERATOR_CAL;
                switch_showDialog(orderBean, operator);
            }
        });
        orderListAdapter.setOnClickIntentUserOrderCancelOrAgree(new OrderListAdapter.OnClickIntentUserOrderCancelOrAgree() {
            @Override
            public void IntentUserOrderCancel(OrderBean orderBean, int opera) {
                // The raw opera value goes into OrderOperator for the /e/aj request. 0 maps to the
                // agree code and 1 to the cancel code. Any other value leaves operator as it was
                // from the last action tap.
                OrderOperator = opera;
                switch (opera) {
                    case 0:
                        operator = OrderStatusUtil.ORDER_OPERATOR_AGREE_REQ;
                        break;
                    case 1:
                        operator = OrderStatusUtil.ORDER_OPERATOR_CANCEL_REQ;
                        break;
                    default:
                        break;
                }
                switch_showDialog(orderBean, operator);
            }
        });
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (orderListAdapter != null) {
                    // The row position goes to the adapter, and a null result opens nothing.
                    OrderBean orderBean = (OrderBean) orderListAdapter.getItem(i);
                    if (orderBean != null) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                        startActivityForResult(intent, 200);

                    }
                }
            }
        });
    }

    /**
     * 确认订单
     */
    private void requestOrderComplete(OrderBean orderBean, String pwd) {
        // Posts the user id, the order id from getA and the RSA-encrypted password to /e/ac. A
        // null order sends nothing.
        if (orderBean != null) {
            String url = BuildConfig.URL + "/e/ac";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            // The password goes through RSAUtils.getRSA with the context, and only the result is
            // placed in the parameters.
            requestParams.put("c", RSAUtils.getRSA(context,pwd));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    // Shows the server's hint and reloads as a refresh. The error and failure
                    // callbacks below are empty, so those outcomes show no message and keep the
                    // list.
                    ToastUtils.showToast(context, bean.getHint());
                    isRefresh = true;
                    orderTypeRequestData();
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean bean) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    /**
     * 删除订单记录
     */
    public void deleteRequest(OrderBean orderBean, String pwd) {
        // Same request shape as requestOrderComplete, but posts to /e/ab, and the method is
        // public.
        if (orderBean != null) {
            String url = BuildConfig.URL + "/e/ab";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            requestParams.put("c", RSAUtils.getRSA(context,pwd));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    ToastUtils.showToast(context, bean.getHint());
                    isRefresh = true;
                    orderTypeRequestData();
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean bean) {
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the only request code this fragment starts, from both the detail button and the
        // row tap.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    isRefresh = true;
                    // Calls requestOrderList directly, so the confirmed-status check in
                    // orderTypeRequestData is skipped here. A type of 0 or more is still required.
                    requestOrderList();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any password dialog still open when the fragment detaches.
        if (orderDialogUtil != null) {
            orderDialogUtil.dismissDialog();
        }
    }


    /**
     * First step of an action. A confirm dialog shows text chosen by operation, and only the confirm
     * button moves on to the password dialog. An unknown operation shows empty text. A null order
     * shows nothing.
     */
    private void switch_showDialog(final OrderBean orderBean, final int operation) {
        if (orderBean != null) {
            // An operation code not listed below keeps this empty string as the dialog text.
            String content = "";
            switch (operation) {
                case OrderStatusUtil.ORDER_OPERATOR_DEL:
                    content = context.getString(R.string.order_confirm_delete);
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_EXG:
                    content = context.getString(R.string.order_confirm_ok);
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_CAL:
                    content = context.getString(R.string.order_confirm_cancel);
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_AGREE_REQ:
                    content = context.getString(R.string.order_confirm_store_agree);
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_CANCEL_REQ:
                    content = context.getString(R.string.order_confirm_store_cancel);
                    break;
                default:
                    break;
            }
            // A new confirm dialog is built on every call. Only the password dialog helper is kept
            // in a field.
            final ToolAlertDialog dialog = new ToolAlertDialog(context);

            String title = context.getString(R.string.common_dialog_title);
            String confirmText = context.getString(R.string.common_dialog_ok);
            String cancelText = context.getString(R.string.common_dialog_cancel);

            // The cancel button gets no listener. The confirm listener moves on to the password
            // step.
            dialog.showAlertDialog(title, content, confirmText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the confirm dialog before opening the password dialog, so only one of
                    // them is on screen.
                    dialog.dismissAlertDialog();
                    showConfirmDialog(orderBean, operation);
                }
            }, cancelText, null, false);
        }
    }

    private void showConfirmDialog(final OrderBean orderBean, final int operation) {
        // Created on first use and reused afterwards. onDetach dismisses it through this field.
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String content) {
                // An empty password shows a prompt and sends no request.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    switch (operation) {
                        case OrderStatusUtil.ORDER_OPERATOR_DEL:
                            deleteRequest(orderBean, content);
                            break;
                        case OrderStatusUtil.ORDER_OPERATOR_EXG:
                            requestOrderComplete(orderBean, content);
                            break;
                        case OrderStatusUtil.ORDER_OPERATOR_CAL:
                            cancelOrder(orderBean, content);
                            break;
                        case OrderStatusUtil.ORDER_OPERATOR_AGREE_REQ:
                            responseStore(orderBean, content);
                            break;
                        // Codes 4 and 5 send the same request. The agree or cancel choice travels
                        // through OrderOperator, not through operation.
                        case OrderStatusUtil.ORDER_OPERATOR_CANCEL_REQ:
                            responseStore(orderBean, content);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    // 用户取消订单
    private void cancelOrder(OrderBean orderBean, String content) {
        // Posts the user id, the order id and the encrypted password to /e/ai. On success it shows
        // the hint and reloads, and errors are ignored.
        if (orderBean != null) {
            String url = BuildConfig.URL + "/e/ai";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            requestParams.put("c", RSAUtils.getRSA(context,content));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    ToastUtils.showToast(context, bean.getHint());
                    isRefresh = true;
                    orderTypeRequestData();
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean bean) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    private void responseStore(OrderBean orderBean, String content) {
        // Serves both the agree and the cancel response. The two differ only in the "d" value
        // taken from OrderOperator.
        if (orderBean != null) {
            // 商家响应用户
            String url = BuildConfig.URL + "/e/aj";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            requestParams.put("c", RSAUtils.getRSA(context,content));
            // Example: an agree tap stores opera 0, so "d" is "0". If no agree/cancel tap has
            // happened yet, "d" is "-1".
            requestParams.put("d", String.valueOf(OrderOperator));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    ToastUtils.showToast(context, bean.getHint());
                    isRefresh = true;
                    orderTypeRequestData();
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean bean) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    private List<OrderBean> sortInfo(List<OrderExchangeBean> orderExchangeBeans) {
        // Joins the getC lists of every exchange bean in input order. Example: beans with 3 and 2
        // orders give one list of 5. An empty input gives an empty list.
        List<OrderBean> orderBeansEx = new ArrayList<>();
        for (int i = 0; i < orderExchangeBeans.size(); i++) {
            orderBeansEx.addAll(orderExchangeBeans.get(i).getC());
        }
        return orderBeansEx;
    }
}
