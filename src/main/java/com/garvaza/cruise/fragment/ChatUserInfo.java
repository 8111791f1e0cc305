/*
 * Shows a chat contact's profile screen: the name and avatar, a switch that adds the contact to or
 * removes it from the blacklist, an action that clears the conversation, a report button that only
 * shows a message, and an invitation button that opens GroupsActivity. onCreate reads UserID from
 * the Intent extras, and every listener branch acts on that ID. The blacklist and clear actions
 * run on plain background threads and post their UI updates back with runOnUiThread. They share
 * one lazily created ProgressDialog. The two switch ImageViews together show the current blocked
 * state.
 */
package com.garvaza.cruise.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.utils.UserUtils;
import com.garvaza.mercheat.R;

import java.util.List;

public class ChatUserInfo extends BaseActivity {

	private ImageButton btnBack;
	private ProgressDialog progressDialog;
	private TextView tvName, btnInvitation;
	private ImageView imgHead, iv_switch_block_groupmsg,
			iv_switch_unblock_groupmsg;
	private RelativeLayout rl_switch_block_groupmsg, clear_all_history;
	private Button btnReport;
	private String UserID;
	/**
	 * One listener serves all five clickable views and dispatches on the view ID; any other ID
	 * reaches default and does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnReport:
				Show(getString(R.string.report_success));
				break;
			case R.id.rl_switch_block_groupmsg:
				// A visible block icon means the contact is currently blacklisted, so this branch
				// unblocks it; the else branch blocks it.
				if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
					// The dialog is created once and reused by every background action; touching
					// outside it does not close it, so the user waits for the thread to finish.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(ChatUserInfo.this);
						progressDialog.setCanceledOnTouchOutside(false);
					}
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.show();

					// The SDK call runs off the main thread, while the icon changes and dismiss
					// are posted back with runOnUiThread because views may only be touched on the
					// UI thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								// 如果之前屏蔽了此用户，则从黑名单移除
								EMContactManager.getInstance()
										.deleteUserFromBlackList(UserID);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										iv_switch_block_groupmsg
												.setVisibility(View.INVISIBLE);
										iv_switch_unblock_groupmsg
												.setVisibility(View.VISIBLE);
										progressDialog.dismiss();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Show(getString(R.string.option_error));
									}
								});
							}

						}
					}).start();

				} else {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(ChatUserInfo.this);
						progressDialog.setCanceledOnTouchOutside(false);
					}
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								// 如果之前没有屏蔽此用户，则把该用户加入黑名单
								EMContactManager.getInstance()
										.addUserToBlackList(UserID, false);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										iv_switch_block_groupmsg
												.setVisibility(View.VISIBLE);
										iv_switch_unblock_groupmsg
												.setVisibility(View.INVISIBLE);
										progressDialog.dismiss();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Show(getString(R.string.message_forbid_error));
									}
								});
							}

						}
					}).start();

				}
				break;
			case R.id.clear_all_history:
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ChatUserInfo.this);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setMessage(getString(R.string.waiting));
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Clears the stored conversation with UserID; on success the activity
							// returns RESULT_OK to its caller and closes.
							EMChatManager.getInstance().clearConversation(
									UserID);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									setResult(RESULT_OK);
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									Show(getString(R.string.option_error));
								}
							});
						}
					}
				}).start();
				break;

			case R.id.btnInvitation:
				Intent intent = new Intent();
				// The contact's ID is passed to GroupsActivity under the "member" extra.
				intent.putExtra("member", UserID);
				intent.setClass(getBaseContext(), GroupsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_chat);
		findView();
		btnBack.setOnClickListener(listener);
		// getExtras is used without a check, so the launching Intent must carry both the UserName
		// and UserID extras.
		tvName.setText(getIntent().getExtras().getString("UserName"));
		UserID = getIntent().getExtras().getString("UserID");
		rl_switch_block_groupmsg.setOnClickListener(listener);
		clear_all_history.setOnClickListener(listener);
		btnReport.setOnClickListener(listener);
		btnInvitation.setOnClickListener(listener);
		// The blacklist is read once here to set the starting switch state; only the blocked case
		// changes visibility, otherwise the icons keep the visibility they had after inflation.
		List<String> blacklist = EMContactManager.getInstance()
				.getBlackListUsernames();
		if (blacklist.contains(UserID)) {
			iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
		}
		UserUtils.setUserAvatar(getBaseContext(), UserID, imgHead);
		new loadAsyncTask().execute();
	}

	/**
	 * Binds every widget field; it must run after setContentView and before any listener is
	 * attached, or the setters in onCreate would hit null fields.
	 */
	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvName = (TextView) findViewById(R.id.tvName);
		btnInvitation = (TextView) findViewById(R.id.btnInvitation);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
		rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
		clear_all_history = (RelativeLayout) findViewById(R.id.clear_all_history);
		btnReport = (Button) findViewById(R.id.btnReport);
	}

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

}
