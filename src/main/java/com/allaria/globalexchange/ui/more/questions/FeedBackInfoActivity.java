/*
 * Displays one submitted feedback item, read as a QuestionBean parcel from the launching intent's
 * extras under "feedback_info". The view references are looked up first, then initData sets the
 * title and copies the question, answer, dates and type into them. The answer block is hidden when
 * there is no answer text. The remaining callbacks are empty.
 */
package com.allaria.globalexchange.ui.more.questions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBean;
import com.allaria.globalexchange.utils.DebugLog;

public class FeedBackInfoActivity extends BaseActivity {

    private TextView tvQuestion,tvAnswer,tvDate,tvType,tvADate;
    private LinearLayout ll_answer;
    private QuestionBean bean;

    @Override
    protected void findViewById() {
        tvQuestion = (TextView) findViewById(R.id.tv_question_info_q);
        tvAnswer = (TextView) findViewById(R.id.tv_question_info_a);
        tvDate = (TextView) findViewById(R.id.tv_question_info_date);
        tvType = (TextView) findViewById(R.id.tv_question_info_type);
        tvADate = (TextView) findViewById(R.id.tv_question_info_a_date);
        ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_info;
    }

    @Override
    protected void initData() {
        setTitle(R.string.feedback_info_title);
        // The launching intent must carry extras; only a bean missing from them is handled below.
        bean = getIntent().getExtras().getParcelable("feedback_info");
        if(bean != null){
            tvQuestion.setText(bean.getQuestion());
            tvAnswer.setText(bean.getAnswer());
            tvDate.setText(bean.getDate());
            tvType.setText(bean.getType());
            tvADate.setText(bean.getAnswerDate());
            // A blank answer such as "  " trims to empty, so ll_answer is hidden; a null answer is
            // hidden the same way.
            if (bean.getAnswer() == null || bean.getAnswer().trim().isEmpty()) {
                ll_answer.setVisibility(View.GONE);
            }
        }else{
            DebugLog.e("[FeedBackInfoActivity][initData] bean is null !");
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }
}
