/*
 * Gives list adapters a fixed item lookup, leaving data and row views to subclasses.
 */
package com.evlerex.yunxing;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类,子类只需实现getCount与getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		// Always null here, so a subclass whose callers use getItem must override it.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
