/*
 * Shows questions in an expandable list, with one group per QuestionType holding the questions
 * whose getF equals that type's getB. Group types and questions arrive through separate setters in
 * either order. Each setter passes the current question list to the private notifyDataSetChanged
 * overload, which rebuilds childArray from scratch so its indexes line up with groupArray. The
 * view callbacks read only groupArray and childArray.
 */
package com.allaria.globalexchange.ui.more.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBean;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<QuestionType> groupArray;
	/**
	 * The flat question list as given to setDatas, kept so grouping can be rerun; setAppendDatas
	 * adds to this same list.
	 */
	private List<QuestionBean> childDatas;
	/**
	 * Holds one list per group, in groupArray order; it is rebuilt whole and never patched.
	 */
	private List<List<QuestionBean>> childArray;

	public QuestionListAdapter(Context context) {
		this.context = context;
		groupArray = new ArrayList<QuestionType>();
		childArray = new ArrayList<List<QuestionBean>>();
	}

	public List<QuestionBean> getDatas() {
		return childDatas;
	}

	public void setDatas(List<QuestionBean> datas) {
		this.childDatas = datas;
		notifyDataSetChanged(childDatas);
	}

	/**
	 * Checks every question against every group and keeps question order within a group. For
	 * groups [A, B] and questions typed [B, A, B] it yields [[q2], [q1, q3]]. A question whose
	 * type matches no group is left out. Unlike the framework method, this overload does not
	 * redraw the list.
	 */
	private void notifyDataSetChanged(List<QuestionBean> datas) {
		List<QuestionBean> questionBeanList = datas;
		childArray.clear();
		for (int i = 0; i < groupArray.size(); i++) {
			List<QuestionBean> tmp = new ArrayList<QuestionBean>();
			for (int j = 0; j < questionBeanList.size(); j++) {
				if (groupArray.get(i).getB()
						.equals(questionBeanList.get(j).getF())) {
					tmp.add(questionBeanList.get(j));
				}
			}
			childArray.add(tmp);
		}
	}

	public void setAppendDatas(List<QuestionBean> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		this.childDatas.addAll(datas);		
		// 数据需要重新组合，不采用增量模式
		notifyDataSetChanged(childDatas);
	}

	public void setGroupDatas(List<QuestionType> groupDatas) {
		this.groupArray = groupDatas;
		// The two requests answer in either order: questions that came first are regrouped here.
		if (childDatas != null) {
			notifyDataSetChanged(childDatas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupArray.isEmpty() ? 0 : groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Before any questions arrive childArray is empty, so groups show with no children instead
		// of indexing into the empty list.
		return childArray.isEmpty() ? 0 : childArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds reports false, since childArray is rebuilt on every
	 * regroup.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		QuestionType bean = groupArray.get(groupPosition);
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.questions_group_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The group title is the same getB value that the children are matched on.
		holder.tvTitle.setText(bean.getB());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		QuestionBean bean = childArray.get(groupPosition).get(
				childPosition);
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.questions_child_item, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_qa_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_qa_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(bean.getA());
		holder.tvContent.setText(bean.getC());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView tvTitle;
	}

	private class ChildViewHolder {
		TextView tvTitle;
		TextView tvContent;
	}

}
