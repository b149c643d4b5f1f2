/*
 * Renders a chat row for a voice message: the duration label, the speaker icon, an unread dot for
 * received messages, and progress state. Whether this row is the one being played is read from
 * static fields of EaseChatRowVoicePlayClickListener, so a row rebuilt during playback restarts
 * its animation. Tapping the bubble passes the message, the icon, the unread dot, the adapter and
 * the activity to a new EaseChatRowVoicePlayClickListener.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.allaria.globalexchange.R;

/**
 * 声音消息展示
 */
public class MessageChatVoiceView extends BaseMessageChatView {

	private ImageView voiceImageView;
	private TextView voiceLengthView;
	private ImageView readStatusView;// 是否播放了的标志

	public MessageChatVoiceView(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_message_voice;
	}

	@Override
	protected void initViews() {
		voiceImageView = (ImageView) findViewById(R.id.chat_message_voice_image);
		voiceLengthView = (TextView) findViewById(R.id.chat_message_voice_length);
		readStatusView = (ImageView) findViewById(R.id.chat_message_voice_unread_state);
	}

	@Override
	protected void initData() {
		if(message != null){
			VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
			int len = voiceBody.getLength();
			// A zero or negative length hides the label; otherwise a length of 5 is shown as 5
			// followed by a double quote.
			if (len > 0) {
				voiceLengthView.setText(voiceBody.getLength() + "\"");
				voiceLengthView.setVisibility(View.VISIBLE);
			} else {
				voiceLengthView.setVisibility(View.GONE);
			}

			// All three conditions must hold: some message id is being played, it is this
			// message's id, and playback is active. Otherwise the still icon for the message
			// direction is used.
			if (EaseChatRowVoicePlayClickListener.playMsgId != null
					&& EaseChatRowVoicePlayClickListener.playMsgId.equals(message.getMsgId())
					&& EaseChatRowVoicePlayClickListener.isPlaying) {
				AnimationDrawable voiceAnimation;
				if (message.direct == EMMessage.Direct.RECEIVE) {
					voiceImageView.setImageResource(R.drawable.voice_from_icon);
				} else {
					voiceImageView.setImageResource(R.drawable.voice_to_icon);
				}
				// The voice_from_icon and voice_to_icon drawables must be AnimationDrawable
				// resources, or this cast fails.
				voiceAnimation = (AnimationDrawable) voiceImageView.getDrawable();
				voiceAnimation.start();
			} else {
				if (message.direct == EMMessage.Direct.RECEIVE) {
					voiceImageView.setImageResource(R.mipmap.chatfrom_voice_playing);
				} else {
					voiceImageView.setImageResource(R.mipmap.chatto_voice_playing);
				}

			}

			if (message.direct == EMMessage.Direct.RECEIVE) {
				if (message.isListened()) {
					// 隐藏语音未听标志
					readStatusView.setVisibility(View.GONE);
				} else {
					readStatusView.setVisibility(View.VISIBLE);
				}

				// Only a received message in INPROGRESS shows the spinner and registers the
				// receive callback. INVISIBLE keeps the bar's space in the layout.
				if (message.status == EMMessage.Status.INPROGRESS) {
					progressBar.setVisibility(View.VISIBLE);
					setMessageReceiveCallback();
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
				// Received rows stop here, so handleSendMessage runs only for messages that are
				// not RECEIVE.
				return;
			}

			handleSendMessage();
		}
	}

	@Override
	protected void handleSendMessage() {
		setMessageSendCallback();
		// 显示消息状态
		switch (message.status) {
		case SUCCESS:
			progressBar.setVisibility(View.INVISIBLE);
			stateImage.setVisibility(View.INVISIBLE);
			break;
		case FAIL:
			progressBar.setVisibility(View.INVISIBLE);
			stateImage.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			progressBar.setVisibility(View.VISIBLE);
			stateImage.setVisibility(View.INVISIBLE);
			break;
		// Any other status, such as CREATE, is shown the same way as INPROGRESS.
		default:
			progressBar.setVisibility(View.VISIBLE);
			stateImage.setVisibility(View.INVISIBLE);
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
		new EaseChatRowVoicePlayClickListener(message, voiceImageView, readStatusView, adapter, activity).onClick(bubbleLayout);
	}

	@Override
	protected boolean onBubbleLongClick() {
		return false;
	}

}
