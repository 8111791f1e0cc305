/*
 * Sets an image view to a contact's avatar, looked up by user name in DemoApplication's in-memory
 * contact map.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserUtils {
	// The avatar of a contact of the application's list, else the placeholder.
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		// Only contacts already loaded into that map are found; unknown names and contacts without
		// an avatar get the R.drawable.usern placeholder.
		User user = DemoApplication.getInstance().getContactList().get(username);
		if (user != null && user.getAvatar() != null)
			ImageLoader.getInstance().displayImage(user.getAvatar(), imageView, GarvazaConstans.optionsHead);
		else
			imageView.setImageResource(R.drawable.usern);
	}
}
