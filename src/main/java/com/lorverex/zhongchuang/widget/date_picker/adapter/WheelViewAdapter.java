package com.lorverex.zhongchuang.widget.date_picker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView的adapter
 */
public interface WheelViewAdapter {

	/**
	 * 获取所有的条目
	 * @return 所有的条目的数量
	 */
	public int getItemsCount();

	
	/**
	 * 获得指定索引的View视图
	 * @param index
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	
	/**
	 * 获得一个空的的View视图
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	
	/**
	 * 注册观察者
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	
	/**
	 * 解除注册观察者
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
