/*
 * Renders a chat row for a text message, turning the body text into a Spannable through
 * EaseSmileUtils before showing it. Outgoing messages register the send callback and map their
 * status to the spinner and the failure icon. Incoming one-to-one messages are acknowledged as
 * read the first time a row for them is bound.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.util.EaseSmileUtils;

/**
 * 文本消息展示
 */
public class MessageChatTextView extends BaseMessageChatView {

	private TextView messageText;

	public MessageChatTextView(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_message_text;
	}

	@Override
	protected void initViews() {
		messageText = (TextView) findViewById(R.id.chat_message_text);
	}

	@Override
	protected void initData() {
		if(message != null){
			
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			// getSmiledText returns a Spannable, so the text is set with BufferType.SPANNABLE to
			// keep its spans.
			Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
			// 设置内容
			messageText.setText(span, TextView.BufferType.SPANNABLE);

			if (message.direct == EMMessage.Direct.SEND) {
				setMessageSendCallback();
				// 显示消息状态
				switch (message.status) {
				case CREATE:
					progressBar.setVisibility(View.VISIBLE);
					stateImage.setVisibility(View.GONE);
					break;
				case SUCCESS:
					progressBar.setVisibility(View.GONE);
					stateImage.setVisibility(View.GONE);
					break;
				case FAIL:
					progressBar.setVisibility(View.GONE);
					stateImage.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					progressBar.setVisibility(View.VISIBLE);
					stateImage.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			} else {
				// 如果是文本信息，不是已经读过了
				if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						// The flag is set locally only after the call returns; if it throws, the
						// flag stays false and the next bind of this row tries again.
						message.isAcked = true;
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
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
		
	}

	@Override
	protected boolean onBubbleLongClick() {
		return false;
	}
}
