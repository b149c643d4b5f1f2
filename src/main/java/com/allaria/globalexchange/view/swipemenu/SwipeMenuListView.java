/*
 * Wraps every row from the given adapter in a SwipeMenuLayout. The row's content takes the full
 * width and the menu buttons sit just past its right edge, so raising the row's scrollX reveals
 * the menu. dispatchTouchEvent handles gestures before ListView sees them: it finds the touched
 * row on down, takes horizontal drags that pass the slop, moves the row's scrollX with the finger,
 * and on release snaps the row open or shut. openedView is the one row whose menu is open. A down
 * anywhere except that row's menu closes it and swallows the whole gesture.
 */
package com.allaria.globalexchange.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可以侧滑出菜单的 ListView.
 * <p>每一行包在 SwipeMenuLayout 里：左边是 adapter 给出的内容，右边是 SwipeMenuCreator 创建的菜单按钮。
 * 向左滑动露出菜单（超过一半宽度松手时完全展开，否则收起），点击菜单按钮回调 OnMenuItemClickListener
 * 并收起菜单；菜单展开时点其他地方只收起菜单。</p>
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    /**
     * X means a horizontal swipe handled here. Y means a vertical gesture left to the list.
     */
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /** 本次手势只用来收起已展开的菜单.*/
    private static final int TOUCH_STATE_CLOSE = 3;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private int touchSlop;
    private int touchState = TOUCH_STATE_NONE;
    private float downX;
    private float downY;
    /**
     * The row's scrollX at touch down. The swipe is measured from it, so an open row can be
     * dragged shut.
     */
    private int startScrollX;
    /** 当前手势所在的行.*/
    private SwipeMenuLayout touchView;
    /** 菜单已展开的行.*/
    private SwipeMenuLayout openedView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // 已显示的行重新生成菜单
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_STATE_NONE;
                touchView = null;
                int position = pointToPosition((int) downX, (int) downY);
                if (position != INVALID_POSITION) {
                    // pointToPosition gives an adapter position. Subtracting the first visible
                    // position turns it into a child index.
                    View child = getChildAt(position - getFirstVisiblePosition());
                    if (child instanceof SwipeMenuLayout) {
                        touchView = (SwipeMenuLayout) child;
                    }
                }
                if (openedView != null) {
                    // 点在已展开行的菜单按钮上：交给按钮处理；否则只收起菜单
                    boolean onMenu = touchView == openedView
                            && downX + openedView.getScrollX() >= openedView.getWidth();
                    if (!onMenu) {
                        closeOpenedMenu();
                        touchState = TOUCH_STATE_CLOSE;
                        // Returns without calling super, so the list never sees this gesture and
                        // no row click fires.
                        return true;
                    }
                }
                startScrollX = touchView == null ? 0 : touchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_CLOSE) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only rows with a measured menu width can swipe. A row with no menu items has
                // width 0.
                if (touchState == TOUCH_STATE_NONE && touchView != null && touchView.getMenuWidth() > 0) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = TOUCH_STATE_X;
                        // 取消列表的点击、按下状态和滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super, so the list's own handling is cancelled while this
                        // view keeps the rest of the gesture.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_STATE_Y;
                    }
                }
                if (touchState == TOUCH_STATE_X) {
                    // A finger moving left gives a negative dx, which raises scrollX. From 0 with
                    // dx -150 this is 150, clamped by swipeTo to the menu width.
                    touchView.swipeTo((int) (startScrollX - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_CLOSE) {
                    touchState = TOUCH_STATE_NONE;
                    return true;
                }
                if (touchState == TOUCH_STATE_X) {
                    touchState = TOUCH_STATE_NONE;
                    // More than half revealed opens fully: with a 300px menu, scrollX 160 is above
                    // 150 and snaps open.
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.swipeTo(touchView.getMenuWidth());
                        openedView = touchView;
                    } else {
                        touchView.swipeTo(0);
                    }
                    return true;
                }
                // Vertical or undecided gestures reach the list unchanged.
                touchState = TOUCH_STATE_NONE;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeOpenedMenu() {
        if (openedView != null) {
            openedView.swipeTo(0);
            openedView = null;
        }
    }

    /**
     * 一行：内容 + 右侧菜单；通过 scrollX 露出菜单.
     */
    private class SwipeMenuLayout extends ViewGroup {

        private View contentView;
        private LinearLayout menuView;
        private SwipeMenu menu;
        /** 生成当前菜单的 creator，creator 变了就重新生成.*/
        private SwipeMenuCreator creator;
        private int position;

        SwipeMenuLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void setContentView(View view) {
            if (contentView == view) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            addView(view, 0);
        }

        void buildMenu() {
            // A reused row keeps its buttons while the creator is unchanged. After setMenuCreator,
            // invalidateViews runs getView again and the new creator forces a rebuild.
            if (creator == menuCreator && menu != null) {
                return;
            }
            creator = menuCreator;
            menuView.removeAllViews();
            menu = new SwipeMenu(getContext());
            if (creator != null) {
                creator.create(menu);
            }
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackgroundDrawable(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copied before closing, so the callback gets this row's values.
                        SwipeMenu clickedMenu = menu;
                        int clickedPosition = position;
                        closeOpenedMenu();
                        // Closes this row even if openedView points to another row.
                        swipeTo(0);
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(clickedPosition, clickedMenu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        int getMenuWidth() {
            // Measured width, so 0 until the first measure pass.
            return menuView.getMeasuredWidth();
        }

        void swipeTo(int x) {
            // Clamps to the range from 0 to the menu width: with a 300px menu, 450 becomes 300 and
            // -20 becomes 0.
            scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (contentView != null) {
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                // A fixed content height is measured exactly. match_parent and wrap_content are
                // negative and fall to UNSPECIFIED, giving the natural height.
                int heightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = contentView.getMeasuredHeight();
            }
            // The menu is measured at its natural width, the sum of its item widths, and forced to
            // the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's size comes from the content alone. The menu does not add to its width.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (contentView != null) {
                contentView.layout(0, 0, width, height);
            }
            // Laid out just past the right edge, so the menu shows only when scrollX is above 0.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /**
     * 包装原 adapter：每行放进 SwipeMenuLayout.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout
                    ? (SwipeMenuLayout) convertView : new SwipeMenuLayout(parent.getContext());
            // The previous content view is passed back to the wrapped adapter so it can reuse it.
            View content = adapter.getView(position, layout.contentView, parent);
            layout.setContentView(content);
            // Read by the menu buttons' click listener.
            layout.position = position;
            layout.buildMenu();
            // 重新绑定的行一律收起菜单
            if (openedView == layout) {
                openedView = null;
            }
            // Every rebound row starts closed.
            layout.scrollTo(0, 0);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are passed through. ListView recycles by type, so a reused wrapper's
            // content matches the type the wrapped adapter expects.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * 菜单项点击回调.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position 行在 adapter 中的位置
         * @param menu 该行的菜单
         * @param index 菜单项序号（从 0 开始）
         * @return 是否已处理
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
