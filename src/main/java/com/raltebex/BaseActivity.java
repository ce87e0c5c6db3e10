package com.raltebex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * Base of the app's screens. onCreate only prepares the image loader and the inflater: each
 * screen sets its own content view and then calls initView() itself.
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Loads images into the screen's views.
	 */
	protected BitmapUtils bBitmapUtils;
	protected LayoutInflater BInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bBitmapUtils = new BitmapUtils(this);
		BInflater = LayoutInflater.from(this);
	}

	/**
	 * Finds the views and sets them up; called by the screen after setContentView.
	 */
	public abstract void initView();

	/**
	 * Click handler named by android:onClick="onclick" in the layouts. The back button closes the
	 * screen; screens with more buttons override it.
	 */
	public void onclick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
