/*
 * Renders an image message bubble and provides helpers shared with the file and video views.
 * initData shows the image through displayImage, which prefers a local file over the thumbnail
 * address. It then hands sent messages to handleSendMessage and received ones to
 * handleReceiveMessage. handleReceiveMessage sets the progress bar from the transfer status and
 * sends a read ack for one-to-one chats.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.ImageLoaderUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图片消息展示：本地有图片时显示本地图片，否则显示缩略图；点击查看图片
 */
public class MessageChatImageView extends BaseMessageChatView {

    private ImageView imageView;

    public MessageChatImageView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_view_chat_message_image;
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.im_chat_message_image);
    }

    @Override
    protected void initData() {
        if (message != null) {
            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            displayImage(imageView, imgBody.getLocalUrl(), imgBody.getThumbnailUrl());

            if (message.direct == EMMessage.Direct.SEND) {
                handleSendMessage();
            } else {
                handleReceiveMessage(this);
            }
        }
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void notifyListUpdate() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBubbleClick() {
        // Images open through the file path: a local copy opens directly, and otherwise the
        // download page starts.
        MessageChatFileView.openFileMessage(activity, (ImageMessageBody) message.getBody());
    }

    @Override
    protected boolean onBubbleLongClick() {
        return false;
    }

    /**
     * 显示图片：本地文件存在时用本地文件，否则用远程地址（本地路径或网址）
     */
    static void displayImage(ImageView imageView, String localPath, String remoteUrl) {
        String uri = null;
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            uri = "file://" + localPath;
        } else if (!TextUtils.isEmpty(remoteUrl)) {
            // A remote value starting with / is treated as a local path and gets the same prefix;
            // anything else, such as an http address, is used as is.
            uri = remoteUrl.startsWith("/") ? "file://" + remoteUrl : remoteUrl;
        }
        // The uri stays null when both inputs are empty; the display options are built with
        // default_product.
        ImageLoader.getInstance().displayImage(uri, imageView,
                ImageLoaderUtils.getInstance().getNormalDisplayImageOptions(R.mipmap.default_product));
    }

    /**
     * 收到的图片、视频、文件消息：接收中显示进度并监听状态；单聊发送已读回执
     */
    static void handleReceiveMessage(BaseMessageChatView view) {
        EMMessage message = view.message;
        // While the download is still running, the progress bar shows and a receive callback is
        // registered to follow the status.
        if (message.status == EMMessage.Status.INPROGRESS) {
            view.progressBar.setVisibility(View.VISIBLE);
            view.setMessageReceiveCallback();
        } else {
            view.progressBar.setVisibility(View.INVISIBLE);
        }
        // Not every layout has a percentage view, so it is null-checked.
        if (view.percentageView != null) {
            view.percentageView.setVisibility(View.INVISIBLE);
        }
        // Only one-to-one chats (ChatType.Chat) get a read ack, and only once. If sending the ack
        // fails, isAcked stays false and the ack is tried again on the next bind.
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                message.isAcked = true;
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }
}
