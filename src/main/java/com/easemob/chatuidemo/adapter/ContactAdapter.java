/*
 * Binds each User to a row of the layout passed in, reusing a recycled view when one is given. The
 * layout must contain views with the ids name and avatar. The avatar URL goes through the shared
 * image loader with the GarvazaConstans head options.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Contacts in the given row layout (avatar, name): nick and avatar of each. */
public class ContactAdapter extends ArrayAdapter<User> {
	private int res;
	private LayoutInflater inflater;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		res = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(res, parent, false);
		User user = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
		// Relies on the image loader that DemoApplication.onCreate initialised.
		ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
				GarvazaConstans.optionsHead);
		return convertView;
	}
}
