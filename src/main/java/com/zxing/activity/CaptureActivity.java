/*
 * Scans a QR code from the camera preview and delivers it according to the type extra. The camera
 * is opened once the preview surface exists, either from surfaceCreated or from onResume when the
 * surface survived a pause, and it is released in onPause. Each preview frame is decoded. With
 * type 1, a found code starts a background lookup while looking blocks further frames; otherwise
 * the text is written to preferences and the activity finishes.
 */
package com.zxing.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.garvaza.cruise.fragment.ScanStudentInfo;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes a QR code from the camera preview. Type 0 stores the text as "result" in the "scanCode"
 * preferences; type 1 looks the teach code up and opens ScanStudentInfo.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * hasSurface follows the surface callbacks; looking is true while a type 1 lookup is running.
	 */
	private boolean hasSurface, looking;
	private int type;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		type = getIntent().getIntExtra("type", 0);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		holder.addCallback(this);
		// surfaceCreated is not called again for a surface that survived the pause, so in that
		// case the camera is started here.
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		holder.removeCallback(this);
		if (camera != null) {
			// The preview callback is cleared before stopping, so no frame reaches onPreviewFrame
			// after the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startCamera() {
		// onResume and surfaceCreated can both call this method, and the check keeps the camera
		// from being opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Show("无法打开相机");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (looking) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the luminance plane is read, over the whole preview size with no crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			if (type == 1) {
				looking = true;
				new loadAsyncTask(text).execute();
			} else {
				SharedPreferences.Editor editor = getSharedPreferences("scanCode", MODE_PRIVATE).edit();
				editor.putString("result", text);
				// commit writes synchronously, so the value is stored before the screen that
				// opened the scanner resumes.
				editor.commit();
				finish();
			}
		} catch (ReaderException e) {
		} finally {
			reader.reset();
		}
	}

	private class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private String teach_code, res;

		public loadAsyncTask(String teach_code) {
			this.teach_code = teach_code;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("teach_code", teach_code);
			res = HostService.CommonMethodResult(map, "trainerTeachMaster_GetTrainerTeachingByTeachCode");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A failure gives "" and an empty success gives "[]", so only a reply carrying actual
			// rows passes this length check.
			if (res.length() > 10) {
				UserNew user = new UserDao(getBaseContext()).getLocalUser();
				Intent it = new Intent(getBaseContext(), ScanStudentInfo.class);
				it.putExtra("res", res);
				it.putExtra("teach_code", teach_code);
				it.putExtra("ident_school", user.getSchoolID());
				it.putExtra("ident_trainer", user.getTrainerID());
				startActivity(it);
				finish();
			} else {
				Show("无效的教学码");
				// Clearing looking lets the next frames be decoded again.
				looking = false;
			}
		}
	}
}
