package com.lorverex.zhongchuang.widget.date_picker.widget;

/**
 * 滑轮监听器(点击监听器)
 */
public interface OnWheelClickedListener {

	/**
	 * 条目被点击的回调方法
	 * @param wheel 滑轮
	 * @param itemIndex 被点击的条目的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
