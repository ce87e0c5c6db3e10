/*
 * Lets the user search areas by keyword and pick one as the current community. The keyboard search
 * action calls initCityAll, which sends a signed kfa.app.location.search request and fills the
 * list. Tapping a row saves the area name, id and merchant id to shared preferences, resets the
 * cart count and cached shop data, sets result code 44, then calls initShopMessage. That request
 * reads back the committed merchant id, stores the merchant's details, sets static flags on two
 * fragments and finishes the activity. When no results come back or the search fails, the list is
 * hidden and a note plus a button that opens a web page are shown.
 */
package com.raltebex.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.ActivityWebView;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.fragment.Homepage_Fragment;
import com.raltebex.fragment.Suparmarket_Fragment;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.CitySerachBean;
import com.raltebex.mybean.ShopStoreBean;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CitySerach extends Activity {

	private EditText topTitle;
	private ImageView super_btn_back;
	private ListView cityListView;
	private TextView serchNote;
	/**
	 * Rows from the last successful search, in the same order as the adapter, so the click handler
	 * can index it by position.
	 */
	private ArrayList<CitySerachBean.DataBean.AreaBean> myArea;
	private Button  suibiankankan;// 我要开店的查看
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initView calls next; requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initEvent();
		initData();

	}

	//初始化数据数据
	private void initData() {
		// Makes the search box focused so the delayed keyboard request has a target.
		topTitle.setFocusable(true);
		topTitle.setFocusableInTouchMode(true);
		topTitle.requestFocus();
		// The keyboard is requested 300 ms later on the Timer's own thread, after the window has
		// had time to show.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {

				InputMethodManager inputManager =
						(InputMethodManager) topTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(topTitle, 0);

			}

		}, 300);

	}

	//初始化监听
	private void initEvent() {
		//返回
		super_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 软键盘回车搜索监听
		topTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Only the search action runs a query. Returning false lets the editor
							// continue its default handling of the action.
							if(actionId == EditorInfo.IME_ACTION_SEARCH){
								initCityAll();
							}
							return false;
						}
					});
		//ListView条目的点击,保存所选小区的数据
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取相应的小区名称和小区的id和小区的商家id
				MyApplication.editor.putString(Constant.COMMUNITY, myArea.get(position).getArea_name());
				MyApplication.editor.putString(Constant.COMMUNITY_ID, myArea.get(position).getArea_id());
				MyApplication.editor.putString(Constant.COMMUNITY_MER_ID, myArea.get(position).getMer_id());
				//设置小区的时候，要把之前存储的东西清空
				MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,"0");
				MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,null);
				// initShopMessage reads the merchant id committed here back from preferences.
				MyApplication.editor.commit();
				Intent  intent=new Intent();
				intent.putExtra("num","1");
				// Result code 44 with num "1" is set before the shop request. The caller receives
				// it whenever this activity finishes.
				setResult(44,intent);

				//请求数据，通过商家信息需要存储的商家信息
				initShopMessage();


			}
		});

		//我要开店
		suibiankankan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a title and a fixed page address as extras to ActivityWebView.
				Intent intent=new Intent(CitySerach.this, ActivityWebView.class);
				intent.putExtra("titile","我要开店");
				intent.putExtra("url","http://testmall.shop.example/app.php?s=/user/apply.html");
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// The view lookups below depend on this layout being set first.
		setContentView(R.layout.my_city_search);
		super_btn_back = (ImageView) findViewById(R.id.super_btn_back);
		topTitle = (EditText) findViewById(R.id.topTitle);
		cityListView = (ListView) findViewById(R.id.cityList);
		serchNote = (TextView) findViewById(R.id.serchNote);
		suibiankankan=(Button) findViewById(R.id.suibiankankan);
	}

	//搜索全部的地区
	private void initCityAll() {

		// The same timestamp string goes into both the signature and the request body, so the two
		// must match.
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Signature input is appcert, then each signed key followed by its value in alphabetical
		// key order (appkey, format, method, sign_method, timestamp, ver), then appcert again.
		// keywords, page and size are sent but not signed.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp
				.getString("appkey", null) + "formatjsonmethodkfa.app.location.searchsign_method"
				+ Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert", null);
		// The MD5 of that string is sent as the sign parameter.
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.location.search");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("keywords", topTitle.getText().toString());
		// Requests page 1 with size 20; no further pages are fetched.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "20");
		utils.l("MD5加密======================================"+my_md5_two);
		utils.l("mer_id"+MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,null)+topTitle.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					CitySerachBean Result = utils.json2Bean(responseInfo.result, CitySerachBean.class);
					// On failure the server's msg is passed to utils.t and the no-results views
					// are shown.
					if (Result.isSuccess()) {
						utils.l("搜索小区成功");
						ArrayList<CitySerachBean.DataBean.AreaBean> cityList = (ArrayList<CitySerachBean.DataBean
								.AreaBean>) Result.getData().getArea();
						// A null area list shows the no-results views. An empty non-null list
						// keeps the list visible with no rows.
						if (cityList != null) {
							cityListView.setVisibility(View.VISIBLE);
							serchNote.setVisibility(View.GONE);
							suibiankankan.setVisibility(View.GONE);
						} else {
							cityListView.setVisibility(View.GONE);
							serchNote.setVisibility(View.VISIBLE);
							suibiankankan.setVisibility(View.VISIBLE);
						}
						initListViewData(cityList);
						// myArea gets the same list that backs the adapter, so click positions
						// match its indexes.
						myArea= (ArrayList<CitySerachBean.DataBean.AreaBean>) Result.getData().getArea();
					}
					else {
						utils.t(Result.getMsg());
						cityListView.setVisibility(View.GONE);
						serchNote.setVisibility(View.VISIBLE);
						suibiankankan.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					cityListView.setVisibility(View.GONE);
					serchNote.setVisibility(View.VISIBLE);
					suibiankankan.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				cityListView.setVisibility(View.GONE);
				serchNote.setVisibility(View.VISIBLE);
				suibiankankan.setVisibility(View.VISIBLE);
			}
		});

	}

	//	listView的适配器
	private void initListViewData(List<CitySerachBean.DataBean.AreaBean> citys) {
		// 小区条目页面
		cityListView.setAdapter(new CommonAdapter<CitySerachBean.DataBean.AreaBean>(getApplicationContext(), citys, R
				.layout.city_serch_item) {
			// Called for each row: the area name goes to cityName and the city to cityName2.
			@Override
			public void convert(ViewHolder helper, CitySerachBean.DataBean.AreaBean item) {
				helper.setText(R.id.cityName, item.getArea_name());
				helper.setText(R.id.cityName2, item.getCity());

			}
		});
	}

	//获取商家信息
	private void initShopMessage() {

		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Same signature layout as the search request, with method kfa.app.index.merchant.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.index.merchantsign_method"
				+ Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString
				("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.index.merchant");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		// Merchant id committed by the item click handler.
		para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		utils.l("new=======================" + my_md5_two);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ShopStoreBean Result = utils.json2Bean(responseInfo.result, ShopStoreBean.class);
					// Only the first merchant in data is stored, and only when the call succeeds
					// and msg is non-null. An empty data list throws inside the try and is caught
					// below.
					if (Result.isSuccess()) {
						if (Result.getMsg() != null) {
							MyApplication.editor.putString(Constant.SHOP_MOBILE, Result.getData().get(0).getMobile());
							MyApplication.editor.putString(Constant.SHOP_START_TIME, Result.getData().get(0).getBussiness_begin_time());
							MyApplication.editor.putString(Constant.SHOP_END_TIME, Result.getData().get(0).getBussiness_end_time());
							MyApplication.editor.putString(Constant.SHOP_NAME, Result.getData().get(0).getShop_name());
							MyApplication.editor.putString(Constant.NOTICE, Result.getData().get(0).getNotice());
							MyApplication.editor.putString(Constant.HEAD_SCULPTURE, Result.getData().get(0).getHead_sculpture());
							MyApplication.editor.putString(Constant.BUSSINESS_STATE, Result.getData().get(0).getBussiness_state());
							MyApplication.editor.putString(Constant.SHOP_STATE, Result.getData().get(0).getShop_state()
							);
							MyApplication.editor.commit();
							//选择小区后更改字段
							Suparmarket_Fragment.left_Now_Select_RadioButton= "-1";
							Suparmarket_Fragment.isOpenFlag=true;
							Homepage_Fragment.homeIsOpenFlag=true;
							// Finishing returns result 44 to the caller. The log lines below still
							// run, because finish only schedules the close.
							CitySerach.this.finish();
							utils.l("Result.getData().get(0).getNotice()========================"+Result.getData()
									.get(0).getNotice());
							utils.l("MER_ID=================================="+Result.getData().get(0).getMer_id());
							utils.l("营业时间=================================="+Result.getData().get(0)
									.getBussiness_begin_time()+"---------------"+Result.getData().get(0)
									.getBussiness_end_time());
						}
					} else {
						utils.l("店铺信息获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Failure is only logged. The activity stays open with the new area already saved.
				utils.l("店铺信息获取失败！");
			}
		});
	}

}
