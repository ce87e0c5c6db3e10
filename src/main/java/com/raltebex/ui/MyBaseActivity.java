package com.raltebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;

/**
 * Base of the business-card screen. onCreate only prepares the image loader: the screen sets its
 * own content view and then calls initView() itself.
 */
public abstract class MyBaseActivity extends Activity {
	/**
	 * Loads images into the screen's views.
	 */
	protected BitmapUtils bBitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bBitmapUtils = new BitmapUtils(this);
	}

	/**
	 * Finds the views and sets them up; called by the screen after setContentView.
	 */
	public abstract void initView();

	/**
	 * Click handler named by android:onClick="onclick" in the layout.
	 */
	public abstract void onclick(View v);
}
