/*
 * Feeds a refreshable recycler list of ProductBean rows that always shows at least three cells.
 * When fewer than three beans exist, getItem pads the missing positions with a placeholder bean
 * built from the dengdaishanghcuan string, and binding draws such a bean as centred text with no
 * price and the bundled picture. Real beans show their getA() text, their getB() value plus a unit
 * string as the price, and an image whose display size reSizeImage derives from the
 * "_width_height" suffix of the getE() URL. setListSource replaces the data and appendListSource
 * extends it; row clicks go through the shared item listener with the bound position.
 */
package com.allaria.globalexchange.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;
import com.allaria.globalexchange.view.recyclerview.adapter.BaseCommonRefreshRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台商品推荐
 */
public class HomeProductListAdapter extends BaseCommonRefreshRecyclerAdapter {
    private List<ProductBean> listSource = new ArrayList<>();
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    protected Context mContext;
    /**
     * Read once in the constructor; ViewHolder uses its widthPixels to size every inflated row.
     */
    protected DisplayMetrics dm;

    public HomeProductListAdapter(Context context) {
        mContext = context;
        dm = mContext.getResources().getDisplayMetrics();
    }

    public void setListSource(List<ProductBean> listSource) {
        this.listSource = listSource;
    }

    /**
     * Ignores null or empty input; otherwise appends into the list currently held, which after
     * setListSource is the caller's own list object, and it does not notify the view itself.
     */
    public void appendListSource(List<ProductBean> productBeans) {
        if (productBeans != null && !productBeans.isEmpty()) {
            if (listSource == null)
                listSource = new ArrayList<>();
            listSource.addAll(productBeans);
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public int getRealItemCount() {
        // Never below 3: a null list, an empty list or 1 to 2 items all give 3 rows, e.g. 2 beans
        // give rows 0 and 1 from data and row 2 as a placeholder, while 7 beans give 7.
        return listSource != null && !listSource.isEmpty() && listSource.size() >= 3 ? listSource.size() : 3;
    }

    public ProductBean getItem(int position) {
        // A null list or an out-of-range position yields a new placeholder bean instead of null,
        // and these beans fill the padded rows counted by getRealItemCount.
        return listSource != null && position < listSource.size() ? listSource.get(position) : new ProductBean(mContext.getString(R.string.dengdaishanghcuan));
    }

    @Override
    public long getItemId(int position) {
        ProductBean productBean = getItem(position);
        // getH() becomes the id only for a bean with a non-empty getA() and a non-zero getH();
        // every other bean gets 10, so all such rows share the id 10.
        return productBean != null&&!TextUtils.isEmpty(productBean.getA())&&productBean.getH()!=0?productBean.getH():10;
    }

    @Override
    protected ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, null);
        return new ViewHolder(view);
    }

