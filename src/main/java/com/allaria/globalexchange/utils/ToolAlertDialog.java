/*
 * Wraps two kinds of dialog, an AlertDialog and a plain Dialog styled with base_dialog_style, each
 * kept in its own field so one of each can be open at once. Each show method first dismisses the
 * held dialog of the same kind, then creates and shows a new one and fills its window with a
 * layout or a caller's view. The shared window field points at the window being built, and the
 * private text, button and size helpers all act on it, so they only work after it is assigned.
 * Listener setters send to the plain dialog when both are held.
 */
package com.allaria.globalexchange.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;

/**
 * Instances are meant to be reused: every show call replaces the earlier dialog of its kind rather
 * than stacking another.
 */
public class ToolAlertDialog {

	private AlertDialog alertDialog;
	/**
	 * Set by each show method and reset by the dismiss methods; every private helper reads it, so
	 * it must be non-null before they run.
	 */
	private Window window;
	private Dialog dialog;
	private Context ctx;

	public ToolAlertDialog(Context context) {
		ctx = context;
	}

	/**
	 * Covers only the AlertDialog; a showing plain Dialog is not reported here.
	 */
	public boolean isAlertDialogShowing() {
		return alertDialog != null && alertDialog.isShowing();
	}

	/**
	 * Nulling the field afterwards makes isAlertDialogShowing false and lets the listener setters
	 * fall through to the plain dialog.
	 */
	public void dismissAlertDialog() {
		if (alertDialog != null) {
			if (isAlertDialogShowing()) {
				alertDialog.hide();
			}
			alertDialog.dismiss();
			alertDialog = null;
			// The window of a plain dialog still held stays in the field.
			window = dialog != null ? dialog.getWindow() : null;
		}
	}

