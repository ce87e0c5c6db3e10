/*
 * Shows the coupon rules screen: it loads the shop_coupon_rule layout, sets the title text, and
 * finishes when the back image is tapped.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.view.XListView;
import com.belrovo.raltebex.R;

public class ShopCouponRule extends Activity implements XListView.IXListViewListener {
	private static final String TAG = "ShopCouponRule";
	private TextView my_specialprice_choice_text;
	private ImageView my_specialprice_back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature above must be requested before initView sets the content view, and
		// initView must find the views that initEvent and initData then use.
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	private void initData() {
		my_specialprice_choice_text.setText("优惠券规则");

	}

	private void initView() {
		setContentView(R.layout.shop_coupon_rule);
		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);


	}
	/**
	 * The XListView listener methods do nothing on this screen.
	 */
	@Override
	public void onRefresh() {


	}

	@Override
	public void onLoadMore() {

	}
}
