/*
 * Logs a user in with a phone number and a verification code, then signs the same identity into
 * the chat SDK. onCreate skips straight to MainActivity when a local user record exists and the
 * chat session is already logged in. Otherwise "get code" saves the phone number and runs
 * postCodeAsyncTask, which starts a 60-second resend countdown. Login, or the keyboard's done
 * action, runs postMatchAsyncTask. A successful match stores the returned record through UserDao
 * and calls loginEMChatManager; on error -1005, that method registers the account through
 * createAccountOnServer and tries the login again.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.widget.CustomProgressDialog;
import com.garvaza.mercheat.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginIn extends BaseActivity implements TextView.OnEditorActionListener {
	private EditText username, txCode;
	private Button btnLogin, btnGetCode;
	private ScrollView scroll;
	private Intent it = new Intent();
	/**
	 * strPhone is read from the input field before each request; ident_user comes from the match
	 * response and is the chat login name.
	 */
	private String strPhone, ident_user;
	private CustomProgressDialog pd;
	private SharedPreferences mSharedPreferences;
	private TimeCount time;
	/**
	 * The login callbacks act only while this is true.
	 */
	private boolean progressShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserDao dao = new UserDao(getBaseContext());
		UserNew user = dao.getLocalUser();
		if (user != null && DemoHXSDKHelper.getInstance().isLogined()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_login);
			findView();
			initView();
		}
	}

	protected void initView() {
		pd = new CustomProgressDialog(this);
		// The last phone number used is kept in the "Phone" preferences and filled in here.
		mSharedPreferences = getSharedPreferences("Phone", MODE_PRIVATE);
		username.setText(mSharedPreferences.getString("strPhone", ""));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		params.width = dm.widthPixels;
		params.height = (params.width * 9) / 8;
		// it is the Intent started after a successful chat login.
		it.setClass(getBaseContext(), MainActivity.class);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
		
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strPhone = username.getText().toString().trim();
				// Numbers shorter than 8 characters after trimming are rejected before any request
				// is made.
				if (strPhone.length() < 8)
					Toast.makeText(getBaseContext(), getString(R.string.username_hint), Toast.LENGTH_SHORT).show();
				else {
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("strPhone", strPhone);
					editor.commit();
					new postCodeAsyncTask().execute();
				}
			}
		});
		username.setOnTouchListener(touch);
		txCode.setOnTouchListener(touch);
		txCode.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			ok();
			break;
		default:
			break;
		}
		// Returning true consumes every editor action, not only DONE.
		return true;
	}
	
	private void ok(){
		strPhone = username.getText().toString().trim();
		// strPhone is refreshed first, so the match request sends the number currently in the
		// field; the checks only test for empty text.
		if (TextUtils.isEmpty(username.getText().toString()))
			Toast.makeText(getBaseContext(), getString(R.string.username_hint), Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(txCode.getText().toString()))
			Toast.makeText(getBaseContext(), getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
		else {
			pd.show();
			new postMatchAsyncTask().execute();
		}
	}

	/**
	 * Returns false so the touch still reaches the field for focus and the keyboard.
	 */
	private View.OnTouchListener touch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			changeScrollView();
			return false;
		}

	};

	private void changeScrollView() {
		// The 300 ms delay gives the keyboard time to open before the view scrolls to the bottom,
		// which keeps the fields visible.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, scroll.getHeight());
			}
		}, 300);
	};

	@SuppressWarnings("deprecation")
	Handler h = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	private void findView() {
		username = (EditText) findViewById(R.id.username);
		txCode = (EditText) findViewById(R.id.txCode);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		scroll = (ScrollView) findViewById(R.id.scroll);
	}

	/**
	 * 调用easemob登陆方法登陆聊天服务器
	 */
	private void loginEMChatManager() {
		// The same fixed chat password is used here, in registration and in the stored application
		// state.
		EMChatManager.getInstance().login(ident_user, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override
			public void onSuccess() {
				if (progressShow) {
					DemoApplication.getInstance().setUserName(ident_user);
					DemoApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
					try {
						// Groups and conversations are loaded before MainActivity opens; if this
						// fails, the user is logged out and shown a failure message.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								DemoApplication.getInstance().logout(getBaseContext(), null);
								Show(getString(R.string.login_failure_failed));
							}
						});
						return;
					}
					startActivity(it);
					finish();
					pd.dismiss();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				if (progressShow) {
					switch (code) {
					// Code -1005 leads to registration followed by a new login; any other error
					// still stores the name and opens MainActivity.
					case -1005:
						createAccountOnServer();
						break;
					default:
						DemoApplication.getInstance().setUserName(ident_user);
						DemoApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
						Intent intent = new Intent(LoginIn.this, MainActivity.class);
						startActivity(intent);
						finish();
						pd.dismiss();
						break;
					}

				}
			}

		});
	}

	private void createAccountOnServer() {
		try {
			// 调用sdk注册方法
			EMChatManager.getInstance().createAccountOnServer(ident_user, "CHAT_PASSWORD_PLACEHOLDER");
			// After a successful registration, the login is retried on the UI thread, which brings
			// another onSuccess or onError round.
			runOnUiThread(new Runnable() {
				public void run() {
					// 保存用户名
					DemoApplication.getInstance().setUserName(ident_user);
					// 注册成功
					loginEMChatManager();
				}
			});
		} catch (final EaseMobException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Four known registration codes map to specific messages; any other code shows
					// the generic failure.
					int errorCode = e.getErrorCode();
					if (errorCode == -1001) {
						Show(getString(R.string.network_anomalies));
					} else if (errorCode == -1015) {
						Show(getString(R.string.User_already_exists));
					} else if (errorCode == -1021) {
						Show(getString(R.string.registration_failed_without_permission));
					} else if (errorCode == -1025) {
						Show(getString(R.string.illegal_user_name));
					} else {
						Show(getString(R.string.Registration_failed));
					}
					pd.dismiss();
				}
			});
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetCode.setText(getString(R.string.recode));
			btnGetCode.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With 59000 ms left, this shows "59s " followed by the resend label.
			btnGetCode.setText(millisUntilFinished / 1000 + "s " + getString(R.string.recode));
		}
	}

	public class postCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {
		CommonModel common;

		public postCodeAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stays disabled during the request; it is re-enabled on failure below or by
			// TimeCount.onFinish after the countdown.
			btnGetCode.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strPhoneNo", strPhone);
			String method = "storeMaster_StoreCheckoutBySentPhoneCode";
			common = HostService.CommonMethod(map, method, "SignupVerCode");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (common.Success()) {
				Toast.makeText(getBaseContext(), getString(R.string.sendcode), Toast.LENGTH_SHORT).show();
				// Counts down 60 seconds in one-second ticks before the button is enabled again.
				time = new TimeCount(60000, 1000);
				time.start();
				// A returned value longer than 4 characters is put into the code field; otherwise
				// the user types the code.
				if (common.getRet().length() > 4) {
					txCode.setText(common.getRet());
					txCode.requestFocus();
				} else
					txCode.requestFocus();
			} else {
				Toast.makeText(getBaseContext(), common.Error(), Toast.LENGTH_SHORT).show();
				btnGetCode.setEnabled(true);
			}
		}
	}

	public class postMatchAsyncTask extends AsyncTask<Void, Void, Boolean> {
		CommonModel common;
		/**
		 * Read when the task is constructed on the UI thread, so doInBackground never touches the
		 * view.
		 */
		String strCode = txCode.getText().toString();

		public postMatchAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strPhoneNo", strPhone);
			map.put("nPhoneCode", strCode);

			common = HostService.CommonMethod(map, "storeMaster_StoreCheckoutByMatchPhoneCode");

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (common.Success()) {
				try {
					JSONArray msg = new JSONArray(common.getRet());
					// Only the first element of the returned array is used.
					ident_user = msg.getJSONObject(0).getString("store_service_code");
					// The "EE" pattern adds the day-of-week name to the stored timestamp.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EE");
					UserDao dao = new UserDao(getBaseContext());

					UserNew user = new UserNew();
					user.setUserName(ident_user);
					user.setUserData(common.getRet());
					user.setDateTime(df.format(new Date()));
					user.setSelectID(msg.getJSONObject(0).getString("ident"));
					user.setSelectValue(msg.getJSONObject(0).getString("store_merchant"));
					user.setSchoolID(msg.getJSONObject(0).getInt("ident_school"));
					user.setTrainerID(msg.getJSONObject(0).getInt("ident_trainer"));
					dao.saveUserData(user);
				} catch (JSONException e) {
					e.printStackTrace();
					Show(getString(R.string.login_failure_failed));
					pd.dismiss();
					return;
				}
				loginEMChatManager();
			} else {
				Toast.makeText(getBaseContext(), common.Error(), Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}
		}
	}
}
