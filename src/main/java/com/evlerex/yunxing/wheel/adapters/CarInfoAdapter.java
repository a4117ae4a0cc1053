/*
 * Shows a list of string maps as rows, one row per map, each from the carinfo_item layout with two
 * text views. getView reuses recycled rows through a ViewHolder kept as the view's tag, then fills
 * the title and content from one key/value entry of that row's map.
 */
package com.evlerex.yunxing.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlerex.yunxing.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarInfoAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater layoutInflater;
	List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	Map<String, String> map = null;

	public CarInfoAdapter(Context context, List<Map<String, String>> items) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		// The field now refers to the caller's list itself, replacing the empty ArrayList, so a
		// null list makes getCount throw.
		this.mItems = items;

	}

	@Override
	public int getCount() {

		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder as its tag, so views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.carinfo_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.trainings_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.trainings_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows the last key/value pair of the item's map
		map = mItems.get(position);
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		// If the map is empty the loop never runs, so both texts are set to these starting values.
		// Otherwise the loop's last entry depends on the map's iteration order.
		String key = "";
		String value = "";
		while (iterator.hasNext()) {
			key = iterator.next();
			value = map.get(key);
		}

		holder.title.setText(key);
		holder.content.setText(value);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}

}
