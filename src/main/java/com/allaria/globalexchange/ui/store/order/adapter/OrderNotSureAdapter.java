/*
 * Binds a list of unconfirmed merchant orders to rows that each carry a product check box and a
 * store check box, and reports the selected total and order ids to a listener. Selection lives in
 * two index-keyed maps: mapItem for rows and mapGItem for store boxes. Both are rebuilt as all
 * false whenever the list is set or appended. A store-box click sets the later rows of the same
 * store, and a row click updates the store boxes of its store through judge. Both clicks then call
 * getAllPrice and pass its sum and its comma-joined ids to OnClickStoreAllItemChecked. Detail,
 * cancel and store-header taps go through OnOrderDetailClick to whichever navigation listener is
 * set.
 */
package com.allaria.globalexchange.ui.store.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.view.NetImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description = 商家未被确认的 订单
 */

public class OrderNotSureAdapter extends BaseCommonAdapter<OrderBean> {

    /**
     * The rows the adapter shows, reassigned in both list setters; getAllPrice and
     * checkStoreAndAllOrder index it by the same positions that key the two maps.
     */
    private List<OrderBean> orderBeanList = new ArrayList<>();
    /**
     * Row index to whether that row's product box is checked; getAllPrice totals only the rows
     * marked true here.
     */
    private HashMap<Integer, Boolean> mapItem;
    /**
     * Row index to whether that row's store box is checked; it does not affect the total.
     */
    private HashMap<Integer, Boolean> mapGItem;
    private OnClickIntentOrderDetail onClickIntentOrderDetail;
    private OnClickIntentOrderCancel onClickIntentOrderCancel;
    private OnClickIntentStoreList onClickIntentStoreList;
    /**
     * Comma-joined getA values of the checked rows, rebuilt by every getAllPrice call and read by
     * the click handlers right after it.
     */
    private StringBuffer stringBuffer;
    /**
     * Indices gathered by checkStoreAndAllOrder and read by judge straight after; keys and values
     * are both the row index.
     */
    private Map<Integer, Integer> sameStoreRows;
    /**
     * Must be set before any check box is clicked, since both click handlers call it without a
     * null check.
     */
    private OnClickStoreAllItemChecked onClickStoreAllItemChecked;

    public void setOnClickIntentStoreList(OnClickIntentStoreList onClickIntentStoreList) {
        this.onClickIntentStoreList = onClickIntentStoreList;
    }


    public OrderNotSureAdapter(Context mContext) {
        super(mContext);

    }

    public OnClickStoreAllItemChecked getOnClickStoreAllItemChecked() {
        return onClickStoreAllItemChecked;
    }

    public void setOnClickStoreAllItemChecked(OnClickStoreAllItemChecked onClickStoreAllItemChecked) {
        this.onClickStoreAllItemChecked = onClickStoreAllItemChecked;
    }


    public void setOnClickIntentOrderCancel(OnClickIntentOrderCancel onClickIntentOrderCancel) {
        this.onClickIntentOrderCancel = onClickIntentOrderCancel;
    }

    public void setOnClickIntentOrderDetail(OnClickIntentOrderDetail onClickIntentOrderDetail) {
        this.onClickIntentOrderDetail = onClickIntentOrderDetail;
    }

    /**
     * Creates new maps rather than clearing the old ones, so a map taken earlier from getMapItem
     * no longer reflects the adapter. Each index from 0 to size-1 starts false, and an empty list
     * gives empty maps. The click handlers unbox get(position), so a row with no key here would
     * throw NullPointerException.
     */
    public void initCheckItem() {
        mapItem = new HashMap<>();
        mapGItem = new HashMap<>();
        DebugLog.e("mapItem: orderBeanList 1  " + orderBeanList.size());
        if (orderBeanList.size() > 0) {
            for (int i = 0; i < orderBeanList.size(); i++) {
                mapItem.put(i, false);
                mapGItem.put(i, false);
            }
        }
        DebugLog.e("mapItem: orderBeanList 2  " + mapItem.size());
    }

    public HashMap<Integer, Boolean> getMapItem() {
        return mapItem;
    }

