/*
 * Lets the user pick contacts from a server-supplied list, either to create a new private chat
 * group or to hand extra members back to an existing one. onCreate picks the mode from the
 * "groupId" extra. loadAsyncTask then fetches the logged-in user's list, builds User rows sorted
 * by header and installs PickContactAdapter. The adapter keeps one check flag per row in
 * isCheckedArray and keeps members already in the group checked. On OK, getToBeAddMembers reads
 * those flags: add mode returns the names as a result, and create mode creates the group on a
 * worker thread and opens ChatActivity.
 */
package com.garvaza.cruise.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.widget.Sidebar;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.widget.CustomProgressDialog;
import com.garvaza.mercheat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupCreate extends BaseActivity {
	/**
	 * Members already in the group; replaced by an empty list in onCreate when unset, so later
	 * contains() calls need no null check.
	 */
	private List<String> exitingMembers;
	/**
	 * True only when no "groupId" extra was given; decides whether OK returns members or creates a
	 * group.
	 */
	protected boolean isCreatingNewGroup;
	private ListView mListView;
	private PickContactAdapter contactAdapter;
	private TextView btnBack;
	private ImageButton btnBackB;
	private Button btnOk;
	/**
	 * Display names gathered by getToBeAddMembers and joined into the new group's name; rebuilt on
	 * each call.
	 */
	private List<String> membersName;
	/**
	 * res holds the raw JSON text written by loadAsyncTask in the background and parsed in
	 * onPostExecute.
	 */
	private String ident_owner, res;
	/**
	 * When true, checking a row clears the flag of every other row.
	 */
	private boolean isSignleChecked;
	private CustomProgressDialog pd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create);
		findView();

		// With no "groupId" the screen creates a group; otherwise the group's current members are
		// loaded so they show as fixed and are left out of the result.
		String groupId = getIntent().getStringExtra("groupId");
		if (groupId == null) {
			btnOk.setText(getString(R.string.chat_start));
			btnBack.setText(getString(R.string.group_create));
			isCreatingNewGroup = true;
		} else {
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			exitingMembers = group.getMembers();
			btnOk.setText(getString(R.string.ok));
			btnBack.setText(getString(R.string.add_member));
		}
		// Create mode never sets the list, so an empty one is used.
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(mListView);
		btnBackB.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
		ident_owner = DemoApplication.getInstance().getUserName();

		pd = new CustomProgressDialog(this);
		// Without a logged-in user name the screen closes and asks for login instead of fetching
		// contacts.
		if (ident_owner == null || TextUtils.isEmpty(ident_owner)) {
			finish();
			Show(getString(R.string.login_please));
		} else
			new loadAsyncTask().execute();
	}
	
	private void findView(){		
		btnBack = (TextView) findViewById(R.id.btnBack);
		btnBackB = (ImageButton) findViewById(R.id.btnBackB);
		btnOk = (Button) findViewById(R.id.btnOk);
		mListView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Walks every adapter row in list order and keeps the usernames that are checked and not
	 * already members. Before the list has loaded, length is 0 and an empty list comes back.
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		membersName = new ArrayList<String>();
		int length = contactAdapter == null ? 0 : contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			if (contactAdapter.isCheckedArray[i] && !exitingMembers.contains(username)) {
				members.add(username);
				// A nick is added only while the list's printed form is under 12 characters. For
				// example, "[Ann, Bob]" has 10 characters, so one more nick would still be added;
				// this keeps the group name short.
				if (membersName.toString().length() < 12)
					membersName.add(contactAdapter.getItem(i).getNick());
			}
		}
		// If the names are still under 10 characters, for example "[]" with no picks or "[Jo]",
		// the owner's own nick is appended. When the owner is not in the contact list, a fixed
		// fallback label is used instead.
		if (membersName.toString().length()<10) {
			User user = DemoApplication.getInstance().getContactList().get(DemoApplication.getInstance().getUserName());
			membersName.add(user != null ? user.getNick() : "群聊");
		}
		return members;
	}

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", ident_owner);

			// Runs off the UI thread and only stores the text; parsing happens in onPostExecute,
			// which ignores the returned flag.
			res = HostService.CommonMethodResult(map, "followMaster_GetFollowTaListByOwnerIdent");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// A JSON error shows an error message. An empty array leaves the list without an
				// adapter, so getToBeAddMembers returns nothing.
				JSONArray msg = new JSONArray(res);
				if (msg.length() > 0) {
					List<User> alluserList = new ArrayList<User>();
					for (int i = 0; i < msg.length(); i++) {
						User user = DemoApplication.getInstance().setUserHead(msg.getJSONObject(i).getString("user_name"));
						user.setAvatar(msg.getJSONObject(i).getString("user_face"));
						// A row's username is the numeric ident_liker as text; this is the value
						// compared with group members and sent when creating the group.
						user.setUsername(msg.getJSONObject(i).getInt("ident_liker") + "");
						alluserList.add(user);
					}
					// Sorting by header orders the rows for the Sidebar index. It must happen
					// before the adapter is built, because isCheckedArray is indexed by position
					// in this order.
					Collections.sort(alluserList, new Comparator<User>() {

						@Override
						public int compare(User left, User right) {
							return (left.getHeader().compareTo(right.getHeader()));
						}
					});
					contactAdapter = new PickContactAdapter(GroupCreate.this, R.layout.group_member, alluserList);
					mListView.setAdapter(contactAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Toggling the checkbox fires the listener set in getView, which
							// updates isCheckedArray.
							CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
							checkBox.toggle();
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Show(getString(R.string.option_error));
			}
		}
	}

	private class PickContactAdapter extends ContactAdapter {

		/**
		 * One flag per user, indexed by adapter position and sized once from the list, so the list
		 * must not change size afterwards.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource, List<User> users) {
			super(context, resource, users);
			isCheckedArray = new boolean[users.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			// Members already in the group get a different checkbox drawable that marks them as
			// fixed.
			if (exitingMembers != null && exitingMembers.contains(username))
				checkBox.setButtonDrawable(R.drawable.selector_member_no);
			else
				checkBox.setButtonDrawable(R.drawable.selector_member);
			if (checkBox != null) {
				// Rows are recycled, so each bind installs a new listener tied to this position.
				// It is set before the setChecked calls below so that the stored state passes
				// through it.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// existing members always stay checked
						if (exitingMembers.contains(username)) {
							// Unchecking a member already in the group is undone at once, and its
							// flag stays true.
							isChecked = true;
							checkBox.setChecked(true);
						}
						isCheckedArray[position] = isChecked;

						// In single-choice mode, checking a row clears all other flags and redraws
						// the list so their boxes match.
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < isCheckedArray.length; i++) {
								if (i != position) {
									isCheckedArray[i] = false;
								}
							}
							contactAdapter.notifyDataSetChanged();
						}
					}
				});
				// Restores the stored state when a recycled view is rebound; members already in
				// the group are forced on.
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}
			return view;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBackB:
				finish();
				break;
			case R.id.btnOk:
				pd.show();
				// Add mode returns the new usernames as "newmembers" to the caller and closes,
				// with no network call.
				if (!isCreatingNewGroup) {
					setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[0])));
					finish();
					pd.dismiss();
					return;
				}

				// Group creation is a blocking SDK call, so it runs on a worker thread; failures
				// are reported back on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						String[] members = getToBeAddMembers().toArray(new String[0]);
						// The printed list loses its brackets, so "[Ann, Bob]" becomes "Ann, Bob",
						// which is used as the group name.
						String names = membersName.toString().replace("[", "").replace("]", "");
						String desc = "";
						try {
							// Creates a private group named from the picked nicks, with an empty
							// description and the picked usernames as members.
							EMGroup group = EMGroupManager.getInstance().createPrivateGroup(names, desc, members, true, 200);
							// it is a new group
							Intent intent = new Intent(GroupCreate.this, ChatActivity.class);
							// Opens the new group's chat by its id, then closes this screen.
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", group.getId());
							intent.putExtra("firstCreate", 1);
							startActivityForResult(intent, 0);
							pd.dismiss();
							finish();
						} catch (final EaseMobException e) {
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									Toast.makeText(GroupCreate.this, getString(R.string.Failed_to_create_groups) + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};
}
