/*
 * Vertical index view that draws 27 labels in equal slots. A touch maps its Y to a slot and
 * selects the first row whose header equals that label. setListView must be given a list whose
 * adapter is a ContactAdapter. The headers come from DemoApplication.setUserHead, which yields the
 * same A-Z and "#" set.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.adapter.ContactAdapter;

/** Letters A-Z and #, top to bottom; touching one scrolls the list to the first contact under it. */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Twelve units scaled by screen density, e.g. 24 px at density 2.
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h / 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, height 540 and y 100 give 100 / 540 * 27 = 5, which is "F"; the clamp keeps
		// drags above or below the view on "A" or "#".
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		i = Math.max(0, Math.min(LETTERS.length - 1, i));
		ContactAdapter adapter = listView == null ? null : (ContactAdapter) listView.getAdapter();
		if (adapter != null) {
			for (int p = 0; p < adapter.getCount(); p++) {
				if (LETTERS[i].equals(adapter.getItem(p).getHeader())) {
					listView.setSelection(p);
					break;
				}
			}
		}
		// Consumes every touch so that move events keep arriving during a drag.
		return true;
	}
}
