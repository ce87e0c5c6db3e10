/*
 * Runs the checkout-and-pay screen for the shopping cart. The cart is read from shared preferences
 * and posted to the signed checkout API. The reply fills the item rows, totals, freight and
 * consignee fields. The order button checks login and the three required fields, then shows a
 * payment chooser. The chosen type goes to place_an_order, whose reply feeds getPayInfo, which
 * starts Alipay (type 2) or WeChat (type 1). The Alipay result comes back through mHandler. Order
 * placement depends on checkout having succeeded first, because goods_list_json_checkout and
 * total_money are only filled by the checkout reply.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.bean.GoodsListBean;
import com.raltebex.bean.GoodsListCheckOutBean;
import com.raltebex.bean.OrderPayBean;
import com.raltebex.bean.PayInfoBean;
import com.raltebex.bean.PayResult;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.WeChatPayBean;
import com.raltebex.ui.Login;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 确认订单
 * 
 */
public class ConfirmOrder extends Activity {
	private TextView my_specialprice_choice_text, delivery_time, coupon_num,
			total_price;
	private ImageView my_specialprice_back_img;
	private RelativeLayout confirm_order_wallet, coupon_layout,
			avatar_photo_camera_layout;
	private LinearLayout confirm_order_confirm, goods_layout;
	private Button avatar_picture, avatar_camera, avatar_cancel;
	private EditText consignee, mobile, houseNumber, remark;
	private TextView confirm_order_conpon_name, address, delvery_time,
			voucher_id, goods, freight;
	/**
	 * Request codes for startActivityForResult: CONFIRMORDER for the coupon picker, ORDERCOMPLETE
	 * for the order-complete screen; onActivityResult branches on them.
	 */
	public static int CONFIRMORDER = 2, ORDERCOMPLETE = 3;
	public static final int CONFIRM_ORDER_KEY = 0x27;
	/**
	 * Goods subtotal in yuan from the checkout reply, without freight. It stays 0 until checkout
	 * succeeds and is also sent to the coupon picker.
	 */
	private double total_money = 0;
	/**
	 * Cart as built locally from preferences; only the checkout request sends it.
	 */
	private String goods_list_json;// 请求1
	/**
	 * Goods list as confirmed by the checkout reply; null until then, and the list place_an_order
	 * actually submits.
	 */
	private String goods_list_json_checkout;
	LayoutInflater inflater;
	List<GoodsBean> mylist;
	private List<GoodsListBean> goods_list;
	private String couponID;
	private String couponName;
	private String couponMoney;
	private Calendar cal;
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	private int hour;
	private int minute;
	/**
	 * Order id from the place_an_order reply, passed on to OrderComplete after a successful Alipay
	 * payment.
	 */
	private String MyOrder_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initEvent();
		initData();
		// Registers with WeChat once at startup; getPayInfo creates and registers its own instance
		// again before sending a pay request.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);

