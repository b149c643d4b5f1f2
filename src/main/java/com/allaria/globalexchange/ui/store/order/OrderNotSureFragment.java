/*
 * Shows the current user's unconfirmed orders in a pull-to-refresh list. The user can confirm the
 * checked orders together or cancel one order, each step passing a confirm dialog and then a
 * password dialog. requestNotSureOrderList posts a paged request and flattens the grouped reply
 * with sortInfo. Depending on isRefresh, it either replaces or appends the adapter's rows, and
 * startPage tracks how many pages are loaded. The adapter reports checked totals and ids back into
 * all_exchange and orderId, which requestOrderComplete later posts, while cancelOrder posts a
 * single order. A successful confirm or cancel, or any RESULT_OK from a screen opened with request
 * code 200, reloads the list as a refresh.
 */
package com.allaria.globalexchange.ui.store.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.base.LazyBaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.order.adapter.OrderNotSureAdapter;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明:未确认订单
 */
public class OrderNotSureFragment extends LazyBaseFragment {
    private ListView order_list;
    private TextView all_exchange, confirm_exchange;
    private View emptyView;

    private OrderNotSureAdapter orderListAdapter;

    // 加载更多View
    private AbPullToRefreshView pull_refresh_order;
    /**
     * startPage counts the pages already loaded and grows only after a non-empty load-more.
     * pageSize is the number of rows per page, so startPage * pageSize is how many rows a refresh
     * must fetch to cover everything loaded.
     */
    private int startPage = 1, pageSize = 15;
    /**
     * True means the next list reply replaces the rows; false means it appends them as the next
     * page. Each caller sets it just before calling requestNotSureOrderList.
     */
    private boolean isRefresh = true;

    /**
     * Ids of the checked orders, as reported by the adapter's check callback, and read by
     * requestOrderComplete. Empty or null means nothing is checked, and the confirm button stays
     * disabled.
     */
    private String orderId;
    /**
     * Records the last chosen operation; the dialog methods receive the value as an argument
     * rather than reading this field.
     */
    private int operator = 0;

