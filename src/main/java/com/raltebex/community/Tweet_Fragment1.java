/*
 * Fragment that inflates the add-tweet layout and keeps its three list views and three linear
 * layouts in fields; no adapter or listener is set here.
 */
package com.raltebex.community;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrovo.raltebex.R;

public class Tweet_Fragment1 extends Fragment {

	private ListView neighobr_add_tweed;
	private ListView hot_add_tweed;
	private ListView huzhu_add_tweed;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view.
		View v = inflater.inflate(R.layout.activity_add_tweed_new, container,
				false);

		// The lookups go through v because getView() still returns null until onCreateView
		// returns.
		neighobr_add_tweed = (ListView) v
				.findViewById(R.id.neighobr_add_tweed);
		hot_add_tweed = (ListView) v.findViewById(R.id.hot_add_tweed);
		huzhu_add_tweed = (ListView) v.findViewById(R.id.huzhu_add_tweed);
		linear1 = (LinearLayout) v.findViewById(R.id.linear1);
		linear2 = (LinearLayout) v.findViewById(R.id.linear2);
		linear3 = (LinearLayout) v.findViewById(R.id.linear3);

		return v;

	}
}
