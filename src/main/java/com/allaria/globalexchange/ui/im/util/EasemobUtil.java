package com.allaria.globalexchange.ui.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.allaria.globalexchange.ui.im.call.receiver.CallReceiver;
import com.allaria.globalexchange.ui.login.LoginBean;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.utils.AppUtils;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ThreadUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 环信帮助类
 * 
 */
public class EasemobUtil {

	/**
	 * Broadcast action sent on every chat SDK event.
	 */
	public static final String INTENT_UNREAD_TAG = "INTENT_UNREAD_TAG";

	private IMEMEventListener imemEventListener;// 消息，状态监听事件
	private CallReceiver callReceiver;// 接受电话的广播

	private static EasemobUtil instance = null;

	public static synchronized EasemobUtil getInstance() {
		if (instance == null) {
			instance = new EasemobUtil();
		}
		return instance;
	}

	public void init(Context context) {

		int pid = android.os.Process.myPid();
		String processAppName = getAppName(context, pid);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
		DebugLog.d("process app name : " + processAppName);
		// A null name means the pid was not found or the lookup failed, and SDK init is skipped as
		// well.
		if (processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
			DebugLog.e("enter the service process!");
			return;
		}

		// 初始化环信sdk
		EMChat.getInstance().init(context);
		EMChat.getInstance().setDebugMode(false);// 关闭debug模式
		EMChat.getInstance().setAutoLogin(true);// 默认自动登陆

		setGlobalListeners(context);

		// 设置Options参数
		initChatOptions();

		// 初始化消息设置
		ImSettingUtil.getInstance().init(context);
	}

	/**
	 * Options参数的 设置
	 */
	protected void initChatOptions() {
		DebugLog.d("init HuanXin Options");

		// 获取环信的options对象
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 设置不自动同意加为好友请求
		options.setAcceptInvitationAlways(false);
		// 设置本地手机上的通讯录联系人不自动添加为好友
		options.setUseRoster(false);
		// 设置收到消息需要已读回执
		options.setRequireAck(true);
		// 设置收到消息需要送达回执
		options.setRequireDeliveryAck(true);

		// 设置最多加载的消息条数
		options.setNumberOfMessagesLoaded(1);

	}

