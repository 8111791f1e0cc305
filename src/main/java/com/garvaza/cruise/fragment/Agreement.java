/*
 * Screen that shows the agreement layout and closes on its back button; BaseActivity registers it
 * in the application's activity list.
 */
package com.garvaza.cruise.fragment;

import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.mercheat.R;

/**
 * Shows the user agreement text.
 */
public class Agreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
