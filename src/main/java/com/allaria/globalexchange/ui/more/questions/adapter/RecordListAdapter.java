/*
 * Binds each QuestionBean to a records_item row showing its content, type and date text, for the
 * list in RecordsActivity. This subclass only names the layout, builds the holder and fills it;
 * BaseCommonAdapter uses these to produce each row.
 */
package com.allaria.globalexchange.ui.more.questions.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordListAdapter extends BaseCommonAdapter<QuestionBean> {

	public RecordListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View contentView) {
		return new ViewHolder(contentView);
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.records_item;
	}

	@Override
	protected void initData(View contentView, int position) {
		// Reads the holder from the view's tag, so that tag must be the ViewHolder made by
		// onCreateViewHolder.
		ViewHolder viewHolder = (ViewHolder) contentView.getTag();
		QuestionBean bean = (QuestionBean) getItem(position);
		// getB is shown unchanged as the date text, and getF is shown as the type label.
		viewHolder.tvDate.setText(bean.getB());
		viewHolder.tvContent.setText(bean.getA());
		viewHolder.tvType.setText(bean.getF());
	}

	private String convertDate(String dateText) {
		String result = "";
		Pattern pattern = Pattern.compile("(\\d+)");
		Matcher matcher = pattern.matcher(dateText);
		if (matcher.find()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			result = sdf.format(new Date(Long.valueOf(matcher.group())));
		}
		return result;
	}

	private class ViewHolder extends BaseViewHolder {
		TextView tvContent;
		TextView tvType;
		TextView tvDate;

		/**
		 * Looks up the three text views once per inflated row, so binding doesn't search the view
		 * tree each time.
		 */
		public ViewHolder(View contentView) {
			super(contentView);
			tvContent = (TextView) contentView
					.findViewById(R.id.tv_question_content);
			tvDate = (TextView) contentView.findViewById(R.id.tv_question_date);
			tvType = (TextView) contentView.findViewById(R.id.tv_type);
		}
	}
}
