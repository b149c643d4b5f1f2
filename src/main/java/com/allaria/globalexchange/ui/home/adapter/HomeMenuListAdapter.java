/*
 * Binds a list of ProductBean items into rows inflated from item_home_product, putting each bean's
 * getA() value into a text view and loading its getE() value into a NetImageView. setListSource
 * supplies the list and setOnRecyclerItemClickListener the callback; neither calls a notify
 * method, so the caller refreshes the RecyclerView after changing data. Each bind attaches a click
 * handler that reports the row's position back through the one shared listener.
 */
package com.allaria.globalexchange.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuListAdapter extends RecyclerView.Adapter<HomeMenuListAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setListSource stores the
     * caller's own list object, and a null list is accepted and also counts as 0 rows.
     */
    private List<ProductBean> listSource = new ArrayList<>();
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private Context context;
    private int[] icons;

    public HomeMenuListAdapter(Context context) {
        this.context = context;
    }

    public void setListSource(List<ProductBean> productBeans) {
        this.listSource = productBeans;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductBean productBean = getItem(position);
        // getItem returns null past the end of the list, and then nothing in the row is bound.
        if (productBean != null) {
            holder.textView.setText(productBean.getA());
            holder.imageView.setImageUrl(productBean.getE());
            // The handler goes on the layout view rather than the whole item, and it keeps the
            // position as it was when this row was bound.
            holder.menuLayout.setOnClickListener(new OnItemClickListener(position));
        }
    }

    public ProductBean getItem(int position) {
        // Guards a null list and an index at or beyond the size, e.g. position 5 with 5 items
        // gives null instead of throwing.
        return listSource != null && position < listSource.size() ? listSource.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return listSource == null ? 0 : listSource.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private NetImageView imageView;
        private View menuLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_home_product_text);
            imageView = (NetImageView) itemView.findViewById(R.id.item_home_product_image);
            menuLayout = itemView.findViewById(R.id.item_home_product_layout);

        }
    }

    class OnItemClickListener implements View.OnClickListener {
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemClick(v, position);
            }
        }
    }

}
