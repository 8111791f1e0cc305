/*
 * Confirms the consumption of a trade. It reads a JSON array from the "data" extra and shows the
 * first entry's shop title, price, date and count. The user picks how many to consume with the
 * plus and minus buttons, then the choice is posted to the server. initData fills number and
 * tradeNumber plus the three identifiers that postAsyncTask later sends through
 * HostService.CommonMethod. A success reply closes the screen, while a failure shows the error
 * text from the reply.
 */
package com.garvaza.cruise.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Confirm extends FragmentActivity {

	private RelativeLayout lvTop;
	private ImageView imgSub, imgPlus;
	private TextView tvShop, trade_number, trade_price, date, tvNumber;
	private Bundle bundle;
	private int number, tradeNumber, ident_owner, ident_store, ident_trade;
	private Button btnCancel, btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		findView();
		bundle = getIntent().getExtras();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top panel spans the screen width, and its height is 70% of that width; a
		// 1080-pixel-wide screen gives 1080 * 7 / 10 = 756 pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		params.width = dm.widthPixels;
		params.height = (params.width * 7) / 10;
		lvTop.setLayoutParams(params);
		initData(bundle.getString("data"));
		// trade_number keeps the starting count, while tvNumber follows the user's current choice.
		trade_number.setText(String.valueOf(number));
		tvNumber.setText(String.valueOf(number));
		imgPlus.setOnClickListener(listener);
		imgSub.setOnClickListener(listener);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new postAsyncTask().execute();
			}
		});
	}

	/**
	 * Any view other than imgSub counts as plus; only imgSub and imgPlus get this listener. Minus
	 * stops at 1 and plus at tradeNumber, so with 3 available the count moves within 1 to 3. If
	 * parsing left both values at 0, neither button changes the count.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgSub:
				if (number > 1) {
					number = number - 1;
				}
				break;

			default:
				if (number < tradeNumber) {
					number = number + 1;
				}
				break;
			}
			tvNumber.setText(String.valueOf(number));
		}
	};

	private void initData(String data) {
		try {
			// Input of 10 characters or fewer is skipped, leaving every number at 0 and the texts
			// unset; a JSON error partway through keeps whatever was set before it.
			if (data.length() > 10) {
				JSONArray array = new JSONArray(data);
				JSONObject object = array.getJSONObject(0);
				tvShop.setText(bundle.getString("title"));
				trade_price.setText("\u00a5" + object.getString("trade_cash_amount"));
				date.setText(getString(R.string.trade_date)
						+ object.getString("trade_times"));
				// Both counts start at QrcodeCount, so the user begins at the maximum and can only
				// lower it, then raise it back.
				tradeNumber = number = object.getInt("QrcodeCount");
				ident_owner = object.getInt("ident_owner");
				ident_store = object.getInt("ident_store");
				ident_trade = object.getInt("ident");
			}
		} catch (JSONException e) {
		}
	}

	private void findView() {
		lvTop = (RelativeLayout) findViewById(R.id.lvTop);
		imgSub = (ImageView) findViewById(R.id.imgSub);
		imgPlus = (ImageView) findViewById(R.id.imgPlus);
		tvShop = (TextView) findViewById(R.id.tvShop);
		trade_number = (TextView) findViewById(R.id.trade_number);
		trade_price = (TextView) findViewById(R.id.trade_price);
		date = (TextView) findViewById(R.id.date);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	private class postAsyncTask extends AsyncTask<Void, Void, Boolean> {
		CommonModel common;

		public postAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The request carries the three identifiers from initData and the chosen count, and
			// the second argument names the server operation.
			Map<String, Object> mMap = new HashMap<String, Object>();
			mMap.put("ident_owner", ident_owner);
			mMap.put("ident_store", ident_store);
			mMap.put("ident_trade", ident_trade);
			mMap.put("trade_count", number);
			common = HostService.CommonMethod(mMap,
					"storeTradeMaster_StoreTradeConsumeProgress");
			// The task always returns true; the real outcome is read from common in onPostExecute.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the toast and finish happen here and not in
			// doInBackground.
			if (common.Success()) {
				Toast.makeText(getBaseContext(),
						getString(R.string.sure_ok), Toast.LENGTH_SHORT).show();
				Confirm.this.finish();
			} else {
				Toast.makeText(getBaseContext(), common.Error(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
