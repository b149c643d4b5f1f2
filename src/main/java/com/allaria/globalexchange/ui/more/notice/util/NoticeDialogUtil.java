/*
 * Shows a notice in a custom alert dialog whose body appears twice: loaded as web content into a
 * WebView and formatted as HTML into a TextView. One shared instance keeps the dialog currently
 * shown, so opening a new notice first dismisses the previous one. The close icon or a touch
 * outside ends the dialog.
 */
package com.allaria.globalexchange.ui.more.notice.util;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.utils.WebUtils;

public class NoticeDialogUtil {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static NoticeDialogUtil instance;

    public static NoticeDialogUtil getInstance() {
        if (null == instance) {
            instance = new NoticeDialogUtil();
        }
        return instance;
    }

    /**
     * The most recently shown dialog; dismissDialog acts on this one only, and the field is not
     * cleared after dismissal.
     */
    private ToolAlertDialog dialog;

    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismissAlertDialog();
        }
    }

    public void showAlertDialogNotice(Context context, String noticeTitle, String noticeMsg) {
        // A null or empty message shows nothing and leaves any open dialog as it is.
        if (TextUtils.isEmpty(noticeMsg)){
            return;
        }
        dismissDialog();
        dialog = new ToolAlertDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.notice_layout, null);

        TextView notice_title = (TextView) view.findViewById(R.id.notice_title);
        TextView notice_content = (TextView) view.findViewById(R.id.notice_content);

        ImageView closeImage = (ImageView) view.findViewById(R.id.notice_close);
        WebView notice_detail_web = (WebView) view.findViewById(R.id.notice_detail_content_web);

        //标题
        if (!TextUtils.isEmpty(noticeTitle)){
            // Without a title, the layout's own title text stays in place.
            notice_title.setText(noticeTitle);
        }

        //网页展示
        WebUtils.initWebSettings(notice_detail_web);
        noticeMsg = TextUtils.isEmpty(noticeMsg) ? "" : noticeMsg;
        WebUtils.loadWebData(notice_detail_web, noticeMsg);

        Spanned content = CommonUtil.formatHtml(TextUtils.isEmpty(noticeMsg) ? "" : noticeMsg);
        // formatHtml may return null, in which case the content view is cleared rather than given
        // null.
        if (null == content){
            notice_content.setText("");
        }else {
            notice_content.setText(content);
        }

        //关闭弹窗
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissDialog, so it closes the dialog held in the shared field,
                // which is this one unless a newer notice has replaced it.
                dismissDialog();
            }
        });

        dialog.showAlertDialogWithCustomViewAnim(view);
        dialog.setCanceledOnTouchOutside(true);
    }

}
