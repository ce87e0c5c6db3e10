/*
 * Displays the unbusines_time_layout screen and waits for the user to leave it. Tapping the enter
 * image or pressing back both clear Suparmarket_Fragment.isOpenFlag and finish the activity.
 */
package com.raltebex.supermarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.raltebex.fragment.Suparmarket_Fragment;
import com.belrovo.raltebex.R;

/**
 * 超市营业点未到时间的界面
 */
public class UnBusinessTime extends Activity {

	private ImageView enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unbusines_time_layout);
		initView();
		initEvent();
	}

	private void initEvent() {
		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Suparmarket_Fragment.isOpenFlag=false;
				UnBusinessTime.this.finish();
			}
		});
	}

	private void initView() {
		enter=(ImageView) this.findViewById(R.id.enter);
	}

	/**
	 * The back key is consumed here: it clears the flag, finishes and returns false without
	 * calling the superclass. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Suparmarket_Fragment.isOpenFlag=false;
			this.finish();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
