package com.allaria.globalexchange.ui.im.util;

public class ConversationUtil {

	private static ConversationUtil instance = null;

	/**
	 * Lazily created singleton. synchronized keeps concurrent first calls on one instance.
	 */
	public static synchronized ConversationUtil getInstance() {
		if (instance == null) {
			instance = new ConversationUtil();
		}
		return instance;
	}


}
