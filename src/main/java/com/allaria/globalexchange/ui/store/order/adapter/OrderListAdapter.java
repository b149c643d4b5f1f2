/*
 * Binds orders into list rows: product image, name, price with a unit suffix, store name and
 * quantity, plus action buttons whose visibility and status text depend on the status code from
 * getI. Clicks go through OnOrderDetailClick, which maps the clicked view's id to one of five
 * callback interfaces that the host registers with the setters. Each bind creates fresh listeners
 * that hold that row's OrderBean, so a click reports the order last bound to that row.
 */
package com.allaria.globalexchange.ui.store.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.view.NetImageView;

public class OrderListAdapter extends BaseCommonAdapter<OrderBean> {

    private boolean IsAgree = false;
    public OrderListAdapter(Context mContext) {
        super(mContext);

    }
    /**
     * These fields are read when a button is clicked, not when a row is bound, so a callback set
     * after rows are shown still takes effect. A callback left null turns its button's clicks into
     * no-ops.
     */
    private OnClickIntentOrderCancel onClickIntentOrderCancel;
    private OnClickIntentOrderDetail onClickIntentOrderDetail;
    private OnClickIntentOrderComplete onClickIntentOrderComplete;
    private OnClickIntentOrderDelete onClickIntentOrderDelete;
    private OnClickIntentUserOrderCancelOrAgree onClickIntentUserOrderCancelOrAgree;

    public void setOnClickIntentOrderCancel(OnClickIntentOrderCancel onClickIntentOrderCancel) {
        this.onClickIntentOrderCancel = onClickIntentOrderCancel;
    }

    public void setOnClickIntentOrderDelete(OnClickIntentOrderDelete onClickIntentOrderDelete) {
        this.onClickIntentOrderDelete = onClickIntentOrderDelete;
    }

    public void setOnClickIntentOrderDetail(OnClickIntentOrderDetail onClickIntentOrderDetail) {
        this.onClickIntentOrderDetail = onClickIntentOrderDetail;
    }
    public void setOnClickIntentOrderComplete(OnClickIntentOrderComplete onClickIntentOrderComplete) {
        this.onClickIntentOrderComplete = onClickIntentOrderComplete;
    }

