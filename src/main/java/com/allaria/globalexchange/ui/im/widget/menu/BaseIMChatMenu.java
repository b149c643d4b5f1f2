/*
 * Builds a chat menu laid out as a four-column grid of icon-and-label entries, inside a
 * LinearLayout. The constructor inflates the layout; onFinishInflate then finds the RecyclerView,
 * installs the adapter and wires clicks. A tap goes from the item layout's OnItemClickListener,
 * holding the position captured at bind time, to the OnRecyclerItemClickListener and then to the
 * subclass's onMenuItemClick. setMenuEntityList replaces the entries and redraws the grid.
 */
package com.allaria.globalexchange.ui.im.widget.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 聊天菜单
 */
public abstract class BaseIMChatMenu extends LinearLayout {
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;

    public BaseIMChatMenu(Context context) {
        this(context, null);
    }

    public BaseIMChatMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIMChatMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating here means the child views exist before onFinishInflate looks them up.
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseIMChatMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initData must come before bindEvent, because bindEvent uses the adapter that initData
        // creates. Both run only when the menu comes from XML.
        initData();
        bindEvent();
    }


    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_menu, this, true);
    }


    private void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.chat_menu_list);
        // Four columns: six entries, for example, fill one row of four and a second row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        menuAdapter = new BaseIMChatMenu.MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
    }

    private void bindEvent() {
        menuAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMenuItemClick(position);

            }
        });
    }


    public void setMenuEntityList(List<MenuEntity> menuEntityList) {
        // A null list is ignored and the previous entries stay. Before inflation finishes the
        // adapter does not exist yet, so the call has no effect.
        if (menuEntityList != null && menuAdapter != null) {
            // The caller's list is stored by reference, so later changes to it show after the next
            // notifyDataSetChanged.
            menuAdapter.setListSource(menuEntityList);
            menuAdapter.notifyDataSetChanged();
        }
    }

    protected abstract void onMenuItemClick(int position);

    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
        /**
         * Starts empty, so the grid shows nothing until setMenuEntityList is called.
         */
        private List<MenuEntity> listSource = new ArrayList<MenuEntity>();
        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        public void setListSource(List<MenuEntity> listSource) {
            this.listSource = listSource;
        }

        public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_menu_list, null);
            return new MenuAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MenuAdapter.ViewHolder holder, int position) {
            MenuEntity menuEntity = getItem(position);
            // getItem returns null past the end of the list; the row is then left unbound.
            if (menuEntity != null) {
                holder.menuText.setText(menuEntity.getMenuText());
                holder.menuImage.setImageResource(menuEntity.getMenuIcon());
                // A new listener is made on each bind and holds that bind's position. Positions
                // stay current because list changes go through notifyDataSetChanged, which rebinds
                // every row.
                holder.menuLayout.setOnClickListener(new OnItemClickListener(position));
            }
        }

        @Override
        public int getItemCount() {
            return listSource == null ? 0 : listSource.size();
        }

        public MenuEntity getItem(int position) {
            // Returns null when there is no list or when the position is at or past its size.
            return listSource != null && position < listSource.size() ? listSource.get(position) : null;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView menuText;
            private ImageView menuImage;
            private View menuLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                menuText = (TextView) itemView.findViewById(R.id.item_chat_menu_text);
                menuImage = (ImageView) itemView.findViewById(R.id.item_chat_menu_logo);
                menuLayout = itemView.findViewById(R.id.item_chat_menu_layout);
            }
        }

        class OnItemClickListener implements View.OnClickListener {
            private int position;

            public OnItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Until bindEvent has set the listener, taps are ignored.
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.onItemClick(v, position);
                }
            }
        }
    }

}
