package com.allaria.globalexchange.ui.im.util;

import com.easemob.chat.EMChat;

/**
 * 环信帮助类
 * 
 */
public class EasemobHelper {

	/**
	 * 用来标识是否在语音通话中
	 */
	public boolean isVoiceCalling;
	/**
	 * 用来标识是否在视频通话中
	 */
	public boolean isVideoCalling;

	private static EasemobHelper instance = null;

	/**
	 * Singleton. Every caller shares its call flags through this one instance.
	 */
	public static synchronized EasemobHelper getInstance() {
		if (instance == null) {
			instance = new EasemobHelper();
		}
		return instance;
	}

	/**
	 * 判断是否连接上环信
	 * @return
	 */
	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

}
