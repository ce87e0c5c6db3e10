/*
 * Shows a list of hot-sale goods fetched by a signed POST request, and lets the user raise or
 * lower each item's count in a cart kept as JSON in shared preferences, with a badge on the cart
 * icon showing a total count also kept there. onCreate runs initView, initEvent and initDate in
 * that order, and initDate starts the request whose callback builds the list adapter. Each plus or
 * minus tap re-reads the stored cart, updates the entry with the same goods_id, and writes and
 * commits it back. Row taps open ShopCartMessage under HOT_KEY, and any data it returns makes this
 * screen finish with result 4.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MoreRecommend extends Activity {
	private static final String TAG = "SpecialSriceAre";
	 /**
	  * Request code passed to startActivityForResult for row taps and checked again in
	  * onActivityResult.
	  */
	 public static final int HOT_KEY = 8;
	private ListView specialprice_listview1;
	private ImageView specialprice_shopcarimg;
	private ImageView specialprice_back_img;
	private BadgeView badge8;
	private TextView hot_specialprice_choice_text;
	private List<String> mDatas;
	private int nowNum=0;
	/**
	 * goods2 keeps the last fetched goods, mylistNew is the cart parsed while binding a row, and
	 * mylist is the cart copy edited by the plus and minus handlers.
	 */
	List<HotSaleBean.DataBean.GoodsBean> goods2, mylist, mylistNew;

	private String[] shopName = {"乐事无限薯片", "巴西烤肉辣片", "魔法士",
			"小香菇肥牛", "利群", "阿尔卑斯棒棒糖", "好时之巧克力",
			"达利园小面包", "德芙巧克力", "好丽友好多鱼烧烤",
			"喜之郎果冻", "麦西恩烧烤味玉米", "进口阿米哥"
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		// initView must come first, because it creates mDatas and finds the title view that
		// initDate uses; the reverse order would throw a NullPointerException.
		initView();
		initEvent();
		initDate();
	}

	/**
	 * Copies shopName into mDatas, then starts the request; the title text is set at once, without
	 * waiting for the response.
	 */
	private void initDate() {
		for (int i = 0; i < shopName.length; i++) {
			Log.i(TAG, "shopName[i]==================================================================" +shopName[i]);
			mDatas.add(shopName[i]);
		}
		initShopList();
		hot_specialprice_choice_text.setText("热卖商品");
	}

	private void initShopList() {
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// sign = MD5(appcert + sorted key/value pairs + appcert)
		String tagMd5 = MyApplication.sp.getString("appcert", null)
				+ "appkey" + MyApplication.sp.getString("appkey", null)
				+ "format" + "json" + "method" + "kfa.app.active.hot"
				+ "sign_method" + Constant.sign_method
				+ "timestamp" + mytime + "ver"
				+ Constant.ver + MyApplication.sp.getString("appcert", null);
		// The timestamp is computed once so that the signed string and the posted timestamp field
		// carry the same value; mer_id, page and size are posted but are not part of the signed
		// string.
		String my_md5_two = utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.active.hot");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		// Asks for the first page of up to 20 goods.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "20");
		utils.l("new=======================" + MyApplication.sp.getString("sign", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any parse failure or missing data lands in the catch below and is
							// only printed, so the list stays without an adapter.
							HotSaleBean Result = utils.json2Bean(responseInfo.result, HotSaleBean.class);
							utils.l("login()==================================4" + Result.getMsg() + Result.getError_code());
							if (Result.isSuccess()) {
								utils.l("特价商品获取成功");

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
						// On a network failure only a toast is shown, and no list is built.
						Toast.makeText(MoreRecommend.this, "特价商品获取失败！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initListViewData(List<HotSaleBean.DataBean.GoodsBean> goods) {


				// Each row is bound through convert with one element of the fetched goods list.
				specialprice_listview1.setAdapter(new CommonAdapter<HotSaleBean.DataBean.GoodsBean>(
						getApplicationContext(),
						goods,
						R.layout.specialprice_shoping_itme_list) {

					@Override
					public void convert(final ViewHolder helper, final HotSaleBean.DataBean.GoodsBean item) {
						// The stored cart is read on every bind, so a row shows the count saved at
						// that moment.
						String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
						helper.setText(R.id.shopName, item.getGoods_name());
						// The count is reset to 0 first, so a row whose goods are not in the cart
						// shows 0; it is overwritten below when a matching goods_id is found.
						helper.setText(R.id.specialprice_totalNum, "0");
						helper.setText(R.id.unitPrice, item.getPrice());
						helper.setText(R.id.unit, item.getSpec());
						helper.setImageResourcFromHttp(R.id.shopingImg, item.getImage());

						if (shopListNew != null) {

							mylistNew = utils.json2List(shopListNew, new TypeToken<List<HotSaleBean.DataBean.GoodsBean>>() {
							}.getType());
							for (int i = 0; i < mylistNew.size(); i++) {
								if (mylistNew.get(i).getGoods_id().equals(item.getGoods_id())) {
									helper.setText(R.id.specialprice_totalNum, mylistNew.get(i).getGoods_num());
								}
							}
						}
						// Example: a row showing 2 with a stored total of "5" becomes 3, the total
						// becomes "6", and the badge grows by one.
						helper.getView(R.id.specialprice_jia).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int item_Num = Integer.valueOf(((TextView) helper.getView(R.id.specialprice_totalNum)).getText().toString());
								item_Num++;
								helper.setText(R.id.specialprice_totalNum, "" + item_Num);
								int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
								shopCarNumber++;
								MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
								MyApplication.editor.commit();
								if (shopCarNumber > 0) {
									badge8.increment(1);
									badge8.show();
								} else {
									badge8.hide();
								}
								// The cart is read again from preferences rather than reusing
								// mylistNew, so changes made on other rows since this row was
								// bound are kept.
								String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
								if (shopList == null) {
									mylist = new ArrayList<HotSaleBean.DataBean.GoodsBean>();
								} else {
									mylist = utils.json2List(shopList, new TypeToken<List<HotSaleBean.DataBean.GoodsBean>>() {
									}.getType());
								}
								// goodflag stays true only when no entry shares this goods_id.
								// Example: for a cart [A:2], a plus tap on B gives [A:2, B:1], and
								// a tap on A gives [A:3].
								boolean goodflag = true;
								for (int i = 0; i < mylist.size(); i++) {
									if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
										goodflag = false;
										int nowItemNum = Integer.valueOf(mylist.get(i).getGoods_num());
										nowItemNum++;

										mylist.get(i).setGoods_num("" + nowItemNum);
									}
								}
								if (goodflag) {
									// The row's own item object is stored with count "1", so its
									// goods_num field is changed as well.
									item.setGoods_num("1");
									mylist.add(item);
								}

								MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
								MyApplication.editor.commit();
							}
						});
						// Lowers the stored count of this row's goods, removing the entry when the
						// count reaches zero, and then updates the row and the total.
						helper.getView(R.id.specialprice_jian).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// This holds the stored count before the decrement. It stays 0 if
								// the item is not in the cart, and then the row text, the total
								// and the badge are left unchanged.
								int nowNum = 0;

								String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
								if (shopList != null) {
									if (shopList == null) {
										mylist = new ArrayList<HotSaleBean.DataBean.GoodsBean>();
									} else {
										mylist = utils.json2List(shopList, new TypeToken<List<HotSaleBean.DataBean.GoodsBean>>() {
										}.getType());
									}
									// Example: a stored "3" becomes "2" and the row shows 2; a
									// stored "1" gives 0, the entry is removed, and the row shows
									// 0.
									for (int i = 0; i < mylist.size(); i++) {
										if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
											int nowItemNum = Integer.valueOf(mylist.get(i).getGoods_num());
											nowItemNum--;
											nowNum = Integer.valueOf(mylist.get(i).getGoods_num());
											if (nowItemNum == 0) {
												mylist.remove(i);
											} else {
												mylist.get(i).setGoods_num("" + nowItemNum);
											}
										}
									}
									MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
									MyApplication.editor.commit();
								}
								// The row text comes from the stored count, not from the TextView,
								// so it matches what was saved.
								if (nowNum > 0) {
									helper.setText(R.id.specialprice_totalNum, "" + (nowNum - 1));
								}
								int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
								// The total is decremented only for an item that was in the cart,
								// and only while above zero, so it never goes negative.
								if (shopCarNumber > 0 && nowNum > 0) {
									badge8.increment(-1);
									badge8.show();
									shopCarNumber--;
									MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
									MyApplication.editor.commit();
								} else if (shopCarNumber <= 0) {
									badge8.hide();
								}


							}
						});
					}
				});
			}




	/**
	 * Sets the layout, pins a badge to the top right of the cart icon showing the stored total
	 * (default "0"), and adds the footer before the callback sets the adapter.
	 */
	private void initView() {
		setContentView(R.layout.hotsale_specialprice);
		specialprice_listview1 = (ListView) findViewById(R.id.hot_specialprice_listview1);
		specialprice_shopcarimg = (ImageView) findViewById(R.id.hot_specialprice_shopcarimg);
		specialprice_back_img = (ImageView) findViewById(R.id.hot_specialprice_back_img);
		hot_specialprice_choice_text=(TextView) findViewById(R.id.hot_specialprice_choice_text);
		badge8 = new BadgeView(getApplicationContext(), specialprice_shopcarimg);
		badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		specialprice_listview1.addFooterView(LayoutInflater.from(this).inflate(R.layout.listview_foot_view,null));
		badge8.setBadgeMargin(5, 0);
		badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		badge8.show();
		mDatas = new ArrayList<String>();
		Log.i(TAG, "initView is execute========================");
	}

	private void initEvent() {
		// Back closes the screen without setting a result.
		specialprice_back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreRecommend.this.finish();
			}
		});
		specialprice_shopcarimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreRecommend.this.finish();
			}
		});
		// Every row opens ShopCartMessage with the same "number" extra of "10"; the tapped
		// position is not passed.
		specialprice_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreRecommend.this,ShopCartMessage.class);
				Bundle bundle = new Bundle();
				bundle.putString("number", "10");
				intent.putExtras(bundle);
				MoreRecommend.this.startActivityForResult(intent, HOT_KEY);
			}
		});
		// This listener replaces the one set above on the same view, so tapping the cart icon sets
		// result 4 before finishing.
		specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				MoreRecommend.this.setResult(4, intent);
				MoreRecommend.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any non-null data for HOT_KEY closes this screen with result
		// 4. Null data, for example after backing out without a result, keeps it open.
		if (requestCode == HOT_KEY&&data!=null) {
			Intent intent = new Intent();
			MoreRecommend.this.setResult(4, intent);
			MoreRecommend.this.finish();
		}

	}
}
