package com.allaria.globalexchange.view;

/**
 * 在对图表进行触屏时向外发通知的接口
 */
public interface ITouchEventNotify {

	/**
	 * 通知所有相关图表
	 */
	public void notifyEventAll(MAChart view);
}
