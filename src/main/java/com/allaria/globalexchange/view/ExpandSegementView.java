/*
 * Shows a three-tab bar (all, left, right) where the left and right tabs open a drop-down popup
 * with two linked lists: level-2 categories on the left and the children of the picked level-2 row
 * on the right. setDropDownListsource stores the category tree and labels the tabs from entries 0,
 * 1 and 2; the left tab then lists entry 1 and the right tab entry 2. Clicking a left row swaps
 * the right list to that row's children and resizes the popup. Clicking a right row closes the
 * popup and reports that item's id through OnRightItemClickListener, while the all tab reports
 * OnAllClick. The click handlers and both adapters share the indices leftLastSelected and
 * rightSelected, which decide row colors, and selectState records which tab opened last so that
 * switching tabs resets both indices.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseApplication;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.store.product.ProductClassBean;
import com.allaria.globalexchange.ui.store.product.ProductClassLeve1Bean;
import com.allaria.globalexchange.ui.store.product.ProductClassLeve2Bean;
import com.allaria.globalexchange.ui.store.product.ProductClassLeve3Bean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpandSegementView extends LinearLayout implements View.OnClickListener{

    private static final int LEFT_SELECTED = 1;//左侧选中状态

    private static final int NO_SELECTED = 0;//初始状态，不选中

    private static final int RIGHT_SELECTED = 2;//右侧选中状态
    /**
     * Color ints read from resources in initData: class_selected for picked text,
     * complain_font_hite for normal text, background_select_color for the picked left row.
     */
    int class_selected;
    LinearLayout allSelection;
    LinearLayout leftSelection;
    LinearLayout rightSelection;
    TextView tv_all;
    TextView tv_left;
    TextView tv_right;
    PopupWindow window;
    ListView leftListView;
    ListView rightListView;
    BaseCommonAdapter leftListAdapter;
    BaseCommonAdapter rightListAdapter;
    BaseCommonAdapter allListAdapter;
    ListView allListView;
    List<ProductClassLeve2Bean> class_leve2Datas;
    List<ProductClassLeve3Bean> class_leve3Datas;
    ProductClassLeve1Bean class_leve1Data;
    ProductClassBean bean;
    LinearLayout list_content;
    int leftItemCount;
    int rightItemCount;
    /**
     * Larger of the two list sizes; it drives the popup height so that the longer list decides
     * when to cap it.
     */
    int biggerItemCount;
    int complain_font_hite;
    int background_select_color;
    LinearLayout pull_recover;
    /**
     * True until the first left or right tab click, which clears the rightSelected value of 0 set
     * by setDropDownListsource.
     */
    boolean isFirstCLickPorS = true;
    /**
     * Holds NO_SELECTED, LEFT_SELECTED or RIGHT_SELECTED: the tab whose lists are currently
     * loaded.
     */
    private int selectState;
    /**
     * 三分之一屏幕的高度
     */
    int maxListHeight;
    /**
     * Adapter position of the picked right row, or -1 for none; ClassLevel3Adapter colors the row
     * at this index.
     */
    private int rightSelected = -1;
    /**
     * Adapter position of the highlighted left row; it also picks which level-2 entry's children
     * fill the right list.
     */
    private int leftLastSelected = 0;
    OnRightItemClickListener mListener;

    public ExpandSegementView(Context context) {
        this(context, null);

    }

    public ExpandSegementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView builds the popup and its ListViews through initPop, so setListener must run
        // after it to attach item listeners to them.
        initView(context);
        initData();
        setListener();
    }




    private void initView(Context context) {
        View tab = View.inflate(context, R.layout.view_expandsegement, this);
        leftSelection = (LinearLayout) tab.findViewById(R.id.view_tv_lock);
        rightSelection = (LinearLayout) tab.findViewById(R.id.view_tv_unlock);
        allSelection = (LinearLayout) tab.findViewById(R.id.allSelection);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_all = (TextView) findViewById(R.id.tv_all);
        initPop(context);
    }


    private void initData() {
        background_select_color = BaseApplication.appContext.getResources().getColor(R.color.background_select_color);
        complain_font_hite = BaseApplication.appContext.getResources().getColor(R.color.complain_font_hite);
        class_selected = BaseApplication.appContext.getResources().getColor(R.color.class_selected);
    }

    private void setListener() {
        leftSelection.setOnClickListener(this);
        rightSelection.setOnClickListener(this);
        allSelection.setOnClickListener(this);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty right list gets no selection and no callback.
                if(rightListView.getAdapter().getCount()!=0) {
                    DebugLog.i("onClick" + position);
                    // Keeps the old index before rightSelected is overwritten below, so the
                    // previous row can be reset to the normal color.
                    int lastSelected = rightSelected;
                    int class_id = class_leve3Datas.get(position).getA();

                    window.dismiss();

                    // ListView only holds children for visible rows, so the child index is the
                    // adapter position minus the first visible position; position 7 with row 5 at
                    // the top gives child 2.
                    View currentChild = rightListView.getChildAt(position - rightListView.getFirstVisiblePosition());
                    DebugLog.i(rightListView.getCount() + "");
                    DebugLog.i("position:" + position + "******currentChild:" + currentChild);
                    TextView currentTv = (TextView) currentChild.findViewById(R.id.class_leve_3_item);
                    // Rows are recolored in place; rebound rows get the same colors because
                    // ClassLevel3Adapter checks rightSelected.
                    currentTv.setTextColor(class_selected);
                    View lastV = parent.getChildAt(lastSelected - rightListView.getFirstVisiblePosition());
                    // Null when nothing was selected or that row is scrolled out of view.
                    if (lastV != null && lastV != currentChild) {
                        TextView lastTv = (TextView) lastV.findViewById(R.id.class_leve_3_item);
                        lastTv.setTextColor(complain_font_hite);
                    }

                    rightSelected = position;
                    if (mListener != null){
                        mListener.OnRightItemClick(class_id);
                    }
                }
            }
        });
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The left list uses the same offset mapping; lastChild is null when the old row
                // is off screen.
                View lastChild = leftListView.getChildAt(leftLastSelected-leftListView.getFirstVisiblePosition());

                //遮盖上一个选中的背景
                if (lastChild != null) {
                    DebugLog.i((leftLastSelected - leftListView.getFirstVisiblePosition()) + "");
                    DebugLog.i((leftListView == parent) + "");
                    DebugLog.i("position:"+position+"getCout()"+leftListView.getCount());
                    TextView lastTv = (TextView) lastChild.findViewById(R.id.class_leve_3_item);
                    lastChild.setBackgroundColor(Color.WHITE);
                    lastTv.setTextColor(complain_font_hite);
                }

                View currentChild = parent.getChildAt(position - leftListView.getFirstVisiblePosition());
                TextView currentTv = (TextView) currentChild.findViewById(R.id.class_leve_3_item);
                currentChild.setBackgroundColor(background_select_color);
                currentTv.setTextColor(class_selected);


                // A new left row means a different child list, so the old right index would point
                // at the wrong item.
                if (leftLastSelected!=position){
                    rightSelected = -1;
                }

                leftLastSelected = position;
                view.setSelected(true);
                DebugLog.i("onClick" + position);
                // The field c of the clicked level-2 entry is its list of level-3 children, which
                // becomes the right list's data.
                class_leve3Datas = class_leve2Datas.get(position).c;

                rightItemCount = class_leve3Datas.size();
                // leftItemCount keeps the value set when the popup was opened from a tab.
                biggerItemCount = leftItemCount > rightItemCount ? leftItemCount : rightItemCount;

                DebugLog.i("biggerItemCount"+biggerItemCount);
                 DebugLog.i("maxListHeight"+maxListHeight);
                 DebugLog.i(biggerItemCount*84+leftListView.getDividerHeight()*(leftListAdapter.getCount()-1)+"");
                 DebugLog.i(leftListView.getDividerHeight()*(leftListAdapter.getCount()-1)+"");
                ViewGroup.LayoutParams layoutParams = list_content.getLayoutParams();
                // Each row is counted as 84 px plus dividers. Example: 10 rows, 1 px divider gives
                // 840 + 11 = 851; on a 1920 px screen maxListHeight is 640, so the height is capped
                // at 640, otherwise it wraps its content.
                layoutParams.height = biggerItemCount*84+leftListView.getDividerHeight()*(biggerItemCount+1)>maxListHeight?maxListHeight:ViewGroup.LayoutParams.WRAP_CONTENT;

                DebugLog.i(layoutParams.height+"");
                list_content.setLayoutParams(layoutParams);

                // The right adapter gets the new list and redraws; the left list keeps its data.
                rightListAdapter.setListSource(class_leve3Datas);
                rightListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initPop(Context context) {
        window = new PopupWindow(context);

        View popView = View.inflate(context, R.layout.pop_win, null);

        leftListView = (ListView) popView.findViewById(R.id.class_leve_2);
        leftListAdapter = new ClassLevel2Adapter(context);
        // Both adapters start with empty lists so the ListViews can be attached before any
        // category data arrives.
        class_leve2Datas = new ArrayList<>();
        leftListAdapter.setListSource(class_leve2Datas);
        leftListView.setAdapter(leftListAdapter);

        rightListView = (ListView) popView.findViewById(R.id.class_leve_3);
        rightListAdapter = new ClassLevel3Adapter(context);
        class_leve3Datas = new ArrayList<>();
        rightListAdapter.setListSource(class_leve3Datas);
        rightListView.setAdapter(rightListAdapter);

        list_content = (LinearLayout) popView.findViewById(R.id.list_content);
        //listView高度最多为屏幕的三分之一
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DebugLog.i(wm.getDefaultDisplay().getHeight()+"");
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // The lists are capped at a third of the display height; a 2400 px display gives 800 px.
        maxListHeight = screenHeight/3;

        pull_recover  = (LinearLayout) popView.findViewById(R.id.pull_recover);
        // The collapse row closes the popup and resets selectState, so the next left or right tab
        // click starts again at the first left row with no right pick.
        pull_recover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == pull_recover){
                    DebugLog.i("pull_recover");
                    window.dismiss();
                    selectState = NO_SELECTED;
                }
            }
        });

        // The popup spans the full width and wraps its height; list_content's height decides how
        // tall it is.
        window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets a touch outside
        // the popup close it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    @Override
    public void onClick(View v) {
        // Any tab click hides the soft keyboard first.
        SoftKeyboardUtil.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.allSelection:
                    // Coming back from the left or right tab clears both indices so the next popup
                    // opens on the first left row with nothing picked on the right.
                    if (selectState != NO_SELECTED){
                        leftLastSelected = 0;
                        rightSelected = -1;

                    }
                    allSelection.setSelected(true);
                    leftSelection.setSelected(false);
                    rightSelection.setSelected(false);
                if (mListener!=null){
                    mListener.OnAllClick();
                }

                break;
            case R.id.view_tv_lock:

                if (isFirstCLickPorS){
                    rightSelected=-1;
                    isFirstCLickPorS = false;
                }
                DebugLog.i("leftSelection");
                // Switching from another tab resets to the first left row and clears the right
                // pick, since the indices belong to the other tab's lists.
                if (selectState != LEFT_SELECTED){
                    leftLastSelected =0;
                    rightSelected = -1;

                }
                if (window == null ){
                    window.dismiss();
                }
                allSelection.setSelected(false);
                leftSelection.setSelected(true);
                rightSelection.setSelected(false);
                // The left tab reads entry 1 of bean.getA(); with no bean or no such entry, break
                // leaves the popup closed.
                if (bean != null && bean.getA() != null && bean.getA().size() > 1) {
                    //刷新listView列表数据

                    class_leve1Data = bean.getA().get(1);
                    if (class_leve1Data != null) {
                        class_leve2Datas = class_leve1Data.c;
                        // An empty or missing level-2 list, or an index past its end, returns
                        // without changing selectState or opening the popup; the tab highlight set
                        // above stays.
                        if (class_leve2Datas == null ||class_leve2Datas.size()==0 || leftLastSelected >= class_leve2Datas.size()|| class_leve2Datas.get(leftLastSelected) == null) {
                            return;
                        }
                        class_leve3Datas = class_leve2Datas.get(leftLastSelected).c;
                    } else {
                        return;
                    }
                } else {
                    break;
                }
                // The sources are set even when the popup is already open; only a closed popup
                // gets its counts, height and redraw updated below before it is shown.
                leftListAdapter.setListSource(class_leve2Datas);
                rightListAdapter.setListSource(class_leve3Datas);
                selectState = LEFT_SELECTED;

                if (!window.isShowing()) {

                    leftItemCount = class_leve2Datas.size();
                    rightItemCount = class_leve3Datas.size();
                    biggerItemCount = leftItemCount > rightItemCount ? leftItemCount : rightItemCount;
                    DebugLog.i(biggerItemCount+"");
                    ViewGroup.LayoutParams layoutParams = list_content.getLayoutParams();
                    // Here the divider term counts left adapter rows plus one; with 4 left rows,
                    // 12 right rows and a 1 px divider, 12*84 + 5 = 1013 px, above a 640 px cap,
                    // so the height becomes the cap.
                    layoutParams.height = biggerItemCount*84+leftListView.getDividerHeight()*(leftListAdapter.getCount()+1)>maxListHeight?maxListHeight:ViewGroup.LayoutParams.WRAP_CONTENT;
                    DebugLog.i(layoutParams.height+"");
                    list_content.setLayoutParams(layoutParams);

                    leftListAdapter.notifyDataSetChanged();
                    rightListAdapter.notifyDataSetChanged();
                    showPop();
                }

                break;
            case R.id.view_tv_unlock:
                DebugLog.i("rightSelection");
                if (isFirstCLickPorS){
                    rightSelected=-1;
                    isFirstCLickPorS = false;
                }
                if (selectState != RIGHT_SELECTED){
                    DebugLog.i("左侧选中转右侧选中");
                    leftLastSelected =0;
                    rightSelected=-1;


                }
                allSelection.setSelected(false);
                leftSelection.setSelected(false);
                rightSelection.setSelected(true);
                // The right tab reads entry 2 of the tree, with the same checks and early returns
                // as the left tab.
                if (bean != null && bean.getA() != null && bean.getA().size() > 2) {
                    //刷新listView列表数据
                    class_leve1Data = bean.getA().get(2);
                    if (class_leve1Data != null) {
                        class_leve2Datas = class_leve1Data.c;
                        if (class_leve2Datas == null || class_leve2Datas.size()==0|| leftLastSelected >= class_leve2Datas.size() || class_leve2Datas.get(leftLastSelected) == null) {
                            return;
                        }
                        class_leve3Datas = class_leve2Datas.get(leftLastSelected).c;
                    } else {
                        return;
                    }

                } else {
                    break;
                }

                leftListAdapter.setListSource(class_leve2Datas);
                rightListAdapter.setListSource(class_leve3Datas);
                selectState = RIGHT_SELECTED;
                DebugLog.i(class_leve2Datas.toString());
                DebugLog.i(class_leve3Datas.toString());
                if (!window.isShowing()) {

                    leftItemCount = class_leve2Datas.size();
                    rightItemCount = class_leve3Datas.size();
                    biggerItemCount = leftItemCount > rightItemCount ? leftItemCount : rightItemCount;
                    DebugLog.i(biggerItemCount+"");
                    ViewGroup.LayoutParams layoutParams = list_content.getLayoutParams();
                    // Example: 5 rows with a 2 px divider give 5*84 + 2*6 = 432 px, below a 640 px
                    // cap, so the lists wrap their content.
                    layoutParams.height = biggerItemCount*84+leftListView.getDividerHeight()*(biggerItemCount+1)>maxListHeight?maxListHeight:ViewGroup.LayoutParams.WRAP_CONTENT;
                    DebugLog.i(layoutParams.height+"");
                    list_content.setLayoutParams(layoutParams);

                    leftListAdapter.notifyDataSetChanged();
                    rightListAdapter.notifyDataSetChanged();
                    showPop();
                }

                break;
        }
    }

    private void showPop() {
        if (!window.isShowing()) {
            // The popup drops down under the left tab with no offset, whichever tab opened it.
            window.showAsDropDown(leftSelection, 0, 0);
        }
    }


    /**
     * Stores the category tree, marks the all tab as picked and fills the lists from entry 0.
     * Entries 0, 1 and 2 label the all, left and right tabs, so tabs are labeled only when at
     * least three entries exist.
     */
    public void setDropDownListsource(ProductClassBean bean) {
        this.bean = bean;
        allSelection.setSelected(true);
        // Set to 0 here; the first left or right tab click turns it back into -1 through
        // isFirstCLickPorS.
        rightSelected=0;
        if (bean != null){
            if (bean!=null && bean.getA()!=null &&  bean.getA().size()>=3 && bean.getA().get(0)!=null && bean.getA().get(1).getB()!=null && bean.getA().get(2).getB()!=null){
                DebugLog.i(bean+"");
                tv_all.setText(bean.getA().get(0).getB());
                DebugLog.i(bean.getA().get(1).getB());
                tv_left.setText(bean.getA().get(1).getB());
                tv_right.setText(bean.getA().get(2).getB());
            }else {
                // With fewer than three entries, or an entry missing a label, the bean is stored
                // but labels and lists stay as they were.
                return;
            }
        }
        // Lists are loaded from entry 0 and the selection state is reset; an entry 0 without
        // level-2 entries returns after setting the labels.
        if (bean != null && bean.getA() != null && bean.getA().size() > 0) {
            class_leve1Data = bean.getA().get(0);
            if (class_leve1Data != null) {
                class_leve2Datas = class_leve1Data.c;
                // The current leftLastSelected picks the level-2 entry whose children fill the
                // right list; an index past the end returns early.
                if (class_leve2Datas == null || class_leve2Datas.size()==0|| leftLastSelected >= class_leve2Datas.size() || class_leve2Datas.get(leftLastSelected) == null) {
                    return;
                }
                class_leve3Datas = class_leve2Datas.get(leftLastSelected).c;
            } else {
                return;
            }

        } else {
            return;
        }
        leftListAdapter.setListSource(class_leve2Datas);
        rightListAdapter.setListSource(class_leve3Datas);
        // NO_SELECTED makes the next left or right tab click reset both indices.
        selectState = NO_SELECTED;
        DebugLog.i("class_leve1Data:"+class_leve1Data);
        DebugLog.i("class_leve2Datas:"+class_leve2Datas);
        DebugLog.i("class_leve3Datas:"+class_leve3Datas);

        leftListAdapter.setListSource(class_leve2Datas);
        rightListAdapter.setListSource(class_leve3Datas);
        leftListAdapter.notifyDataSetChanged();
        rightListAdapter.notifyDataSetChanged();
    }

    public void setOnRightItemClickListener(OnRightItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for the host: OnAllClick when the all tab is clicked, OnRightItemClick with the id
     * of the picked level-3 item.
     */
    public interface OnRightItemClickListener {
        public void OnAllClick();

        public void OnRightItemClick(int itemID);

    }

    /**
     * Binds level-2 rows for the left list; the row at leftLastSelected gets the picked background
     * and text color, every other row white with normal text, so recycled rows match the click
     * handler's in-place recoloring.
     */
    class ClassLevel2Adapter extends  BaseCommonAdapter<ProductClassLeve2Bean>{


        public ClassLevel2Adapter(Context mContext) {
            super(mContext);
        }


        @Override
        protected BaseViewHolder onCreateViewHolder(View contentView) {
            return new ViewHolder(contentView);
        }

        @Override
        protected int getInflateLayoutId() {
            // Both adapters inflate the same row layout, so the click handlers look up
            // R.id.class_leve_3_item in rows of either list.
            return R.layout.class3_item;
        }

        @Override
        protected void initData(View contentView, int position) {

            // The holder is read from the row's tag; a row without one is left unbound.
            ViewHolder vh = (ViewHolder) contentView.getTag();
            if (vh != null){
                ProductClassLeve2Bean bean = (ProductClassLeve2Bean) getItem(position);
                if (bean != null){
                    vh.class_level_2_item.setText(bean.getB());

                    if (position == leftLastSelected){
                        vh.ll_class3_item.setBackgroundColor(background_select_color);
                        vh.class_level_2_item.setTextColor(class_selected);
                    }else {
                        vh.ll_class3_item.setBackgroundColor(Color.WHITE);
                        vh.class_level_2_item.setTextColor(complain_font_hite);
                    }
                }
            }
        }

        class ViewHolder extends BaseCommonAdapter<ProductClassLeve2Bean>.BaseViewHolder{
                 private TextView class_level_2_item;
                private RelativeLayout ll_class3_item;

            public ViewHolder(View contentView) {
                super(contentView);
                 class_level_2_item = (TextView) contentView.findViewById(R.id.class_leve_3_item);
                 ll_class3_item = (RelativeLayout) contentView.findViewById(R.id.ll_class3_item);
            }
        }
    }

    /**
     * Binds level-3 rows for the right list; only text color marks the row at rightSelected, with
     * no background change.
     */
    public class ClassLevel3Adapter extends  BaseCommonAdapter<ProductClassLeve3Bean>{

        public ClassLevel3Adapter(Context mContext) {
            super(mContext);
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(View contentView) {
            return new ViewHolder(contentView);
        }

        @Override
        protected int getInflateLayoutId() {
            return R.layout.class3_item;
        }

        @Override
        protected void initData(View contentView, int position) {
            ViewHolder vh = (ViewHolder) contentView.getTag();
            if (vh != null){
                ProductClassLeve3Bean bean = (ProductClassLeve3Bean) getItem(position);
                if (bean != null){
                    vh.class_level_3_item.setText(bean.b);
                    if (position == rightSelected){
                        vh.class_level_3_item.setTextColor(class_selected);
                    }else {
                        vh.class_level_3_item.setTextColor(complain_font_hite);
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        class ViewHolder extends BaseCommonAdapter<ProductClassLeve3Bean>.BaseViewHolder{
            private TextView class_level_3_item;

            public ViewHolder(View contentView) {
                super(contentView);
                  class_level_3_item = (TextView) contentView.findViewById(R.id.class_leve_3_item);
            }
        }
    }
}