    @Override
    public void onRealBindViewHolder(BaseViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if (holder != null) {
            ProductBean productBean = getItem(position);
            if (productBean != null) {
                // A bean is drawn as a placeholder whenever its getA() equals the
                // dengdaishanghcuan string, whether it came from padding or from the data.
                if (!mContext.getString(R.string.dengdaishanghcuan).equals(productBean.getA())) {
                    holder.textView.setText(productBean.getA() == null ? "" : productBean.getA());
                    holder.priceView.setText(productBean.getB() == null ? "" : productBean.getB() + mContext.getString(R.string.common_blue_ticket_unit));
                    // Both branches set text colour, gravity and price visibility, because a
                    // recycled holder may last have shown the other kind of row.
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    holder.priceView.setVisibility(View.VISIBLE);
                    // An empty image URL falls back to the bundled product picture instead of a
                    // network load.
                    if (TextUtils.isEmpty(productBean.getE())) {
                        holder.imageView.setImageResource(R.mipmap.chanpintupian);
                    } else {
                        // size[0] is the width and size[1] the height; a URL without a parsable
                        // size suffix gives 0 and 0.
                        int[] size = reSizeImage(productBean.getE());
                        holder.imageView.setImageUrl(mContext, productBean.getE(), R.layout.item_home_product, size[0], size[1]);

                    }

                } else {
                    holder.textView.setGravity(Gravity.CENTER);
                    holder.priceView.setVisibility(View.GONE);
                    holder.textView.setText(mContext.getString(R.string.dengdaishanghcuan));
                    holder.priceView.setText("");
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.dengdaishangchuan_color));
                    holder.imageView.setImageResource(R.mipmap.chanpintupian);
                }
                // Set on the whole item view in both branches, so placeholder cells are clickable
                // too and report their padded position.
                holder.itemView.setOnClickListener(new OnItemClickListener(position));
            }
        }
    }

    class ViewHolder extends BaseViewHolder {
        private TextView textView;
        private TextView priceView;
        private NetImageView imageView;
        private LinearLayout menuLayout;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = (TextView) itemView.findViewById(R.id.item_home_product_text);
            imageView = (NetImageView) itemView.findViewById(R.id.item_home_product_image);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.lly_body);
            priceView = (TextView) itemView.findViewById(R.id.item_home_product_price_text);
            imageView.setDefaultImage(R.mipmap.chanpintupian);
            // With integer division the body is at least a third of the screen width tall and the
            // image at least two ninths of it wide, e.g. 1080 px gives 360 and 120 * 2 = 240.
            menuLayout.setMinimumHeight(dm.widthPixels / 3);
            imageView.setMinimumWidth(dm.widthPixels / 9 * 2);
        }
    }

    class OnItemClickListener implements View.OnClickListener {
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemClick(v, position);
            }
        }
    }

    /**
     * Screen size is fetched on the first reSizeImage call that reaches the size check and reused
     * after that.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 根据图片地址末尾的 "_宽_高" 计算显示尺寸，限制在屏幕宽度的 1/3 和高度的 1/2 以内
     */
    private int[] reSizeImage(String path) {
        int[] sizes;
        try {
            DebugLog.e("imageUrl = " + path);
            if (TextUtils.isEmpty(path)) {
                sizes = new int[]{0, 0};
            } else {
                // Drops the extension; a path with no "." makes substring throw, and the catch
                // turns that into {0, 0}.
                path = path.substring(0, path.lastIndexOf("."));
                // The whole URL is split, so underscores before the size suffix also count toward
                // the three-part minimum; only the last two parts are read.
                String[] array = path.split("_");
                if (array != null && array.length >= 3) {
                    double imageWidth = CommonUtil.formatStringToDouble(array[array.length - 2]);
                    double imageHeight = CommonUtil.formatStringToDouble(array[array.length - 1]);

                    if (screenWidth <= 0 || screenHeight <= 0) {
                        screenWidth = DisplayUtils.getScreenWidth(mContext);
                        screenHeight = DisplayUtils.getScreenHeight(mContext);
                    }
                    // Width is capped first, keeping the aspect ratio, then height: for
                    // img_600_900.jpg on a 1080 x 1920 screen, 600 > 360 gives height 900 / 600 *
                    // 1080 / 3 = 540 and width 360, and 540 is not above 960, so the result is
                    // {360, 540}.
                    if (imageWidth > screenWidth / 3) {
                        imageHeight = (imageHeight / imageWidth) * screenWidth / 3;
                        imageWidth = screenWidth / 3;
                    }
                    if (imageHeight > screenHeight / 2) {
                        imageWidth = (imageWidth / imageHeight) * screenHeight / 2;
                        imageHeight = screenHeight / 2;
                    }
                    DebugLog.e("imageUrl width = " + imageWidth + " ,height = " + imageHeight);
                    // The int casts truncate any fractional pixels.
                    sizes = new int[]{(int) imageWidth, (int) imageHeight};
                } else {
                    sizes = new int[]{0, 0};
                }
            }
        } catch (Exception e) {
            sizes = new int[]{0, 0};
        }
        return sizes;
    }


}
