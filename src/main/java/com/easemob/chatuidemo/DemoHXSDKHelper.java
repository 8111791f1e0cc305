/*
 * Reports a stored login when both the user name and the password exist in DemoApplication's
 * preferences, so logout, which removes both, makes it false.
 */
package com.easemob.chatuidemo;

/** Tells whether a chat login is stored. */
public class DemoHXSDKHelper {
	private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public boolean isLogined() {
		DemoApplication app = DemoApplication.getInstance();
		return app.getUserName() != null && app.getPassword() != null;
	}
}
