/*
 * Starts a background download of the URL kept on DemoApplication when its download flag is set,
 * and otherwise closes at once. The task writes the response into a fixed file in app-private
 * storage and posts percentages to the progress bar and label. When it ends, it clears the flag,
 * then either opens the package installer on the file or shows a failure toast, and finishes the
 * screen.
 */
package com.easemob.chatuidemo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.mercheat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from the address MyAbout left on the application, shows the progress and
 * then opens the file with the package installer.
 */
public class NotificationUpdateActivity extends BaseActivity {
	private ProgressBar pbDownload;
	private TextView tvProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_update);
		pbDownload = (ProgressBar) findViewById(R.id.pbDownload);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		if (app.isDownload()) {
			new loadAsyncTask(app.getApkUrl()).execute();
		} else {
			finish();
		}
	}

	/**
	 * Inner class so that it can reach the activity's views, app, startActivity and getFilesDir.
	 */
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String url;
		private File file;

		public loadAsyncTask(String url) {
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The name is always the same, so each download overwrites the previous one.
			file = new File(getFilesDir(), "mercheat_update.apk");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Ten-second connect and read timeouts; a timeout throws and ends in the false
				// result.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Any status other than 200 counts as a failed download.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return false;
				}
				// This is -1 when the server sends no length; then no progress is posted until
				// onPostExecute sets 100.
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len, done = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						// Multiplies as a long so that done * 100 cannot overflow an int, e.g.
						// 4194304 of 8388608 bytes gives 50.
						publishProgress((int) ((long) done * 100 / total));
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pbDownload.setProgress(values[0]);
			tvProgress.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Cleared on both outcomes, so reopening the screen does not restart the download.
			app.setDownload(false);
			if (result) {
				pbDownload.setProgress(100);
				tvProgress.setText("100%");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Show("下载失败");
			}
			finish();
		}
	}
}
