/*
 * An about screen that shows the installed version name and offers four actions: dial a fixed
 * number, open the Agreement screen, check for an upgrade, or go back. The upgrade check calls
 * HostService.AppUpgradeCheckout on a background thread and stores the answer in VerModel. Then,
 * on the UI thread, it either opens a PopUpdate with the new version, size and notice, or shows a
 * message that the app is current. One click listener serves both the screen's buttons and the
 * popup's confirm button, so the confirm branch depends on VerModel and popUpdate having been set
 * by a check that found a new version.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.model.AppUpgradeModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;

public class MyAbout extends BaseActivity {

	/**
	 * Used twice: in the call button's label and in the tel: URI, so changing it here changes
	 * both.
	 */
	private String strPhone = "4000-000-000";
	private TextView tvVer;
	private Button btnCall, btnCheck, btnAgreement;
	private ImageButton btnBack;
	/**
	 * Set only when a check finds a new version; the btnOk branch of the listener dismisses it.
	 */
	private PopUpdate popUpdate;
	/**
	 * Written by loadAsyncTask on the background thread and read on the UI thread, both in
	 * onPostExecute and when the popup's button is pressed.
	 */
	private AppUpgradeModel VerModel;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about);
		// Must run before initView, which dereferences the button fields this fills in.
		findViewById();
		initView();
	}

	protected void findViewById() {
		btnCall = (Button) findViewById(R.id.btnCall);
		btnCheck = (Button) findViewById(R.id.btnCheck);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnAgreement = (Button) findViewById(R.id.btnAgreement);
	}

	protected void initView() {
		btnCall.setText("给我打电话  " + strPhone);
		btnCall.setOnClickListener(listener);
		btnCheck.setOnClickListener(listener);
		btnAgreement.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);

		tvVer = (TextView) findViewById(R.id.tvVer);
		// getVersion falls back to a string resource when the package lookup fails, so the label
		// is never left without text.
		tvVer.setText("版本号" + getVersion());
	}

	/**
	 * Dispatches by view id; it is also attached to the popup's btnOk, which is why that id
	 * appears here.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			case R.id.btnCall:
				// ACTION_CALL places the call directly instead of only opening the dialer, which
				// needs the platform's call permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + strPhone));
				startActivity(intent);

				break;

			case R.id.btnCheck:
				// Each tap starts a new task, so repeated taps run repeated checks.
				new loadAsyncTask().execute();
				break;

			case R.id.btnAgreement:
				Intent intent2 = new Intent(MyAbout.this, Agreement.class);
				startActivity(intent2);
				break;
			// Reached only from the PopUpdate button. It reuses the intent variable declared in
			// the btnCall case, hands the download flag and the APK address to app, and then
			// closes the popup.
			case R.id.btnOk:

				intent = new Intent(getBaseContext(), NotificationUpdateActivity.class);
				startActivity(intent);
				app.setDownload(true);
				app.setApkUrl(VerModel.getAddressUri());
				popUpdate.dismiss();

				break;
			}
		}
	};

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends the current version name so the server can compare it with the latest release.
			VerModel = HostService.AppUpgradeCheckout(getVersion());
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A popup needs both a successful call and a newer version; any other answer produces
			// the up-to-date message.
			if (VerModel.Success() && VerModel.getHasNew()) {
				popUpdate = new PopUpdate(btnCheck);
			} else {
				Show("当前版本已是最新版本");
			}
		}
	}
	
	/**
	 * The constructor builds, shows and fills a full-screen popup in one step, so creating it is
	 * enough to display it.
	 */
	private class PopUpdate extends PopupWindow {
		public PopUpdate(View parent) {
			super(getBaseContext());
			View view = View.inflate(getBaseContext(), R.layout.pop_update, null);
			LinearLayout bg = (LinearLayout) view
					.findViewById(R.id.bg);
			TextView tvVer = (TextView) view
					.findViewById(R.id.tvVer);
			TextView tvSize = (TextView) view
					.findViewById(R.id.tvSize);
			TextView tvContent = (TextView) view
					.findViewById(R.id.tvContent);
			Button btnOk = (Button) view
					.findViewById(R.id.btnOk);
			
			Button btnCancel = (Button) view
					.findViewById(R.id.btnCancel);

			this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			// A non-null background lets the popup close on an outside touch or the back key on
			// older platform versions.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.TOP, 0, 0);
			update();

			// The text is filled after showAtLocation, which works because these views are already
			// part of the shown content.
			tvVer.setText(getString(R.string.new_ver)+VerModel.getNewVer());
			tvSize.setText(getString(R.string.new_app_size)+VerModel.getAppSize());
			tvContent.setText(VerModel.getPublishNotice());
			
			//pop listener
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Tapping the dimmed background closes the popup, just as cancel does.
			bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Hands the confirm button to the activity's shared listener, which starts the
			// download screen.
			btnOk.setOnClickListener(listener);
		}

	}
	
	private String getVersion() {
		// Default returned when the package lookup throws.
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			st = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}
}
