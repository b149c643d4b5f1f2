/*
 * Shows the IM message action dialogs from one shared instance that keeps at most one dialog open.
 * Every show method dismisses the current dialog, then creates a new ToolAlertDialog and stores
 * it. Every button handler dismisses that stored dialog before running the caller's listener. Text
 * messages get copy and delete, voice messages get delete only, and the resend prompt gets a
 * confirm and a cancel button.
 */
package com.allaria.globalexchange.ui.im.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;

/**
 * 描述：IM聊天的弹框
 */
public class MessageDialogUtil {

    private static MessageDialogUtil instance;
    /**
     * Last dialog shown; it is replaced on each show and not cleared on dismiss, so dismissDialog
     * may act on a dialog that is already closed.
     */
    private ToolAlertDialog alertDialog;

    public static synchronized MessageDialogUtil getInstance() {
        if (instance == null) {
            instance = new MessageDialogUtil();
        }
        return instance;
    }

    /**
     * 取消弹出框
     */
    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismissAlertDialog();
        }
    }

    public void showTextMessageDialog(Context context, EMMessage emMessage, View.OnClickListener deleteClickListener) {
        // A null message returns early, leaving any dialog already on screen open.
        if (emMessage == null) {
            return;
        }

        dismissDialog();
        alertDialog = new ToolAlertDialog(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.view_message_dialog_1, null);
        alertDialog.showAlertDialogWithCustomView(mView, context.getString(R.string.prompt), null, null, null, null);

        View copyView = mView.findViewById(R.id.message_dialog_copy);
        View deleteView = mView.findViewById(R.id.message_dialog_delete);

        copyView.setOnClickListener(new CopyClickListener(context, emMessage));
        // Dismissal runs first, so the caller's delete handler sees the dialog already closed; a
        // null handler just closes it.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(view);
                }
            }
        });

    }

    /**
     * Same flow as the text dialog, but with a layout that has only the delete action.
     */
    public void showVoiceMessageDialog(Context context, EMMessage emMessage, View.OnClickListener deleteClickListener) {
        if (emMessage == null) {
            return;
        }

        dismissDialog();
        alertDialog = new ToolAlertDialog(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.view_message_dialog_2, null);
        alertDialog.showAlertDialogWithCustomView(mView, context.getString(R.string.prompt), null, null, null, null);

        View deleteView = mView.findViewById(R.id.message_dialog_delete);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(view);
                }
            }
        });

    }

    /**
     * Uses the title, message and two-button form; the cancel button gets no listener, leaving its
     * behaviour to ToolAlertDialog.
     */
    public void showResendMessageDialog(Context context, View.OnClickListener confirmClickListener) {
        dismissDialog();
        alertDialog = new ToolAlertDialog(context);
        alertDialog.showAlertDialog(context.getString(R.string.prompt), context.getString(R.string.confirm_resend),
                context.getString(R.string.resend), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (confirmClickListener != null) {
                            confirmClickListener.onClick(view);
                        }
                    }
                },
                context.getString(R.string.cancel), null, false);
    }


    /**
     * 复制点击事件
     */
    class CopyClickListener implements View.OnClickListener {

        /**
         * Captured when the text dialog is built and used only on click.
         */
        private Context context;
        private EMMessage message;

        public CopyClickListener(Context context, EMMessage message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            dismissDialog();
            // The cast requires a TextMessageBody; any other body type throws ClassCastException,
            // which is why only the text dialog attaches this listener.
            CommonUtil.copyContentIntoClipboard(context, ((TextMessageBody) message.getBody()).getMessage());
            ToastUtils.showToast(context, R.string.common_copy_suc);
        }
    }


}
