/*
 * Base Fragment that only adds a shared static string, ident_store, to the support library
 * Fragment.
 */
package com.garvaza.cruise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public static String ident_store;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
