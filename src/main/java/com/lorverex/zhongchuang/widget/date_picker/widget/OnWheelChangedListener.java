package com.lorverex.zhongchuang.widget.date_picker.widget;

/**
 * 滑轮监听器(改变监听器)
 */
public interface OnWheelChangedListener {

	/**
	 * 滑轮监听器要实现方法的方法
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
