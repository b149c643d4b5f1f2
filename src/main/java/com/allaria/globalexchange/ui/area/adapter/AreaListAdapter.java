/*
 * Binds each AreaBean to a row of item_area_list in one of two modes chosen by setSelectCountry.
 * With the flag set, the row shows the getA() value plus a "+"-prefixed code from getB().
 * Otherwise it shows getB() alone and hides the code view. setLettersMap supplies a
 * position-to-letter map, and a row whose position has a letter shows the divider header above it.
 * initData reads both fields each time a row is bound, so the setters should run before the list
 * is shown.
 */
package com.allaria.globalexchange.ui.area.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.area.AreaBean;

import java.util.HashMap;

public class AreaListAdapter extends BaseCommonAdapter<AreaBean> {
    /**
     * Keyed by list position; only positions that start a new letter group have an entry, so the
     * adapter's items must be in the same order the map was built from.
     */
    private HashMap<Integer, String> lettersMap;
    /** 是否是国家区号选择 */
    private boolean selectCountry = false;

    public AreaListAdapter(Context mContext) {
        super(mContext);
    }

    public void setLettersMap(HashMap<Integer, String> lettersMap) {
        this.lettersMap = lettersMap;
    }

    /**
     * 设置国家选择还是区号选择
     * @param selectCountry
     */
    public void setSelectCountry(boolean selectCountry){
        this.selectCountry = selectCountry;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.item_area_list;
    }

    @Override
    protected void initData(View contentView, int position) {
        // The holder is read from the view's tag; without one the row is left unbound.
        ViewHolder holder = (ViewHolder) contentView.getTag();
        if (holder != null) {
            AreaBean areaBean = (AreaBean) getItem(position);
            if (areaBean != null) {
                if (selectCountry) {
                    holder.textView.setText(areaBean.getA());
                    // Any plus signs are stripped before one is added, so "+86" and "86" both
                    // display as "+86".
                    holder.codeView.setText("+" + areaBean.getB().replace("+", ""));
                    holder.codeView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setText(areaBean.getB());
                    holder.codeView.setVisibility(View.GONE);
                }
                setDividerLetter(holder, position);
            }
        }
    }

    private void setDividerLetter(ViewHolder viewHolder, int position) {
        // Hidden first because a reused row view may still show the header of an earlier position.
        viewHolder.dividerLetterView.setVisibility(View.GONE);
        if (lettersMap == null || lettersMap.isEmpty()) {
            return;
        }
        String dividerLetter = lettersMap.get(position);
        if (!TextUtils.isEmpty(dividerLetter)) {
            viewHolder.dividerLetterView.setVisibility(View.VISIBLE);
            viewHolder.dividerLetterText.setText(dividerLetter);
        }
    }

    /**
     * Caches the view lookups so they are made once per inflated row rather than on every bind.
     */
    class ViewHolder extends BaseViewHolder {
        private TextView textView,codeView;

        private View dividerLetterView;

        private TextView dividerLetterText;

        public ViewHolder(View contentView) {
            super(contentView);
            textView = (TextView) contentView.findViewById(R.id.item_area_text);
            codeView = (TextView) contentView.findViewById(R.id.item_area_code_text);
            dividerLetterView = contentView.findViewById(R.id.item_area_header);
            dividerLetterText = (TextView) contentView.findViewById(R.id.stick_header_text);
        }

    }

}
