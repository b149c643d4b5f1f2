/*
 * Shows the detail of one question and answer, taken as a QuestionBean parcel under
 * "question_info", the key QuestionsActivity uses when a child row is tapped. The title is set
 * while the views are looked up, and initData copies the bean's fields into the text views. Unlike
 * the feedback screen, this one keeps the answer block visible even when there is no answer.
 */
package com.allaria.globalexchange.ui.more.questions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBean;
import com.allaria.globalexchange.utils.DebugLog;

/**
 * 问答详情
 */
public class QAInfoActivity extends BaseActivity {

	private TextView tvQuestion,tvAnswer,tvDate,tvType,tvADate;
	private LinearLayout ll_answer;
	private QuestionBean bean;
	
	@Override
	protected void findViewById() {
		tvQuestion = (TextView) findViewById(R.id.tv_question_info_q);
		tvAnswer = (TextView) findViewById(R.id.tv_question_info_a);
		tvDate = (TextView) findViewById(R.id.tv_question_info_date);
		tvType = (TextView) findViewById(R.id.tv_question_info_type);
		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		tvADate = (TextView) findViewById(R.id.tv_question_info_a_date);
		
		getTitleBarView().setTitle(R.string.qa_info_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qa_info;
	}

	@Override
	protected void initData() {
		// The intent must carry extras; a bean missing from them is only logged and leaves the
		// views as laid out.
		bean = getIntent().getExtras().getParcelable("question_info");
		if(bean != null){
			tvQuestion.setText(bean.getQuestion());
			tvAnswer.setText(bean.getAnswer());
			tvDate.setText(bean.getDate());
			tvADate.setText(bean.getAnswerDate());
			tvType.setText(bean.getType());
		}else{
			DebugLog.e("[QAInfoActivity][initData] bean is null !");
		}
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onHeadRightButton(View v) {
	}

	@Override
	protected void getDataAgain() {

	}

}
