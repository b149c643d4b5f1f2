/*
 * Renders a file message bubble with the file name, a formatted size and, for received files,
 * whether the file is already on the device. Outgoing messages go through the base view's
 * handleSendMessage. Incoming messages reuse MessageChatImageView.handleReceiveMessage for
 * progress and read receipts. A bubble tap calls openFileMessage, which the image and video views
 * in this package also call.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.file.ChatFileShowActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;

/**
 * 文件消息展示：文件名、大小、下载状态；点击打开（未下载时先下载）
 */
public class MessageChatFileView extends BaseMessageChatView {

    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView fileStateView;

    public MessageChatFileView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_view_chat_message_file;
    }

    @Override
    protected void initViews() {
        fileNameView = (TextView) findViewById(R.id.im_chat_message_file_name);
        fileSizeView = (TextView) findViewById(R.id.im_chat_message_file_size);
        fileStateView = (TextView) findViewById(R.id.im_chat_message_file_state);
    }

    @Override
    protected void initData() {
        if (message != null) {
            NormalFileMessageBody fileBody = (NormalFileMessageBody) message.getBody();
            fileNameView.setText(fileBody.getFileName());
            // Formatter turns the byte count into a short size string in units such as KB or MB.
            fileSizeView.setText(Formatter.formatFileSize(context, fileBody.getFileSize()));

            // Sent files need no download state, so the label is hidden.
            if (message.direct == EMMessage.Direct.SEND) {
                fileStateView.setVisibility(View.GONE);
                handleSendMessage();
            } else {
                fileStateView.setVisibility(View.VISIBLE);
                // The label reflects only whether the local file exists at bind time, and it
                // changes only when the list is rebound.
                fileStateView.setText(isLocalFileExists(fileBody) ? R.string.im_file_downloaded : R.string.im_file_not_downloaded);
                MessageChatImageView.handleReceiveMessage(this);
            }
        }
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void notifyListUpdate() {
        // Rebinding the whole list is how progress and state changes become visible.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBubbleClick() {
        // The body is cast to NormalFileMessageBody, the same type initData reads.
        openFileMessage(activity, (NormalFileMessageBody) message.getBody());
    }

    @Override
    protected boolean onBubbleLongClick() {
        return false;
    }

    private static boolean isLocalFileExists(FileMessageBody body) {
        // A null or empty local path, or a path whose file is gone, counts as not downloaded.
        return !TextUtils.isEmpty(body.getLocalUrl()) && new File(body.getLocalUrl()).exists();
    }

    /**
     * 打开消息中的文件：本地已有时用系统应用打开，否则进入下载页面（下载完成后打开）
     */
    static void openFileMessage(FragmentActivity activity, FileMessageBody body) {
        if (isLocalFileExists(body)) {
            // When a local copy exists, it is opened directly with no download step.
            FileUtils.openFile(new File(body.getLocalUrl()), activity);
        } else {
            Intent intent = new Intent(activity, ChatFileShowActivity.class);
            // The body travels as an extra under the key msgbody, which is where the download page
            // reads it from.
            intent.putExtra("msgbody", body);
            activity.startActivity(intent);
        }
    }
}
