/*
 * Shows a numeric keypad for typing a 14-character trade code, or takes a code left by the
 * scanner, and looks the code up for the currently selected store. onActivityCreated wires the
 * views only when a local user exists, parses that user's store list into mListAll and lets the
 * title open a popup to switch stores. onResume picks up a scan result from the "scanCode"
 * preferences. Both that path and the OK button run postMatchAsyncTask, which sends the inherited
 * ident_store and the code to the host and opens Confirm with the reply. mSharedPreferences must
 * be set by onResume before any lookup task runs.
 */
package com.garvaza.cruise.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.garvaza.cruise.adapter.PopStoreAdapter;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends BaseFragment {
	private EditText text;
	private ImageView imgPerson;
	private RelativeLayout img0, img1, img2, img3, img4, img5, img6, img7,
			img8, img9, imgOk, lvClear, lvScan, lvRecord;
	private LinearLayout lvNumber;
	/**
	 * Intent aimed at Confirm, built once in onActivityCreated and filled with the lookup reply by
	 * each successful postMatchAsyncTask.
	 */
	private Intent it;
	/**
	 * Scan result read from preferences in onResume; the OK button blanks it so that the typed
	 * code is sent instead.
	 */
	private String result;
	private SharedPreferences mSharedPreferences;

	/**
	 * Stores parsed from the local user's data; backs the store popup and is indexed by list
	 * position when a store is picked.
	 */
	private List<UserNew> mListAll = new ArrayList<UserNew>();
	/**
	 * Created on the first title tap and reused after that.
	 */
	private PopupCommon pop_common;

	private TextView title;
	private String empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_new, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		mSharedPreferences = getActivity()
				.getSharedPreferences("scanCode", Context.MODE_PRIVATE);
		// The empty default means no scan is pending, so the lookup runs only when the scanner has
		// left a code.
		result = mSharedPreferences.getString("result", "");
		if (result.length() > 0) {
			new postMatchAsyncTask().execute();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		text = (EditText) getView().findViewById(R.id.text);
		title = (TextView) getView().findViewById(R.id.title);
		img0 = (RelativeLayout) getView().findViewById(R.id.img0);
		img1 = (RelativeLayout) getView().findViewById(R.id.img1);
		img2 = (RelativeLayout) getView().findViewById(R.id.img2);
		img3 = (RelativeLayout) getView().findViewById(R.id.img3);
		img4 = (RelativeLayout) getView().findViewById(R.id.img4);
		img5 = (RelativeLayout) getView().findViewById(R.id.img5);
		img6 = (RelativeLayout) getView().findViewById(R.id.img6);
		img7 = (RelativeLayout) getView().findViewById(R.id.img7);
		img8 = (RelativeLayout) getView().findViewById(R.id.img8);
		img9 = (RelativeLayout) getView().findViewById(R.id.img9);
		imgOk = (RelativeLayout) getView().findViewById(R.id.imgOk);
		lvClear = (RelativeLayout) getView().findViewById(R.id.lvClear);
		lvScan = (RelativeLayout) getView().findViewById(R.id.lvScan);
		lvRecord = (RelativeLayout) getView().findViewById(R.id.lvRecord);
		lvNumber = (LinearLayout) getView().findViewById(R.id.lvNumber);
		imgPerson = (ImageView) getView().findViewById(R.id.imgPerson);

		// Everything below, the keypad listeners included, is wired only when a local user is
		// stored; with none, the view stays inert.
		UserDao dao = new UserDao(getActivity());
		UserNew user = dao.getLocalUser();
		if (user != null) {

			// initData appends to mListAll, so the store switcher is wired only if the user data
			// held at least one store.
			initData(user.getUserData());

			if (mListAll.size() > 0) {
				// Restores the last selected store as the lookup target and as the title.
				ident_store = user.getSelectID();
				title.setText(user.getSelectValue());
				title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The PopupCommon constructor shows the popup itself, so only later taps
						// need showAtLocation.
						if (pop_common == null) {
							pop_common = new PopupCommon(title);
						} else {
							pop_common.showAtLocation(title, Gravity.CENTER, 0,
									0);
						}

					}
				});
			}

			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The keypad is three quarters of the screen width tall: 1080 px wide gives 810 px.
			int screenWidth = dm.widthPixels;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					screenWidth * 3 / 4);
			lvNumber.setLayoutParams(params);

			img0.setOnClickListener(listener);
			img1.setOnClickListener(listener);
			img2.setOnClickListener(listener);
			img3.setOnClickListener(listener);
			img4.setOnClickListener(listener);
			img5.setOnClickListener(listener);
			img6.setOnClickListener(listener);
			img7.setOnClickListener(listener);
			img8.setOnClickListener(listener);
			img9.setOnClickListener(listener);

			imgPerson.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), PersonSetting.class);
					startActivity(it);

				}
			});

			lvRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), TradeList.class);
					it.putExtra("trade_search", "");
					startActivity(it);

				}
			});

			// Prepared once here and reused by every successful lookup; each putExtra replaces the
			// value left by an earlier lookup under the same key.
			it = new Intent();
			it.setClass(getActivity(), Confirm.class);
			lvClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					text.setText("");
				}
			});

			lvScan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent it = new Intent();
					it.setClass(getActivity(), CaptureActivity.class);
					startActivity(it);

				}
			});

			imgOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A full code as the keypad builds it is 14 characters: twelve digits plus two
					// spaces.
					if (text.getText().length() == 14) {
						// Clearing the scan result makes doInBackground fall back to the typed
						// text.
						result = "";
						new postMatchAsyncTask().execute();
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.check_next),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Parses a JSON array of store objects, each needing ident, store_merchant, ident_school and
	 * ident_trainer. Data of 10 characters or fewer is skipped as holding no stores. A malformed
	 * entry stops the parse, and the stores read before it are kept.
	 */
	private void initData(String data) {
		try {

			if (data.length() > 10) {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					UserNew user = new UserNew();
					user.setSelectID(object.getString("ident"));
					user.setSelectValue(object.getString("store_merchant"));
					user.setSchoolID(object.getInt("ident_school"));
					user.setTrainerID(object.getInt("ident_trainer"));
					mListAll.add(user);
				}
			}

		} catch (JSONException e) {
		}
	}

	// Appends the pressed digit, inserting a space after the 4th and 9th digit
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int digit = 0;
			String code = text.getText().toString();
			if (text.getText().toString().equals(empty)) {
				code = "";
			}
			// At 14 characters the code is full, and any further presses are ignored.
			if (code.length() < 14) {

				// The digit comes from the pressed key's view id; a key without a case, img0 among
				// them, yields 0.
				switch (view.getId()) {
				case R.id.img1:
					digit = 1;
					break;
				case R.id.img2:
					digit = 2;
					break;
				case R.id.img3:
					digit = 3;
					break;
				case R.id.img4:
					digit = 4;
					break;
				case R.id.img5:
					digit = 5;
					break;
				case R.id.img6:
					digit = 6;
					break;
				case R.id.img7:
					digit = 7;
					break;
				case R.id.img8:
					digit = 8;
					break;
				case R.id.img9:
					digit = 9;
					break;
				default:
					digit = 0;
					break;
				}

				// Trace: "123" plus 4 gives "1234 " (length 5). At length 8, "1234 567" plus 8
				// gives "1234 5678 ". Four more digits end at "1234 5678 9012", length 14.
				switch (code.length()) {
				case 3:
				case 8:
					code += digit + " ";
					break;
				default:
					code += digit;
					break;
				}
				text.setText(code);
				// Keeps the cursor at the end after the text is replaced.
				text.setSelection(code.length());
			}
		}
	};

	/**
	 * Sends the store id and a trade code to the host off the UI thread. On success it opens
	 * Confirm with the reply; otherwise it shows the host's error text.
	 */
	private class postMatchAsyncTask extends AsyncTask<Void, Void, Boolean> {
		CommonModel common;

		public postMatchAsyncTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Clears the stored scan first so the same code is not sent again at the next
			// onResume; the result field still holds the code for this run.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("result", "");
			editor.commit();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_store", ident_store);
			// A scan result longer than 10 characters, as read at the last onResume, is sent; imgOk
			// clears it, so the typed code is sent then, with its spaces removed.
			map.put("qrcode_number",
					result.length() > 10 ? result : text.getText().toString()
							.replace(" ", ""));
			String method = "storeTradeMaster_GetStoreTradeMasterByQrcodeNumber";
			// Blocking host call. The CommonModel it returns is kept for onPostExecute, which
			// reads Success, getRet and Error from it.
			common = HostService.CommonMethod(map, method);
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (common.Success()) {
				// The reply and the current store title go to Confirm as extras.
				it.putExtra("data", common.getRet());
				it.putExtra("title", title.getText().toString());
				startActivity(it);

			} else {
				Toast.makeText(getActivity(), common.Error(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Full-screen, focusable popup that lists the stores from mListAll; picking one makes it the
	 * lookup target and saves it to the local user.
	 */
	private class PopupCommon extends PopupWindow {
		public PopupCommon(View parent) {
			super(getActivity());
			View view = View.inflate(getActivity(), R.layout.pop_merchat, null);
			setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(null);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg);

			ListView listview = (ListView) view.findViewById(R.id.listview);
			// Width 0 with weight 6 sizes the list by its weight share against its siblings rather
			// than by its content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 6);
			params.gravity = Gravity.CENTER;
			listview.setLayoutParams(params);

			PopStoreAdapter popAdapter = new PopStoreAdapter(getActivity(),
					mListAll);
			listview.setAdapter(popAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes mListAll directly, which matches the order
					// PopStoreAdapter was given.
					UserNew model = mListAll.get(position);
					ident_store = model.getSelectID();
					title.setText(model.getSelectValue());
					// The stored user is reloaded and updated so that onActivityCreated restores
					// this choice, with its school and trainer ids, next time.
					UserDao dao = new UserDao(getActivity());
					UserNew user = dao.getLocalUser();
					user.setSelectID(ident_store);
					user.setSelectValue(model.getSelectValue());
					user.setSchoolID(model.getSchoolID());
					user.setTrainerID(model.getTrainerID());
					dao.saveUserData(user);
					dismiss();

				}
			});
			bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the backdrop closes the popup through pop_common, the same instance
					// this constructor built.
					pop_common.dismiss();
				}
			});

		}
	}
}
