package com.raltebex.supermarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.raltebex.fragment.Homepage_Fragment;
import com.belrovo.raltebex.R;

/**
 * 店铺打烊的界面
 */
public class ShopCloseTime extends Activity {

	private ImageView enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopclose_time_layout);
		initView();
		initEvent();
	}

	private void initEvent() {
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Homepage_Fragment.homeIsOpenFlag=false;
				ShopCloseTime.this.finish();
			}
		});
	}

	private void initView() {
		enter=(ImageView) this.findViewById(R.id.enter);
	}

	/**
	 * Back clears the flag and finishes, as the button does, so the home page does not open this
	 * screen again on its next resume. Every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Homepage_Fragment.homeIsOpenFlag=false;
			this.finish();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
