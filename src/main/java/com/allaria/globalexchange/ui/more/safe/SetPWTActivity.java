/*
 * Lets the user set a trade password. The confirm button runs a local check of both fields and
 * shows its message as a toast on any failure. Only when every check passes does setPWT post the
 * user id and the RSA-encrypted first field to the server. On success it shows the server hint,
 * opens the personal screen and finishes this one.
 */
package com.allaria.globalexchange.ui.more.safe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.mine.personal.PersonalActivity;
import com.allaria.globalexchange.utils.EditTextStringPanduan;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.HashMap;

/**
 * 设置交易密码
 */

public class SetPWTActivity extends BaseActivity
{
    private Button btn_confirm;
    private EditText et_new_pw;    //输入新密码
    private EditText et_new_pw_again;    //重输入新密码

    @Override
    protected void findViewById()
    {
        et_new_pw = (EditText) view.findViewById(R.id.et_new_pw);
        et_new_pw_again = (EditText) view.findViewById(R.id.et_new_pw_again);

        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_set_pwt;
    }

    @Override
    protected void initData()
    {
        setTitle(R.string.set_pwt);
    }

    @Override
    protected void setListener()
    {
        btn_confirm.setOnClickListener(new MyOnClick());
    }

    /**
     * Only the confirm button is attached to this listener. localJudge returns the literal "ok" on
     * success and otherwise a user-facing message, so one string serves as both status and toast
     * text.
     */
    private class MyOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_confirm:
                    String result = localJudge();
                    if ("ok".equals(result))
                    {
                        setPWT();
                    } else
                    {
                        ToastUtils.showToast(context, result);
                    }
                    break;
            }

        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty first field, failed
     * isNumString check, length outside 6 to 20 inclusive, empty second field, then mismatch. For
     * example, a 5-character entry that passes isNumString fails the length check, which clears
     * the first field and returns the length message. Only the isNumString and length failures
     * clear the field. An empty or mismatched second field leaves both entries as typed.
     */
    private String localJudge()
    {
        String result;
        if (TextUtils.isEmpty(getEditTextContent(et_new_pw)))
        {
            result = getString(R.string.new_pw);
        } else if (!EditTextStringPanduan.isNumString(getEditTextContent(et_new_pw)))
        {
            et_new_pw.setText("");
            result = getString(R.string.pw_context);
        } else if (getEditTextContent(et_new_pw).length() < 6 || getEditTextContent(et_new_pw).length() > 20)
        {
            et_new_pw.setText("");
            result = getString(R.string.pw_length);
        } else if (TextUtils.isEmpty(getEditTextContent(et_new_pw_again)))
        {
            result = getString(R.string.new_pw_again);
        } else if (!getEditTextContent(et_new_pw).equals(getEditTextContent(et_new_pw_again)))
        {
            result = getString(R.string.pw_not_same);
        } else
        {
            result = "ok";
        }
        return result;
    }

    @Override
    protected void getDataAgain()
    {

    }

    @Override
    protected void onHeadRightButton(View v)
    {

    }

    /**
     * 设置交易密码
     */
    private void setPWT()
    {
        // The password is sent only after RSAUtils.getRSA encrypts it. The repeat field is never
        // sent, because it was only needed for the comparison in localJudge.
        String url = BuildConfig.URL + "/a/ap";
        HashMap<String, String> params = new HashMap<>();
        params.put("a", app.getUserId() + "");
        params.put("b", RSAUtils.getRSA(this, getEditTextContent(et_new_pw)));
        doPost(url, params, BaseBean.class, new AllariaRequestCallBack<BaseBean>()
        {
            @Override
            public void onSuccess(BaseBean bean)
            {
                ToastUtils.showToast(context, bean.getHint());
                // The personal screen is opened with the BackHome extra set to "1", and this
                // screen finishes, so going back does not return here.
                Intent intent = new Intent(SetPWTActivity.this, PersonalActivity.class);
                intent.putExtra("BackHome", "1");
                startActivity(intent);
                finish();
            }

            @Override
            public void onGetErrorCode(Context context, BaseBean bean)
            {

            }

            @Override
            public void onFailure(int errorCode, String msg)
            {

            }

        });

    }
}
