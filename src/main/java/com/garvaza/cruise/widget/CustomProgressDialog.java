package com.garvaza.cruise.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.garvaza.mercheat.R;

/**
 * A small dialog with a spinner and "加载中...", shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		setCanceledOnTouchOutside(false);
	}
}
