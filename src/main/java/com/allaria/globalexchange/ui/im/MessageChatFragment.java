/*
 * Concrete chat screen built on BaseMessageChatFragment. It supplies the extended input menu,
 * shows a resend dialog for a resend click and a delete dialog on a bubble long-press. When
 * destroyed, it stops any voice clip still playing. Each dialog gets an inner listener that holds
 * the target message and, on click, calls the inherited removeMessage or reSendMessage.
 */
package com.allaria.globalexchange.ui.im;

import android.view.View;

import com.easemob.chat.EMMessage;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.util.IMConstant;
import com.allaria.globalexchange.ui.im.util.MessageDialogUtil;
import com.allaria.globalexchange.ui.im.widget.menu.MenuEntity;
import com.allaria.globalexchange.ui.im.widget.message.EaseChatRowVoicePlayClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：聊天界面Fragment
 */
public class MessageChatFragment extends BaseMessageChatFragment {

	@Override
	public void onDestroy() {
		// currentPlayListener is a static shared by all chat rows, so a clip started here would
		// otherwise keep playing after this fragment is destroyed.
		if (EaseChatRowVoicePlayClickListener.currentPlayListener != null) {
			EaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		super.onDestroy();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onMessageResendClick(EMMessage message) {
		MessageDialogUtil.getInstance().showResendMessageDialog(context, new ReSendMessageClickListener(message));
	}

	@Override
	protected void onMessageBubbleClick(EMMessage message) {

	}

	@Override
	protected boolean onMessageBubbleLongClick(EMMessage message) {
		// A text message counts as plain text when it lacks the voice-call attribute, which
		// defaults to false. Such messages get the text dialog; every other type, and flagged
		// text, gets the voice dialog. Both dialogs can delete.
		if (message.getType() == EMMessage.Type.TXT && !message.getBooleanAttribute(IMConstant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
			MessageDialogUtil.getInstance().showTextMessageDialog(context, message, new DeleteClickListener(message));
		} else {
			MessageDialogUtil.getInstance().showVoiceMessageDialog(context, message, new DeleteClickListener(message));
		}
		// Returning true consumes the long click.
		return true;
	}

	@Override
	protected void onMessageUserAvatarClick(String username) {

	}

	@Override
	protected List<MenuEntity> registerExtendedMenu() {
		// Entries appear in this order: camera, photo, video, file, location.
		List<MenuEntity> menuEntities = new ArrayList<MenuEntity>();
		menuEntities.add(new MenuEntity(context.getString(R.string.chat_menu_camera), R.drawable.chat_menu_camera_selector));
		menuEntities.add(new MenuEntity(context.getString(R.string.chat_menu_photo), R.drawable.chat_menu_image_selector));
		menuEntities.add(new MenuEntity(context.getString(R.string.chat_menu_video), R.drawable.chat_menu_video_selector));
		menuEntities.add(new MenuEntity(context.getString(R.string.chat_menu_file), R.drawable.chat_menu_file_selector));
		menuEntities.add(new MenuEntity(context.getString(R.string.chat_menu_location), R.drawable.chat_menu_location_selector));
		return menuEntities;
	}

	/**
	 * 功能：删除消息
	 */
	class DeleteClickListener implements View.OnClickListener {
		/**
		 * Holds the message captured when the dialog was shown.
		 */
		private EMMessage message;

		public DeleteClickListener(EMMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// Deletes through the base fragment's removeMessage.
			removeMessage(message);
		}

	}

	/**
	 * 功能：消息重发
	 */
	class ReSendMessageClickListener implements View.OnClickListener {
		private EMMessage message;

		public ReSendMessageClickListener(EMMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// Resends through the base fragment's reSendMessage.
			reSendMessage(message);
		}

	}

}
