package com.lorverex.zhongchuang.widget.date_picker.widget;

/**
 * 滑轮监听器(滑动监听器)
 */
public interface OnWheelScrollListener {

	/**
	 * 滑动开始的回调方法
	 * @param wheel
	 */
	public void onScrollingStarted(WheelView wheel);

	
	/**
	 * 滑动结束的回调方法
	 * @param wheel
	 */
	public void onScrollingFinished(WheelView wheel);
}
