/*
 * Hosts MessageChatFragment for one chat peer and hands it the launching intent's extras as its
 * arguments. The title is set from a logo bean, which comes from UserLogoLoadUtil or arrives later
 * through its listener, or else from the nickname extra. The static jumpToChatActivity overloads
 * all lead to the four-argument one. That overload lowercases the id, fills the logo cache or
 * starts a load, and starts this activity. A new intent for a different peer restarts the
 * activity, and a back press is handed to the fragment.
 */
package com.allaria.globalexchange.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMConversation;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.im.image.IMImageBean;
import com.allaria.globalexchange.ui.im.image.util.UserLogoImageCache;
import com.allaria.globalexchange.ui.im.image.util.UserLogoLoadUtil;

/**
 * 功能：聊天Activity
 */
public class MessageChatActivity extends BaseActivity {

	// 聊天页面Fragment
	private MessageChatFragment chatFragment;
	// 聊天对象ID
	private String toChatUsername;
	// 聊天对象名
	private String nickName;
	// 聊天对象头像实体
	private IMImageBean imageBean;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_chat;
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initData() {
		getNickName();
		chatFragment = new MessageChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		// commitAllowingStateLoss lets the transaction go through even after state has been saved,
		// at the cost of it not being restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.message_chat_fragment, chatFragment).commitAllowingStateLoss();
	}

	private void getNickName() {
		toChatUsername = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("user_nickName");

		// Returns whatever bean is available now, possibly null, and calls the listener later to
		// set the title again.
		imageBean = UserLogoLoadUtil.getInstance().getUserLogo(context, toChatUsername, new UserLogoLoadUtil.OnUserLogoLoadListener() {
			@Override
			public void onLoadCallback(IMImageBean bean) {
				updateTitleName(bean);
			}
		}, true);
		updateTitleName(imageBean);
	}

	private void updateTitleName(IMImageBean bean) {
		toChatUsername = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("user_nickName");

		// Title precedence: a non-empty bean.getB(), then the user_nickName extra, then the
		// im_nick_loading string. With a null bean and nickname "Ann", the title is "Ann".
		String title = getString(R.string.im_nick_loading);
		if (bean != null && !TextUtils.isEmpty(bean.getB())) {
			title = bean.getB();
		} else if (!TextUtils.isEmpty(nickName)) {
			title = nickName;
		}
		nickName = title;
		setTitle(nickName);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getDataAgain() {
		// Repeats the logo lookup and title update.
		getNickName();
	}

	@Override
	protected void onHeadRightButton(View v) {

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so whether the screen closes is left to the
		// fragment.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		}
	}

	/**
	 * 功能：新的聊天对象与当前不同时重新打开聊天页面，否则接着跟当前聊天对象聊天
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		String otherChatUser = intent.getStringExtra("userId");
		// Ids are compared exactly. An empty current id, or the same id, keeps this chat open and
		// only passes the intent to super.
		if (!TextUtils.isEmpty(toChatUsername) && !toChatUsername.equals(otherChatUser)) {
			finish();
			startActivity(intent);
		} else {
			super.onNewIntent(intent);
		}
	}

	/**
	 * 功能：跳转到聊天页面
	 * @param context
	 * @param conversation
	 */
	public static void jumpToChatActivity(Context context, EMConversation conversation) {
		if (conversation != null) {
			jumpToChatActivity(context, conversation.getUserName());
		}
	}

	/**
	 * 功能：跳转到聊天页面
	 * @param context
	 * @param userId
	 */
	public static void jumpToChatActivity(Context context, String userId) {
		if (userId != null) {
			jumpToChatActivity(context, userId, null, null);
		}
	}

	/**
	 * 功能：跳转到聊天界面
	 * @param context
	 * @param userId
	 * @param userNickName
	 * @param userLogoUrl
	 */
	public static void jumpToChatActivity(Context context, String userId, String userNickName, String userLogoUrl) {
		if (userId != null) {
			// Lowercasing makes "Bob" and "bob" share one cache key and one chat.
			userId = userId.toLowerCase(); // 小写化
			// If either the nickname or the logo URL is missing, a load without a listener is
			// started. Otherwise the pair is stored in the cache up front.
			if (TextUtils.isEmpty(userNickName) || TextUtils.isEmpty(userLogoUrl)) {
				UserLogoLoadUtil.getInstance().getUserLogo(context, userId, null);
			} else {
				UserLogoImageCache.getInstance().put(userId, new IMImageBean(userNickName, userLogoUrl));
			}
			Intent intent = new Intent(context, MessageChatActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("user_nickName", userNickName);
			intent.putExtra("user_logo_url", userLogoUrl);

			// 传参数给聊天界面
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putString("user_nickName", userNickName);
			bundle.putString("user_logo_url", userLogoUrl);
			intent.putExtras(bundle);

			context.startActivity(intent);
		}
	}
}
