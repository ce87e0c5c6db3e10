/*
 * Shows a list of promotion goods fetched by a signed POST and lets the user change how many of
 * each are in a cart. The cart is kept in shared preferences as a JSON list of GoodsBean under
 * SHOPMESSAGEREAL, and the running total is kept under SHOP_CAR_NUMBER and shown by a badge on the
 * cart image. The plus and minus buttons on each row update both values, and the total can never
 * pass the item's goods_num stock. Tapping a row opens ShopCartMessage for that item. This screen
 * finishes with result code 4 when the cart image is tapped or when ShopCartMessage returns any
 * data.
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

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.SpecialPriceAreaBean;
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

public class SpecialSriceAre extends Activity {
	private ImageView specialprice_shopcarimg;
	private ImageView specialprice_back_img;
	private ListView specialprice_listview1;
	private ImageView specialprice_jia;
	private ImageView specialprice_jian;
	private ImageView shopingImg;
	private TextView specialprice_totalNum;
	private LinearLayout super_relat1;
	private Button suibiankankan;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * mDatas only receives the entries of shopName. Each call to initDate appends them again, so
	 * pull-to-refresh makes the list grow.
	 */
	private List<String> mDatas;
	private String[] shopName = { "" };
	private final static String TAG = "SpecialSriceAre";
	private BadgeView badge8;

	/**
	 * Request code passed to startActivityForResult for ShopCartMessage. onActivityResult checks
	 * for it.
	 */
	public final static int SPECIALSRICEARE_KEY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initEvent();
		initDate();
	}


	/**
	 * Starts the goods request, which finishes asynchronously, and then adds the shopName entries
	 * to mDatas.
	 */
	private void initDate() {

		initShopList();
		for (int i = 0; i < shopName.length; i++) {
			mDatas.add(shopName[i]);
		}

	}

	private void initShopList() {

		// The same mytime value goes into the signed string and into the timestamp body parameter,
		// so the two agree.
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

		// The string to sign is appcert, then each signed parameter name followed by its value in
		// alphabetical order of name (appkey, format, method, sign_method, timestamp, ver), then
		// appcert again. Its values must match the body parameters below.
		String tagMd5 = MyApplication.sp.getString("appcert", null)
				+ "appkey" + MyApplication.sp.getString("appkey", null)
				+ "format" + "json" + "method"
				+ "kfa.app.active.promotesign_method" + Constant.sign_method
				+ "timestamp" + mytime + "ver" + Constant.ver
				+ MyApplication.sp.getString("appcert", null);

		// the signing string contains the app certificate, so it is not logged
		utils.l("login md5======================================");
		String my_md5_two = utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.active.promote");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",
				null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		// mer_id, page and size are sent in the body but are not part of the signed string.
		para.addBodyParameter("mer_id", MyApplication.sp.getString(
				Constant.COMMUNITY_MER_ID, null));
		// Only the first page of 20 goods is requested. No code here asks for later pages.
		para.addBodyParameter("page","1");
		para.addBodyParameter("size","20");

		utils.l("new=======================" + MyApplication.sp.getString("sign", null));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							// Any parse failure, or a null getData(), ends up in the catch below,
							// which shows the empty-state layout.
							SpecialPriceAreaBean Result = utils.json2Bean(
									responseInfo.result,
									SpecialPriceAreaBean.class);

							if (Result.isSuccess()) {
								// goods2 is kept so the row click handler can map a list position
								// back to the same goods the adapter shows.
								goods2=Result.getData().getGoods();	 
								// A non-null list shows the refreshable list and hides
								// super_relat1. A null list shows a toast and the empty-state
								// layout.
								if(goods2!=null){
	 								super_relat1.setVisibility(View.GONE);
									swipeRefreshLayout
										.setVisibility(View.VISIBLE);
								}else{
									utils.t("暂无特价商品");
	 								super_relat1.setVisibility(View.VISIBLE);
									swipeRefreshLayout
											.setVisibility(View.GONE);
								}
								// This runs in both branches, so a null goods list also gets
								// passed to the adapter.
								initListViewData(Result.getData().getGoods());
								
							}else{
 								super_relat1.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
 							super_relat1.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						utils.t("服务器异常");
 						super_relat1.setVisibility(View.VISIBLE);
					}
				});
	}

	List<GoodsBean> mylist;
	List<GoodsBean> mylistNew;
	List<SpecialPriceAreaBean.DataBean.GoodsBean> goods2;
  
	/**
	 * Binds the goods to the list through CommonAdapter. For each row, convert fills the texts and
	 * attaches the plus and minus handlers. Those handlers read and rewrite the stored cart on
	 * every tap, so the list and the cart screen share one persisted state.
	 */
	private void initListViewData(
			final List<SpecialPriceAreaBean.DataBean.GoodsBean> goods) {

		specialprice_listview1.setAdapter(new CommonAdapter<SpecialPriceAreaBean.DataBean.GoodsBean>(
				getApplicationContext(), goods,
				R.layout.specialprice_shoping_itme_list) {
			@Override
			public void convert(final ViewHolder helper,
					final SpecialPriceAreaBean.DataBean.GoodsBean item) {
				// The stored cart is read again for every row that is bound, so the counts shown
				// match what is currently persisted.
				final String shopListNew = MyApplication.sp.getString(
						Constant.SHOPMESSAGEREAL, null);
				helper.setText(R.id.shopName,item.getGoods_name());
				// The count defaults to 0. It is replaced below when the stored cart has an entry
				// with the same goods_id.
				helper.setText(R.id.specialprice_totalNum, "0");
				helper.setText(R.id.unitPrice, item.getPrice());
				helper.setText(R.id.unit, item.getSpec());
				helper.setImageResourcFromHttp(R.id.shopingImg, item.getImage());
				if (shopListNew != null) {
					mylistNew = utils.json2List(shopListNew,
							new TypeToken<List<GoodsBean>>() {
							}.getType());
					for (int i = 0; i < mylistNew.size(); i++) {
						if (mylistNew.get(i).getGoods_id()
								.equals(item.getGoods_id())) {
							helper.setText(R.id.specialprice_totalNum, mylistNew
									.get(i).getItem_num());
						}
					}

				}
				helper.getView(R.id.specialprice_jia).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								// The count shown in the row is the source for the stock check,
								// not the stored cart.
								int item_Num = Integer
										.valueOf(((TextView) helper
												.getView(R.id.specialprice_totalNum))
												.getText().toString());
								
								// Example: goods_num "3" and shown count 3 give a toast and no
								// change. A shown count of 2 goes to 3.
								if(item_Num>= Integer.valueOf(item.getGoods_num())){
									utils.t("库存不足");
								}else{

									item_Num += 1;
									helper.setText(R.id.specialprice_totalNum, ""
											+ item_Num);
									// The cart total is stored as a string, so it is parsed,
									// incremented and written back.
									int shopCarNumber = Integer.valueOf(MyApplication.sp
											.getString(Constant.SHOP_CAR_NUMBER, "0"));
									shopCarNumber++;
	 
									MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
									MyApplication.editor.commit();
									// shopCarNumber was just incremented from a stored value, so
									// it is above 0 unless the stored total was negative.
									if (shopCarNumber > 0) {
		 
										badge8.increment(1);
										badge8.show();
	 
									} else {
	 
										badge8.hide();
									}
	 
									String shopList = MyApplication.sp.getString(
											Constant.SHOPMESSAGEREAL, null);
									
									GoodsBean gbean = new GoodsBean();
									String itemNum="0";

									// With no stored cart, a new empty list is used.
									if (shopList == null) {
										mylist = new ArrayList<GoodsBean>();
									} else {
										mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {}.getType());
									}
									
									boolean goodflag=true;
									
									
									// If the goods is already in the cart, its item_num goes up by
									// one in place, for example from "2" to "3". goodflag records
									// that it was found.
									for (int i = 0; i < mylist.size(); i++) {
										if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
											goodflag=false;
											int nowItemNum=Integer.valueOf(mylist.get(i).getItem_num());
											nowItemNum+=1;
											itemNum=""+nowItemNum;
											mylist.get(i).setItem_num(""+ nowItemNum);
										}
									}
									
									// The bean is filled either way, but it is only added when the
									// goods was not found.
									gbean.setPromote_type(item.getPromote_number());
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
									 
									// A goods seen for the first time goes into the cart with
									// count "1".
									if(goodflag){
										gbean.setItem_num("1");
										mylist.add(gbean);
									}
									 

									// The whole cart list is written back as JSON after every plus
									// tap.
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
								try {
									String specialprice_item = ((TextView) helper
											.getView(R.id.specialprice_totalNum))
											.getText().toString();

									// nowNum holds the stored count before decrementing. It stays
									// 0 if the goods is not in the cart.
									int nowNum = 0;
									// When the row shows 0 the minus tap does nothing.
									if (!specialprice_item.equals("0")) {

										String shopList = MyApplication.sp
												.getString(
														Constant.SHOPMESSAGEREAL,
														null);
										if (shopList != null) {
											if (shopList == null) {
												mylist = new ArrayList<GoodsBean>();
											} else {
												mylist = utils
														.json2List(
																shopList,
																new TypeToken<List<GoodsBean>>() {
																}.getType());
											}
											for (int i = 0; i < mylist.size(); i++) {

												if (mylist
														.get(i)
														.getGoods_id()
														.equals(item.getGoods_id())) {

													
													// Example: a stored item_num of "2" gives nowItemNum
													// 1, which is saved back, and nowNum 2, which makes
													// the row show 1.
													int nowItemNum=Integer.valueOf(mylist.get(i).getItem_num());
													nowItemNum-=1;
													nowNum=Integer.valueOf(mylist.get(i).getItem_num());
	
													// When the count reaches 0 the entry is removed from
													// the cart, rather than kept with a count of zero.
													if(nowItemNum==0){
														mylist.remove(i);
													}else{
														mylist.get(i).setItem_num(""+ nowItemNum);
													}
												}
											}
											MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylist));
											MyApplication.editor.commit();
										}
										// The row count is set from the stored value minus one. If
										// the goods was not in the stored cart, the row text is
										// left unchanged.
										if(nowNum>0){
											helper.setText(R.id.specialprice_totalNum, ""+(nowNum-1));
										}

										int shopCarNumber = Integer.valueOf(MyApplication.sp
												.getString(
														Constant.SHOP_CAR_NUMBER,
														"0"));
										// The badge and SHOP_CAR_NUMBER go down only while the
										// saved total is above 0 and the cart had this item. At 0
										// the badge is hidden.
										if (shopCarNumber > 0 && nowNum > 0 && !specialprice_item.equals("0")) {

											badge8.increment(-1);
											badge8.show();
											shopCarNumber--;
											MyApplication.editor.putString(
													Constant.SHOP_CAR_NUMBER, ""
															+ shopCarNumber);
											MyApplication.editor.commit();

										} else if (shopCarNumber <= 0) {

											badge8.hide();
										}


									}
								} catch (Exception e) {

									// This catches parse errors from the stored counts and from
									// the cart JSON. The tap then only prints the trace.
									e.printStackTrace();
								}

							}
						});

			}

		});

	}

	private void initView() {
		setContentView(R.layout.supermarket_specialprice);
		specialprice_listview1 = (ListView) findViewById(R.id.specialprice_listview1);
		specialprice_shopcarimg = (ImageView) findViewById(R.id.specialprice_shopcarimg);
		specialprice_back_img = (ImageView) findViewById(R.id.specialprice_back_img);

		specialprice_jian = (ImageView) findViewById(R.id.specialprice_jian);
		specialprice_jia = (ImageView) findViewById(R.id.specialprice_jia);
		shopingImg = (ImageView) findViewById(R.id.shopingImg);
		specialprice_totalNum = (TextView) findViewById(R.id.specialprice_totalNum);
		super_relat1 = (LinearLayout) findViewById(R.id.super_relat1);
		suibiankankan = (Button) findViewById(R.id.suibiankankan);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		// The badge is attached to the cart image and starts from the stored total, with "0" when
		// none is stored.
		badge8 = new BadgeView(getApplicationContext(), specialprice_shopcarimg);
		badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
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
				SpecialSriceAre.this.finish();
			}
		});
		specialprice_shopcarimg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Result code 4 tells the calling screen to go on to the cart.
						setResult(4, intent);
						SpecialSriceAre.this.finish();
 
					}
				});
		
		
		// Opens ShopCartMessage for the tapped goods. The current cart count for that goods is
		// passed along so the detail screen starts from it.
		specialprice_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
					 
						// The count stays "0" when there is no stored cart or no entry with the
						// same goods_id.
						String itemNum = "0";

						String shopList = MyApplication.sp.getString(
								Constant.SHOPMESSAGEREAL, null);
						if (shopList != null) {
							if (shopList != null) {
								mylist = utils.json2List(shopList,
										new TypeToken<List<GoodsBean>>() {
										}.getType());
							}
							for (int i = 0; i < mylist.size(); i++) {

								// The position indexes goods2, which is the same list the adapter
								// was built from in initListViewData.
								if (mylist
										.get(i)
										.getGoods_id()
										.equals(goods2.get(position)
												.getGoods_id())) {
									utils.l("mylist.get(i).getGoods_name()======================="+mylist.get(i)
									.getGoods_name()+"goods2.get(position).getGoods_name()"+goods2.get(position)
									.getGoods_name());
									itemNum = mylist.get(i).getItem_num();
								}
							}
						}

						utils.l("itemNum======================="+itemNum);
						Intent intent = new Intent(SpecialSriceAre.this,
								ShopCartMessage.class);
						Bundle bundle = new Bundle();
						GoodsBean gbean = new GoodsBean();

						gbean.setGoods_num(goods2.get(position).getGoods_num());
						gbean.setGoods_id(goods2.get(position).getGoods_id());
						gbean.setGoods_name(goods2.get(position)
								.getGoods_name());
						gbean.setImage(goods2.get(position).getImage());
						gbean.setPrice(goods2.get(position).getPrice());
						gbean.setSpec(goods2.get(position).getSpec());
						gbean.setUnit(goods2.get(position).getUnit());
						gbean.setMer_id(MyApplication.sp.getString(
								Constant.COMMUNITY_MER_ID, null));
						gbean.setItem_num(itemNum);
						gbean.setPromote_type(goods2.get(position)
								.getPromote_number());
						// The detail screen receives the fixed "number" value "10" together with
						// the GoodsBean under "myGoodsList".
						bundle.putString("number", "10");
						bundle.putSerializable("myGoodsList", gbean);
						intent.putExtras(bundle);
						startActivityForResult(intent, SPECIALSRICEARE_KEY);
					}}
				);
		
		suibiankankan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpecialSriceAre.this.finish();
			}
		});

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initDate();
						// The spinner is stopped after a fixed 3000 ms, whether or not the reload
						// has finished.
						handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 3000);
					}
				});
	}

	/**
	 * The handler is created during field initialisation on the activity's thread, so
	 * handleMessage runs on that thread and can touch swipeRefreshLayout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_COMPLETE:
				swipeRefreshLayout.setRefreshing(false);
				break;
			}
		}
	};
	private static final int REFRESH_COMPLETE = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// The goods are reloaded every time the activity comes to the front. This includes right
		// after onCreate, which has already sent one request through initDate.
		initShopList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-null data from ShopCartMessage closes this screen with result code 4, whatever
		// resultCode was.
		if (requestCode == SPECIALSRICEARE_KEY) {
			if (data != null) {
				Intent intent = new Intent();
				setResult(4, intent);
				finish();
			}
		}
	}

}
