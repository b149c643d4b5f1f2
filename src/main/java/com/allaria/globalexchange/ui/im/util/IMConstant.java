package com.allaria.globalexchange.ui.im.util;

/**
 * Intent extra keys and chat type values. EXTRA_USER_ID and CHAT_USER_ID are both "userId", so
 * they read the same extra. Chat types run 1 (single), 2 (group) and 3 (chat room).
 */
public class IMConstant {

	/** 用户id */
	public static final String EXTRA_USER_ID = "userId";

	/** 聊天类型 */
	public static final String EXTRA_CHAT_TYPE = "chatType";

	/** 单聊 */
	public static final int CHATTYPE_SINGLE = 1;

	/** 群聊 */
	public static final int CHATTYPE_GROUP = 2;

	/** 聊天室 */
	public static final int CHATTYPE_CHATROOM = 3;

	/** 判断语音电话 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/** 判断是否视频电话 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	/** 聊天对象id */
	public static final String CHAT_USER_ID = "userId";

	/** 聊天对象昵称 */
	public static final String CHAT_USER_NICK_NAME = "user_nickName";
	
	/** 聊天对象logo url */
	public static final String CHAT_USER_LOGO_URL = "user_logo_url";

	/** 聊天会话列表 */
	public static final String CHAT_CONVERSATION = "chat_conversation";
}