	public void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.hide();
			}
			dialog.dismiss();
			dialog = null;
			// The window of an AlertDialog still held stays in the field.
			window = alertDialog != null ? alertDialog.getWindow() : null;
		}
	}

	/**
	 * An empty or null text hides its title, message or button, and a null listener gives that
	 * button defaultCancelListener, which closes both dialogs. For example, cancelText null
	 * removes the cancel button entirely.
	 */
	public void showAlertDialog(String titleText, String messageText,
			String confirmText, OnClickListener confirmClick,
			String cancelText, OnClickListener cancelOnClick, boolean cancelable) {
		dismissAlertDialog();
		try {
			alertDialog = new AlertDialog.Builder(ctx).create();
			alertDialog.show();
		} catch (Exception e) {
		}
		// Content is placed after show(), once the dialog's window exists and is attached.
		window = alertDialog.getWindow();
		window.setContentView(R.layout.view_dialog_001_alert_base);
		setAlertText(R.id.base_dialog_title, titleText);
		setAlertText(R.id.base_dialog_message, messageText);
		setButtonInfo(R.id.base_dialog_confirm_btn, confirmText, confirmClick);
		setButtonInfo(R.id.base_dialog_cancel_btn, cancelText, cancelOnClick);
		alertDialog.setCancelable(cancelable);
	}

	/**
	 * Passing null cancel text hides the cancel button, leaving a single button, and the dialog
	 * stays cancelable.
	 */
	public void showAlertDialog(String txtTitle, String txtMessage,
			String txtMiddleButton, OnClickListener listenerMiddleButton) {
		showAlertDialog(txtTitle, txtMessage, txtMiddleButton, listenerMiddleButton,
				null, null, true);
	}

	/**
	 * 显示特殊的对话框
	 */
	public void showSystemAlertDialog(String titleText, String messageText,
			String confirmText, OnClickListener confirmClick,
			String cancelText, OnClickListener cancelOnClick) {
		dismissAlertDialog();
		alertDialog = new AlertDialog.Builder(ctx).create();
		window = alertDialog.getWindow();
		// 就是这个地方不同了
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
		window.setContentView(R.layout.view_dialog_001_alert_base);
		// Sizes come from the whole display, not the dialog: on a 1080 by 1920 screen this gives a
		// height of 556 and a width of 972.
		setWindowHeight((int) (getWindowHeight() * 0.29));
		setWindowWidth((int) (getWindowWidth() * 0.9));
		setAlertText(R.id.base_dialog_title, titleText);
		setAlertText(R.id.base_dialog_message, messageText);
		setButtonInfo(R.id.base_dialog_confirm_btn, confirmText, confirmClick);
		setButtonInfo(R.id.base_dialog_cancel_btn, cancelText, cancelOnClick);
		alertDialog.setCancelable(false);
	}

	public void showAlertDialogWithCustomView(View contentView,
			String titleText, String confirmText,
			OnClickListener confirmClick, String cancelText,
			OnClickListener cancelOnClick) {
		dismissAlertDialog();
		if (contentView != null) {
			alertDialog = new AlertDialog.Builder(ctx).create();
			alertDialog.show();
			window = alertDialog.getWindow();
			// Keeps the soft keyboard open while the dialog shows, since the custom content may
			// hold input fields.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			// 加载布局显示
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.view_dialog_002_alert_custom, null);
			window.setContentView(view);
			LinearLayout parentLayout = (LinearLayout) view
					.findViewById(R.id.base_dialog_content_layout);
			// Clears whatever the layout's container held before inserting the caller's view; the
			// view must have no parent yet, or addView throws.
			parentLayout.removeAllViews();
			parentLayout.addView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			setAlertText(R.id.base_dialog_title, titleText);
			setButtonInfo(R.id.base_dialog_confirm_btn, confirmText,
					confirmClick);
			setButtonInfo(R.id.base_dialog_cancel_btn, cancelText,
					cancelOnClick);
			alertDialog.setCancelable(true);
		}
	}
	
	/**
	 * Same shape as showDialogWithCustomView, but the button labels come from string resources and
	 * the keyboard is kept hidden, as a date picker needs no typing.
	 */
	public void showDatePickAlertDialogWithCustomView(View contentView,
			String titleText, OnClickListener confirmClick, OnClickListener cancelOnClick) {
		dismissDialog();
		if (contentView != null) {
			dialog = new Dialog(ctx, R.style.base_dialog_style);
			dialog.show();
			window = dialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// 加载布局显示
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.view_dialog_002_alert_custom, null);
			window.setContentView(view);
			LinearLayout parentLayout = (LinearLayout) view
					.findViewById(R.id.base_dialog_content_layout);
			parentLayout.removeAllViews();
			parentLayout.addView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			setAlertText(R.id.base_dialog_title, titleText);
			setButtonInfo(R.id.base_dialog_confirm_btn,ctx.getResources().getString(R.string.wealth_order_send_dialog_ok),
					confirmClick);
			setButtonInfo(R.id.base_dialog_cancel_btn, ctx.getResources().getString(R.string.wealth_order_send_dialog_cancal),
					cancelOnClick);
			dialog.setCancelable(true);
		}
	}

	// 只有标题和自定义内容，没有按钮
	public void showAlertDialogWithCustomView(View contentView, String titleText) {

		dismissAlertDialog();
		if (contentView != null) {
			alertDialog = new AlertDialog.Builder(ctx).create();
			alertDialog.show();
			window = alertDialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			// 加载布局显示
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.view_dialog_003_alert_custom, null);
			window.setContentView(view);
			LinearLayout parentLayout = (LinearLayout) view
					.findViewById(R.id.base_dialog_content_layout);
			parentLayout.removeAllViews();
			parentLayout.addView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			setAlertText(R.id.base_dialog_title, titleText);
		}
	}

	public void showDialogWithCustomView(View contentView, String titleText,
			String confirmText, OnClickListener confirmClick,
			String cancelText, OnClickListener cancelOnClick) {
		dismissDialog();
		if (contentView != null) {
			dialog = new Dialog(ctx, R.style.base_dialog_style);
			dialog.show();
			window = dialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			// 加载布局显示
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.view_dialog_002_alert_custom, null);
			window.setContentView(view);
			LinearLayout parentLayout = (LinearLayout) view
					.findViewById(R.id.base_dialog_content_layout);
			parentLayout.removeAllViews();
			parentLayout.addView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			setAlertText(R.id.base_dialog_title, titleText);
			setButtonInfo(R.id.base_dialog_confirm_btn, confirmText,
					confirmClick);
			setButtonInfo(R.id.base_dialog_cancel_btn, cancelText,
					cancelOnClick);
			dialog.setCancelable(true);
		}
	}

	/**
	 * The caller's view replaces the whole window content, so the title and button helpers are not
	 * used here.
	 */
	public void showAlertDialogWithCustomView(View contentView) {
		dismissAlertDialog();
		if (contentView != null) {
			alertDialog = new AlertDialog.Builder(ctx).create();
			alertDialog.show();
			window = alertDialog.getWindow();
			window.setContentView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			alertDialog.setCancelable(true);
		}
	}

	/**
	 * 添加了动画效果
	 */
	public void showAlertDialogWithCustomViewAnim(View contentView) {
		dismissAlertDialog();
		if (contentView != null) {
			alertDialog = new AlertDialog.Builder(ctx).create();
			alertDialog.show();
			window = alertDialog.getWindow();

			window.setContentView(contentView);
			// 通过style资源设置动画效果
			window.setWindowAnimations(R.style.popupAnim);
			// Unlike the other custom variants, height is fixed too, at 65 percent of the display,
			// so long content has to scroll inside it.
			setWindowHeight((int) (getWindowHeight() * 0.65));
			setWindowWidth((int) (getWindowWidth() * 0.9));
			alertDialog.setCancelable(true);
		}
	}

	// 使用指定主题显示自定义界面
	public void showAlertDialogWithCustomView(View contentView, int theme) {
		dismissAlertDialog();
		if (contentView != null) {
			// Wrapping the context applies the given theme to the dialog built from it.
			alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ctx,
					theme)).create();
			alertDialog.show();
			window = alertDialog.getWindow();
			window.setContentView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			alertDialog.setCancelable(true);
		}
	}

	/**
	 * Plain Dialog variant with the keyboard kept visible and only the caller's view as content.
	 */
	public void showDialogWithCustomView2(View contentView) {
		dismissDialog();
		if (contentView != null) {
			dialog = new Dialog(ctx, R.style.base_dialog_style);
			dialog.show();
			window = dialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			window.setContentView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			dialog.setCancelable(true);
		}
	}

	/**
	 * Applies to whichever dialogs are currently held, so it must be called after a show method.
	 */
	public void setCanceledOnTouchOutside(boolean outsideCancelable) {
		if (alertDialog != null)
			alertDialog.setCanceledOnTouchOutside(outsideCancelable);
		if (dialog != null)
			dialog.setCanceledOnTouchOutside(outsideCancelable);
	}

	/**
	 * 获得屏幕的宽度
	 * 
	 * @return
	 */
	private int getWindowWidth() {
		// Reads the metrics of the display the window belongs to, giving the full screen width.
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获得屏幕的高度
	 * 
	 * @return
	 */
	private int getWindowHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 设置窗口的宽度
	 */
	private void setWindowWidth(int width) {
		// Attributes are read, changed and written back so the window relayouts with the new width
		// while other settings stay.
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		p.width = width;
		window.setAttributes(p);
	}

	/**
	 * 设置窗口的高度
	 */
	private void setWindowHeight(int height) {
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		p.height = height;
		window.setAttributes(p);
	}

	/**
	 * A zero id is skipped; an empty text hides the view instead of showing a blank line.
	 */
	private void setAlertText(int resId, String txtTitle) {
		if (resId != 0) {
			TextView txtDialogTitle = (TextView) window
					.findViewById(resId);
			if (TextUtils.isEmpty(txtTitle)) {
				txtDialogTitle.setVisibility(View.GONE);
			} else {
				txtDialogTitle
						.setText(txtTitle);
			}
		}
	}

	private void setButtonInfo(int resID, String txtButton,
			OnClickListener clickListener) {
		if (resID != 0) {
			Button btnDialog = (Button) window.findViewById(resID);
			// The text is set even when empty, and the button is then hidden, so an empty label
			// never shows.
			btnDialog.setText(txtButton);

			if (TextUtils.isEmpty(txtButton)) {
				btnDialog.setVisibility(View.GONE);
			}
			// Without a listener the button still does something: it dismisses both dialogs.
			if (clickListener == null) {
				btnDialog.setOnClickListener(defaultCancelListener);
			} else {
				btnDialog.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * Returns the window of the last dialog shown, or null when both have been dismissed.
	 */
	public Window getWindow() {
		return window;
	}

	/**
	 * Dismisses both kinds, so a default button in one also closes the other if it is open.
	 */
	OnClickListener defaultCancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dismissAlertDialog();
			dismissDialog();
		}
	};

	/**
	 * A null listener is ignored, so this cannot clear a listener already set; with both dialogs
	 * held only the plain one gets it.
	 */
	public void setOnDismissListener(OnDismissListener dismissListener) {
		if (dismissListener != null) {
			if (dialog != null) {
				dialog.setOnDismissListener(dismissListener);
			} else if (alertDialog != null) {
				alertDialog.setOnDismissListener(dismissListener);
			}
		}
	}
	/**
	 * 弹窗取消事件监听
	 * @param cancelListener
	 */
	public void setOnCancelListener(OnCancelListener cancelListener){
		// Same preference as for dismiss listeners: the plain dialog wins, and null is ignored.
		if (cancelListener != null) {
			if (dialog != null) {
				dialog.setOnCancelListener(cancelListener);
			} else if (alertDialog != null) {
				alertDialog.setOnCancelListener(cancelListener);
			}
		}
	}
}
