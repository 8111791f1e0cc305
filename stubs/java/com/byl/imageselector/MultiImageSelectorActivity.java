/*
 * Lists only the image files directly in the public Pictures folder, unlike the library, which
 * queries the media store; here mode 1, also the default, means single pick, whereas the library
 * takes 0 as single and 1, its default, as multiple.
 */
package com.byl.imageselector;

// Stand-in for the image picker library's MultiImageSelectorActivity: lists the pictures in the
// device's Pictures folder and returns the picked paths as "select_result". Views made in code.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiImageSelectorActivity extends Activity {
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private ListView listView;
	private int max;
	private boolean single;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("max_select_count", 9);
		single = getIntent().getIntExtra("select_count_mode", 1) == 1;

		ArrayList<String> names = new ArrayList<String>();
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					paths.add(f.getAbsolutePath());
					names.add(f.getName());
				}
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_1
				: android.R.layout.simple_list_item_multiple_choice, names));
		if (!single) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (single) {
					selected.add(path);
					done();
					return;
				}
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < max) {
					selected.add(path);
				}
				listView.setItemChecked(position, selected.contains(path));
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (!single) {
			Button btnDone = new Button(this);
			btnDone.setText("完成");
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					done();
				}
			});
			root.addView(btnDone);
		}
		setContentView(root);
	}

	private void done() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", selected);
		setResult(RESULT_OK, data);
		finish();
	}
}
