package com.allaria.globalexchange.view;

/**
 * 接收其它图表触屏通知的接口
 *
 */
public interface ITouchEventResponse {

	/**
	 * 当其它图表刷新时，通知当前图表重绘自己
	 */
	public void notifyEvent(MAChart view);
}
