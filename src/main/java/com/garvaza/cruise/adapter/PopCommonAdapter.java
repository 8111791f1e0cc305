/*
 * Adapter over a string array for popup lists. Each element gets one pop_item row with its text in
 * tvPopItem, and recycled views are reused.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.mercheat.R;

/**
 * Plain strings, one a row, for the choice popups. The item id is the position.
 */
public class PopCommonAdapter extends BaseAdapter {
	private String[] _list;
	private Context _context;

	public PopCommonAdapter(Context context, String[] list) {
		_context = context;
		_list = list;
	}

	@Override
	public int getCount() {
		// The row count is the array's length, so an empty array gives an empty popup.
		return _list.length;
	}

	@Override
	public Object getItem(int position) {
		return _list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = LayoutInflater.from(_context).inflate(R.layout.pop_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvPopItem)).setText(_list[position]);
		return convertView;
	}
}
