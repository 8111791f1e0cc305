/*
 * Lists by name every group the chat SDK holds locally. Tapping a group adds the user named in the
 * "member" extra to it, shows a success toast and closes. A failure keeps the screen open and
 * shows an error toast. The names are built in the order of the groups list, so a list position
 * indexes both.
 */
package com.garvaza.cruise.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.mercheat.R;

import java.util.ArrayList;
import java.util.List;

/** The current user's groups; the one tapped gets the "member" extra as a new member. */
public class GroupsActivity extends BaseActivity {
	/**
	 * Kept so that a tapped position can be mapped back to its group id.
	 */
	private List<EMGroup> groups;
	private String member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups);
		member = getIntent().getStringExtra("member");
		groups = EMGroupManager.getInstance().getAllGroups();
		List<String> names = new ArrayList<String>();
		for (EMGroup g : groups)
			names.add(g.getGroupName());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Adds one member per tap, wrapped in a one-element array.
					EMGroupManager.getInstance().addUsersToGroup(groups.get(position).getId(), new String[] { member });
					Show(getString(R.string.invite_success));
					// Reached only when the add did not throw, so the screen stays open after a
					// failure.
					finish();
				} catch (EaseMobException e) {
					Show(getString(R.string.option_error));
				}
			}
		});
		((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
