package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;

/** Base of the screens: the application, a toast helper, and the list of open activities. */
public class BaseActivity extends FragmentActivity {
	protected DemoApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = DemoApplication.getInstance();
		app.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	public void Show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
