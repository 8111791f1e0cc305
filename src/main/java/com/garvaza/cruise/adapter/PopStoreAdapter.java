/*
 * Adapter over UserNew store entries for the store popup, using the same pop_item row as
 * PopCommonAdapter. getItem returns the UserNew itself, so a click handler can read both SelectID
 * and SelectValue.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.UserNew;
import com.garvaza.mercheat.R;

import java.util.List;

/**
 * The user's stores, one name a row, for the store popup.
 */
public class PopStoreAdapter extends BaseAdapter {
	private List<UserNew> _list;
	private Context _context;

	public PopStoreAdapter(Context context, List<UserNew> list) {
		_context = context;
		_list = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the count follows the caller's list.
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.pop_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvPopItem)).setText(_list.get(position).getSelectValue());
		return convertView;
	}
}