    /**
     * Created on the first password prompt, reused afterwards, and dismissed in onDetach.
     */
    private OrderDialogUtil orderDialogUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_not_sure_list;
    }

    @Override
    protected void findViewById(View v) {
        pull_refresh_order = (AbPullToRefreshView) v
                .findViewById(R.id.pull_refresh_not_order);
        order_list = (ListView) v.findViewById(R.id.not_order_list);
        emptyView = v.findViewById(R.id.view_empty);
        all_exchange = (TextView) v.findViewById(R.id.all_exchange);
        confirm_exchange = (TextView) v.findViewById(R.id.confirm_exchange);
        // Runs after the views are found, since it needs both order_list and emptyView.
        initListEmptyView();
    }

    /**
     * initListEmptyView:(列表为空数据时对应处理). <br/>
     */
    private void initListEmptyView() {
        // The ListView shows emptyView in place of rows while the adapter is empty, and tapping it
        // retries with a full refresh.
        order_list.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                requestNotSureOrderList();
            }
        });
    }

    @Override
    protected void initData() {
        // setListener registers callbacks on this adapter, so it must run after initData or the
        // field is still null and those calls throw NullPointerException.
        orderListAdapter = new OrderNotSureAdapter(context);
        order_list.setAdapter(orderListAdapter);
        // 0 + string concatenates, giving a zero total followed by the ticket unit text; the same
        // pattern resets the total everywhere else.
        all_exchange.setText(0 + context.getResources().getString(R.string.common_blue_ticket_unit));
    }

    /**
     * requestNotSureOrderList:(未确认订单列表请求). <br/>
     */
    private void requestNotSureOrderList() {
        String URL = BuildConfig.URL + "/e/ak";
        // The reply is handled as the kind of request this was, even if a pull changes
        // isRefresh before it arrives.
        final boolean isRefresh = this.isRefresh;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // A refresh fetches page 1 sized to cover every page loaded so far, so the list keeps its
        // length: after two load-mores startPage is 3, and the request asks for page 1 with 45
        // rows. A load-more asks for page startPage + 1 with 15 rows.
        if (isRefresh) {
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf(startPage * pageSize));
        } else {
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));
        }
        doPost(URL, requestParams, OrderExchangeBeanList.class,
                new AllariaRequestCallBack<OrderExchangeBeanList>() {
                    @Override
                    public void onGetErrorCode(Context context,
                                               OrderExchangeBeanList orderExchangeBeanList) {
                        // Error replies only stop the pull animation and leave the list as it was.
                        setPullToRefreshComplete();
                    }

                    @Override
                    public void onSuccess(OrderExchangeBeanList orderExchangeBeanList) {
                        setPullToRefreshComplete();
                        List<OrderExchangeBean> orderExchangeBeans = orderExchangeBeanList.getA();
                        // Each reply entry holds its own list of orders, and sortInfo joins them
                        // in order into one flat list for the adapter.
                        List<OrderBean> orderBeans = sortInfo(orderExchangeBeans);
                        if (orderBeans == null || orderBeans.isEmpty()) {
                            // An empty refresh clears the list, its total and the confirm button so
                            // orders that are gone neither stay on screen nor can be confirmed; an
                            // empty load-more keeps what is shown and only says there is no more.
                            if (isRefresh) {
                                ToastUtils.showToast(context, R.string.no_data);
                                all_exchange.setText(0 + context.getResources().getString(R.string.common_blue_ticket_unit));
                                confirm_exchange.setEnabled(false);
                                orderListAdapter.setListSource(new ArrayList<OrderBean>());
                                orderListAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(context, R.string.no_more);
                            }
                        } else {
                            // startPage moves on only after a load-more that returned rows, so an
                            // empty or failed load-more asks for the same page next time.
                            if (isRefresh == false) {
                                startPage++;
                            }
                            if (orderListAdapter != null) {
                                // Both branches zero the total and disable confirm because the
                                // rows changed, and they stay that way until the adapter's check
                                // callback reports a selection again.
                                if (isRefresh) {
                                    all_exchange.setText(0 + context.getResources().getString(R.string.common_blue_ticket_unit));
                                    confirm_exchange.setEnabled(false);
                                    orderListAdapter.setListSource(orderBeans);
                                } else {
                                    all_exchange.setText(0 + context.getResources().getString(R.string.common_blue_ticket_unit));
                                    confirm_exchange.setEnabled(false);
                                    orderListAdapter.appendListSource(orderBeans);
                                }
                                orderListAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failed request ends the pull the same way and shows nothing to the
                        // user.
                        setPullToRefreshComplete();
                    }
                });
    }

    /**
     * Ends both the header and footer indicators, whichever one started, so one helper serves
     * refresh and load-more; the null check skips this while the view field is unset.
     */
    private void setPullToRefreshComplete() {
        if (pull_refresh_order != null) {
            pull_refresh_order.onHeaderRefreshFinish();
            pull_refresh_order.onFooterLoadFinish();
        }
    }

    @Override
    protected void setListener() {
        // Pulling down reloads from page 1, and pulling up asks for the next page.
        pull_refresh_order
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        isRefresh = true;
                        requestNotSureOrderList();
                    }
                });
        pull_refresh_order
                .setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(AbPullToRefreshView view) {
                        isRefresh = false;
                        requestNotSureOrderList();
                    }
                });

        // Row taps and the adapter's detail callback both open OrderDetailActivity with the order
        // keyed by its class's simple name and request code 200, so a RESULT_OK from it reloads
        // the list in onActivityResult.
        orderListAdapter.setOnClickIntentOrderDetail(new OrderNotSureAdapter.OnClickIntentOrderDetail() {
            @Override
            public void IntentOrderDetail(OrderBean orderBean) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                startActivityForResult(intent, 200);
            }
        });

        // Cancel goes through the per-order dialog path, which keeps the OrderBean so cancelOrder
        // knows which order to post.
        orderListAdapter.setOnClickIntentOrderCancel(new OrderNotSureAdapter.OnClickIntentOrderCancel() {
            @Override
            public void IntentOrderCancel(OrderBean orderBean) {
                operator = OrderStatusUtil.ORDER_OPERATOR_CAL;
                switch_showDialog(orderBean, operator);
            }
        });

        orderListAdapter.setOnClickIntentStoreList(new OrderNotSureAdapter.OnClickIntentStoreList() {
            @Override
            public void IntentStoreList(OrderBean orderBean) {
                if (orderListAdapter != null && orderBean != null) {
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    // The store id is sent as a string built by concatenating with an empty
                    // string.
                    intent.putExtra("INTENT_STORE_ID", "" + orderBean.getP());
                    startActivityForResult(intent, 200);
                }
            }
        });


        orderListAdapter.setOnClickStoreAllItemChecked(new OrderNotSureAdapter.OnClickStoreAllItemChecked() {
            @Override
            public void OnClickStoreItemChecked(int price, String ids) {
                // The adapter sends the summed price of the checked rows and their ids as one
                // string. An empty ids string disables confirm, so the button cannot start a
                // confirm with nothing selected.
                all_exchange.setText(price + context.getResources().getString(R.string.common_blue_ticket_unit));
                orderId = ids;
                if (!TextUtils.isEmpty(orderId)) {
                    confirm_exchange.setEnabled(true);
                } else {
                    confirm_exchange.setEnabled(false);
                }
            }
        });

        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                if (orderListAdapter != null) {
                    OrderBean orderBean = (OrderBean) orderListAdapter.getItem(position);
                    if (orderBean != null) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                        startActivityForResult(intent, 200);
                    }
                }
            }
        });

        confirm_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming checked orders uses the overload without an OrderBean, since the ids
                // come from orderId.
                operator = OrderStatusUtil.ORDER_OPERATOR_EXG;
                switch_showDialog(operator);
            }
        });
    }


    /**
     * requestOrderComplete:(订单完成请求). <br/>
     *
     * @param pwd
     */
    private void requestOrderComplete(String pwd) {
        // With an empty orderId nothing is posted and no callback fires.
        if (!TextUtils.isEmpty(orderId)) {
            String URL = BuildConfig.URL + "/e/ac";
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderId));
            // The password goes through RSAUtils.getRSA before it is posted, never as typed text.
            requestParams.put("c", RSAUtils.getRSA(context, pwd));
            // Errors and failures are ignored here; the toast, reset and reload happen only on
            // success.
            doPost(URL, requestParams, BaseBean.class,
                    new AllariaRequestCallBack<BaseBean>() {
                        @Override
                        public void onGetErrorCode(Context context,
                                                   BaseBean baseBean) {
                        }

                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            ToastUtils.showToast(context, baseBean.getHint(), Toast.LENGTH_SHORT);
                            // Zeroes the total and disables confirm before the reload, since the
                            // previous selection no longer applies.
                            all_exchange.setText(0 + context.getResources().getString(R.string.common_blue_ticket_unit));
                            confirm_exchange.setEnabled(false);
                            isRefresh = true;
                            requestNotSureOrderList();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {

                        }
                    });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the password dialog when the fragment detaches so it is not left on screen;
        // the field is null if no password prompt was ever shown.
        if (orderDialogUtil != null) {
            orderDialogUtil.dismissDialog();
        }
    }

    /**
     * switch_showDialog:(显示操作确认对话框). <br/>
     *
     * @param operation
     */
    private void switch_showDialog(final int operation) {
        // Only ORDER_OPERATOR_EXG has message text here; any other value shows the dialog with an
        // empty message.
        String content = "";
        switch (operation) {
            case OrderStatusUtil.ORDER_OPERATOR_EXG:
                content = (context.getString(R.string.order_confirm_ok));
                break;
            default:
                break;
        }
        final ToolAlertDialog dialog = new ToolAlertDialog(context);
        String title = context.getString(R.string.common_dialog_title);
        String confirmText = context.getString(R.string.common_dialog_ok);
        String cancelText = context.getString(R.string.common_dialog_cancel);
        // Confirm dismisses this dialog and opens the password prompt, while cancel passes a null
        // listener to ToolAlertDialog.
        dialog.showAlertDialog(title, content, confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
                showConfirmDialog(operation);
            }
        }, cancelText, null, false);
    }

    /**
     * switch_showDialog:(显示操作确认对话框). <br/>
     *
     * @param operation
     */
    private void switch_showDialog(final OrderBean orderBean, final int operation) {
        // A null order shows no dialog at all. Four operations have messages, and the others get
        // an empty message but still reach showConfirmDialog, which acts only on EXG and CAL.
        if (orderBean != null) {
            String content = "";
            switch (operation) {
                case OrderStatusUtil.ORDER_OPERATOR_EXG:
                    content = (context.getString(R.string.order_confirm_ok));
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_CAL:
                    content = (context.getString(R.string.order_confirm_cancel));
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_AGREE_REQ:
                    content = (context.getString(R.string.order_confirm_store_agree));
                    break;
                case OrderStatusUtil.ORDER_OPERATOR_CANCEL_REQ:
                    content = (context.getString(R.string.order_confirm_store_cancel));
                    break;
                default:
                    break;
            }
            final ToolAlertDialog dialog = new ToolAlertDialog(context);
            String title = context.getString(R.string.common_dialog_title);
            String confirmText = context.getString(R.string.common_dialog_ok);
            String cancelText = context.getString(R.string.common_dialog_cancel);
            dialog.showAlertDialog(title, content, confirmText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                    showConfirmDialog(orderBean, operation);
                }
            }, cancelText, null, false);
        }
    }

    /**
     * showConfirmDialog:(显示确认提示). <br/>
     *
     * @param operation
     */
    private void showConfirmDialog(final OrderBean orderBean, final int operation) {
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        // An empty password shows a prompt toast and sends nothing. Otherwise EXG posts the
        // checked orders and CAL cancels this order, and any other operation does nothing even
        // after a password is given.
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String input) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    switch (operation) {
                        case OrderStatusUtil.ORDER_OPERATOR_EXG:
                            requestOrderComplete(input);
                            break;
                        // 用户取消订单
                        case OrderStatusUtil.ORDER_OPERATOR_CAL:
                            cancelOrder(orderBean, input);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * showConfirmDialog:(显示确认提示). <br/>
     *
     * @param operation
     */
    private void showConfirmDialog(final int operation) {
        // Same password step for the bulk confirm path, where only EXG leads to a request.
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String input) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    switch (operation) {
                        case OrderStatusUtil.ORDER_OPERATOR_EXG:
                            requestOrderComplete(input);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * cancelOrder:(取消订单请求). <br/>
     */
    private void cancelOrder(OrderBean orderBean, String pwd) {
        // Both the order and a non-empty password are required; otherwise no request is posted.
        if (orderBean != null && !TextUtils.isEmpty(pwd)) {
            String URL = BuildConfig.URL + "/e/ai";
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            requestParams.put("c", RSAUtils.getRSA(context, pwd));
            doPost(URL, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onGetErrorCode(Context context, BaseBean baseBean) {
                }

                @Override
                public void onSuccess(BaseBean baseBean) {
                    // On success it shows the server's hint and reloads the list as a refresh,
                    // while errors and failures show nothing.
                    ToastUtils.showToast(context, baseBean.getHint());
                    isRefresh = true;
                    requestNotSureOrderList();
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    /**
     * sortInfo:(整合订单数据). <br/>
     */
    private List<OrderBean> sortInfo(List<OrderExchangeBean> orderExchangeBeans) {
        // Flattens the grouped reply in group order, so groups holding 2 and 3 orders give one
        // list of 5. The result is a new list, empty when there are no groups.
        List<OrderBean> orderBeansEx = new ArrayList<OrderBean>();
        for (int i = 0; i < orderExchangeBeans.size(); i++) {
            orderBeansEx.addAll(orderExchangeBeans.get(i).getC());
        }
        return orderBeansEx;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is shared by the order detail and store screens. A RESULT_OK from
        // either reloads the list as a refresh, and other results are ignored.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    isRefresh = true;
                    requestNotSureOrderList();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initLazyData() {
        // First load, run when the lazy base fragment asks for data. Confirm starts disabled
        // because nothing is checked until the adapter reports a selection.
        requestNotSureOrderList();
        confirm_exchange.setEnabled(false);
    }
}
