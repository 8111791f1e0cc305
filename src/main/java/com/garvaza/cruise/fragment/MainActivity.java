/*
 * The radio buttons drive showTab, which in one transaction hides the current fragment and adds or
 * shows the chosen one in main_container, then recolours the tab labels. currIndex starts at -1,
 * so the call for tab 0 in onCreate hides nothing.
 */
package com.garvaza.cruise.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.mercheat.R;

/**
 * The main screen: FragmentHome, FragmentOrder and FragmentPerson as three tabs. A tab's fragment
 * is made on its first selection and later only shown or hidden.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Indexed like tabs; an entry stays null until that tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[3];
	private int[] tabs = { R.id.main_home, R.id.main_order, R.id.main_person };
	private int currIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup group = (RadioGroup) findViewById(R.id.main_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabs.length; i++) {
					// Maps the checked id to its tab index; ids not in tabs are ignored.
					if (tabs[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		showTab(0);
	}

	private void showTab(int index) {
		// Reselecting the current tab returns early, so no transaction is committed.
		if (index == currIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currIndex >= 0) {
			ft.hide(fragments[currIndex]);
		}
		if (fragments[index] == null) {
			// Index 0 is home, 1 is order, and any other index is person.
			fragments[index] = index == 0 ? new FragmentHome()
					: index == 1 ? new FragmentOrder() : new FragmentPerson();
			ft.add(R.id.main_container, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		currIndex = index;
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) findViewById(tabs[i])).setTextColor(Color.parseColor(i == index ? "#00B7F4" : "#666666"));
		}
	}
}
