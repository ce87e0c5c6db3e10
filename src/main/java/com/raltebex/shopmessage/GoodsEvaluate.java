/*
 * Screen that rates an order on two scales, speed and attitude, from one to five stars each, adds
 * a free-text comment and posts all three to the shop API. onCreate binds the views, turns the
 * header's right text into the submit control and reads order_id from the launching intent, then
 * initClick wires the ten star images. The star listeners write speed_stars and attitude_stars,
 * which goodsevaluate reads at submit time together with the comment text. goodsevaluate signs the
 * request with an MD5 over the shared app credentials and closes the screen when the reply reports
 * success.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.CancelOrderBean;
import com.raltebex.listutils.utils;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 商品评价
 * 
 */
public class GoodsEvaluate extends Activity {
	/**
	 * Star images are numbered from one; the listeners in initClick redraw them as filled or
	 * empty.
	 */
	ImageView attitude1, attitude2, attitude3, attitude4, attitude5;
	ImageView speed1, speed2, speed3, speed4, speed5;
	EditText comment;
	private TextView my_specialprice_choice_text;
	private TextView my_specialprice_right_text;
	private ImageView my_specialprice_back_img;
	/**
	 * Star counts range from 0 to 5; 0 means no star was tapped, and that value is still sent as
	 * "0" on submit.
	 */
	int speed_stars = 0;
	int attitude_stars = 0;
	/**
	 * This is replaced in onCreate by the intent's order_id extra, which is null when the launcher
	 * did not supply one.
	 */
	private String order_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evaluate);
		speed1 = (ImageView) findViewById(R.id.speed1);
		speed2 = (ImageView) findViewById(R.id.speed2);
		speed3 = (ImageView) findViewById(R.id.speed3);
		speed4 = (ImageView) findViewById(R.id.speed4);
		speed5 = (ImageView) findViewById(R.id.speed5);
		attitude1 = (ImageView) findViewById(R.id.attitude1);
		attitude2 = (ImageView) findViewById(R.id.attitude2);
		attitude3 = (ImageView) findViewById(R.id.attitude3);
		attitude4 = (ImageView) findViewById(R.id.attitude4);
		attitude5 = (ImageView) findViewById(R.id.attitude5);
		comment = (EditText) findViewById(R.id.comment);

		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_choice_text.setText("商品评价");
		my_specialprice_right_text = (TextView) findViewById(R.id.my_specialprice_right_text);
		// The header's right text shows and acts as the submit button.
		my_specialprice_right_text.setVisibility(View.VISIBLE);
		my_specialprice_right_text.setText("提交");
		// Submitting makes no check that a star was tapped or that the comment has text.
		my_specialprice_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goodsevaluate();
			}
		});
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		// Going back finishes without sending anything, and the star choices are not kept.
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		order_id = getIntent().getStringExtra("order_id");
		// This is called after order_id is read, and the star fields it uses were bound above.
		initClick();

	}

	/**
	 * Every star listener follows one pattern: record N, draw stars 1 to N with evaluate and the
	 * rest with evaluate1. For example, tapping speed3 sets speed_stars to 3, fills speed1 to
	 * speed3 and clears speed4 and speed5. A later tap on a lower star clears the higher ones
	 * again.
	 */
	public void initClick() {
		// 速度
		speed1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// speed_stars is later sent as the speed field.
				speed_stars = 1;
				speed1.setImageResource(R.drawable.evaluate);
				speed2.setImageResource(R.drawable.evaluate1);
				speed3.setImageResource(R.drawable.evaluate1);
				speed4.setImageResource(R.drawable.evaluate1);
				speed5.setImageResource(R.drawable.evaluate1);
			}
		});
		speed2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speed_stars = 2;
				speed1.setImageResource(R.drawable.evaluate);
				speed2.setImageResource(R.drawable.evaluate);
				speed3.setImageResource(R.drawable.evaluate1);
				speed4.setImageResource(R.drawable.evaluate1);
				speed5.setImageResource(R.drawable.evaluate1);
			}
		});
		speed3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speed_stars = 3;
				speed1.setImageResource(R.drawable.evaluate);
				speed2.setImageResource(R.drawable.evaluate);
				speed3.setImageResource(R.drawable.evaluate);
				speed4.setImageResource(R.drawable.evaluate1);
				speed5.setImageResource(R.drawable.evaluate1);
			}
		});
		speed4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speed_stars = 4;
				speed1.setImageResource(R.drawable.evaluate);
				speed2.setImageResource(R.drawable.evaluate);
				speed3.setImageResource(R.drawable.evaluate);
				speed4.setImageResource(R.drawable.evaluate);
				speed5.setImageResource(R.drawable.evaluate1);
			}
		});
		speed5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speed_stars = 5;
				speed1.setImageResource(R.drawable.evaluate);
				speed2.setImageResource(R.drawable.evaluate);
				speed3.setImageResource(R.drawable.evaluate);
				speed4.setImageResource(R.drawable.evaluate);
				speed5.setImageResource(R.drawable.evaluate);
			}
		});

		// 服务态度
		attitude1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// attitude_stars is later sent as the attitude field; the five attitude listeners
				// mirror the speed ones.
				attitude_stars = 1;
				attitude1.setImageResource(R.drawable.evaluate);
				attitude2.setImageResource(R.drawable.evaluate1);
				attitude3.setImageResource(R.drawable.evaluate1);
				attitude4.setImageResource(R.drawable.evaluate1);
				attitude5.setImageResource(R.drawable.evaluate1);
			}
		});
		attitude2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attitude_stars = 2;
				attitude1.setImageResource(R.drawable.evaluate);
				attitude2.setImageResource(R.drawable.evaluate);
				attitude3.setImageResource(R.drawable.evaluate1);
				attitude4.setImageResource(R.drawable.evaluate1);
				attitude5.setImageResource(R.drawable.evaluate1);
			}
		});
		attitude3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attitude_stars = 3;
				attitude1.setImageResource(R.drawable.evaluate);
				attitude2.setImageResource(R.drawable.evaluate);
				attitude3.setImageResource(R.drawable.evaluate);
				attitude4.setImageResource(R.drawable.evaluate1);
				attitude5.setImageResource(R.drawable.evaluate1);
			}
		});
		attitude4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attitude_stars = 4;
				attitude1.setImageResource(R.drawable.evaluate);
				attitude2.setImageResource(R.drawable.evaluate);
				attitude3.setImageResource(R.drawable.evaluate);
				attitude4.setImageResource(R.drawable.evaluate);
				attitude5.setImageResource(R.drawable.evaluate1);
			}
		});
		attitude5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attitude_stars = 5;
				attitude1.setImageResource(R.drawable.evaluate);
				attitude2.setImageResource(R.drawable.evaluate);
				attitude3.setImageResource(R.drawable.evaluate);
				attitude4.setImageResource(R.drawable.evaluate);
				attitude5.setImageResource(R.drawable.evaluate);
			}
		});

	}

	private void goodsevaluate() {
		// One timestamp string is used both in the signed text and in the timestamp body field, so
		// the two always match.
		String mytime = utils.getYearDateHourMinSS(System
				.currentTimeMillis());
		// The names and values of the shared fields appkey, format, method, sign_method, timestamp
		// and ver are joined in alphabetical name order and wrapped in appcert on both sides.
		// order_id, speed, attitude and comment are sent but are not part of this string.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.comment.addsign_method"+Constant.sign_method+
				"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams(); 
        para.addBodyParameter("method","kfa.app.comment.add");
        para.addBodyParameter("timestamp",mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey",MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("order_id", order_id);
        // Concatenating with an empty string turns the int count into its decimal text; for
        // example, 4 becomes "4".
        para.addBodyParameter("speed", ""+speed_stars);
        para.addBodyParameter("attitude", ""+attitude_stars);
        // The comment is sent as typed, possibly empty.
        para.addBodyParameter("comment", comment.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,Constant.apiUrl, para,
          new RequestCallBack<String>(){
           // A transport failure shows no message and leaves the screen open.
           @Override
           public void onFailure(HttpException error, String msg) {
           }
           @Override
           public void onSuccess(ResponseInfo<String> responseInfo) {
        	// The raw reply is logged before parsing, so a malformed reply still appears in the
        	// log.
        	utils.l("goodsevaluate====="+responseInfo.result);
        	try {
        		// If json2Bean yields null, the isSuccess call throws and the catch below reports
        		// failure, the same as a reply with success false.
        		CancelOrderBean result = utils.json2Bean(responseInfo.result, CancelOrderBean.class);
        		if (result.isSuccess()) {
					utils.t("评价成功");
					// The screen closes only after the server confirms success.
					finish();
				}else {
					utils.t("评价失败");
				}
			} catch (Exception e) {
				// Any exception during parsing or the success check ends here with the same
				// failure toast.
				e.printStackTrace();
				utils.t("评价失败");
			}
           }});  

	}


}
