/*
 * Lets the user write a question, pick its type and submit it. Question types are fetched on
 * start; the first one becomes the default, and the list fills the adapter behind a pick-list
 * dialog. The chosen type id is kept in a field, updated either by a row click in the dialog or by
 * a message from the adapter through the handler, and is sent with the trimmed text on commit. A
 * successful commit shows a toast, sets result code 256 and closes the screen.
 */
package com.allaria.globalexchange.ui.more.questions;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.more.questions.adapter.QuestionTypesAdapter;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionType;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionTypeList;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 提交问题
 */
public class QuestionEditActivity extends BaseActivity {

    private EditText et_content;
    private Button btn_commit;
    private TextView tv_types;
    private QuestionTypesAdapter adapter;
    /**
     * Id of the selected question type; it stays 0 until the type list arrives or the user picks
     * one, so an early commit sends "0".
     */
    private int type;

    @Override
    protected void findViewById() {
        et_content = (EditText) findViewById(R.id.et_user_question);
        btn_commit = (Button) findViewById(R.id.btn_commit_question);
        tv_types = (TextView) findViewById(R.id.tv_types);

        // The adapter is built once and reused by every dialog opened from showDialog, so a type
        // list loaded once serves all later picks.
        adapter = new QuestionTypesAdapter(this);
        adapter.setUiHandler(handler);

        getTitleBarView().setTitle(getResources().getString(R.string.question_submit_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_edit;
    }

    @Override
    protected void initData() {
        requestQuestionTypes();
    }

    @Override
    protected void setListener() {
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is passed, so a message of only spaces counts as
                // empty.
                commitQuestions(et_content.getText().toString().trim(), type);
            }
        });
        tv_types.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    // Receives the selected question type from the adapter (what == 256)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    type = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on each call around a fresh list view that shares the activity's
     * adapter; a row click shows the type's name, stores its id and closes the dialog.
     */
    public void showDialog() {
        final String title = getString(R.string.questions_dialog_types_title);
        final ToolAlertDialog toolDialog = new ToolAlertDialog(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_questions_type_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_types);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Relies on each row view's tag holding its QuestionType; the position argument is
                // not used.
                QuestionType bean = (QuestionType) view.getTag();
                tv_types.setText(bean.getName());
                type = bean.getId();

                toolDialog.dismissAlertDialog();
            }
        });

        toolDialog.showAlertDialogWithCustomView(view, title);
    }

    /**
     * Posts the user id as parameter "a". On a non-empty reply the first type becomes the default:
     * for a first type with id 3 and name X, type becomes 3 and the label shows X. Errors and
     * failures are only logged, leaving type at 0 and the list empty.
     */
    private void requestQuestionTypes() {
        String url = BuildConfig.URL + "/d/af";
        final HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        DebugLog.e("[QuestionEditActivity][requestQuestionTypes] params:" + url + "," + requestParams);
        doPost(url, requestParams, QuestionTypeList.class, new AllariaRequestCallBack<QuestionTypeList>() {
            @Override
            public void onSuccess(QuestionTypeList bean) {
                if (bean != null) {
                    if (bean.getA() == null || bean.getA().isEmpty()) {
                        DebugLog.e("[onSuccess] null datas");
                    } else {
                        List<QuestionType> list = bean.getA();
                        type = list.get(0).getId();
                        tv_types.setText(list.get(0).getName());
                        adapter.setDatas(list);
                    }
                } else {
                    DebugLog.e("[onSuccess] null jsonObject");
                }
            }

            @Override
            public void onGetErrorCode(Context ctx, QuestionTypeList bean) {
                DebugLog.e("[onGetErrorCode] data:" + bean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DebugLog.e("[onFailure] msg:" + msg);
            }
        });
    }

    /**
     * Empty text only shows a hint toast and sends nothing. Otherwise the user id, text and type
     * go as parameters a, b and c, so type 3 is sent as "3".
     */
    private void commitQuestions(String content, int type) {
        if (content.trim().isEmpty()) {
            ToastUtils.showToast(this, R.string.question_submit_msg_tips);
        } else {
            String url = BuildConfig.URL + "/d/ad";
            final HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", content);
            requestParams.put("c", String.valueOf(type));
            DebugLog.e("params:" + url + "," + requestParams);
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    ToastUtils.showToast(QuestionEditActivity.this, R.string.question_submit_msg);
                    // Result code 256 tells the caller that a question was submitted.
                    setResult(256);
                    finish();
                }

                @Override
                public void onGetErrorCode(Context ctx, BaseBean bean) {
                    // A server error code and a transport failure show the same failure toast and
                    // keep the screen open, so the text can be sent again.
                    ToastUtils.showToast(QuestionEditActivity.this, R.string.question_submit_msg_fail);
                    DebugLog.e("[onGetErrorCode] data:" + bean);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    ToastUtils.showToast(QuestionEditActivity.this, R.string.question_submit_msg_fail);
                    DebugLog.e("[onFailure] msg:" + msg);
                }
            });
        }
    }

    @Override
    protected void getDataAgain() {

    }

}