    /**
     * Replaces the row map and redraws. The map needs a key for every shown row, for the reason
     * given at initCheckItem.
     */
    public void setMapItem(HashMap<Integer, Boolean> mapItem) {
        this.mapItem = mapItem;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getMapGItem() {
        return mapGItem;
    }

    public void setMapGItem(HashMap<Integer, Boolean> mapGItem) {
        this.mapGItem = mapGItem;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }


    @Override
    protected int getInflateLayoutId() {
        return R.layout.order_not_sure_layout;
    }

    /**
     * Both list setters keep orderBeanList pointing at the adapter's whole list (setListSource: the
     * list just passed in) and reset the checkbox maps to that size.
     */
    @Override
    public void setListSource(List<OrderBean> list) {
        super.setListSource(list);
        orderBeanList = list;
        initCheckItem();
    }

    @Override
    public void appendListSource(List<OrderBean> list) {
        super.appendListSource(list);
        // listSource now holds the old and new rows, so every selection is cleared on append, not
        // only those of the new rows.
        orderBeanList = this.listSource;
        initCheckItem();
    }


    @Override
    protected void initData(View contentView, final int position) {
        // The holder comes from the view's tag; a view without one is left unbound.
        final ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder != null) {

            final OrderBean orderBean = (OrderBean) getItem(position);
            if (orderBean != null) {
                viewHolder.not_order_product_img.setImageUrl(orderBean.getE());
                viewHolder.not_order_product_name.setText(orderBean.getD() == null ? "" : orderBean.getD());
                viewHolder.not_order_product_price.setText((orderBean.getF() == null ? "" : orderBean.getF()) + mContext.getString(R.string.common_blue_ticket_unit));
                // A count of 0 shows an empty field instead of "0".
                viewHolder.not_order_all_num.setText(orderBean.getG() == 0 ? "" : orderBean.getG() + "");
                viewHolder.group_store_name.setText(orderBean.getB() == null ? "" : orderBean.getB());
                // The store header shows on row 0 and on any row whose getB differs from the row
                // above, so each run of equal stores gets one header.
                if (!judgeStoreName(position)) {
                    viewHolder.order_store_title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.order_store_title.setVisibility(View.GONE);
                }
                // Detail and cancel share one listener class, which picks the action by the
                // clicked view's id.
                viewHolder.not_order_detail.setOnClickListener(new OnOrderDetailClick(orderBean));
                viewHolder.order_cancel.setOnClickListener(new OnOrderDetailClick(orderBean));
                viewHolder.cbx_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: store "S" on rows 2, 3 and 4, all unchecked; clicking row 2's
                        // store box sets mapGItem[2] and mapItem[2] true, and checkAllOrder then
                        // sets mapItem[3] and mapItem[4] true. The store boxes of rows 3 and 4 are
                        // not changed by this path.
                        if (mapGItem.get(position)) {
                            mapItem.put(position, false);
                            mapGItem.put(position, false);
                            checkAllOrder(viewHolder, position, orderBean,false);
                            // The total is taken after the maps change, so the listener gets the
                            // new selection's sum and ids.
                            int price = getAllPrice();
                            onClickStoreAllItemChecked.OnClickStoreItemChecked(price, stringBuffer.toString());
                        } else {
                            mapGItem.put(position, true);
                            DebugLog.e("position::" + mapGItem.get(position));
                            mapItem.put(position, true);
                            checkAllOrder(viewHolder, position, orderBean,true);
                            int price = getAllPrice();
                            onClickStoreAllItemChecked.OnClickStoreItemChecked(price, stringBuffer.toString());
                        }
                    }
                });