	/**
	 * check the application process name if process name is not qualified, then
	 * we think it is a service process and we will not init SDK
	 * 
	 * @param pID
	 * @return
	 */
	private String getAppName(Context context, int pID) {
		// Returns null if the pid is not listed. A process name that is not a package, such as
		// "pkg:remote", makes getApplicationInfo throw. That exception is swallowed, so null comes
		// back.
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List runningProcessInfo = am.getRunningAppProcesses();
		Iterator i = runningProcessInfo.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (runningAppProcessInfo.pid == pID) {
					ApplicationInfo info = pm.getApplicationInfo(runningAppProcessInfo.processName, PackageManager.GET_META_DATA);
					pm.getApplicationLabel(info);
					processName = runningAppProcessInfo.processName;
					break;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * 判断是否连接上环信
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * 登录环信
	 */
	public void login(final Context context) {
		String userName = LoginUtil.getHxUser(context);
		String userPassword = LoginUtil.getHxPwd(context);
		// Without stored credentials no login is attempted and the caller gets no signal.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
			DebugLog.e("IM login error. userName is null or password is null.");
			return;
		}
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userName, userPassword, new EMCallBack() {

					@Override
					public void onSuccess() {

						// 登陆成功，加载所有会话
						EMChatManager.getInstance().loadAllConversations();
						// 获取环信id的昵称
						String nickName = LoginUtil.getUserNickName(context);
						// Falls back to loginBean.getC(). If both are empty, updateCurrentUserNick
						// does nothing.
						if (TextUtils.isEmpty(nickName)) {
							LoginBean loginBean = LoginUtil.getLoginBean(context);
							if (loginBean != null && !TextUtils.isEmpty(loginBean.getC())) {
								nickName = loginBean.getC();
							}
						}

						// 设置环信的昵称
						updateCurrentUserNick(nickName);

						// 注册一个监听事件，广播接受者
						getInstance().registerEventListener(context);

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					// Login errors are ignored.
					@Override
					public void onError(int code, String message) {

					}
				});
	}

	/**
	 * 退出环信
	 */
	public void logout() {
		// Exceptions thrown by logout are caught and printed, not rethrown.
		try {
			EMChatManager.getInstance().logout(new EMCallBack() {

				@Override
				public void onSuccess() {
					DebugLog.e("环信 logout onSuccess.");
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String s) {
					DebugLog.e("环信 logout onError. s = " + s);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置环信登陆后的昵称
	 */
	public void updateCurrentUserNick(String nickName) {
		if (TextUtils.isEmpty(nickName)) {
			DebugLog.d("nickName is null.");
			return;
		}
		boolean isSuc = EMChatManager.getInstance().updateCurrentUserNick(nickName);
		DebugLog.d("updateCurrentUserNick = " + isSuc);
	}

	/**
	 * 通话和网络的监听事件，通过 注册广播的形式
	 */
	public void setGlobalListeners(Context context) {

		// Each call adds a new connection listener. callReceiver is reused but registered again.
		EMChatManager.getInstance().addConnectionListener(new IMEMConnectionListener(context));
		// 注册通话广播接收者
		IntentFilter callFilter = new IntentFilter(
				EMChatManager.getInstance().getIncomingCallBroadcastAction());
		if (callReceiver == null) {
			callReceiver = new CallReceiver();
		}
		context.registerReceiver(callReceiver, callFilter);
	}

	/**
	 * 监听新消息、消息送达回执、消息已读回执事件
	 */
	public synchronized void notifyForReceivingEvents() {
		// Called on every connect from a ThreadUtil task. synchronized serializes overlapping
		// reconnects.
		EMChat.getInstance().setAppInited();
	}

	/**
	 * 获取聊天未读消息的条数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// SDK unread total minus chat-room unread. For example, 10 total with 3 in chat rooms
		// returns 7.
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	/*** 全局注册事件，重复注册时先取消之前注册的监听 */
	public void registerEventListener(Context context) {
		// With a null context nothing changes and any current listener stays registered.
		if (context != null) {
			if (imemEventListener != null) {
				unregisterEventListener();
				imemEventListener = null;
			}
			imemEventListener = new IMEMEventListener(context);
			EMChatManager.getInstance().registerEventListener(imemEventListener);
		}

	}

	/** 取消已经注册的全局事件 **/
	public void unregisterEventListener() {
		// Leaves the field set. registerEventListener clears it.
		if (imemEventListener != null) {
			EMChatManager.getInstance().unregisterEventListener(imemEventListener);
		}
	}

	/**
	 * Handles every chat SDK event using the context passed at login.
	 */
	class IMEMEventListener implements EMEventListener {

		private Context context;

		public IMEMEventListener(Context context) {
			this.context = context;
		}

		@Override
		public void onEvent(EMNotifierEvent event) {

			EMMessage message = null;
			// message stays null when the event data is not an EMMessage.
			if (event.getData() instanceof EMMessage) {
				message = (EMMessage) event.getData();
				DebugLog.d("receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
			}

			// Sent for every event type, before dispatch.
			if (context != null) {
				context.sendBroadcast(new Intent(EasemobUtil.INTENT_UNREAD_TAG));
			}

			switch (event.getEvent()) {
			case EventNewMessage: // 普通消息
			{
				// 聊天界面不在前台时，通知栏提示新消息
				if (!AppUtils.isActivityForeground(context, "MessageChatActivity")) {
					ImSettingUtil.getInstance().getNotifier().onNewMsg(message);
				}
				break;
			}

			case EventNewCMDMessage: // 透传消息
			{
				DebugLog.d("收到透传消息");
				//获取消息body
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				final String action = cmdMsgBody.action;//获取自定义action
				DebugLog.d(String.format("透传消息：action:%s,message:%s", action,message.toString()));
				break;
			}
			case EventDeliveryAck: // 发送送达回执
				// Receipt flags are set on the received message object.
				message.setDelivered(true);
				break;
			case EventReadAck: // 消息已读回执
				message.setAcked(true);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 连接监听listener
	 * 
	 */

	class IMEMConnectionListener implements EMConnectionListener {

		private Context context;

		public IMEMConnectionListener(Context context) {
			this.context = context;
		}

		@Override
		public void onConnected() {
			// 网络连接成功，监听消息
			ThreadUtil.getInstance().submitTask(new Runnable() {
				@Override
				public void run() {
					EasemobUtil.getInstance().notifyForReceivingEvents();
				}
			});

		}

		@Override
		public void onDisconnected(final int error) {
			DebugLog.e("connectionListener .error = " + error);
		}

	}
}
