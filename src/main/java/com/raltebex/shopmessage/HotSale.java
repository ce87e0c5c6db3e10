/*
 * Shows a list of hot-sale goods fetched from the server and lets the user change how many of each
 * are in a cart kept in MyApplication.sp. onCreate builds the views, wires the clicks and then
 * posts a signed request. A successful reply fills the list through a CommonAdapter whose rows
 * read and write two shared preference entries: the cart list as JSON under
 * Constant.SHOPMESSAGEREAL, and the total count as a string under Constant.SHOP_CAR_NUMBER. The
 * badge on the cart icon mirrors that total. Leaving by the cart icon, or after the detail page
 * returns data, hands result code 4 back to the caller.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.HotSaleBean;
import com.raltebex.wide.BadgeView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class HotSale extends Activity {
	private ListView specialprice_listview1;
	private ImageView specialprice_shopcarimg;
	private ImageView specialprice_back_img;
	private int nowNum = 0;
	public static final int HOT_KEY = 8; // 打开商品详情页的请求码

	private TextView hot_specialprice_choice_text;// 标题标签

	private List<String> mDatas;

	private String shopName[] = { "乐事无限薯片", "巴西烤肉辣片", "魔法士", "小香菇肥牛", "利群",

			"阿尔卑斯棒棒糖", "好时之巧克力", "达利园小面包", "德芙巧克力", "好丽友好多鱼烧烤", "喜之郎果冻",

			"麦西恩烧烤味玉米", "进口阿米哥" };

	private BadgeView badge8; // 显示小红点数字
	List<HotSaleBean.DataBean.GoodsBean> mylist; // 定义一个商品列表，用于购物车数据存储
	List<HotSaleBean.DataBean.GoodsBean> mylistNew; // 定义一个刚开始获取到的存储的购物车数据，用于初始化购物车数量
	List<HotSaleBean.DataBean.GoodsBean> goods2; // 获取到的热卖商品列表
	private static final String TAG = "SpecialSriceAre";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView in initView. initView must also come before
		// initEvent and initDate, since both use the views and mDatas it creates.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initEvent();
		initDate();

	}

	private void initDate() {

		// Copies the fixed names into mDatas; the list view is filled from the server reply, not
		// from mDatas.
		for (int i = 0; i < shopName.length; i++) {
			Log.i(TAG,
					"shopName[i]=================================================================="
							+ shopName[i]);
			mDatas.add(shopName[i]);
		}
		initShopList();
		// 初始化标签文字为“热卖商品”
		hot_specialprice_choice_text.setText("热卖商品");
	}

	private void initShopList() {
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Builds the string to sign: appcert, then each signed parameter's name followed by its
		// value in alphabetical order of name (appkey, format, method, sign_method, timestamp,
		// ver), then appcert again. mer_id, page and size are sent but not signed. The same mytime
		// must go into both the sign and the timestamp field, or the two would not match.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.active.hotsign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver"
				+ Constant.ver + MyApplication.sp.getString("appcert", null);
		utils.l("login md5======================================");

		// Hashed by utils.getMd5Value and sent as the sign field.
		String my_md5_two = utils.getMd5Value(tagMd5);

		// 设置上传值
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.active.hot");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey",
				MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("mer_id",
				MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		// Only the first page, of up to 20 goods, is requested.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "20");

		utils.l("new=======================" + MyApplication.sp.getString("sign", null));

		HttpUtils http = new HttpUtils();
		// The reply arrives asynchronously, so the callbacks below run after onCreate has
		// returned.
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply that fails to parse, or that has no data, is caught here and
						// only printed, which leaves the list empty.
						try {
							HotSaleBean Result = utils.json2Bean(
									responseInfo.result, HotSaleBean.class);
							utils.l("login()==================================4"
									+ Result.getMsg() + Result.getError_code());

							if (Result.isSuccess()) {
								utils.l("特价商品获取成功");
								// goods2 keeps the fetched list; the same list backs the adapter.
								goods2 = Result.getData().getGoods();
								initListViewData(Result.getData().getGoods());
							} else {
								utils.l("特价商品获取失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(HotSale.this, "特价商品获取失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initListViewData(final List<HotSaleBean.DataBean.GoodsBean> goods) {
		specialprice_listview1
				.setAdapter(new CommonAdapter<HotSaleBean.DataBean.GoodsBean>(
						getApplicationContext(), goods,
						R.layout.specialprice_shoping_itme_list) {

					@Override
					public void convert(final ViewHolder helper,
							final HotSaleBean.DataBean.GoodsBean item) {
						// The stored cart is read on every row bind, so each row shows the
						// quantity saved for its good.
						String shopListNew = MyApplication.sp.getString(
								Constant.SHOPMESSAGEREAL, null);
						helper.setText(R.id.shopName, item.getGoods_name());
						// Reset first, so a row whose good is not in the stored cart shows 0
						// instead of a value left from an earlier bind.
						helper.setText(R.id.specialprice_totalNum, "0");
						helper.setText(R.id.unitPrice, item.getPrice());
						helper.setText(R.id.unit, item.getSpec());
						helper.setImageResourcFromHttp(R.id.shopingImg,
								item.getImage());
						if (shopListNew != null) {
							mylistNew = utils
									.json2List(
											shopListNew,
											new TypeToken<List<HotSaleBean.DataBean.GoodsBean>>() {
											}.getType());
							for (int i = 0; i < mylistNew.size(); i++) {
								// Goods are matched by goods_id. For example, a stored goods_num
								// of "3" for this id makes the row show 3.
								if (mylistNew.get(i).getGoods_id()
										.equals(item.getGoods_id())) {
									helper.setText(
											R.id.specialprice_totalNum,
											mylistNew.get(i).getGoods_num());
								}
							}
						}

						// 订单数加
						helper.getView(R.id.specialprice_jia).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Parses the row's own text, so that text has to be a
										// whole number or Integer.valueOf throws.
										int item_Num = Integer
												.valueOf(((TextView) helper
														.getView(R.id.specialprice_totalNum))
														.getText().toString());
										item_Num++;
										helper.setText(R.id.specialprice_totalNum,
												"" + item_Num);
										// Example: a row at 2 with a total of "5" becomes a row at
										// 3 with a total of "6", and the badge goes up by one.
										int shopCarNumber = Integer
												.valueOf(MyApplication.sp.getString(
														Constant.SHOP_CAR_NUMBER,
														"0"));
										shopCarNumber++;
										MyApplication.editor.putString(
												Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
										MyApplication.editor.commit();
										if (shopCarNumber > 0) {
											badge8.increment(1);
											badge8.show();
										} else {
											badge8.hide();
										}

										// The cart is re-read from preferences on each click
										// rather than kept in memory, so the latest saved cart is
										// the base for the change.
										String shopList = MyApplication.sp
												.getString(Constant.SHOPMESSAGEREAL,
														null);
										if (shopList == null) {
											mylist = new ArrayList<HotSaleBean.DataBean.GoodsBean>();
										} else {
											mylist = utils
													.json2List(
															shopList,
															new TypeToken<List<HotSaleBean.DataBean.GoodsBean>>() {
															}.getType());
										}

										// If the good is found, its goods_num goes up by one;
										// otherwise the row's own bean is added with goods_num
										// "1".
										boolean goodflag = true;
										for (int i = 0; i < mylist.size(); i++) {
											if (mylist.get(i).getGoods_id()
													.equals(item.getGoods_id())) {
												goodflag = false;
												int nowItemNum = Integer
														.valueOf(mylist.get(i)
																.getGoods_num());
												nowItemNum++;
												mylist.get(i).setGoods_num(
														"" + nowItemNum);
											}
										}
										if (goodflag) {
											item.setGoods_num("1");
											mylist.add(item);
										}

										// The whole list is written back as JSON and committed
										// synchronously.
										MyApplication.editor.putString(
												Constant.SHOPMESSAGEREAL,
												utils.toJson(mylist));
										MyApplication.editor.commit();
									}
								});

						// 订单数减
						helper.getView(R.id.specialprice_jian).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Holds the quantity the cart had before this click. It
										// stays 0 when the good is not in the cart, so the row
										// count, the total and the badge are left unchanged.
										int nowNum = 0;

										// The update runs only when a cart has been saved; with
										// none, nowNum stays 0.
										String shopList = MyApplication.sp
												.getString(Constant.SHOPMESSAGEREAL,
														null);
										if (shopList != null) {
											if (shopList == null) {
												mylist = new ArrayList<HotSaleBean.DataBean.GoodsBean>();
											} else {
												mylist = utils
														.json2List(
																shopList,
																new TypeToken<List<HotSaleBean.DataBean.GoodsBean>>() {
																}.getType());
											}

											for (int i = 0; i < mylist.size(); i++) {
												if (mylist.get(i).getGoods_id()
														.equals(item.getGoods_id())) {
													int nowItemNum = Integer
															.valueOf(mylist.get(i)
																	.getGoods_num());
													nowItemNum--;
													// nowNum keeps the count from before the decrement.
													// For example, a stored "1" gives nowNum 1 and
													// nowItemNum 0, so the entry is removed and the row
													// will show 0.
													nowNum = Integer
															.valueOf(mylist.get(i)
																	.getGoods_num());

													if (nowItemNum == 0) {
														mylist.remove(i);
													} else {
														mylist.get(i).setGoods_num(
																"" + nowItemNum);
													}
												}
											}
											MyApplication.editor.putString(
													Constant.SHOPMESSAGEREAL,
													utils.toJson(mylist));
											MyApplication.editor.commit();
										}
										// The row text comes from the stored count, not from the
										// row itself, so it stays in step with the cart.
										if (nowNum > 0) {
											helper.setText(R.id.specialprice_totalNum,
													"" + (nowNum - 1));
										}

										int shopCarNumber = Integer.valueOf(MyApplication.sp
												.getString(Constant.SHOP_CAR_NUMBER,
														"0"));
										// The total drops only for a good that was in the cart,
										// and never below 0. At 0 the badge is hidden and nothing
										// is written.
										if (shopCarNumber > 0 && nowNum > 0) {
											badge8.increment(-1);
											badge8.show();
											shopCarNumber--;
											MyApplication.editor.putString(
													Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
											MyApplication.editor.commit();
										} else if (shopCarNumber <= 0) {
											badge8.hide();
										}
									}
								});

					}

				});
	}

	private void initView() {
		setContentView(R.layout.hotsale_specialprice);
		specialprice_listview1 = (ListView) findViewById(R.id.hot_specialprice_listview1);
		specialprice_shopcarimg = (ImageView) findViewById(R.id.hot_specialprice_shopcarimg);
		specialprice_back_img = (ImageView) findViewById(R.id.hot_specialprice_back_img);
		hot_specialprice_choice_text = (TextView) findViewById(R.id.hot_specialprice_choice_text);
		// The badge is attached to the cart icon and starts from the saved total, or "0" when none
		// is stored.
		badge8 = new BadgeView(getApplicationContext(), specialprice_shopcarimg);
		badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		specialprice_listview1.addFooterView(LayoutInflater.from(this)
				.inflate(R.layout.listview_foot_view, null));

		// 显示小红点数字
		badge8.setBadgeMargin(5, 0);
		badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		badge8.show();
		mDatas = new ArrayList<String>();
		Log.i(TAG, "initView is execute========================");
	}

	private void initEvent() {
		specialprice_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		specialprice_listview1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every row opens the same ShopCartMessage screen, with a fixed "number"
						// extra of "10" whatever the position. The request code lets
						// onActivityResult recognise its return.
						Intent intent = new Intent(HotSale.this,
								ShopCartMessage.class);
						Bundle bundle = new Bundle();
						bundle.putString("number", "10");
						intent.putExtras(bundle);
						startActivityForResult(intent, HOT_KEY);
					}
				});

		// Android keeps only the latest click listener on a view, so this one, which returns
		// result code 4 before finishing, is what runs for the cart icon.
		specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(4, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null data from the page opened with HOT_KEY, whatever its result code, closes
		// this screen too and passes result code 4 on. Null data leaves this screen open.
		switch (requestCode) {
		case HOT_KEY:
			if (data != null) {
				Intent intent = new Intent();
				setResult(4, intent);
				finish();
			}
		}
	}

}
