/*
 * Shows a shop's hot-selling goods fetched by a signed POST request, and lets the user raise or
 * lower each item's quantity in a cart kept in shared preferences. The cart is a JSON list of
 * GoodsBean under SHOPMESSAGEREAL, and the running item total is a string under SHOP_CAR_NUMBER
 * that the badge on the cart icon mirrors. onCreate builds the views, wires the listeners and
 * starts the first request, and onResume requests the list again. A successful response stores the
 * goods in goods2 and rebuilds the list adapter. Tapping a row opens ShopCartMessage for a result,
 * and a returned Intent closes this screen with result code 4.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.MoreHoteShopBean;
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

public class MoreHotSale extends Activity {
	private TextView specialprice_choice_text;
	private ListView specialprice_listview1;
	private ImageView specialprice_back_img;
	private ImageView specialprice_shopcarimg;
	private ImageView specialprice_jian;
	private ImageView specialprice_jia;
	private ImageView shopingImg;
	private LinearLayout super_relat1;
	private Button suibiankankan;
	private BadgeView badge8;
	public final static int MORE_HOT_KEY = 92;
	private TextView specialprice_totalNum;
	private SwipeRefreshLayout swipeRefreshLayout;
	// 声明变量
	private static final String TAG = "SpecialSriceAre";
	private List<String> mDatas;
	// 测试数据
	private String[] shopName = { "" };
	/**
	 * Goods from the last successful response; the row click handler indexes it by list position,
	 * which matches because the adapter is built from the same response list.
	 */
	List<MoreHoteShopBean.DataBean.GoodsBean> goods2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView in initView, since Android rejects window features
		// requested after the content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView runs first because initEvent and initDate use the views and the mDatas list it
		// creates.
		initView();
		initEvent();
		initDate();
	}

	/**
	 * Called on create and on every pull-to-refresh. The request is asynchronous, and each call
	 * appends shopName's entries to mDatas again.
	 */
	private void initDate() {
		specialprice_choice_text.setText("店铺热卖");
		// 商品初始化数据
		initShopList();
		// 将数据加入到数据中
		for (int i = 0; i < shopName.length; i++) {
			mDatas.add(shopName[i]);
		}

	}

	private void initShopList() {
		// mytime is computed once so the signed timestamp and the posted timestamp are the same
		// value.
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// The signed string is appcert, then the name/value pairs appkey, format, method,
		// sign_method, timestamp and ver in alphabetical order, then appcert again; mer_id, page
		// and size are posted but are not in this string.
		String tagMd5 = MyApplication.sp.getString("appcert", null)// 签名方法
				+ "appkey" + MyApplication.sp.getString("appkey", null)
				+ "format" + "json" + "method" + "kfa.app.active.hot"
				+ "sign_method" + Constant.sign_method + "timestamp" + mytime
				+ "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);
		// 请求参数
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.active.hot");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		// Only the first page of at most 20 goods is requested.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "20");
		// 初始化网络框架
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A parse failure, or a response with null data, throws into the catch
							// below, which shows the super_relat1 panel.
							MoreHoteShopBean Result = utils.json2Bean(responseInfo.result, MoreHoteShopBean.class); 
							utils.l("login()==================================4"
									+ Result.getMsg() + Result.getError_code());
							if (Result.isSuccess()) {
								utils.l("特价商品获取成功");
								goods2 = Result.getData().getGoods();
								// The super_relat1 panel is shown when the list is empty and
								// hidden when goods exist, so it acts as the empty-state view.
								if(goods2.size()>0){
									super_relat1.setVisibility(View.GONE);
								}else {
									super_relat1.setVisibility(View.VISIBLE);
								}
								initListViewData(Result.getData().getGoods());
							} else {
								super_relat1.setVisibility(View.VISIBLE);
								utils.l("特价商品获取失败");
							}

						} catch (Exception e) {
							super_relat1.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// On a network failure the panel is shown and any adapter from an earlier
						// success stays in place.
						super_relat1.setVisibility(View.VISIBLE);
						Toast.makeText(MoreHotSale.this, "特价商品获取失败！", Toast.LENGTH_SHORT).show();
					}

				});
	};

	/**
	 * Scratch lists shared by all row listeners; each use reloads them from preferences, so they
	 * hold no state between clicks.
	 */
	List<GoodsBean> mylist;
	List<GoodsBean> mylistNew;

	/**
	 * Each call installs a new adapter, so every row is rebound from the new list.
	 */
	private void initListViewData(List<MoreHoteShopBean.DataBean.GoodsBean> goods) {

		specialprice_listview1.setAdapter(new CommonAdapter<MoreHoteShopBean.DataBean.GoodsBean>(
				getApplicationContext(), goods,
				R.layout.specialprice_shoping_itme_list) {
			@Override
			public void convert(final ViewHolder helper,
					final MoreHoteShopBean.DataBean.GoodsBean item) {
				// 如果之前有加入过,则商品显示选择的数量
				String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,
						null);
				// 加入商品的名字
				helper.setText(R.id.shopName, item.getGoods_name());
				// 加入默认计算的总数量
				helper.setText(R.id.specialprice_totalNum, "0");
				// 加入商品的单价格
				helper.setText(R.id.unitPrice, item.getPrice());
				// 加入商品的规格
				helper.setText(R.id.unit, item.getSpec());
				// 加入商品的图片
				helper.setImageResourcFromHttp(R.id.shopingImg,
						item.getImage());

				// The row label starts at "0" and takes the stored item_num when a cart entry has
				// the same goods_id. Example: stored [{goods_id "7", item_num "3"}] and a row for
				// goods_id "7" shows "3".
				if (shopListNew != null) {
					mylistNew = utils.json2List(shopListNew,
							new TypeToken<List<GoodsBean>>() {
							}.getType());
					for (int i = 0; i < mylistNew.size(); i++) {
						if (mylistNew.get(i).getGoods_id()
								.equals(item.getGoods_id())) {
							// 显示已选的数量
							helper.setText(R.id.specialprice_totalNum, mylistNew.get(i).getItem_num());
						}
					}
				}

				helper.getView(R.id.specialprice_jia).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 商品数量加一
								int item_Num = Integer.valueOf(((TextView) helper
										.getView(R.id.specialprice_totalNum))
										.getText().toString());
								// The label count is checked against the stock in goods_num.
								// Example: label 2 and goods_num "2" give 2 >= 2, so the toast
								// shows and nothing changes.
								if (item_Num >= Integer.valueOf(item
										.getGoods_num())) {
									utils.t("库存不足");
								} else {
									helper.setText(R.id.specialprice_totalNum,
											++item_Num + "");
									// 获取购物车数量的本地文件,存储在本地中
									int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(
											Constant.SHOP_CAR_NUMBER, "0"));
									// The global total rises by one for every accepted press, and
									// the badge is stepped by 1 rather than reset from the stored
									// value.
									shopCarNumber++;
									MyApplication.editor.putString(
											Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
									MyApplication.editor.commit();
									if (shopCarNumber > 0) {
										// 添加购物车数量
										badge8.increment(1);
										badge8.show();
									} else {
										badge8.hide();
									}
									// 将这个商品加入到购物车中
									String shopList = MyApplication.sp.getString(
											Constant.SHOPMESSAGEREAL, null);
									// 实例化一个商品对象
									GoodsBean gbean = new GoodsBean();
									// Stays "0" unless an existing entry is found. When no entry
									// is found, gbean is added below with "1"; otherwise gbean is
									// discarded.
									String itemNum = "0";
									int nowItemNum = 0;
									if (shopList == null) {
										mylist = new ArrayList<>();
									} else {
										// 商品序列化数组
										mylist = utils.json2List(shopList,
												new TypeToken<List<GoodsBean>>() {
												}.getType());
									}
									boolean goodflag = true;
									// Existing entries are bumped in place. Example: goods_id "7"
									// at "3" becomes "4", goodflag turns false, and no new entry
									// is appended.
									for (int i = 0; i < mylist.size(); i++) {
										if (mylist.get(i).getGoods_id()
												.equals(item.getGoods_id())) {
											goodflag = false;
											// 获取该商品的数量
											nowItemNum = Integer.valueOf(mylist
													.get(i).getItem_num());
											nowItemNum += 1;
											itemNum = nowItemNum + "";
											mylist.get(i).setItem_num(
													nowItemNum + "");
										}
									}
									// 给商品赋值数据
									gbean.setPromote_type(item.getPromote_type());
									gbean.setItem_num(itemNum);
									gbean.setUnit(item.getUnit());
									gbean.setGoods_id(item.getGoods_id());
									gbean.setGoods_name(item.getGoods_name());
									gbean.setImage(item.getImage());
									gbean.setPrice(item.getPrice());
									gbean.setSpec(item.getSpec());
									gbean.setGoods_num(item.getGoods_num());
									gbean.setMer_id(MyApplication.sp.getString(
											Constant.COMMUNITY_MER_ID, null));
									// 如果用户要加入的商品不存在于本地商品中,则数量为新商品数量
									if (goodflag) {
										gbean.setItem_num("1");
										mylist.add(gbean);
									}
									// 保存实体商品
									MyApplication.editor.putString(
											Constant.SHOPMESSAGEREAL,
											utils.toJson(mylist));
									MyApplication.editor.commit();
								}
							}
						});

				helper.getView(R.id.specialprice_jian).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Parse errors from the label, the stored JSON or the counts are
								// caught here, and the press then has no further effect.
								try {
									// 商品数量减一
									TextView specialprice_totalNum = (TextView) helper
											.getView(R.id.specialprice_totalNum);
									String specialprice_item = specialprice_totalNum.getText()
											.toString();
									// A label of "0" means nothing can be removed, so the stored
									// cart and the total are left alone.
									if (!specialprice_item.equals("0")) {
										int nowNum = 0;
										String shopList = MyApplication.sp.getString(
												Constant.SHOPMESSAGEREAL, null);
										if (shopList != null) {
											if (shopList == null) {
												mylist = new ArrayList<>();
											} else {
												// 商品序列化数组
												mylist = utils.json2List(
														shopList,
														new TypeToken<List<GoodsBean>>() {
														}.getType());
											}
											int nowItemNum = 0;
											for (int i = 0; i < mylist.size(); i++) {
												if (mylist.get(i)
														.getGoods_id()
														.equals(item.getGoods_id())) {
													nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
													nowItemNum -= 1;
													nowNum = Integer.valueOf(mylist.get(i).getItem_num());
													// 如果数量是零,则删除这个对象
													if (nowItemNum == 0) {
														mylist.remove(i);
													} else {
														mylist.get(i).setItem_num(nowItemNum + "");
													}

												}
											}
											MyApplication.editor.putString(
													Constant.SHOPMESSAGEREAL,
													utils.toJson(mylist));
											MyApplication.editor.commit();
										}
										// nowNum is the count before lowering, and stays 0 if the
										// item has no cart entry, so then the label, the total and
										// the badge are left unchanged. Example: stored "1" gives
										// nowNum 1, the entry is removed, and the label becomes "0".
										if (nowNum > 0) {
											helper.setText(
													R.id.specialprice_totalNum,
													(nowNum - 1) + "");
										}
										// 获取购物车数量的本地文件,存储在本地中
										int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(
												Constant.SHOP_CAR_NUMBER, "0"));
										// The total only drops while above 0, so it never goes
										// negative, and only if a cart entry matched this item.
										if (shopCarNumber > 0 && nowNum > 0
												&& !specialprice_item.equals("0")) {
											badge8.increment(-1);
											badge8.show();
											MyApplication.editor.putString(
													Constant.SHOP_CAR_NUMBER,
													--shopCarNumber + "");
											MyApplication.editor.commit();

										} else if (shopCarNumber <= 0) {
											badge8.hide();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

			}
		});

	};

	private void initView() {
		// 实例化视图组件
		setContentView(R.layout.more_hot_saleshop);
		specialprice_listview1 = (ListView) this
				.findViewById(R.id.specialprice_listview1);
		specialprice_shopcarimg = (ImageView) this
				.findViewById(R.id.specialprice_shopcarimg);
		specialprice_back_img = (ImageView) this
				.findViewById(R.id.specialprice_back_img);
		specialprice_jian = (ImageView) this
				.findViewById(R.id.specialprice_jian);
		specialprice_jia = (ImageView) this.findViewById(R.id.specialprice_jia);
		shopingImg = (ImageView) this.findViewById(R.id.shopingImg);
		specialprice_totalNum = (TextView) this
				.findViewById(R.id.specialprice_totalNum);
		super_relat1 = (LinearLayout) this.findViewById(R.id.super_relat1);
		suibiankankan = (Button) this.findViewById(R.id.suibiankankan);
		specialprice_choice_text = (TextView) this
				.findViewById(R.id.specialprice_choice_text);

		// 商品的数量"XX"处理
		badge8 = new BadgeView(getApplicationContext(), specialprice_shopcarimg);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge8.setBadgeMargin(5, 0);
		badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		badge8.show();
		// 实例化结合
		mDatas = new ArrayList<String>();
		Log.i(TAG, "initView is execute========================");
	}

	/**
	 * 
	 * 初始化事件方法
	 */
	private void initEvent() {
		// Closes the screen without setting a result.
		specialprice_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Reports result code 4 to the caller before closing; the cart icon and a returned
				// ShopCartMessage are the two paths that do this.
				setResult(4, intent);
				finish();
			}
		});

		specialprice_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stays "0" when no cart is stored or no entry matches the clicked goods_id.
				String itemNum = "0";
				String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,
						null);
				// mylist is read only when stored JSON exists; otherwise the loop below does not
				// run.
				if (shopList != null) {
					if (shopList != null) {
						// 商品序列化数组
						mylist = utils.json2List(shopList,
								new TypeToken<List<GoodsBean>>() {
								}.getType());
					}
					for (int i = 0; i < mylist.size(); i++) {
						if (mylist
								.get(i)
								.getGoods_id()
								.equals(goods2.get(
										position).getGoods_id())) {
							itemNum = mylist.get(i)
									.getItem_num();
						}
					}
				}

				Intent intent = new Intent(MoreHotSale.this,
						ShopCartMessage.class);
				// 实例化基本的数据类容
				Bundle bundle = new Bundle();
				// A fresh GoodsBean is copied from the clicked goods and passed as a Serializable
				// under "myGoodsList", with the stored quantity as item_num.
				GoodsBean gbean = new GoodsBean();
				gbean.setGoods_num(goods2.get(position)
						.getGoods_num()); // 商品最大数量
				gbean.setGoods_id(goods2.get(
						position).getGoods_id()); // 商品ID
				gbean.setGoods_name(goods2.get(position)
						.getGoods_name()); // 商品名字
				gbean.setImage(goods2.get(position)
						.getImage()); // 图片
				gbean.setPrice(goods2.get(
						position).getPrice()); // 单价
				gbean.setSpec(goods2.get(
						position).getSpec());// 规格
				gbean.setUnit(goods2.get(
						position).getUnit());// 单位
				gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,
						null));// 店铺ID
				gbean.setItem_num(itemNum);// 单个数量
				gbean.setPromote_type(goods2.get(
						position).getPromote_type());// 促销
				bundle.putString("number", "10");
				bundle.putSerializable("myGoodsList", gbean);
				intent.putExtras(bundle);
				// This request code is the one onActivityResult checks.
				startActivityForResult(intent, 0X23);
			}

		});

		suibiankankan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen the same way as the back icon, with no result set.
				finish();
			}
		});

		/**
		 * 进入下拉刷新
		 * 
		 */
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Sends a new request; the spinner is stopped by the handler after a fixed 3000
				// ms, whether or not the response has arrived.
				initDate();
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		});

	}

	/**
	 * Created while the activity is being constructed, so it is bound to the thread that builds
	 * the activity. Message 0 is the only case handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 刷新
				swipeRefreshLayout.setRefreshing(false);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a fresh start sends two requests, and each
		// successful response replaces the adapter.
		initShopList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any Intent returned for the ShopCartMessage request closes this screen with result code
		// 4. A return without an Intent keeps the screen open, and onResume then reloads the list.
		if (requestCode == 0X23 && data != null) {
			Intent intent = new Intent();
			setResult(4, intent);
			finish();
		}
	}
}
