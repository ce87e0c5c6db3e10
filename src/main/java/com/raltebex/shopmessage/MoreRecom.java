/*
 * Shows a list of recommended goods fetched from the shop API and lets the user change how many of
 * each are in a cart kept in shared preferences. A signed POST request fills the list. Each row
 * reads the cart JSON stored under SHOPMESSAGEREAL to show its count. Its plus and minus buttons
 * rewrite that JSON and the running total under SHOP_CAR_NUMBER, and that total drives the badge
 * on the cart icon. Tapping a row opens ShopCartMessage with a GoodsBean built from the fetched
 * goods. Leaving through the cart icon, or returning from ShopCartMessage with data, ends this
 * screen with result code 4.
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
import com.raltebex.mybean.MoreRecomBean;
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

public class MoreRecom extends Activity {
	private static final String TAG = "SpecialSriceAre";
	private ListView specialprice_listview1;
	private String[] shopName={""};
	private List<String> mDatas; 
	private ImageView specialprice_shopcarimg;
	private BadgeView badge8;
	private ImageView specialprice_back_img;
	private LinearLayout super_relat1;
	private Button suibiankankan;
	private ImageView specialprice_jian;
	private ImageView specialprice_jia;
	private ImageView shopingImg;
	private TextView specialprice_totalNum;
	private TextView specialprice_choice_text;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Message 0 stops the pull-to-refresh spinner. onRefresh posts it 3000 ms after starting a
	 * reload, so the spinner stops after that delay whether or not the request has finished.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				swipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		}
		};
	/**
	 * Cart lists parsed from SHOPMESSAGEREAL. Each handler reparses them from preferences before
	 * use, so the stored JSON, not these fields, holds the cart between clicks.
	 */
	List<GoodsBean> mylist;
	List<GoodsBean> mylistNew;
	/**
	 * Goods from the last successful response. The row click indexes it by list position, which
	 * lines up because the adapter is built from this same list.
	 */
	List<MoreRecomBean.DataBean.GoodsBean> goods2;
	/**
	 * Request code for ShopCartMessage; onActivityResult acts only on this code.
	 */
	public static final int MORE_RECOM_KEY = 35;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initEvent();
		// initView must run first, because initDate fills mDatas and sets the title view, and both
		// are created in initView.
		initDate();
	}
	
	private void initDate() {
		initShopList();;
		for (int i = 0; i < shopName.length; i++) {
			mDatas.add(shopName[i]);
		}
		specialprice_choice_text.setText("掌柜推荐");
	}
	
	private void initShopList(){
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// The signed string is appcert, then parameter names each followed by its value, then
		// appcert again. A change to method, format, appkey, ver, sign_method or timestamp below
		// needs the same change here. mer_id, page and size are sent but not signed.
		String tagMd5 = MyApplication.sp.getString("appcert", null)+"appkey"+MyApplication.sp.getString("appkey", null)+"formatjson"+"methodkfa.app.active.recommend"+"sign_method"+Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert", null);
		utils.l("login md5======================================");
		String my_md5_two = utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.active.recommend");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey",MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method",Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		// Only the first page of up to 20 goods is requested.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "20");
		
		utils.l("new======================="+MyApplication.sp.getString("sign",null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// super_relat1 is the empty-state panel. It is shown on request failure, an
				// unsuccessful or empty result, or a parse error, and hidden only when goods
				// arrive.
				super_relat1.setVisibility(View.VISIBLE);
					Toast.makeText(MoreRecom.this, "特价商品获取失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A parse error or a null data or goods value ends in the catch below, which
					// shows the panel as for a failure.
					MoreRecomBean Result = utils.json2Bean(responseInfo.result, MoreRecomBean.class);
					utils.l("login()==================================4"+Result.getMsg()+Result.getError_code());
					if (Result.isSuccess()) {
						utils.l("特价商品获取成功");
						goods2 = Result.getData().getGoods();
						if (goods2.size()>0) {
							super_relat1.setVisibility(View.GONE);
						}
						else{
							super_relat1.setVisibility(View.VISIBLE);
						}
						// The adapter is rebuilt on every successful load, so a refresh or
						// onResume replaces the whole list.
						initListViewData(Result.getData().getGoods());
					}else{
						utils.l("特价商品获取失败");
						super_relat1.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					super_relat1.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Binds each goods item to a row and wires its plus and minus buttons. Each button updates the
	 * row text, the cart JSON and the total count in one click, which keeps them in step.
	 */
	private void initListViewData(List<MoreRecomBean.DataBean.GoodsBean> goods) {

		specialprice_listview1.setAdapter(new CommonAdapter<MoreRecomBean.DataBean.GoodsBean>(getApplicationContext(), goods, R.layout.specialprice_shoping_itme_list) {
			@Override
			public void convert(final ViewHolder helper, final MoreRecomBean.DataBean.GoodsBean item) {
				String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
				helper.setText(R.id.shopName, item.getGoods_name());
				// The count is set to 0 before the cart lookup, so goods not in the cart show 0
				// rather than text the view held from an earlier bind.
				helper.setText(R.id.specialprice_totalNum, "0");
				helper.setText(R.id.unitPrice, item.getPrice());
				helper.setText(R.id.unit, item.getSpec());
				helper.setImageResourcFromHttp(R.id.shopingImg, item.getImage());
				if (shopListNew != null) {
			 		// The cart is reparsed for every bound row. This is how counts changed on
			 		// ShopCartMessage appear once the list rebinds.
			 		mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>(){}.getType());
			 		for (int i = 0; i < mylistNew.size(); i++) {
						if (mylistNew.get(i).getGoods_id().equals(item.getGoods_id())) {
							helper.setText(R.id.specialprice_totalNum, mylistNew.get(i).getItem_num());
						}
					}
				}
				helper.getView(R.id.specialprice_jia).setOnClickListener(new View.OnClickListener() {
   					@Override
   					public void onClick(View v) {
   						TextView specialprice_totalNum = (TextView) helper.getView(R.id.specialprice_totalNum);		
   						int item_Num = Integer.valueOf(specialprice_totalNum.getText().toString());
   						// The displayed count is the current quantity. Example: a row showing 3
   						// with goods_num "3" gives 3 >= 3, so only the stock message appears and
   						// nothing is saved.
   						if (item_Num >= Integer.valueOf(item.getGoods_num())) {
   							utils.t("库存不足");
						} else {
		   						helper.setText(R.id.specialprice_totalNum, ""+(item_Num+1));
		   						// Example: a stored total of "5" becomes "6" and is committed. The
		   						// badge then grows by one; the hide branch is reached only if the
		   						// stored total was negative.
		   						int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		   						shopCarNumber++;
		   						MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber+"");
		   						MyApplication.editor.commit();
		   						if (shopCarNumber>0) {
		   							badge8.increment(1);
		   							badge8.show();
		   						}else{
		   							badge8.hide();
		   						}
								String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
						 		GoodsBean gbean = new GoodsBean();
						 		// itemNum is used only when an existing entry matches. A new bean
						 		// is stored with item_num "1" instead.
						 		String itemNum = "0";
						 		if (shopList == null) {
						 			mylist = new ArrayList<>();
								} else {
						 			mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>(){}.getType());
								}
						 		boolean goodflag = true;
						 		// Example: a matching entry with item_num "2" becomes "3" in
						 		// place. goodflag turns false, so the bean built below is not
						 		// added.
						 		for (int i = 0; i < mylist.size(); i++) {
									if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
										goodflag = false;
										int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
										nowItemNum++;
										itemNum = nowItemNum+"";
										mylist.get(i).setItem_num(nowItemNum+"");
									}
								}
						 		gbean.setPromote_type(item.getPromote_type());
						 		gbean.setItem_num(itemNum);
						 		gbean.setUnit(item.getUnit());
						 		gbean.setGoods_id(item.getGoods_id());
						 		gbean.setGoods_name(item.getGoods_name());
						 		gbean.setImage(item.getImage());
						 		gbean.setPrice(item.getPrice());
						 		gbean.setSpec(item.getSpec());
						 		gbean.setGoods_num(item.getGoods_num());
						 		gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
						 		if (goodflag) {
						 			gbean.setItem_num("1");
						 			mylist.add(gbean);;
								}
						 		// The whole list is serialized and committed before the click
						 		// returns, so the next handler reads the updated cart.
						 		MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylist));
						 		MyApplication.editor.commit();
						 			
						}	
   					}
				});
				helper.getView(R.id.specialprice_jian).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Number-format and other errors during a minus click are printed and
						// otherwise ignored, so the row keeps its current text.
						try {
							TextView specialprice_totalNum = (TextView) helper.getView(R.id.specialprice_totalNum);		
							String specialprice_item = specialprice_totalNum.getText().toString();
							int nowNum = 0;
							// A row showing 0 does nothing, including the badge check below.
							if (!specialprice_item.equals("0")) {
								String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
								if (shopList != null) {
									if (shopList == null) {
										mylist = new ArrayList<>();
									} else {
										mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
										}.getType());
									}
									// nowNum keeps the quantity before the decrement. Example:
									// item_num "1" gives nowItemNum 0, so the entry is removed and
									// the row then shows 0. Item_num "3" is saved as "2" and the
									// row shows 2.
									for (int i = 0; i < mylist.size(); i++) {
										if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
											int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
											nowItemNum--;
											nowNum = Integer.valueOf(mylist.get(i).getItem_num());
											if (nowItemNum==0) {
												mylist.remove(i);
											}else{
												mylist.get(i).setItem_num(nowItemNum + "");
											}
										}
									}
									MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylist));
									MyApplication.editor.commit();
								}
								// If the goods had no cart entry, nowNum stays 0 and the row text
								// is left unchanged.
								if (nowNum > 0) {
									helper.setText(R.id.specialprice_totalNum, ""+(nowNum-1));
								}
								int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
								// The stored total is only lowered while it is above zero and the
								// cart had this item. When it is already zero, the badge is hidden
								// instead.
								if (shopCarNumber>0&&nowNum>0&&!specialprice_item.equals("0")) {
									badge8.increment(-1);
									badge8.show();
									shopCarNumber--;
									MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber+"");
									MyApplication.editor.commit();
								}else if (shopCarNumber<=0) {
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
	}
	
	/**
	 * Builds the badge over the cart icon from the stored total, which defaults to "0", and shows
	 * it even when that total is 0.
	 */
	private void initView() {
		setContentView(R.layout.more_recom_specialprice);
		specialprice_listview1 = (ListView) findViewById(R.id.specialprice_listview1);
		specialprice_shopcarimg = (ImageView) findViewById(R.id.specialprice_shopcarimg);
		specialprice_back_img = (ImageView) findViewById(R.id.specialprice_back_img);
		specialprice_jian = (ImageView) findViewById(R.id.specialprice_jian);
		specialprice_jia = (ImageView) findViewById(R.id.specialprice_jia);
		shopingImg = (ImageView) findViewById(R.id.shopingImg);
		specialprice_totalNum = (TextView) findViewById(R.id.specialprice_totalNum);
		super_relat1 = (LinearLayout) findViewById(R.id.super_relat1);
		suibiankankan = (Button) findViewById(R.id.suibiankankan);
		specialprice_choice_text = (TextView) findViewById(R.id.specialprice_choice_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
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
				// onActivityResult also sends result code 4, so both paths close this screen with
				// the same code.
				setResult(4, intent);
				finish();
			}
		});
        specialprice_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The quantity passed on is this goods' item_num from the cart. It is "0" when the
        		// cart is empty or has no entry for it.
        		String itemNum = "0";
        		String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
        		if (shopList != null) {
            		if (shopList != null) {
        		 		mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>(){}.getType());
        			}
			 		for (int i = 0; i < mylist.size(); i++) {
						if (mylist.get(i).getGoods_id().equals(goods2.get(position).getGoods_id())) {
							itemNum = mylist.get(i).getItem_num();
						}
					}
				}
        		Intent intent = new Intent(MoreRecom.this, ShopCartMessage.class);
			 	Bundle bundle = new Bundle();//该类用作携带数据
				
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
		 		gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		 		
				
			 	// "number" is "10" for every row.
			 	bundle.putString("number", "10");
			 	bundle.putSerializable("myGoodsList", gbean);
			 	intent.putExtras(bundle);
			 	
			 	startActivityForResult(intent, MoreRecom.MORE_RECOM_KEY);
        	}
        });
        suibiankankan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A reload goes through initDate, which resends the request and sets the title
				// again.
				initDate();
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		});
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resends the request each time the screen returns to the foreground, so the rows are
		// rebuilt and show the stored counts again. On first start this follows the request
		// already made from onCreate.
		initShopList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		utils.l("requestCode==================11111==========="+requestCode);
		// Only a result for MORE_RECOM_KEY that carries an Intent closes this screen. A result
		// with no Intent, as after a plain back press, leaves it open.
		if (requestCode==MoreRecom.MORE_RECOM_KEY&&data!=null) {
			utils.l("requestCode==============22222==============="+requestCode+"=========33333======"+MoreRecom.MORE_RECOM_KEY);
			Intent intent = new Intent();
			setResult(4, intent);
			finish();
		}
	}
	
}
