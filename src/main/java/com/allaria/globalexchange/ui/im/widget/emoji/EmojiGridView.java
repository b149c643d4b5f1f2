/*
 * Shows a grid of emoji images, each given as the name of a mipmap resource. The view builds its
 * own adapter only when XML inflation finishes, and loadData swaps in a new name list and redraws
 * the grid. onMeasure lets the grid report the height of all its rows instead of scrolling inside
 * itself.
 */
package com.allaria.globalexchange.ui.im.widget.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;

import java.util.List;

public class EmojiGridView extends GridView {
    private EmojiGridViewAdapter gridViewAdapter;

    public EmojiGridView(Context context) {
        this(context, null);
    }


    public EmojiGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the grid comes from XML, so a grid built in code has no
        // adapter and loadData does nothing.
        initData();
    }

    private void initData() {
        gridViewAdapter = new EmojiGridViewAdapter(getContext());
        setAdapter(gridViewAdapter);
    }

    public void loadData(List<String> listSource) {
        // Before inflation finishes the adapter is null, and the new list is dropped rather than
        // stored for later.
        if (gridViewAdapter != null) {
            gridViewAdapter.setListSource(listSource);
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    public EmojiGridViewAdapter getGridViewAdapter() {
        return gridViewAdapter;
    }

    class EmojiGridViewAdapter extends BaseCommonAdapter<String> {

        public EmojiGridViewAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(View contentView) {
            return new EmojiGridViewAdapter.ViewHolder(contentView);
        }


        @Override
        protected int getInflateLayoutId() {
            return R.layout.item_chat_menu_emoji;
        }

        @Override
        protected void initData(View contentView, int position) {
            // The tag is expected to hold the ViewHolder made in onCreateViewHolder; if there is
            // none, the cell is left as it is.
            ViewHolder holder = (EmojiGridViewAdapter.ViewHolder) contentView.getTag();
            if (holder != null) {
                String filename = getItem(position).toString();
                // getIdentifier looks the name up among the app's own mipmap resources and returns
                // 0 when no resource has that name.
                int resId = EmojiGridView.this.getContext().getResources().getIdentifier(filename, "mipmap", EmojiGridView.this.getContext().getPackageName());
                holder.imageView.setImageResource(resId);
            }
        }

        class ViewHolder extends BaseViewHolder {
            private ImageView imageView;

            public ViewHolder(View contentView) {
                super(contentView);
                imageView = (ImageView) contentView.findViewById(R.id.chat_menu_list);
            }
        }
    }

}
