/*
 * Binds a checkbox to the message notification setting. It starts from the stored value, which is
 * on if never saved, and each change is written at once. init runs again here and replaces the
 * holder with a new one over the same "hx_settings" file.
 */
package com.garvaza.cruise.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.mercheat.R;

/**
 * The new message notice switch, read from and kept in HXPreferenceUtils.
 */
public class MySetting extends BaseActivity {
	private CheckBox cbNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		HXPreferenceUtils.init(getBaseContext());
		cbNotice = (CheckBox) findViewById(R.id.cbNotice);
		// Set before the listener is attached, so loading the value does not write it back.
		cbNotice.setChecked(HXPreferenceUtils.getInstance().getSettingMsgNotification());
		cbNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HXPreferenceUtils.getInstance().setSettingMsgNotification(isChecked);
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
