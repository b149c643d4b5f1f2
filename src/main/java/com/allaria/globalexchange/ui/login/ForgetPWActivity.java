/*
 * Runs the forgot-password screen: the user enters a phone number, requests a verification code,
 * then enters and confirms a new password and submits all three. Requesting a code posts the phone
 * number; when the server answers with code 0, CountDownUtils counts down on the get button, keyed
 * by the button id that countdown() registered when the views were found. On submit, localJudge
 * runs first, and only its "ok" result sends the reset request, whose success returns the user to
 * the login screen. The country label is filled from stored preferences and refreshed when the
 * country list returns RESULT_OK.
 */
package com.allaria.globalexchange.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.utils.CountDownUtils;
import com.allaria.globalexchange.utils.EditTextStringPanduan;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.HashMap;

/**
 * 类功能描述：忘记密码
 */
public class ForgetPWActivity extends BaseActivity {


	private EditText et_forget_num, et_identification, et_forget_pw,
			et_forget_pw_again;
	private Button btn_get, btn_confirm;

	/**
	 * This key is shared by CountDownUtils.prepareCountDown and countDown; it holds the get
	 * button's view id.
	 */
	private int btnFlag;
	/**
	 * 国家选择
	 */
	private TextView countryText;

	@Override
	protected void findViewById() {
		et_forget_num = (EditText) view.findViewById(R.id.et_forget_num);

		et_identification = (EditText) view
				.findViewById(R.id.et_identification);

		btn_get = (Button) view.findViewById(R.id.btn_get);

		et_forget_pw = (EditText) view.findViewById(R.id.et_forget_pw);

		et_forget_pw_again = (EditText) view
				.findViewById(R.id.et_forget_pw_again);

		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		countryText = (TextView) view.findViewById(R.id.et_forget_country);

		// This needs btn_get to be bound already, because btnFlag is read from it and the listener
		// changes the button's text and enabled state.
		countdown();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_pw;
	}

