package com.evlerex.yunxing.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p>
 * The getItemsCount() method should be redefined to return total items count in
 * the adapter<br>
 * The getItem() method should be redefined to return view for item with
 * specified index.<br>
 * Wheel适配器接口
 */
public interface WheelViewAdapter {
	/**
	 * Gets view associated with item with specified index
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the view previously returned, can be not null
	 * @param parent
	 *            the parent view
	 * @return the wheel item view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets total items count
	 * 
	 * @return wheel items count
	 */
	int getItemsCount();

	/**
	 * Gets value which will be shown if items count less than 0 or null value
	 * passed to the wheel
	 * 
	 * @param cachedView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to be unregistered.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