                viewHolder.cbx_child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single-row toggle. getAllPrice runs before judge because the total
                        // depends only on mapItem, and it also rebuilds stringBuffer, which the
                        // callback reads. judge then updates the store checkbox of every row in
                        // the same store.
                        if (mapItem.get(position)) {
                            mapItem.put(position, false);
                            setMapItem(mapItem);
                            int price = getAllPrice();
                            judge(orderBean, position, false);
                            onClickStoreAllItemChecked.OnClickStoreItemChecked(price, stringBuffer.toString());
                        } else {
                            mapItem.put(position, true);
                            setMapItem(mapItem);
                            int price = getAllPrice();
                            judge(orderBean, position, true);
                            onClickStoreAllItemChecked.OnClickStoreItemChecked(price, stringBuffer.toString());
                        }


                    }
                });

                viewHolder.order_store_title.setOnClickListener(new OnOrderDetailClick(orderBean));

                DebugLog.e("mapItem:" + mapItem.size());
                if (mapItem != null && mapItem.size() > 0) {
                    // setChecked does not fire an OnClickListener, so restoring state from the
                    // maps on each bind does not rerun the handlers above, and a recycled view
                    // shows this row's state, not the last row's.
                    viewHolder.cbx_child.setChecked(mapItem.get(position));
                    viewHolder.cbx_group.setChecked(mapGItem.get(position));
                }
            }

        }
    }

    /**
     * Collects into sameStoreRows the indices of every row whose getB equals this row's. When
     * selecting, it returns false at the first same-store row that is still unchecked, so the
     * store box is set only once every row of that store is checked. When deselecting, it collects
     * all same-store rows and returns true, so one cleared row clears the store box for all of
     * them. getB must be non-null or equals throws.
     */
    private Boolean checkStoreAndAllOrder(OrderBean orderBean, int position, Boolean isSelected) {
        // A new map on each call, so judge sees only this call's indices.
        sameStoreRows = new HashMap<>();
        for (int i = 0; i < orderBeanList.size(); i++) {
            final OrderBean orderBean1 = orderBeanList.get(i);
            // Every row is compared, not just neighbours, so same-store rows are found even when
            // they are not adjacent.
            if (orderBean.getB().equals(orderBean1.getB())) {
                if (isSelected) {
                    if (mapItem.get(i) == false) {
                        return false;
                    }
                    if (mapItem.get(i) == true) {
                        sameStoreRows.put(i, i);
                    }
                } else {
                    sameStoreRows.put(i, i);
                }
            }
        }
        return true;
    }

    /**
     * Applies isSelected to the group state of every index that checkStoreAndAllOrder collected.
     * It does nothing when that check returned false, and setMapGItem then redraws the list.
     */
    public void judge(OrderBean orderBean, int position, Boolean isSelected) {

        // Example: rows 5 and 6 share a store and row 5 is checked; checking row 6 finds both
        // true, so both store boxes are set. Clearing row 6 instead clears both store boxes at
        // once.
        if (checkStoreAndAllOrder(orderBean, position, isSelected)) {
            for (Map.Entry<Integer, Integer> i : sameStoreRows.entrySet()) {
                mapGItem.put(i.getKey(), isSelected);
            }
            setMapGItem(mapGItem);
        }

    }

    /**
     * Sets mapItem to isCheck for every row after position whose getB equals orderBean's; rows
     * before position are untouched. Both setters then redraw the list.
     */
    public void checkAllOrder(ViewHolder viewHolder, int position, OrderBean orderBean, Boolean isCheck) {
        int size = this.listSource.size();

        // The loop reads index i+1, so stopping at size-1 keeps it inside the list; at the last
        // row it does not run.
        for (int i = position; i < size - 1; i++) {
            OrderBean orderBean2 = (OrderBean) this.getItem(i + 1);
            if (orderBean.getB().equals(orderBean2.getB())) {
                DebugLog.e("mapItem: entry :position :" + isCheck + " check" + (i + 1));
                mapItem.put(i + 1, isCheck);
            }
        }
        setMapItem(mapItem);
        setMapGItem(mapGItem);
    }


    //判断是否显示店铺的名称
    private boolean judgeStoreName(int position) {
        // Returns true only when a previous row exists and has the same getB, which tells initData
        // to hide the header.
        OrderBean orderBean1 = (OrderBean) this.getItem(position);
        if (position > 0) {
            OrderBean orderBean2 = (OrderBean) this.getItem(position - 1);
            if (orderBean1.getB().equals(orderBean2.getB())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when a next row exists and its getB differs, marking the last row of a
     * store run; the final row of the list gives false.
     */
    private boolean judgeStoreNotName(int position) {
        OrderBean orderBean1 = (OrderBean) this.getItem(position);
        if (position < this.listSource.size() - 1) {
            OrderBean orderBean2 = (OrderBean) this.getItem(position + 1);
            if (orderBean1.getB().equals(orderBean2.getB())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the bound views once per row view; only the first group of fields is filled by the
     * constructor.
     */
    class ViewHolder extends BaseViewHolder {

        private NetImageView not_order_product_img;
        private TextView not_order_detail;
        private TextView not_order_product_name;
        private TextView order_cancel;
        private TextView not_order_product_price;
        private TextView not_order_all_num;
        private CheckBox cbx_group;
        private CheckBox cbx_child;
        private TextView group_store_name;
        private TextView line_not_sure;
        private LinearLayout order_store_title;

        private TextView order_status;
        private TextView product_store_name;
        private TextView order_product_name;
        private TextView order_product_price;
        private TextView order_product_num;
        private TextView order_delete;
        private TextView order_complete;
        private TextView order_detail;

        private LinearLayout user_operator;
        private TextView user_order_cancel;
        private TextView user_order_agree;
        private TextView order_refuse_hint;


        public ViewHolder(View contentView) {
            super(contentView);
            not_order_product_img = (NetImageView) contentView.findViewById(R.id.not_order_product_img);
            not_order_detail = (TextView) contentView.findViewById(R.id.not_order_detail);
            not_order_product_name = (TextView) contentView.findViewById(R.id.not_order_product_name);
            order_cancel = (TextView) contentView.findViewById(R.id.order_cancel);
            not_order_product_price = (TextView) contentView.findViewById(R.id.not_order_product_price);
            not_order_all_num = (TextView) contentView.findViewById(R.id.not_order_all_num);
            cbx_group = (CheckBox) contentView.findViewById(R.id.cbx_group);
            cbx_child = (CheckBox) contentView.findViewById(R.id.cbx_child);
            group_store_name = (TextView) contentView.findViewById(R.id.group_store_name);
            line_not_sure = (TextView) contentView.findViewById(R.id.line_not_sure);
            order_store_title = (LinearLayout) contentView.findViewById(R.id.order_store_title);

            // Shown until or unless the product image loads.
            not_order_product_img.setDefaultImage(R.mipmap.default_product);
        }

    }

    /**
     * The id of the clicked view picks the action. Each branch checks its listener for null, so an
     * unset listener makes the tap do nothing.
     */
    class OnOrderDetailClick implements View.OnClickListener {
        private int opera;
        private OrderBean orderBean;

        public OnOrderDetailClick(OrderBean orderBean) {
            this.orderBean = orderBean;
        }

        public OnOrderDetailClick(OrderBean orderBean, int operator) {
            this.orderBean = orderBean;
            opera = operator;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_cancel:
                    if (onClickIntentOrderCancel != null) {
                        onClickIntentOrderCancel.IntentOrderCancel(orderBean);
                    }
                    break;
                case R.id.order_store_title:
                    if (onClickIntentStoreList != null) {
                        onClickIntentStoreList.IntentStoreList(orderBean);
                    }
                    break;
                case R.id.not_order_detail:
                    if (onClickIntentOrderDetail != null) {
                        onClickIntentOrderDetail.IntentOrderDetail(orderBean);
                    }
                    break;
                default:
                    break;

            }

        }
    }


    public interface OnClickIntentOrderDelete {
        void IntentOrderDelete(OrderBean orderBean);
    }

    public interface OnClickIntentOrderComplete {
        void IntentOrderComplete(OrderBean orderBean);
    }

    /**
     * Called with the tapped row's order when its cancel view is clicked.
     */
    public interface OnClickIntentOrderCancel {
        void IntentOrderCancel(OrderBean orderBean);
    }

    public interface OnClickIntentUserOrderCancelOrAgree {
        void IntentUserOrderCancel(OrderBean orderBean, int i);
    }

    public interface OnClickIntentOrderDetail {
        void IntentOrderDetail(OrderBean orderBean);
    }

    public interface OnClickIntentStoreList {
        void IntentStoreList(OrderBean orderBean);
    }

    /**
     * Walks mapItem and, for each true entry, adds parseInt(getF()) times getG to the total and
     * appends getA to stringBuffer. Example: checked rows with F "12", G 3 and F "5", G 2 give 36
     * + 10 = 46 and ids "a,b" in the map's iteration order. Nothing checked gives 0 and an empty
     * string.
     */
    public int getAllPrice() {
        int price_product = 0;
        int price = 0;
        int num = 0;

        stringBuffer = new StringBuffer();
        int i = 0;
        DebugLog.e("mapItem: entry orderBeanList " + orderBeanList.size());
        DebugLog.e("mapItem: entry mapItem " + mapItem.size());
        if (mapItem.size() > 0) {
            for (Map.Entry entry : mapItem.entrySet()) {
                if ((Boolean) (entry.getValue())) {
                    DebugLog.e("mapItem: entry" + entry.getKey());
                    OrderBean orderBean = orderBeanList.get((Integer) entry.getKey());
                    // getF must be a whole decimal number, or parseInt throws
                    // NumberFormatException and the click that called this fails.
                    price = Integer.parseInt(orderBean.getF());
                    // A comma goes before every checked id but the first, so none trails.
                    if (i > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(orderBean.getA());
                    num = orderBean.getG();
                    price_product = price_product + (price * num);
                    i++;
                }
            }
        }
        DebugLog.d("order id" + stringBuffer.toString());
        return price_product;
    }

    /**
     * Receives the total of the checked rows and their comma-joined ids after each check box
     * click.
     */
    public interface OnClickStoreAllItemChecked {
        void OnClickStoreItemChecked(int price, String ids);
    }

    /**
     * Sorts listSource by getB using String compareTo, which brings same-store rows next to each
     * other, as the header logic and checkAllOrder expect.
     */
    private void sortInfo() {
        //定义比较规则  商家的名称比较规则
        Comparator<OrderBean> itemComparator = new Comparator<OrderBean>() {
            @Override
            public int compare(OrderBean itemBean, OrderBean item1) {
                return itemBean.getB().compareTo(item1.getB());
            }
        };
        //执行排序
        Collections.sort(listSource, itemComparator);
    }
}
