package com.oblalin.pullrefresh.lib.internal;

import android.view.View;

/**
 * 这个接口暴露设置无数据显示界面的方法。
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 调用此方法来设置空显示视图。
	 * 
	 * @see android.widget.AdapterView#setEmptyView(android.view.View)
	 */
	public void setEmptyView(View emptyView);
	
	/**
	 * 设置内部的空显示视图。
	 * 
	 * @see android.widget.AdapterView#setEmptyView(android.view.View)
	 */
	public void setEmptyViewInternal(View emptyView);

}