    public void setOnClickIntentUserOrderCancelOrAgree(OnClickIntentUserOrderCancelOrAgree onClickIntentUserOrderCancelOrAgree) {
        this.onClickIntentUserOrderCancelOrAgree = onClickIntentUserOrderCancelOrAgree;
    }
    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        // The holder is expected to be the row view's tag. Without it, or without an item at this
        // position, the row keeps whatever it showed before.
        ViewHolder holder = (ViewHolder) contentView.getTag();
        if (holder != null) {
            OrderBean orderBean = (OrderBean) getItem(position);
            if (orderBean != null) {
                holder.order_product_img.setImageUrl(mContext, orderBean.getE());
                holder.order_product_name.setText(orderBean.getD() == null ? "" : orderBean.getD());
                // A null price still shows the unit suffix on its own.
                holder.order_product_price.setText((orderBean.getF() == null ? "" : orderBean.getF()) + mContext.getString(R.string.common_blue_ticket_unit));
                holder.product_store_name.setText(orderBean.getB() == null ? "" : orderBean.getB());
                // A quantity of 0 is shown as empty text rather than "0".
                holder.order_product_num.setText(orderBean.getG() == 0 ? "" : orderBean.getG() + "");
                // Runs after the text fields are filled and before the listeners are attached. It
                // changes only visibility and the status text.
                updateState(holder, orderBean);
                // The four order buttons use the one-argument constructor, so their opera stays 0
                // and onClick tells them apart by view id alone.
                holder.order_complete.setOnClickListener(new OnOrderDetailClick(orderBean));
                holder.order_delete.setOnClickListener(new OnOrderDetailClick(orderBean));
                holder.order_detail.setOnClickListener(new OnOrderDetailClick(orderBean));
                holder.order_cancel.setOnClickListener(new OnOrderDetailClick(orderBean));
                // Refusing passes 1 and agreeing passes 0. Both reach the same callback, which
                // must use this number to tell the two answers apart.
                holder.user_order_cancel.setOnClickListener(new OnOrderDetailClick(orderBean, 1));
                holder.user_order_agree.setOnClickListener(new OnOrderDetailClick(orderBean, 0));
            }

        }
    }

    /**
     * The two resets at the top apply to every status for order_complete and order_delete.
     * order_cancel, user_operator, order_refuse_hint and the status text are set only inside a
     * branch, so a code that matches no branch leaves them as the view already had them.
     * order_detail is never changed here.
     */
    private void updateState(ViewHolder holder, final OrderBean bean) {
        holder.order_complete.setVisibility(View.GONE);
        holder.order_delete.setVisibility(View.GONE);

        if (bean.getI() == OrderStatusUtil.ORDER_YUDINGZHONG) {
            //待接单，未完成
            holder.order_complete.setVisibility(View.GONE);
            holder.order_delete.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            // Among the action buttons, only cancel is shown for this status.
            holder.order_cancel.setVisibility(View.VISIBLE);
            holder.order_status.setText(R.string.order_state_unfinished);
            holder.order_refuse_hint.setVisibility(View.GONE);
        } else if (bean.getI() == OrderStatusUtil.ORDER_JIESHOU) {
            // getT selects the sub-case. A value of 0 shows cancel with no hint, 1 hides cancel
            // and shows order_refuse_hint, and any other value hides both. Complete is shown in
            // every sub-case.
            if(bean.getT() == 0) {
                holder.order_cancel.setVisibility(View.VISIBLE);
            } else {
                holder.order_cancel.setVisibility(View.GONE);
            }
            // Inside this branch the getI comparison always holds, so only getT decides.
            if(bean.getT() == 1 && bean.getI() == OrderStatusUtil.ORDER_JIESHOU){
                holder.order_refuse_hint.setVisibility(View.VISIBLE);
            } else {
                holder.order_refuse_hint.setVisibility(View.GONE);
            }
            holder.order_complete.setVisibility(View.VISIBLE);
            holder.order_delete.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            holder.order_status.setText(R.string.order_state_accept);
        } else if (bean.getI() == OrderStatusUtil.ORDER_YITIHUO) {
            // Every action button is hidden; only the status text differs from the reset state.
            holder.order_complete.setVisibility(View.GONE);
            holder.order_delete.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_refuse_hint.setVisibility(View.GONE);
            holder.order_status.setText(R.string.order_state_get);
            //待领取
        } else if (bean.getI() == OrderStatusUtil.ORDER_JIAOYIWANCHENG) {
            holder.order_complete.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            // This status and the next three all end with delete as the only visible action and
            // differ only in status text.
            holder.order_delete.setVisibility(View.VISIBLE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_refuse_hint.setVisibility(View.GONE);
            //已完成
            holder.order_status.setText(R.string.order_state_complete);
        } else if (bean.getI() == OrderStatusUtil.ORDER_QUEHUO) {
            //取消
            holder.order_complete.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            holder.order_delete.setVisibility(View.VISIBLE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_refuse_hint.setVisibility(View.GONE);
            holder.order_status.setText(R.string.order_state_out);

        } else if (bean.getI() == OrderStatusUtil.ORDER_QUXIAODINGDAN) {
                //订单已取消（用户）
                holder.order_complete.setVisibility(View.GONE);
                holder.order_cancel.setVisibility(View.GONE);
                holder.order_cancel.setVisibility(View.GONE);
                holder.user_operator.setVisibility(View.GONE);
                holder.order_delete.setVisibility(View.VISIBLE);
                holder.order_refuse_hint.setVisibility(View.GONE);
                holder.order_status.setText(R.string.order_state_cancel_user);

        } else if (bean.getI() == OrderStatusUtil.ORDER_TUIKUAN) {
            //已退款
            holder.order_complete.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            holder.order_delete.setVisibility(View.VISIBLE);
            holder.order_refuse_hint.setVisibility(View.GONE);
            holder.order_status.setText(R.string.order_state_refund);
        }else if (bean.getI() == OrderStatusUtil.ORDER_USERQUXIAO) {
            //用户申请取消
            holder.order_complete.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            // As in the ORDER_YITIHUO case, every action button stays hidden.
            holder.order_delete.setVisibility(View.GONE);
            holder.user_operator.setVisibility(View.GONE);
            holder.order_refuse_hint.setVisibility(View.GONE);
            holder.order_status.setText(R.string.order_state_cancel_request);
        }else if (bean.getI() == OrderStatusUtil.ORDER_STOREQUXIAO) {
            //B端取消，用户申请
            holder.order_complete.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_delete.setVisibility(View.GONE);
            holder.order_refuse_hint.setVisibility(View.GONE);
            // This is the only status that shows user_operator. The user_order_agree and
            // user_order_cancel listeners carry opera 0 and 1 from initData.
            holder.user_operator.setVisibility(View.VISIBLE);
            //同意和不同意

            holder.order_status.setText(R.string.order_state_business_cancel_request);
        }
    }

    /**
     * Looks up each row view once, when the row is created, so initData can reuse the references
     * on every bind.
     */
    class ViewHolder extends BaseViewHolder {
        private NetImageView order_product_img;
        private TextView order_product_name, product_store_name, order_product_price, order_detail, order_complete, order_status, order_product_num, order_delete, order_cancel, order_refuse_hint;
        private TextView user_order_cancel, user_order_agree;
        private LinearLayout user_operator;
        public ViewHolder(View contentView) {
            super(contentView);
            order_product_img = (NetImageView) contentView.findViewById(R.id.order_product_img);
            order_product_name = (TextView) contentView.findViewById(R.id.order_product_name);
            product_store_name = (TextView) contentView.findViewById(R.id.product_store_name);
            order_product_price = (TextView) contentView.findViewById(R.id.order_product_price);
            order_detail = (TextView) contentView.findViewById(R.id.order_detail);
            order_complete = (TextView) contentView.findViewById(R.id.order_complete);
            order_status = (TextView) contentView.findViewById(R.id.order_status);
            order_product_num = (TextView) contentView.findViewById(R.id.order_product_num);
            order_delete = (TextView) contentView.findViewById(R.id.order_delete);
            order_cancel = (TextView) contentView.findViewById(R.id.order_cancel);
            user_order_cancel = (TextView) contentView.findViewById(R.id.user_order_cancel);
            user_order_agree = (TextView) contentView.findViewById(R.id.user_order_agree);
            order_refuse_hint = (TextView) contentView.findViewById(R.id.order_refuse_hint);
            user_operator = (LinearLayout)contentView.findViewById(R.id.user_operator);
            // Sets default_product as the image's default before any URL is given in initData.
            order_product_img.setDefaultImage(R.mipmap.default_product);
        }
    }

    public interface OnClickIntentOrderCancel{
        void IntentOrderCancel(OrderBean orderBean);
    }

    public interface OnClickIntentOrderDetail{
        void IntentOrderDetail(OrderBean orderBean);
    }

    public interface OnClickIntentOrderComplete{
        void IntentOrderComplete(OrderBean orderBean);
    }

    public interface OnClickIntentOrderDelete{
        void IntentOrderDelete(OrderBean orderBean);
    }
    /**
     * One callback serves both answers. operation is 0 for user_order_agree and 1 for
     * user_order_cancel, as set in initData.
     */
    public interface OnClickIntentUserOrderCancelOrAgree{
        void IntentUserOrderCancel(OrderBean orderBean, int operation);
    }
    /**
     * Holds one row's order and, for the two user_operator buttons, the opera code. One instance
     * is created per button on every bind.
     */
    class OnOrderDetailClick implements View.OnClickListener{

        private OrderBean orderBean;
        private int opera;
        public OnOrderDetailClick(OrderBean orderBean) {
            this.orderBean = orderBean;
        }

        /**
         * Used only for user_order_agree and user_order_cancel. The other constructor leaves opera
         * at its default of 0.
         */
        public OnOrderDetailClick(OrderBean orderBean, int opera) {
            this.orderBean = orderBean;
            this.opera = opera;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the view this listener was attached to, so one class serves
            // all six buttons. An id outside these cases does nothing.
            switch (v.getId()){
                case R.id.order_detail:
                    //详情
                    if(onClickIntentOrderDetail != null){
                        onClickIntentOrderDetail.IntentOrderDetail(orderBean);
                    }
                    break;
                case R.id.order_delete:
                    //删除
                    if(onClickIntentOrderDelete != null){
                        onClickIntentOrderDelete.IntentOrderDelete(orderBean);
                    }
                    break;
                case R.id.order_cancel:
                    //取消
                    if(onClickIntentOrderCancel != null){
                        onClickIntentOrderCancel.IntentOrderCancel(orderBean);
                    }
                    break;
                case R.id.order_complete:
                    if(onClickIntentOrderComplete != null){
                        onClickIntentOrderComplete.IntentOrderComplete(orderBean);
                    }
                    break;
                // opera is 0 here and 1 for user_order_cancel, because initData built the two
                // listeners with those values.
                case R.id.user_order_agree:
                    //用户同意取消订单
                    if(onClickIntentUserOrderCancelOrAgree != null){
                        onClickIntentUserOrderCancelOrAgree.IntentUserOrderCancel(orderBean, opera);
                    }
                    break;
                case R.id.user_order_cancel:
                    //用户拒绝取消订单
                    if(onClickIntentUserOrderCancelOrAgree != null){
                        onClickIntentUserOrderCancelOrAgree.IntentUserOrderCancel(orderBean, opera);
                    }
                    break;
            }
        }
    }
}
