/*
 * Shows a password-entry dialog and hands the entered text to a callback. Each instance holds at
 * most one ToolAlertDialog, and showing a new one first dismisses the old. The dialog has a close
 * icon, an underlined link to ForgetPWTActivity and a confirm button. Confirming with empty input
 * shows a toast and keeps the dialog open. Non-empty input hides the keyboard, dismisses the
 * dialog and then passes the text to the callback.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.more.safe.ForgetPWTActivity;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.EditInputBox;

public class OrderDialogUtil {
	
	private ToolAlertDialog alertDialog;
	
	public void dismissDialog() {
		if (alertDialog != null) {
			alertDialog.dismissDialog();
		}
	}
	
	/**
	 * The title and confirm parameters are not used.
	 */
	public void showPwdConfirmDialog(final Context context, String title, String confirm,
			final OnInputDialogInterface onInputDialogInterface) {
		// With a null context nothing is shown and no callback ever fires.
		if (context != null) {
			// Closes any dialog from an earlier call, so only the newest one is held.
			dismissDialog();
			
			alertDialog = new ToolAlertDialog(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd, null);

			final EditInputBox editInputBox = (EditInputBox) view.findViewById(R.id.view_dialog_edit_input);
			editInputBox.setInputHint(context.getString(R.string.exchange_pwd_input));
			
			ImageView closeImage = (ImageView) view.findViewById(R.id.dialog_pwd_close);
			closeImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The keyboard is hidden before the dialog goes away, because the
							// input box is inside it.
							SoftKeyboardUtil.hideKeyboard(editInputBox);
							dismissDialog();
						}
					});
			
			TextView forgetText = (TextView) view.findViewById(R.id.dialog_pwd_forget);
			// The text is wrapped in <u> tags so that Html.fromHtml renders it underlined.
			forgetText.setText(Html.fromHtml("<u>"+context.getString(R.string.forget_duipwt)+"</u>"));
			forgetText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the recovery screen on top and leaves this dialog in place.
							context.startActivity(new Intent(context, ForgetPWTActivity.class));
						}
					});
			
			Button confirmBtn=(Button) view.findViewById(R.id.dialog_ok);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// Empty or null input counts as missing; the toast reuses the hint string.
					if (TextUtils.isEmpty(editInputBox.getInputContent())) {
						ToastUtils.showToast(context, R.string.exchange_pwd_input);
					} else {
						SoftKeyboardUtil.hideKeyboard(editInputBox);
						dismissDialog();
						
						if (onInputDialogInterface != null) {
				           	// The input box is read after dismissal; the view still holds its
				           	// text.
				           	onInputDialogInterface.onInputContentCallBack(editInputBox.getInputContent());
				        }
					}
				}
			});
			
			alertDialog.showDialogWithCustomView2(view);
			// Only the close icon, confirm or a cancel such as the back key can close it; outside
			// taps do nothing.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancel bypasses the close icon's handler, so the keyboard is hidden here
					// as well.
					SoftKeyboardUtil.hideKeyboard(editInputBox);
				}
			});
		}
	}
	
	public void showPwdConfirmDialog(Context context,
			OnInputDialogInterface onInputDialogInterface) {
		// context must be non-null here, because the strings are resolved before the other
		// overload's null check.
		showPwdConfirmDialog(context, context.getString(R.string.prompt), context.getString(R.string.common_dialog_ok),
				onInputDialogInterface);
	}
	
	
    public interface OnInputDialogInterface {
    	public void onInputContentCallBack(String password);
    }
}
