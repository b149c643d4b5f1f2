/*
 * Renders a chat row for a location message: the body's address is shown as text, and for sent
 * messages the progress bar and failure icon follow the message status. Tapping the bubble opens
 * ChatMapMainActivity with the stored coordinates and address. The body read in initData is kept
 * in locBody so that the click handler can reuse it later.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.map.ChatMapMainActivity;

/**
 * 定位消息展示
 */
public class MessageChatLocationView extends BaseMessageChatView {

	private TextView messageText;

	private LocationMessageBody locBody;

	public MessageChatLocationView(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_message_location;
	}

	@Override
	protected void initViews() {
		messageText = (TextView) findViewById(R.id.chat_message_location);
	}

	@Override
	protected void initData() {
		if(message != null){
			
			locBody = (LocationMessageBody) message.getBody();
			messageText.setText(locBody.getAddress());

			// Only outgoing messages register the send callback and get the status display;
			// received location rows show just the address.
			if (message.direct == EMMessage.Direct.SEND) {
				setMessageSendCallback();

				switch (message.status) {
				// CREATE and INPROGRESS both show the spinner, only FAIL shows the state image,
				// and SUCCESS hides both.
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
		startMap();
	}

	@Override
	protected boolean onBubbleLongClick() {
		return false;
	}

	/**
	 * 打开地图显示该位置
	 */
	private void startMap() {
		// 打开定位信息
		Intent intent = new Intent(context, ChatMapMainActivity.class);
		// The map screen receives the point and address under these four extra keys, with
		// isShowLocation passed as true.
		intent.putExtra("latitude", locBody.getLatitude());
		intent.putExtra("longitude", locBody.getLongitude());
		intent.putExtra("address", locBody.getAddress());
		intent.putExtra("isShowLocation", true);
		activity.startActivity(intent);
	}
}
