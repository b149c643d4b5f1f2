/*
 * Downloads the file attached to a chat message and opens it once the download finishes. initData
 * reads a FileMessageBody from the "msgbody" intent extra and asks EMChatManager to fetch its
 * remote URL into its local path. Each download callback is posted to the UI thread with
 * runOnUiThread before it touches views. Progress updates drive the progress bar. Success hands
 * the local file to FileUtils.openFile, and failure removes the local file and shows the error
 * text; both then close the activity.
 */
package com.allaria.globalexchange.ui.im.file;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示下载的其他文件
 */
public class ChatFileShowActivity extends BaseActivity {
    private ProgressBar progressBar;
    /**
     * Target of the download at the message's local path, set in initData before the download
     * starts so the success and error callbacks can open or delete it.
     */
    private File file;

    @Override
    protected void findViewById() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_show_file;
    }

    @Override
    protected void initData() {
        FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
        file = new File(messageBody.getLocalUrl());
        Map<String, String> headers = new HashMap<>();
        // The "share-secret" header is sent only when the message carries a non-empty secret;
        // otherwise the header map goes out empty.
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            headers.put("share-secret", messageBody.getSecret());
        }
        EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(),
                headers, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                FileUtils.openFile(file, ChatFileShowActivity.this);
                                // Closing right after handing the file to a viewer leaves no
                                // progress screen behind on return.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress, String status) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onError(int error, final String msg) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Whatever was written at the local path before the failure is
                                // removed; the toast then shows the localized failure text with
                                // the error message appended.
                                if (file != null && file.exists() && file.isFile())
                                    file.delete();
                                Toast.makeText(ChatFileShowActivity.this, getResources().getString(R.string.Failed_to_download_file) + msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });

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
