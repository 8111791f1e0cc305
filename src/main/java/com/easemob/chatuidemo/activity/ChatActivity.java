/*
 * Shows one group conversation named by the "groupId" extra. The title comes from the local group
 * manager, and the rows are rebuilt from every stored message of that conversation after each
 * send. The add-member button opens GroupCreate for a result, and the "newmembers" array it
 * returns is added to the group.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.fragment.GroupCreate;
import com.garvaza.mercheat.R;

import java.util.ArrayList;
import java.util.List;

/** Group chat (chatType 2, groupId): the group's name, its text messages, a box to send one. */
public class ChatActivity extends BaseActivity {
	/**
	 * Matched in onActivityResult to recognise the reply from GroupCreate.
	 */
	private static final int REQUEST_CODE_ADD_MEMBERS = 1;
	private String groupId;
	private TextView tvTitle;
	private EditText etMessage;
	private ListView listView;
	private List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etMessage = (EditText) findViewById(R.id.etMessage);
		listView = (ListView) findViewById(R.id.listview);
		groupId = getIntent().getStringExtra("groupId");
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		// If the group is not known locally, the title keeps the layout's text.
		if (group != null)
			tvTitle.setText(group.getGroupName());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		// Needs the adapter to exist, since refresh notifies it.
		refresh();
		((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(listener);
		((Button) findViewById(R.id.btnSend)).setOnClickListener(listener);
		((Button) findViewById(R.id.btnAddMember)).setOnClickListener(listener);
	}

	/**
	 * Rebuilds the rows from scratch, so repeated calls never duplicate messages, then scrolls to
	 * the newest row.
	 */
	private void refresh() {
		rows.clear();
		for (EMMessage msg : EMChatManager.getInstance().getConversation(groupId).getAllMessages())
			rows.add(msg.getFrom() + ": " + msg.getText());
		adapter.notifyDataSetChanged();
		listView.setSelection(rows.size() - 1);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSend:
				String text = etMessage.getText().toString().trim();
				// Blank or whitespace-only input is dropped without sending.
				if (TextUtils.isEmpty(text))
					return;
				try {
					// The box is cleared only after a successful send, so on EaseMobException the
					// text stays and can be sent again.
					EMChatManager.getInstance().sendTextMessage(groupId, text);
					etMessage.setText("");
					refresh();
				} catch (EaseMobException e) {
					Show(getString(R.string.option_error));
				}
				break;
			case R.id.btnAddMember:
				startActivityForResult(new Intent(ChatActivity.this, GroupCreate.class).putExtra("groupId", groupId),
						REQUEST_CODE_ADD_MEMBERS);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results are ignored, and data is read only for an OK reply to
		// this request.
		if (requestCode == REQUEST_CODE_ADD_MEMBERS && resultCode == RESULT_OK) {
			try {
				// All returned members are added in one call; a failure shows the generic error
				// toast.
				EMGroupManager.getInstance().addUsersToGroup(groupId, data.getStringArrayExtra("newmembers"));
			} catch (EaseMobException e) {
				Show(getString(R.string.option_error));
			}
		}
	}
}
