/*
 * Renders a video message bubble with its thumbnail, a duration label and a size label. The
 * thumbnail comes through MessageChatImageView.displayImage, and each label hides when its value
 * is not positive. Send and receive handling and tap-to-open reuse the helpers of the image and
 * file views.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;

import java.util.Locale;

/**
 * 视频消息展示：缩略图、时长和大小；点击播放
 */
public class MessageChatVideoView extends BaseMessageChatView {

    private ImageView thumbView;
    private TextView lengthView;
    private TextView sizeView;

    public MessageChatVideoView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_view_chat_message_video;
    }

    @Override
    protected void initViews() {
        thumbView = (ImageView) findViewById(R.id.im_chat_message_video_thumb);
        lengthView = (TextView) findViewById(R.id.im_chat_message_video_length);
        sizeView = (TextView) findViewById(R.id.im_chat_message_video_size);
    }

    @Override
    protected void initData() {
        if (message != null) {
            VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
            // Prefers the local thumbnail file and falls back to the remote thumbnail address.
            MessageChatImageView.displayImage(thumbView, videoBody.getLocalThumb(), videoBody.getThumbnailUrl());

            int length = videoBody.getLength();
            if (length > 0) {
                // Length is treated as seconds: 75 shows as 1:15, and 3600 shows as 60:00 because
                // minutes are not split into hours.
                lengthView.setText(String.format(Locale.CHINA, "%d:%02d", length / 60, length % 60));
                lengthView.setVisibility(View.VISIBLE);
            } else {
                lengthView.setVisibility(View.GONE);
            }
            // A size of 0 or less hides the label instead of showing a zero size.
            if (videoBody.getVideoFileLength() > 0) {
                sizeView.setText(Formatter.formatFileSize(context, videoBody.getVideoFileLength()));
                sizeView.setVisibility(View.VISIBLE);
            } else {
                sizeView.setVisibility(View.GONE);
            }

            if (message.direct == EMMessage.Direct.SEND) {
                // Sent videos use the base send handling, and received ones share the image view's
                // progress and read-ack logic.
                handleSendMessage();
            } else {
                MessageChatImageView.handleReceiveMessage(this);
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
        // A tap opens a local copy directly or starts the download page.
        MessageChatFileView.openFileMessage(activity, (VideoMessageBody) message.getBody());
    }

    @Override
    protected boolean onBubbleLongClick() {
        return false;
    }
}
