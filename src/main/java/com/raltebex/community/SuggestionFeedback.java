/*
 * Feedback screen: onCreate finds every widget, then attaches the listeners, then sets the title,
 * in that order because the listeners need the found views. The chosen category lives in
 * selectType. It is written either by the feedbackType radio group or by six separate radio
 * buttons that uncheck one another on click. The submit button checks the type and the text;
 * submitInfo then posts a signed request with xUtils HttpUtils and closes the screen when the
 * parsed response reports success.
 */
package com.raltebex.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.SuggestionFeedbackBean;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Feedback form. A type (1–6) must be chosen and the text must be at least 10 characters long
 * before it is posted.
 */
public class SuggestionFeedback extends Activity {

	private TextView my_specialprice_choice_text;
	private ImageView my_specialprice_back_img;
	private EditText counponEdt;
	private Button conversion;

	private RadioGroup feedbackType;
	private RadioButton shop;
	private RadioButton software;
	private RadioButton distribution;
	private RadioButton promotion;
	private RadioButton refund;
	private RadioButton other;

	private RadioButton shop1;
	private RadioButton software1;
	private RadioButton distribution1;
	private RadioButton promotion1;
	private RadioButton refund1;
	private RadioButton other1;
	
	/**
	 * 0 means no type is picked yet and blocks submission; 1 to 6 follow the order shop, software,
	 * distribution, promotion, refund, other for both button sets.
	 */
	int selectType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initView calls; Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		my_specialprice_choice_text.setText("意见反馈");
	}

	private void initEvent() {
		// 返回键
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 反馈类型
		feedbackType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not listed leaves selectType unchanged, so clearing the group (checkedId
				// -1) keeps the previous type.
				switch (checkedId) {
				case R.id.shop: // 购物
					selectType = 1;
					break;
				case R.id.software: // 软件
					selectType = 2;
					break;
				case R.id.distribution: // 物流配送
					selectType = 3;
					break;
				case R.id.promotion: // 优惠活动
					selectType = 4;
					break;
				case R.id.refund: // 退款退货
					selectType = 5;
					break;
				case R.id.other: // 其他
					selectType = 6;
					break;
				}
			}
		});

		// 提交
		conversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text of 10 characters or more is sent; shorter shows the toast.
				String feedbackText = counponEdt.getText().toString();
				// The type is checked before the length, so a short text with no type shows only
				// the type message.
				if (selectType == 0) {
					utils.t("您没选择类型");
				} else if (feedbackText.length() >= 10) {
					submitInfo(feedbackText, selectType);
				}else{
					Toast.makeText(SuggestionFeedback.this, "至少输入十个字", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 复选框被选中
		shop1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each of the six handlers sets its own number and unchecks the other five,
				// keeping a single one of these buttons checked by hand.
				selectType = 1;
				software1.setChecked(false);
				distribution1.setChecked(false);
				promotion1.setChecked(false);
				refund1.setChecked(false);
				other1.setChecked(false);
			}
		});

		// 复选框被选中
		software1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 2;
				shop1.setChecked(false);
				distribution1.setChecked(false);
				promotion1.setChecked(false);
				refund1.setChecked(false);
				other1.setChecked(false);
			}
		});

		distribution1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 3;
				software1.setChecked(false);
				shop1.setChecked(false);
				promotion1.setChecked(false);
				refund1.setChecked(false);
				other1.setChecked(false);
			}
		});

		promotion1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 4;
				software1.setChecked(false);
				distribution1.setChecked(false);
				shop1.setChecked(false);
				refund1.setChecked(false);
				other1.setChecked(false);
			}
		});

		refund1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 5;
				software1.setChecked(false);
				distribution1.setChecked(false);
				promotion1.setChecked(false);
				shop1.setChecked(false);
				other1.setChecked(false);
			}
		});

		other1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 6;
				software1.setChecked(false);
				distribution1.setChecked(false);
				promotion1.setChecked(false);
				refund1.setChecked(false);
				shop1.setChecked(false);
			}
		});

	}

	/**
	 * 方法描述：提交意见反馈
	 * 
	 * @param feedbackText
	 * @param selectType
	 */
	private void submitInfo(String feedbackText, int selectType) {
		// The same timestamp string is both signed and sent, so the two must come from this one
		// value.
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// The signed string is appcert, then key-value pairs joined without separators in
		// alphabetical key order (appkey, format, method, sign_method, timestamp, ver), then
		// appcert again. Its MD5 is sent as sign. Each value must match the body parameter below,
		// and type and content are posted outside this string. A missing preference is
		// concatenated as the text "null".
		String tagMd5 = MyApplication.sp.getString(("appcert"), null) + "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.feedback.addsign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver" +  Constant.ver
				+ MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.feedback.add");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp
				.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("type", ""+selectType);
		para.addBodyParameter("content", feedbackText);
		// The send is asynchronous: submitInfo returns at once and one of the callbacks runs
		// later.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						utils.l("goodsevaluate=====" + responseInfo.result);
						try {
							// Any exception while parsing or reading the result lands in the catch
							// and shows the same failure toast as a non-success reply.
							SuggestionFeedbackBean result = utils.json2Bean(
									responseInfo.result,
									SuggestionFeedbackBean.class);

							if (result.isSuccess()) {
								Toast.makeText(SuggestionFeedback.this, "意见反馈提交成功", Toast.LENGTH_SHORT).show();
								utils.t("意见反馈提交成功");
								// The form closes only on success; on any failure the typed text
								// stays for another attempt.
								finish();
							} else {
								utils.t("评价失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							utils.t("评价失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP errors show the same message as a rejected submission.
						utils.t("评价失败");
					}
				});

	}

	private void initView() {
		// The content view is set first so that every findViewById below resolves against it.
		setContentView(R.layout.suggestion_feedback_layout);
		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		counponEdt = (EditText) findViewById(R.id.counponEdt);
		conversion = (Button) findViewById(R.id.conversion);
		feedbackType = (RadioGroup) findViewById(R.id.feedbackType);
		shop = (RadioButton) findViewById(R.id.shop);
		software = (RadioButton) findViewById(R.id.software);
		distribution = (RadioButton) findViewById(R.id.distribution);
		promotion = (RadioButton) findViewById(R.id.promotion);
		refund = (RadioButton) findViewById(R.id.refund);
		other = (RadioButton) findViewById(R.id.other);

		shop1 = (RadioButton) findViewById(R.id.shop1);
		software1 = (RadioButton) findViewById(R.id.software1);
		distribution1 = (RadioButton) findViewById(R.id.distribution1);
		promotion1 = (RadioButton) findViewById(R.id.promotion1);
		refund1 = (RadioButton) findViewById(R.id.refund1);
		other1 = (RadioButton) findViewById(R.id.other1);
	}
}
