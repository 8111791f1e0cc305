/*
 * Application object reached through the static getInstance, which onCreate sets. onCreate also
 * opens the "login" preferences, initialises HXPreferenceUtils and the image loader. The object
 * keeps the stored user name and password, an in-memory contact map, the activities that
 * BaseActivity registers, and the flag and URL that NotificationUpdateActivity reads to start an
 * update download. logout ends the chat session and wipes both the stored login and the local user
 * row.
 */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: the stored chat login, the contact list, the open activities and the update
 * download state.
 */
public class DemoApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	private static DemoApplication instance;
	private SharedPreferences prefs;
	/**
	 * Held only in memory. setContactList stores the caller's map itself, and getContactList hands
	 * out that same object.
	 */
	private Map<String, User> contactList = new HashMap<String, User>();
	private List<Activity> activities = new ArrayList<Activity>();
	private boolean download;
	private String apkUrl;

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = getSharedPreferences("login", MODE_PRIVATE);
		HXPreferenceUtils.init(this);
		// Skips init when the shared image loader is already set up, since it is a process-wide
		// singleton.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getUserName() {
		return prefs.getString("username", null);
	}

	public void setUserName(String username) {
		prefs.edit().putString("username", username).commit();
	}

	public String getPassword() {
		return prefs.getString("pwd", null);
	}

	public void setPassword(String pwd) {
		prefs.edit().putString("pwd", pwd).commit();
	}

	public void logout(Context context, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// With both keys gone, DemoHXSDKHelper.isLogined returns false.
		prefs.edit().remove("username").remove("pwd").commit();
		// saveUserData(null) empties the local_user table without inserting a new row.
		new UserDao(context).saveUserData(null);
		// The callback may be null, and only onSuccess is ever reported, after the clean-up steps.
		if (callback != null)
			callback.onSuccess();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	// A user with this nick; its header is the upper-cased first Latin letter, else "#".
	public User setUserHead(String nick) {
		User user = new User();
		user.setNick(nick);
		// Example: "alice" gives 'A', while null or "" falls back to '#'.
		char c = nick == null || nick.length() == 0 ? '#' : Character.toUpperCase(nick.charAt(0));
		// Anything outside A-Z becomes "#", e.g. "9lives" or a non-Latin first letter, matching
		// the last label of Sidebar.
		user.setHeader(c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
		return user;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishActivity() {
		// Loops over a copy so that removals by the finishing activities cannot disturb the
		// iteration.
		for (Activity a : new ArrayList<Activity>(activities))
			a.finish();
		activities.clear();
	}

	/**
	 * True while an update download is wanted. NotificationUpdateActivity only starts the download
	 * when it is set, and clears it when done.
	 */
	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
