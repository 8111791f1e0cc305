/*
 * Builds a two-button confirmation dialog from a custom layout. The Builder only stores the title,
 * message, button texts and listeners. create inflates the layout, fills in those texts, and wires
 * each button to call its stored listener with the dialog and the matching BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code.
 */
package com.garvaza.cruise.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvaza.mercheat.R;

/**
 * A confirm dialog with a title, a message and two buttons, built by its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters return the builder for chaining, and nothing is checked or built until create runs.
	 */
	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// This must come before setContentView below, since a window feature cannot be
			// requested once content has been set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = View.inflate(context, R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			Button btnPositive = (Button) layout.findViewById(R.id.dialog_positive);
			Button btnNegative = (Button) layout.findViewById(R.id.dialog_negative);
			btnPositive.setText(positiveText);
			btnNegative.setText(negativeText);
			// Each button hands the dialog to its listener, which decides when to dismiss it.
			final DialogInterface.OnClickListener positive = positiveListener;
			final DialogInterface.OnClickListener negative = negativeListener;
			// The listeners were copied into locals when create ran, so setters called on the
			// Builder afterwards do not change this dialog.
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