		api.registerApp("WECHAT_APP_ID");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 优惠券返回
		if (requestCode == CONFIRMORDER && data != null) {
			couponID = data.getStringExtra("couponID");
			couponName = data.getStringExtra("couponName");
			couponMoney = data.getStringExtra("couponMoney");
			if (couponName != null) {
				voucher_id.setText(couponName);
			}
			if (couponMoney != null) {
				confirm_order_conpon_name.setText(couponMoney);
			}

		}
		// Coming back from OrderComplete closes this screen too, so the back key does not land on
		// an already paid order.
		if(requestCode==ORDERCOMPLETE){
			ConfirmOrder.this.finish();
		}
	}

	private void initEvent() {

		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ConfirmOrder.this.finish();
			}
		});

		avatar_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
				// Pay type 2 takes the Alipay branch in getPayInfo.
				place_an_order(2);

			}
		});

		avatar_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
				// Pay type 1 takes the WeChat branch in getPayInfo.
				place_an_order(1);

			}
		});
		avatar_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
			}
		});
		// Tapping the dim backdrop of the chooser dismisses it, as cancel does.
		avatar_photo_camera_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);

			}
		});

	}

	private void initData() {

		my_specialprice_choice_text.setText("确认订单");

	}

	/**
	 * Besides binding views, builds the request cart and fires the checkout request, so it must
	 * run before initEvent touches any view field.
	 */
	private void initView() {
		setContentView(R.layout.confirm_order_layout);
		inflater = getLayoutInflater();

		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		confirm_order_wallet = (RelativeLayout) findViewById(R.id.confirm_order_wallet);
		confirm_order_confirm = (LinearLayout) findViewById(R.id.confirm_order_confirm);
		confirm_order_conpon_name = (TextView) findViewById(R.id.confirm_order_conpon_name);
		coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);

		goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
		consignee = (EditText) findViewById(R.id.consignee);
		mobile = (EditText) findViewById(R.id.mobile);
		address = (TextView) findViewById(R.id.address);
		houseNumber = (EditText) findViewById(R.id.houseNumber);
		remark = (EditText) findViewById(R.id.remark);
		delvery_time = (TextView) findViewById(R.id.delvery_time);
		voucher_id = (TextView) findViewById(R.id.voucher_id);
		goods = (TextView) findViewById(R.id.goods);
		freight = (TextView) findViewById(R.id.freight);
		coupon_num = (TextView) findViewById(R.id.coupon_num);
		total_price = (TextView) findViewById(R.id.total_price);
		avatar_photo_camera_layout = (RelativeLayout) findViewById(R.id.avatar_photo_camera_layout);
		avatar_picture = (Button) findViewById(R.id.avatar_picture);
		avatar_cancel = (Button) findViewById(R.id.avatar_cancel);
		avatar_camera = (Button) findViewById(R.id.avatar_camera);
		// Cart JSON saved under SHOPMESSAGEREAL; a missing value gives an empty list instead of a
		// null one.
		String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,
				null);

		if (shopList == null) {
			mylist = new ArrayList<GoodsBean>();
		} else {
			mylist = utils.json2List(shopList,
					new TypeToken<List<GoodsBean>>() {
					}.getType());
		}
		// 请求1
		goods_list = new ArrayList<GoodsListBean>();
		goods_list.clear();
		// Copies only id, quantity and price from each cart entry, which is all the checkout
		// request needs.
		for (int i = 0; i < mylist.size(); i++) {
			GoodsBean gb = mylist.get(i);

			GoodsListBean glb = new GoodsListBean();
			glb.setGoods_id(gb.getGoods_id());
			glb.setNum(gb.getItem_num());
			glb.setPrice(gb.getPrice());
			goods_list.add(glb);
		}
		goods_list_json = utils.toJson(goods_list);
		// Asynchronous; the UI stays usable while it runs, and its reply replaces goods_list and
		// fills the totals.
		order_checkout();
		confirm_order_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored USER_ID counts as logged in; otherwise the login screen opens and no
				// order is attempted.
				if (MyApplication.sp.getString(Constant.USER_ID, null) != null) {
					if (consignee.getText().toString().length() <= 0) {
						utils.t("姓名不能为空");
						return;
					}
					if (mobile.getText().toString().length() <= 0) {
						utils.t("电话不能为空");
						return;
					}
					if (houseNumber.getText().toString().length() <= 0) {
						utils.t("收货地址不能为空");
						return;
					}
					// Shows the payment chooser; the actual order request starts from one of its
					// buttons.
					avatar_photo_camera_layout.setVisibility(View.VISIBLE);
				} else {
					Intent intent = new Intent(ConfirmOrder.this, Login.class);
					startActivity(intent);
				}
			}
		});
		coupon_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intnet = new Intent(ConfirmOrder.this,
						ShopCoupon_confirm.class);
				intnet.putExtra("confirmOrder", "confirmOrder");
				// Passes the goods subtotal without freight; it is "0.0" if checkout has not
				// answered yet.
				intnet.putExtra("totalPrice", total_money + "");
				startActivityForResult(intnet, CONFIRMORDER);
			}
		});

	}

	// 请求1.2订单预处理
	private void order_checkout() {
		String mytime = utils
				.getYearDateHourMinSS(System.currentTimeMillis());

		// Signature source: appcert, then key/value pairs in alphabetical key order with no
		// separators, then appcert again, hashed with getMd5Value. Only the common parameters are
		// in it, not mer_id or goods_list.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.order.checkoutsign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver"
				+ Constant.ver + MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.order.checkout");
		para.addBodyParameter(
				"timestamp",
				mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",
				null));

		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);

		para.addBodyParameter("mer_id", MyApplication.sp.getString(
				Constant.COMMUNITY_MER_ID, null));
		para.addBodyParameter("goods_list", goods_list_json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						utils.l("goodslistcheckout===111===" + responseInfo.result);
						try {
							GoodsListCheckOutBean result = utils.json2Bean(
									responseInfo.result,
									GoodsListCheckOutBean.class);
							// Any parse error, including a null data block, falls to the catch
							// below and closes the screen.
							if (result.isSuccess()) {
								List<GoodsListCheckOutBean.DataBean.CartGoodsBean> cart_goods = result
										.getData().getCart_goods();
								// The local list is replaced by the server's version, so later
								// orders carry server prices and quantities.
								goods_list.clear();
								for (int i = 0; i < cart_goods.size(); i++) {
									GoodsListCheckOutBean.DataBean.CartGoodsBean gb = cart_goods
											.get(i);

									GoodsListBean glb = new GoodsListBean();
									glb.setGoods_id(gb.getGoods_id());
									glb.setNum(gb.getNum());
									glb.setPrice(gb.getPrice());
									goods_list.add(glb);
									// Summed in cents to limit double rounding; for example, price
									// "12.50" with num "2" adds 1250 × 2 = 2500.
									total_money += Double.parseDouble(gb
											.getPrice())
											* 100
											* Double.parseDouble(gb.getNum());
									RelativeLayout gitem = (RelativeLayout) inflater
											.inflate(
													R.layout.confirm_order_goods_layout_item,
													null);
									TextView goods_name = (TextView) gitem
											.findViewById(R.id.goods_name);
									TextView goods_price_num = (TextView) gitem
											.findViewById(R.id.goods_price_num);
									goods_name.setText(gb.getGoods_name());
									goods_price_num.setText(gb.getPrice()
											+ "×" + gb.getNum());
									goods_layout.addView(gitem);
								}
								// Back to yuan: 2500 / 100 gives 25.0.
								total_money = total_money / 100;
								goods_list_json_checkout = utils
										.toJson(goods_list);
								utils.l("goods_list_json_checkout===="
										+ goods_list_json_checkout);
								// Numeric addition runs before the string join: 25.0 plus freight
								// "5" shows "30.0".
								total_price.setText(total_money + Double.parseDouble(result.getData().getFreight()) + "");
								goods.setText(total_money + "");
								GoodsListCheckOutBean.DataBean dbean = result
										.getData();
								freight.setText(dbean.getFreight() + "");
								utils.l("MyApplication.sp.getString(Constant.COMMUNITYNAME,null)=================================="+MyApplication.sp.getString(Constant.COMMUNITYNAME,
										null));
								// The area text comes from preferences; the server's address fills
								// only the house-number field.
								address.setText(MyApplication.sp.getString(Constant.COMMUNITY,
										null));
								houseNumber.setText(dbean.getAddress());
								Object consigneeStr = dbean.getConsignee();
								if (consigneeStr != null) {
									consignee.setText(dbean.getConsignee()
											.toString());
								}
								mobile.setText(dbean.getMobile());

							} else {
								// Rejected checkout shows the server message and leaves the
								// screen, since there is nothing valid to order.
								utils.t(result.getMsg());
								finish();
							}
						} catch (Exception e) {
							finish();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						utils.t("网络异常");
						finish();
					}
				});
	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Asks the server for payment parameters for a placed order, then hands them to the Alipay or
	 * WeChat SDK by pay_Type.
	 */
	private void getPayInfo(final String order_sn, final int pay_Type) {
		String mytime = utils
				.getYearDateHourMinSS(System.currentTimeMillis());

		// Same signing scheme as order_checkout; order_sn and pay_id sit between method and
		// sign_method, keeping the keys in alphabetical order.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.order.payorder_sn"
				+ order_sn+"pay_id"+pay_Type+ "sign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver"
				+ Constant.ver + MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.order.pay");
		para.addBodyParameter(
				"timestamp",
				mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",
				null));

		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);

		para.addBodyParameter("pay_id", pay_Type + "");
		para.addBodyParameter("order_sn", order_sn);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						utils.l("getPayInfo=====" + responseInfo.result);
						try {
							if(pay_Type==2){
							// Escaped quotes inside the pay_info string are swapped for a marker
							// token before parsing and restored afterwards, so the Alipay order
							// string keeps its literal quotes.
							PayInfoBean result = utils.json2Bean(
									responseInfo.result.replace("\\\"",
											"myKuaifatvsapce"),
									PayInfoBean.class);
							if (result.isSuccess()) {
								final String payInfo = result.getData().get(0)
										.getPay_info()
										.replace("myKuaifatvsapce", "\"");

								utils.l("payinfo======" + payInfo);

								// PayTask.pay waits for the user to finish in the Alipay app or
								// page, so it runs on a worker thread.
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										if(pay_Type==2){
										PayTask alipay = new PayTask(
												ConfirmOrder.this);
										String result = alipay.pay(payInfo,
												true);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										// The result string goes to mHandler so the UI work runs
										// on the main thread.
										mHandler.sendMessage(msg);
										}

									}
								};

								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else {
								utils.t(result.getMsg());
							}
							}else if(pay_Type==1){
								WeChatPayBean weChatPayBean = utils.json2Bean(
										responseInfo.result, WeChatPayBean.class);
								// Only the first entry of data is used to fill the WeChat request.
								if(weChatPayBean.isSuccess()&&(pay_Type==1)){
									

								IWXAPI api = WXAPIFactory.createWXAPI(
										ConfirmOrder.this,
										"WECHAT_APP_ID", false);

								api.registerApp("WECHAT_APP_ID");

								PayReq request = new PayReq();
								request.appId = weChatPayBean.getData().get(0)
										.getPay_info().getAppid();
								request.partnerId = weChatPayBean.getData()
										.get(0).getPay_info().getPartnerid();
								request.prepayId = weChatPayBean.getData()
										.get(0).getPay_info().getPrepayid();
								request.packageValue = "Sign=WXPay";
								request.nonceStr = weChatPayBean.getData()
										.get(0).getPay_info().getNoncestr();
								request.timeStamp = weChatPayBean.getData()
										.get(0).getPay_info().getTimestamp()
										+ "";
								request.sign = weChatPayBean.getData().get(0)
										.getPay_info().getSign();
								// The return value only says whether the request reached WeChat,
								// not whether payment succeeded; onResume uses it to close this
								// screen on return.
								wxflag = api.sendReq(request);
									
									// The server message is shown whether or not sendReq
									// succeeded.
									utils.t(weChatPayBean.getMsg());
								} else {
									utils.t(weChatPayBean.getMsg());
								}
							}

						} catch (Exception e) {
							utils.t("支付失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Handles the Alipay result on the main thread: "9000" opens OrderComplete, and any other
	 * status goes to the order list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ConfirmOrder.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// The cart is cleared on every result, paid or not, because the order already
					// exists on the server and the order list is where it can be retried.
					MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "0");
					MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,
							null);
					MyApplication.editor.commit();
					Intent intent = new Intent();
					intent.putExtra("order_id", MyOrder_id);
					intent.putExtra("state", "订单支付成功");
					intent.setClass(ConfirmOrder.this, OrderComplete.class);
					// Started for a result so that returning with ORDERCOMPLETE finishes this
					// screen.
					startActivityForResult(intent, ORDERCOMPLETE);
				} else {
					MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "0");
					MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,
							null);
					MyApplication.editor.commit();
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ConfirmOrder.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 未安装支付宝时提示安装，否则提示支付失败
						int ver = utils.getVersion(ConfirmOrder.this,
								"com.eg.android.AlipayGphone");
						if (ver == 0) {
							Toast.makeText(ConfirmOrder.this, "请安装支付宝后再试",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ConfirmOrder.this, "支付失败",

							Toast.LENGTH_SHORT).show();
						}
					}
					// Unpaid or pending orders lead to the order list, and this screen closes.
					Intent intent = new Intent(ConfirmOrder.this, MyOrder.class);
					startActivity(intent);
					ConfirmOrder.this.finish();
				}
				break;
			}

			}
		};
	};
	/**
	 * Set after a WeChat request has been sent; the next onResume then closes the screen.
	 */
	boolean wxflag = false;

	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not stop the rest of this method; the total is still recalculated below.
		if (wxflag) {
			finish();
		}
		// The coupon amount is parsed from its label, so the label must always hold a number.
		float coupon_money = Float.parseFloat(confirm_order_conpon_name
				.getText().toString());
		// 优惠券抵扣
		if (!total_price.getText().toString().equals("0")) {
			// Recomputed from the stored subtotal each time, so the coupon is never subtracted
			// twice: 25.0 + "5" − 3.0 shows "27.0".
			total_price.setText(total_money + Double.parseDouble(freight.getText().toString()) - coupon_money + "");
		}
		// The same amount is shown as a negative discount line, for example "-3.0".
		coupon_num.setText("-" + coupon_money);

	}

	// 请求2.下单
	private void place_an_order(final int pay_Type) {
		// Places the order with the checkout-confirmed goods, then passes the returned order_sn
		// and the chosen pay type to getPayInfo.
		String mytime = utils
				.getYearDateHourMinSS(System.currentTimeMillis());

		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.order.donesign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver"
				+ Constant.ver + MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.order.done");
		para.addBodyParameter(
				"timestamp",
				mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",
				null));

		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);

		para.addBodyParameter("mer_id", MyApplication.sp.getString(
				Constant.COMMUNITY_MER_ID, null));
		para.addBodyParameter("mobile", mobile.getText().toString());
		para.addBodyParameter("consignee", consignee.getText().toString());
		para.addBodyParameter("address", houseNumber.getText().toString());
		// Delivery time is always sent as the fixed "as soon as possible" text, not taken from the
		// delivery-time view.
		para.addBodyParameter("delvery_time", "尽快送达");
		para.addBodyParameter("payid", pay_Type + "");

		// Null unless checkout has succeeded.
		para.addBodyParameter("goods_list", goods_list_json_checkout);
		// The voucher is sent only when a coupon was picked.
		if (couponID != null) {
			para.addBodyParameter("voucher_id", couponID);
		}
		para.addBodyParameter("remark", remark.getText().toString());

		// Total taken from the displayed text, so it includes freight and any coupon deduction
		// applied in onResume.
		float mtotal_price = Float.parseFloat(total_price.getText().toString());
		para.addBodyParameter("total_price", mtotal_price + "");
		

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						utils.l("OrderPayBean====" + responseInfo.result);
						try {
							OrderPayBean result = utils.json2Bean(
									responseInfo.result, OrderPayBean.class);
							if (result.isSuccess()) {
								final String order_sn = result.getData().getOrder_sn();
								MyOrder_id = result.getData().getOrder_id();
								// Also kept in a static field so the order id outlives this
								// activity.
								Constant.WX_Order_id = result.getData().getOrder_id();
								getPayInfo(
										order_sn,
										pay_Type);
							} else {
								utils.t("下单失败" + result.getMsg());
							}
						} catch (Exception e) {
							utils.t("下单失败");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure leaves the screen open, so the user can retry from the
						// chooser.
						utils.t("下单失败");
					}
				});
	}
	/**
	 * The back key closes an open payment chooser instead of leaving the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 返回键：选择支付方式的弹层显示时先关闭弹层
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& avatar_photo_camera_layout.getVisibility() == View.VISIBLE) {
			avatar_photo_camera_layout.setVisibility(View.GONE);
		} else {
			return super.onKeyDown(keyCode, event);// 如果都不是则执行默认操作
		}

		// Reached only after the chooser was hidden; super is skipped, so the activity stays open.
		return false;

	}

}