	/**
	 * 验证码，判断是否显示过期间隔
	 */
	private void countdown() {
		btnFlag = btn_get.getId();
		CountDownUtils.prepareCountDown(this, btnFlag,
				new CountDownUtils.CountDownListener() {

					@Override
					public void onCounting(int currentCount) {
						// Shows the bare count, for example 57, in place of the button label.
						btn_get.setText(currentCount + "");
					}

					@Override
					public void onCountStart() {
						btn_get.setEnabled(false);
					}

					@Override
					public void onCountEnd() {
						btn_get.setText(getString(R.string.get_identification_code));
						btn_get.setEnabled(true);
					}

					@Override
					public void onError(String msg) {

					}
				});
	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void initData() {
		setTitle(R.string.forget_pw);
		setCountryText();
	}

	/**
	 * 功能：设置国家名称和代码
	 */
	private void setCountryText() {
		// Builds name(+code) from preferences, falling back to the default country string and 86.
		// Any plus sign in the stored code is removed first, so a stored "+86" and "86" both give
		// (+86).
		countryText
				.setText(SharedPreferencesManager.getInstance(context)
						.getString(
								"COUNTRY_NAME",
								context.getString(R.string.common_default_country))
						+ "" + "(+"
						+ SharedPreferencesManager.getInstance(context)
						.getString("COUNTRY_CODE", "86")
						.replace("+", "") + ")");
	}

	@Override
	protected void setListener() {
		btn_get.setOnClickListener(new myOnClick());
		btn_confirm.setOnClickListener(new myOnClick());

	}

	@Override
	protected void onHeadRightButton(View v) {

	}

	/**
	 * 忘记密码获得手机号时判断
	 */
	private void noPhone() {
		if (TextUtils.isEmpty(getEditTextContent(et_forget_num))) {
			ToastUtils.showToast(context,R.string.phone_num_input_empty);
		} else {
			getIdentification(getEditTextContent(et_forget_num));
		}

	}

	private class myOnClick implements View.OnClickListener {
		public void onClick(View v) {
			SoftKeyboardUtil.hideKeyboard(ForgetPWActivity.this);
			switch (v.getId()) {
				case R.id.btn_get:
					noPhone();
					break;
				case R.id.btn_confirm:
					// localJudge returns either the literal "ok" or the message of the first
					// failed check, which is then toasted.
					String hint = localJudge();
					if ("ok".equals(hint)){
						forgetPW();
					} else {
						ToastUtils.showToast(context,hint);
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 前期判断
	 *
	 * @return content
	 */
	private String localJudge() {
		// Checks run in a fixed order and stop at the first failure: phone, new password present,
		// isNumString, length, confirmation present, match, then verification code.
		String content = "";
		if (TextUtils.isEmpty(getEditTextContent(et_forget_num))){
			content = getString(R.string.phone_num_input_empty);
		}else if(TextUtils.isEmpty(getEditTextContent(et_forget_pw))) {
			content = getString(R.string.new_pw);
		}else if (!EditTextStringPanduan.isNumString(getEditTextContent(et_forget_pw))) {
			// The password field is cleared on a content or length failure, so the user has to
			// retype it.
			et_forget_pw.setText("");
			content = getString(R.string.pw_context);
		}else if (getEditTextContent(et_forget_pw).length() < 6
				|| getEditTextContent(et_forget_pw).length() > 20) {
			et_forget_pw.setText("");
			content = getString(R.string.pw_length);
		}else if(TextUtils.isEmpty(getEditTextContent(et_forget_pw_again))){
			content = getString(R.string.new_pw_again);
		}else if (!getEditTextContent(et_forget_pw).equals(
				getEditTextContent(et_forget_pw_again))) {
			content = getString(R.string.pw_not_same);
		}else if (TextUtils.isEmpty(getEditTextContent(et_identification))){
			content = getString(R.string.identification_code);
		}else{
			content = "ok";
		}
		return content;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.et_forget_country:
				// The request code must match the case in onActivityResult that refreshes the
				// country label.
				JumpActivityUtils.jumpToCountryList(this, LoginActivity.REQUEST_COUNTRY_CODE);
				break;

			default:
				break;
		}
	}


	/**
	 * 忘记密码
	 */
	private void forgetPW() {
		// The phone number goes under "a", the new password under "b" after passing through
		// RSAUtils.getRSA, and the verification code under "c".
		String url = BuildConfig.URL + "/a/ae";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", getEditTextContent(et_forget_num));
		params.put("b", RSAUtils.getRSA(this, getEditTextContent(et_forget_pw)));
		params.put("c", getEditTextContent(et_identification));
		// Only success is handled here; server error codes and request failures leave the screen
		// unchanged.
		doPost(url, params, BaseBean.class,
				new AllariaRequestCallBack<BaseBean>() {

					@Override
					public void onSuccess(BaseBean bean) {
						ToastUtils.showToast(context,bean.getHint());
						// After the server hint is toasted, the user is sent to LoginActivity and
						// this screen closes.
						startActivityAndFinishThis(LoginActivity.class);
						finish();
					}

					@Override
					public void onGetErrorCode(Context context, BaseBean bean) {

					}


					@Override
					public void onFailure(int errorCode, String msg) {

					}

				});
	}

	/**
	 * 忘记密码获取验证码
	 */
	private void getIdentification(String phone) {
		String url = BuildConfig.URL + "/a/ah";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", phone);
		params.put("b", "1");
		doPost(url, params, BaseBean.class,
				new AllariaRequestCallBack<BaseBean>() {
					@Override
					public void onGetErrorCode(Context context, BaseBean bean) {

					}

					@Override
					public void onSuccess(BaseBean bean) {
						// A null bean re-enables the get button. Otherwise the hint is toasted
						// whatever the code, and only code 0 starts a count of 120 on btnFlag.
						if (null != bean) {
							if (bean.getCode() == 0) {
								CountDownUtils.countDown(120, btnFlag);
							}
							ToastUtils.showToast(context,bean.getHint());
						} else {
							btn_get.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {

					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case LoginActivity.REQUEST_COUNTRY_CODE:
				// The label is rebuilt from preferences rather than from the returned intent, so
				// it shows whatever the country list stored there.
				if (resultCode == RESULT_OK) {
					setCountryText();
				}

				break;

			default:
				break;
		}
	}

}
