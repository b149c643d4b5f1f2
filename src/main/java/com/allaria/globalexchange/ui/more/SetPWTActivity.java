/*
 * Sets a new transaction password: the confirm button runs localJudge on the two entry fields and
 * only calls setPWT when it returns "ok". Any other return value is the error message itself and
 * is shown as a toast. setPWT posts the user id and the RSAUtils.getRSA result for the first field
 * to ConstantObj.URL plus "/a/ap". On success it opens PersonalActivity with extra "BackHome" set
 * to "1" and finishes this screen.
 */
package com.allaria.globalexchange.ui.more;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.mine.PersonalActivity;
import com.allaria.globalexchange.utils.EditTextStringPanduan;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.HashMap;

public class SetPWTActivity extends BaseActivity {
	private EditText et_new_pw,et_new_pw_again;//新交易密码
	private Button btn_confirm;
	@Override
	protected void findViewById() {
		et_new_pw=(EditText)view.findViewById(R.id.et_new_pw);
		et_new_pw_again=(EditText)view.findViewById(R.id.et_new_pw_again);
		btn_confirm=(Button)view.findViewById(R.id.btn_confirm);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View setBodyView() {
		return inflate(R.layout.activity_set_pwt);
	}

	@Override
	protected void initData() {
		setTitle(R.string.set_pwt);
	}

	@Override
	protected void setListener() {
		btn_confirm.setOnClickListener(new myOnClick());
	}

	@Override
	protected void getDataAgain() {

	}
	private class myOnClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Only btn_confirm is given this listener in setListener, so the default case is not
			// reached from shown code.
			switch (v.getId()) {
				case R.id.btn_confirm:
					String judge=localJudge();
					if("ok".equals(judge))
					{
						setPWT();
					}else {
						ToastUtils.showToast(context,judge);
					}
					break;
				default:
					break;
			}
		}
		
	}
	/**
	 * Checks run in order and stop at the first failure, so only one message is returned: first
	 * field empty, then format per isNumString, then length, then second field empty, then
	 * mismatch. For example "12345" passes the format check, fails the length check, and clears
	 * the first field.
	 */
	private String localJudge()
	{
		String result="";
		if(TextUtils.isEmpty(getEditTextContent(et_new_pw)))
		{
			result=getString(R.string.new_pw);
		}else if(!EditTextStringPanduan.isNumString(getEditTextContent(et_new_pw)))
		{
			// The first field is cleared only for format and length failures; empty or mismatched
			// input leaves both fields as typed.
			et_new_pw.setText("");
			result=getString(R.string.pw_context);
		}else if(!(getEditTextContent(et_new_pw).length()>=6&&getEditTextContent(et_new_pw).length()<=20))
		{
			et_new_pw.setText("");
			result=getString(R.string.pw_length);
		}else if(TextUtils.isEmpty(getEditTextContent(et_new_pw_again)))
		{
			result=getString(R.string.new_pw_again);
		}else if(!getEditTextContent(et_new_pw).equals(getEditTextContent(et_new_pw_again)))
		{
			result=getString(R.string.pw_not_same);
		}else
		{
			result="ok";
		}
		
		return result;
	}
	@Override
	protected void onHeadRightButton(View v) {

	}
	private void setPWT()
	{
		String setpwtUrl= ConstantObj.URL+"/a/ap";
		HashMap<String,String> hashMap=new HashMap<String,String>();


		hashMap.put("a", app.getUserId()+"");//	用户id
		// The password is sent only after passing through RSAUtils.getRSA; the plain entry never goes
		// into the request map.
		hashMap.put("b", RSAUtils.getRSA(this,getEditTextContent(et_new_pw)));//	支付密码
		doPost(setpwtUrl, hashMap,BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
			@Override
			public void onSuccess(BaseBean bean) {

				Intent intent = new Intent(SetPWTActivity.this, PersonalActivity.class);
				intent.putExtra("BackHome","1");
				startActivity(intent);
				// The hint toast is shown after startActivity and before finish, using the server
				// message from the returned bean.
				ToastUtils.showToast(context, bean.getHint());
				finish();
			}
			@Override
			public void onGetErrorCode(Context context, BaseBean bean) {
			}
			@Override
			public void onFailure(int responseCode, String msg) {

			}
		});
	}
}
