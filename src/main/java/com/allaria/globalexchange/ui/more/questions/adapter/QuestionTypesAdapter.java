/*
 * ListView adapter over a list of QuestionType, drawing each row with the platform's one-line
 * layout.
 */
package com.allaria.globalexchange.ui.more.questions.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allaria.globalexchange.ui.more.questions.beans.QuestionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题类型选择列表（提交问题时的类型对话框）
 * 每行显示类型名称，行的 tag 是该行的 QuestionType，点击由列表的 OnItemClickListener 处理。
 */
public class QuestionTypesAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Never null, because setDatas swaps in an empty list for null. The caller's list is kept by
     * reference, so later changes to it appear after the next notify.
     */
    private List<QuestionType> datas = new ArrayList<QuestionType>();

    private Handler uiHandler;

    public QuestionTypesAdapter(Context context) {
        this.mContext = context;
    }

    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    public void setDatas(List<QuestionType> datas) {
        this.datas = datas == null ? new ArrayList<QuestionType>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across setDatas calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; a new view is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        QuestionType type = datas.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // A null name becomes empty text, so a recycled row does not keep the previous type's
        // name.
        textView.setText(type.getName() == null ? "" : type.getName());
        // The tag lets a click handler read the row's QuestionType from the clicked view.
        convertView.setTag(type);
        return convertView;
    }
}
