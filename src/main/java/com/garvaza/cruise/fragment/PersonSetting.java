/*
 * A personal settings hub: its buttons open PersonInfo, MySetting or MyAbout, go back, or log out.
 * On creation a background task fetches the customer record as raw JSON into res. On the UI thread
 * it then shows the name and avatar, updates the chat nickname and writes a User entry for the
 * owner into the application's contact list. Logout shows a progress dialog and calls the
 * application's logout with a callback. Success closes the activities and ends the process; an
 * error only hides the dialog and shows a message.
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
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSetting extends BaseActivity {
	private ImageButton btnBack;
	private Button btnInfo, btnNotice, btnAbout, btnExit;
	private ImageView imgHead;
	private TextView txName, txAuth;

	private String ident_owner;
	/**
	 * Raw response text written by loadAsyncTask's background step and parsed in onPostExecute.
	 */
	private String res = "";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting);
		findViewById();
		initData();
	}

	private void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnNotice = (Button) findViewById(R.id.btnNotice);
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnExit = (Button) findViewById(R.id.btnExit);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		txName = (TextView) findViewById(R.id.txName);
		txAuth = (TextView) findViewById(R.id.txAuth);
	}

	private void initData() {
		btnBack.setOnClickListener(listener);
		btnInfo.setOnClickListener(listener);
		btnNotice.setOnClickListener(listener);
		btnAbout.setOnClickListener(listener);
		btnExit.setOnClickListener(listener);

		// Set to a fixed label; nothing in this screen changes it.
		txAuth.setText("身份未认证");

		ident_owner = DemoApplication.getInstance().getUserName();
		// Falls back to "0" when no user name is stored, so the request always carries an
		// identifier.
		ident_owner = (ident_owner != null) ? ident_owner : "0";
		new loadAsyncTask().execute();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent serves all the navigation branches, each setting its own target; the back
			// and exit branches ignore it.
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			case R.id.btnInfo:
				it.setClass(getBaseContext(), PersonInfo.class);
				startActivity(it);
				break;

			case R.id.btnNotice:
				it.setClass(getBaseContext(), MySetting.class);
				startActivity(it);
				break;

			case R.id.btnAbout:
				it.setClass(getBaseContext(), MyAbout.class);
				startActivity(it);
				break;

			case R.id.btnExit:
				// Cannot be dismissed by an outside touch. It closes in onSuccess or onError.
				final ProgressDialog pd = new ProgressDialog(PersonSetting.this);
				String st = getResources().getString(R.string.Are_logged_out);
				pd.setMessage(st);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				DemoApplication.getInstance().logout(getBaseContext(), new EMCallBack() {
					@Override
					public void onSuccess() {
						// The dialog and activity work is posted to the UI thread with
						// runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								finish();
								DemoApplication.getInstance().finishActivity();
								// After the activities are finished, the whole process is ended.
								System.exit(0);
							}
						});
					}

					@Override
					public void onProgress(int i, String string) {

					}

					@Override
					public void onError(int i, String string) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								// A failed logout leaves the user on this screen, still logged in,
								// with an error message.
								Show(getString(R.string.option_error));
							}
						});
					}
				});
				break;
			}
		}
	};

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The owner identifier resolved in initData is sent as nOwnerIdent.
			map.put("nOwnerIdent", ident_owner);

			res = HostService.CommonMethodResult(map, "customers_GetCustomerMasterByOwnerIdent");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			String name = "", face = "";
			try {
				// The first array element is the user. A parse failure leaves the header, the chat
				// nick and the contact entry unchanged.
				JSONArray ar = new JSONArray(res);
				JSONObject object = ar.getJSONObject(0);
				name = object.getString("user_name");
				face = object.getString("user_face");

				txName.setText(name);
				ImageLoader.getInstance().displayImage(face, imgHead, GarvazaConstans.optionsHead);
			} catch (JSONException e) {
				return;
			}
			try {
				//easemob update name
				EMChatManager.getInstance().updateCurrentUserNick(name);
			} catch (Exception e) {
			}
			// update 个人
			User imUser=DemoApplication.getInstance().setUserHead(name);
			// The User returned by setUserHead(name) gets the avatar address and the owner
			// identifier as its user name.
			imUser.setAvatar(face);
			imUser.setUsername(ident_owner);
			Map<String, User> localUsers = DemoApplication.getInstance().getContactList();
			// Stored under the owner identifier, so it replaces any earlier entry for the same
			// user before the list is written back.
			localUsers.put(ident_owner, imUser);
			DemoApplication.getInstance().setContactList(localUsers);
		}
	}
}
