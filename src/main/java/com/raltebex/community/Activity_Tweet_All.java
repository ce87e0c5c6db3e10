package com.raltebex.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.belrovo.raltebex.R;

/**
 * 话题界面: the posts of one topic. The topic id comes from the "topic" extra and reaches the
 * hosted FragmentNeightDeil through its static topic field, which it sends with each tweet_search.
 */
public class Activity_Tweet_All extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before the fragment builds its view, since its first request goes out from there.
		FragmentNeightDeil.topic = getIntent().getStringExtra("topic");
		setContentView(R.layout.activity_tweet_detail);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.tweet_fragment, new FragmentNeightDeil()).commit();
		}
	}
}
