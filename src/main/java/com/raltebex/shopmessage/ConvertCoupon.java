/*
 * Screen where the user types a coupon code and redeems it through a signed POST to the shop API.
 * onCreate builds the views, wires the back and redeem buttons, then sets the header title. The
 * redeem button passes the typed code to getCoupon, which signs the request with an MD5 over the
 * shared app credentials and posts it. On a successful reply the raw JSON is stored in the shared
 * preferences under coupon_search and the screen closes.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.ConvertCounponBean;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

//兑换优惠券页面
public class ConvertCoupon extends Activity {

	private TextView my_specialprice_choice_text;
	private ImageView my_specialprice_back_img;
	
	private EditText counponEdt;
	private Button conversion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which initView calls, because Android rejects
		// window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView fills the view fields that initEvent and initData then use, so it has to run
		// first.
		initView();
		initEvent();
		initData();
	}
	
	private void initData() {
		my_specialprice_choice_text.setText("兑换优惠码");
		
	}

	private void initEvent() {
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		conversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; text made of spaces passes this check and is
				// sent as the code.
				if (!counponEdt.getText().toString().isEmpty()) {
					getCoupon(counponEdt.getText().toString());
				}else {
					Toast.makeText(ConvertCoupon.this, "兑换码不合法", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//兑换优惠券
	private void getCoupon(String couponCode) {
		MyApplication.sp.getString(Constant.USER_ID, null);
		RequestParams para = new RequestParams();
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Parameter names and their values are joined in alphabetical name order, using the same
		// values put in the body below, and the result is wrapped in appcert on both sides before
		// hashing. mytime is reused in the body, so the signed and the sent timestamps match.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null)+ "formatjson"+"guid"+couponCode+"methodkfa.app.voucher.addsign_method"+Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);
		utils.l("tagMd5==============================" + my_md5_two);
		//保存签名
		MyApplication.editor.putString("sign", my_md5_two);
		MyApplication.editor.commit();
		utils.l("my_md5_two==============================" + MyApplication.sp.getString("sign", null));
		
		para.addBodyParameter("method","kfa.app.voucher.add");
		para.addBodyParameter("timestamp",mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey",MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("guid", couponCode);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
		  new RequestCallBack<String>(){
		   @Override
		   public void onStart() {
		       
		   }
		   @Override
		   public void onLoading(long total, long current, boolean isUploading) {
		       
		   }
		   @Override
		   public void onFailure(HttpException error, String message) {
			   Toast.makeText(ConvertCoupon.this, "优惠码兑换失败", Toast.LENGTH_SHORT).show();
		   }
		   @Override
		   public void onSuccess(ResponseInfo<String> responseInfo) { 
		    	ConvertCounponBean result = utils.json2Bean(responseInfo.result, ConvertCounponBean.class);
		    	// A null parse result shows nothing and leaves the screen open.
		    	if(result != null){
		    		if (result.isSuccess()) {
						utils.l("优惠券获取成功================================================");
						utils.t(result.getMsg());
						
						// The whole raw reply, not the parsed bean, is stored before the screen
						// closes.
						MyApplication.editor.putString("coupon_search", responseInfo.result);
						MyApplication.editor.commit();
						
						finish();
					}else {
						Toast.makeText(ConvertCoupon.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
		    	}
		    }});   
	}
	
	private void initView() {
		setContentView(R.layout.convert_coupon_layout);
		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		
		counponEdt = (EditText) findViewById(R.id.counponEdt);
		conversion = (Button) findViewById(R.id.conversion);
	}
}
