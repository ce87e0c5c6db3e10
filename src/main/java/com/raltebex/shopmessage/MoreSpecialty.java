/*
 * Shows a list of goods fetched from a remote API and lets the user change per-item cart
 * quantities. The cart is kept as a JSON list under SHOPMESSAGEREAL in shared preferences, and a
 * running total is kept as a string under SHOP_CAR_NUMBER and mirrored by a badge on the cart
 * icon. onCreate builds the views, attaches the listeners and then posts a signed request. A
 * successful reply fills the ListView through a CommonAdapter whose rows read and rewrite both
 * stored values. Tapping a row opens ShopCartMessage for a result. The cart icon, or a non-null
 * result from that screen, returns result code 4 and closes this activity.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class MoreSpecialty extends Activity {
	private static final String TAG = "SpecialSriceAre";
	private List<String> mDatas;
	private String[] shopName = { "" };
	private ListView specialprice_listview1;
	private ImageView specialprice_shopcarimg, specialprice_back_img,
			specialprice_jian, specialprice_jia, shopingImg;
	private BadgeView badge8;
	private TextView specialprice_totalNum;
	private LinearLayout super_relat1;
	private Button suibiankankan;
	/**
	 * Holds the goods from the last successful reply. Item clicks index into it by ListView
	 * position, and rows exist only after the adapter is set in that same reply, so it is never
	 * read before it is filled.
	 */
	List<MoreHoteShopBean.DataBean.GoodsBean> goods2;
	/**
	 * A working copy of the stored cart. Every click handler re-parses it from preferences,
	 * changes it and writes the whole list back.
	 */
	List<MoreHoteShopBean.DataBean.GoodsBean> mylist;
	/**
	 * Parsed again from preferences each time a row is bound, so each row shows the current stored
	 * quantity.
	 */
	List<MoreHoteShopBean.DataBean.GoodsBean> mylistNew;
	/**
	 * Used both as the request code for ShopCartMessage and as the "number" extra sent to it, as
	 * the string "10".
	 */
	public static final int SPECIALSRICEARE_KEY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 窗口特征 FEATURE_NO_TITLE 取消窗口边框
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, which happens inside initView.
		// initEvent then needs the views initView found, and initDate comes last so the reply
		// callback finds the list and placeholder views assigned.
		initView();
		initEvent();
		initDate();
	}

	/**
	 * The fetch is asynchronous, so the loop copying shopName into mDatas runs before any reply
	 * arrives.
	 */
	private void initDate() {
		initShopList();
		for (int i = 0; i < shopName.length; i++) {
			mDatas.add(shopName[i]);
		}

	}

	private void initShopList() {
		// The same timestamp goes into the signed string and into the timestamp body parameter.
		// The appkey, ver and sign_method values are likewise shared, so each signed value must
		// stay identical to the one sent.
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

		// Signature source: appcert + sorted key/value pairs + appcert
		String tagMd5 = MyApplication.sp.getString("appcert", null)
				+ "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.active.hotsign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver"
				+ Constant.ver + MyApplication.sp.getString("appcert", null);
		utils.l("login md5======================================" + tagMd5);
		// The sign parameter is the MD5 of the concatenated string built above.
		String my_md5_two = utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.active.hot");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey",
				MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("mer_id",MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		// Only the first page of up to 20 goods is requested; no other page is ever fetched.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "20");
		utils.l("new=======================" + MyApplication.sp.getString("sign", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
						
							MoreHoteShopBean Result = utils
									.json2Bean(responseInfo.result,
											MoreHoteShopBean.class);
							utils.l("login()==================================4"
									+ Result.getMsg() + Result.getError_code());
							// A parse failure, or a null result, throws inside the try and is only
							// printed, so the list stays empty.
							if (Result.isSuccess()) {
								utils.l("特价商品获取成功");
								goods2 = Result.getData().getGoods();
								// A null goods list throws here and falls into the catch before
								// the adapter is set. A non-empty list hides super_relat1, the
								// layout holding the suibiankankan button.
								if(goods2.size()>0){
									super_relat1.setVisibility(View.GONE);
								}
								initListViewData(Result.getData().getGoods());
							} else {
								utils.l("特价商品获取失败");
							}
						} catch (Exception e) {
							
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MoreSpecialty.this, "特价商品获取失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 为listView填充数据
	 * 
	 * @param goods
	 */
	private void initListViewData(List<MoreHoteShopBean.DataBean.GoodsBean> goods) {
		// convert runs for each row as it is bound. It fills the text and image fields, then
		// attaches fresh + and − listeners that capture that row's helper and item.
		specialprice_listview1.setAdapter(new CommonAdapter<MoreHoteShopBean.DataBean.GoodsBean>(
				getApplicationContext(), goods,
				R.layout.specialprice_shoping_itme_list) {

			@Override
			public void convert(final ViewHolder helper,
					final  MoreHoteShopBean.DataBean.GoodsBean item) {
				// Each row starts at "0" and is then set to the goods_num of the matching goods_id
				// in the stored cart. If several entries match, the last one wins.
				String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
				helper.setText(R.id.shopName,item.getGoods_name());
				helper.setText(R.id.specialprice_totalNum, "0");
				helper.setText(R.id.unitPrice, item.getPrice()); // 商品单价
				helper.setText(R.id.unit, item.getSpec());
				helper.setImageResourcFromHttp(R.id.shopingImg,
						item.getImage());
				if (shopListNew != null) {
					mylistNew = utils.json2List(shopListNew,
							new TypeToken<List<MoreHoteShopBean.DataBean.GoodsBean>>() {
							}.getType());
					for (int i = 0; i < mylistNew.size(); i++) {
						if (mylistNew.get(i).getGoods_id()
								.equals(item.getGoods_id())) {
							helper.setText(R.id.specialprice_totalNum, mylistNew.get(i).getGoods_num());
						}
					}
				}
				helper.getView(R.id.specialprice_jia).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The + handler bumps three things in step: the row text, the
								// stored total and the cart entry. For example, a row showing 2
								// with the total at "5" ends up showing 3, with the total at "6"
								// and the badge incremented by one.
								int item_Num = Integer.valueOf(((TextView) helper
										.getView(R.id.specialprice_totalNum))
										.getText().toString());
								item_Num++;
								helper.setText(R.id.specialprice_totalNum, ""
										+ item_Num);

								int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(
										Constant.SHOP_CAR_NUMBER, "0"));
								shopCarNumber++;
								MyApplication.editor.putString(
										Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
								MyApplication.editor.commit();
								// The counter was just incremented, so the hide branch runs only
								// if the stored value was below zero beforehand.
								if (shopCarNumber > 0) {
									badge8.increment(1);
									badge8.show();
								} else {
									badge8.hide();
								}
								String shopList = MyApplication.sp.getString(
										Constant.SHOPMESSAGEREAL, null);
								if (shopList == null) {
									mylist = new ArrayList<MoreHoteShopBean.DataBean.GoodsBean>();
								} else {
									mylist = utils
											.json2List(
													shopList,
													new TypeToken<List<MoreHoteShopBean.DataBean.GoodsBean>>() {
													}.getType());
								}
								// goodflag stays true when no cart entry has this goods_id. The
								// row's own item object is then set to "1" and appended, which
								// also changes that adapter item's goods_num.
								boolean goodflag = true;
								for (int i = 0; i < mylist.size(); i++) {
									if (mylist.get(i).getGoods_id()
											.equals(item.getGoods_id())) {
										goodflag = false;
										int nowItemNum = Integer.valueOf(mylist
												.get(i).getGoods_num());
										nowItemNum++;
										mylist.get(i).setGoods_num(
												"" + nowItemNum);
									}
								}
								if (goodflag) {
									item.setGoods_num("1");
									mylist.add(item);
								}
								// The whole list is serialized and committed synchronously, so the
								// next click or row bind sees it.
								MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,
										utils.toJson(mylist));
								MyApplication.editor.commit();
							}
						});
				helper.getView(R.id.specialprice_jian).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									int nowNum = 0;
									// The row text is captured before any change; the badge check
									// further down compares it with "0".
									String specialprice_item = ((TextView) helper
											.getView(R.id.specialprice_totalNum))
											.getText().toString();

									utils.l("specialprice_item================================================="
											+ specialprice_item);
									String shopList = MyApplication.sp.getString(
											Constant.SHOPMESSAGEREAL, null);
									if (shopList != null) {
										if (shopList == null) {
											mylist = new ArrayList<MoreHoteShopBean.DataBean.GoodsBean>();
										} else {
											mylist = utils
													.json2List(
															shopList,
															new TypeToken<List<MoreHoteShopBean.DataBean.GoodsBean>>() {
															}.getType());
										}

										for (int i = 0; i < mylist.size(); i++) {
											if (mylist
													.get(i)
													.getGoods_id()
													.equals(item.getGoods_id())) {
												// nowNum keeps the stored quantity before the
												// decrement. An entry that reaches zero is removed.
												// For example, a stored "1" gives nowItemNum 0 and
												// nowNum 1, the entry is dropped and the row shows
												// 0.
												int nowItemNum = Integer
														.valueOf(mylist.get(i)
																.getGoods_num());
												nowItemNum--;
												nowNum = Integer.valueOf(mylist
														.get(i).getGoods_num());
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
									// The new row text comes from the stored quantity minus one,
									// not from the displayed value. If the cart had no such entry,
									// the text is left unchanged.
									if (nowNum > 0) {
										helper.setText(
												R.id.specialprice_totalNum, ""
														+ (nowNum - 1));
									}
									int shopCarNumber = Integer.valueOf(MyApplication.sp
											.getString(Constant.SHOP_CAR_NUMBER,
													"0"));
									// The total and the badge drop only when the total is positive,
									// the cart had this item and the row showed a non-zero count
									// before the click.
									if (shopCarNumber > 0&& nowNum > 0&& (!specialprice_item.equals("0")) ) {
										badge8.increment(-1);
										badge8.show();
										shopCarNumber--;
										MyApplication.editor.putString(
												Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
										MyApplication.editor.commit();
									} else if (shopCarNumber <= 0) {
										badge8.hide();
									}
								} catch (Exception e) {

									// A non-numeric count or a JSON failure lands here. Any
									// preference writes already committed before the failure stay
									// applied.
									e.printStackTrace();
								}
							}
						});
			}
		});
	}

	private void initView() {
		// The cart-related views and the badge are looked up in the activity layout, while the
		// per-row counters live in each list item through ViewHolder.
		setContentView(R.layout.more_specialty_layout);
		specialprice_listview1 = (ListView) findViewById(R.id.specialprice_listview1);
		specialprice_shopcarimg = (ImageView) findViewById(R.id.specialprice_shopcarimg);
		specialprice_back_img = (ImageView) findViewById(R.id.specialprice_back_img);
		specialprice_jian = (ImageView) findViewById(R.id.specialprice_jian);
		specialprice_jia = (ImageView) findViewById(R.id.specialprice_jia);
		shopingImg = (ImageView) findViewById(R.id.shopingImg);
		specialprice_totalNum = (TextView) findViewById(R.id.specialprice_totalNum);
		super_relat1=(LinearLayout) findViewById(R.id.super_relat1);
		suibiankankan=(Button) findViewById(R.id.suibiankankan);
		
		// The badge is attached to the cart icon and starts from the stored total, defaulting to
		// "0". The + and − handlers then adjust it with increment rather than by setting the text
		// again.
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
				finish();
			}
		});
		specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 4 with an empty intent is what callers receive from both the cart
				// icon and onActivityResult.
				MoreSpecialty.this.setResult(4, intent);
				finish();

			}
		});
		specialprice_listview1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// itemNum stays "0" when there is no stored cart or no entry matches the
						// tapped goods.
						String itemNum = "0";
						String shopList = MyApplication.sp.getString(
								Constant.SHOPMESSAGEREAL, null);
						if (shopList != null) {
							if (shopList != null) {
								mylist = utils
										.json2List(
												shopList,
												new TypeToken<List<MoreHoteShopBean.DataBean.GoodsBean>>() {
												}.getType());
							}

							for (int i = 0; i < mylist.size(); i++) {
								if (mylist
										.get(i)
										.getGoods_id()
										.equals(goods2.get(position)
												.getGoods_id())) {
									itemNum = mylist.get(i)
											.getGoods_num();
									utils.l("goods2.get(position).getGoods_num()==========================="
											+ mylist.get(i).getGoods_num());
								}
							}
						}
						Intent intent = new Intent(MoreSpecialty.this,
								ShopCartMessage.class);
						Bundle bundle = new Bundle();
					
						// The goods_num field carries the listed item's own value, while item_num
						// carries the quantity found in the stored cart.
						GoodsBean gbean = new GoodsBean();
						gbean.setGoods_num(goods2.get(position).getGoods_num());
						gbean.setGoods_id(goods2.get(position).getGoods_id());
						gbean.setGoods_name(goods2.get(position).getGoods_name());
						gbean.setImage(goods2.get(position).getImage());
						gbean.setPrice(goods2.get(position).getPrice());
						gbean.setSpec(goods2.get(position).getSpec());
						gbean.setUnit(goods2.get(position).getUnit());
						gbean.setItem_num(itemNum);
						gbean.setPromote_type(goods2.get(position).getPromote_type());
						utils.l("itemNum======================================================"
								+ itemNum);
						bundle.putString("number", "" + SPECIALSRICEARE_KEY);
						bundle.putSerializable("myGoodsList", gbean);
						intent.putExtras(bundle);
						// The same key is checked in onActivityResult to recognise this request.
						startActivityForResult(intent, SPECIALSRICEARE_KEY);
					}

				});
		suibiankankan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to the ShopCartMessage request that carries a non-null data intent closes
		// this screen with code 4. The resultCode value itself is not examined.
		if (requestCode == SPECIALSRICEARE_KEY) {
			if (data != null) {
				Intent intent = new Intent();
				setResult(4, intent);
				finish();
			}
		}
	}
}
