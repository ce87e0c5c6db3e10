/*
 * Lets the user pick a region and then a residential area (community). It reads a parent_id from
 * the starting intent and builds the views. It then posts an MD5-signed region request, turns each
 * returned region into a radio button and loads the areas for the first region into the list.
 * Checking a radio button maps its text back to a region id and reloads the areas. Tapping an area
 * saves its name, id and mer_id, clears the cart values and sets the activity result. It then
 * requests merchant details; only when that succeeds are the shop fields saved and the screen
 * finished.
 */
package com.raltebex.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.fragment.Homepage_Fragment;
import com.raltebex.fragment.Suparmarket_Fragment;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.DensityUtil;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.ComXiaoQu;
import com.raltebex.mybean.MyReaginBean;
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

/**
 * Description：选择区域及小区
 */
public class NeiborChoiceTwo extends Activity {

	private ImageView my_specialprice_back_img;
	private ImageView image_view;
	/**
	 * 下一级城镇、区域列表展示
	 */
	private ListView suparmarket_list1;
	/**
	 * 下一级城镇、区域文本展示
	 */
	private TextView my_specialprice_choice_text;
	/**
	 * 左边级联菜单列表
	 */
	private List<MyReaginBean.DataBean.RegionBean> mList;
	/**
	 * 地址集合
	 */
	private List<String> mDatas;

	private static final String TAG = "NeiborChoice";
	/**
	 * 左部线性布局定义
	 */
	private LinearLayout city_left;
	/**
	 * 列表高度
	 */
	private int list_height;
	/**
	 * Region id last matched from a checked button's text; it is not cleared between checks, so an
	 * unmatched name leaves the previous id in place.
	 */
	private String new_county_id;
	/**
	 * RadioGroup组
	 */
	private RadioGroup rg;
	/**
	 * Starts as "0" and is overwritten with the same id as new_county_id whenever a region name
	 * matches.
	 */
	private String left_now_select = "0";
	/**
	 * Holds the single placeholder label that initView turns into a radio button before any region
	 * data arrives; initView checks child 0, so this needs at least one entry.
	 */
	String[] city = { "" };

	/**
	 * Each entry is appended to mDatas every time initCityTown runs.
	 */
	String[] city_town = { "" };

	private RelativeLayout city_join;
	/**
	 * Replaced by every successful area response; the item click indexes it by list position, so
	 * it must stay the list the adapter currently shows.
	 */
	private List<ComXiaoQu.DataBean.AreasBean> areaList;

	private int itmeHeit;

	/**
	 * Region list that the checked-change listener searches by name to recover a region id; filled
	 * inside the region response loop.
	 */
	private List<MyReaginBean.DataBean.RegionBean> xiaoqvlist;
	private String now_parent_id;

	private TextView noInfo;
	private RelativeLayout relative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 去除标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 接受数据 */
		Intent intent = getIntent();

		// getExtras() must be non-null and carry "parent_id", otherwise this throws; the value
		// becomes the parent_id parameter of the region request.
		now_parent_id = intent.getExtras().getString("parent_id");

		// initView must run first because it finds rg, noInfo, relative and the list that
		// initEvent and the network callbacks touch.
		initView();
		initEvent();
		initData();

	}

	/**
	 * 处理相关事件
	 */
	private void initEvent() {

		//返回按钮
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//设置小区点击监听
		suparmarket_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//存储
				MyApplication.editor.putString(Constant.COMMUNITY,
						areaList.get(position).getArea_name()); // 获取选择的小区名称

				// The mer_id saved here is read back by initShopMessage as its mer_id parameter.
				MyApplication.editor.putString(Constant.COMMUNITY_ID,
						areaList.get(position).getId()); // 获取选择的小区id

				MyApplication.editor.putString(Constant.COMMUNITY_MER_ID,
						areaList.get(position).getMer_id()); // 获取选择的mer_id

				//购物车
				MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,"0");
				// Together with the cart count of "0", this drops the cart state tied to the
				// previously chosen community.
				MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,null);

				// The commit comes before initShopMessage because that method reads
				// Constant.COMMUNITY_MER_ID back through MyApplication.sp.
				MyApplication.editor.commit();

				/** 回传数据 */
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("commentname",
						areaList.get(position).getArea_name());
				intent.putExtras(bundle);
				// Only the result is set here; the activity finishes later, and only if the
				// merchant request succeeds.
				NeiborChoiceTwo.this.setResult(NeiborChoice.NEIBORCHOICE_CHOICE_NEIBOR_KEY, intent);

				initShopMessage();
			}
		});

	}

	/**
	 * 获取数据
	 */
	private void initData() {

		getMyRegion();

	}

	/**
	 * 获取区域列表
	 */
	private void getMyRegion() {

		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Signing string: appcert, then each name followed by its value in alphabetical name order
		// (appkey, format, method, sign_method, timestamp, ver), then appcert again. For example,
		// it runs "<appcert>appkey<appkey>formatjsonmethodkfa.app.location.region…". parent_id is
		// sent but is not part of the signed text.
		String tagMd5=MyApplication.sp.getString("appcert", null)
    			+ "appkey" + MyApplication.sp.getString("appkey", null)
    			+ "format" + "json" + "method" + "kfa.app.location.region"
    			+ "sign_method" + Constant.sign_method
    			+ "timestamp" + mytime
    			+ "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two=utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.location.region");
		// The same mytime value goes into both the signed string and this parameter.
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("parent_id", now_parent_id); // 行政区域的父id
		utils.l("new=======================" + MyApplication.sp.getString("sign", null));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							MyReaginBean Result = utils.json2Bean(
									responseInfo.result, MyReaginBean.class);
							if (Result.isSuccess()) {

								mList=Result.getData().getRegion();

								// Clears the placeholder buttons that initView added before the
								// real regions are inserted.
								rg.removeAllViews();
								rg.setVisibility(View.VISIBLE);

								int j = 11;
								// The loop is bounded by the reported count, not the list size; a
								// count larger than the list makes get(i) throw, and the catch
								// then shows noInfo.
								for (int i = 0; i < Result.getData().getCount(); i++) {

									utils.l("list=============================="+Result.getData().getRegion().get(i).getRegion_name());

									RadioButton rb = new RadioButton(
											getApplicationContext());
									
									LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											DensityUtil.dip2px(getApplicationContext(), 50),
											1.0f);

									rb.setGravity(Gravity.CENTER);
									rb.setTextSize(14);
									rb.setPadding(15, 0, 0, 0);
									rb.setLayoutParams(ll);

									// 重要的是加上下面这一句。也就是去掉RadioButton原有的按钮
									rb.setButtonDrawable(android.R.color.transparent);

									rb.setBackgroundResource(R.drawable.tab_surpamarket__left);
									rb.setTextColor(getApplicationContext()
											.getResources().getColorStateList(
													R.color.radio_selector));

									rb.setText(Result.getData().getRegion()
											.get(i).getRegion_name());

									rg.addView(rb);

									// Assigned on every pass with the same list, so it is set as
									// soon as at least one region exists.
									xiaoqvlist=Result.getData().getRegion();

									utils.l("区域================================="+String.valueOf(Result.getData().getRegion().get(i)));

									j++;
								}
								((RadioButton) rg.getChildAt(0)).setChecked(true);

								// Loads the areas of the first region directly, so the right-hand
								// list is filled without a user tap.
								getCityTown(Result.getData().getRegion().get(0).getId());

								//添加RadioButton
								if (rg.getParent() == null) {
									// rg was already attached in initView, so this branch is
									// normally skipped; adding a view that already has a parent
									// would throw.
									city_left.addView(rg);
								}

								// store the data
								MyApplication.editor.putString("COMMUNITY",
										Result.getMsg());
								MyApplication.editor.commit();
							}
						} catch (Exception e) {
							// Reached on parse errors and also on an empty region list: with a
							// count of 0, getChildAt(0) returns null and setChecked throws.
							noInfo.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// A network failure only reveals the no-data text; the placeholder buttons
						// stay in place.
						noInfo.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 取得城镇下的区域
	 */
	private void getCityTown(String id) {

		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

		utils.l(" getCityTown(String id)=========================="+id);

		// Same signing scheme as the region request, with the method name kfa.app.location.area.
		String tagMd5=MyApplication.sp.getString("appcert", null)
				+ "appkey" + MyApplication.sp.getString("appkey", null)
				+ "format" + "json" + "method" + "kfa.app.location.area"
				+ "sign_method" + Constant.sign_method
				+ "timestamp" + mytime
				+ "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);

		utils.l(" getCityTown(String id)+String tagMd5=================================="+tagMd5);

		String my_md5_two=utils.getMd5Value(tagMd5);

		utils.l("  my_md5_two=================================="+my_md5_two);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.location.area");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		// The area request is keyed by "county", taking a region id from either the first region
		// or a checked button.
		para.addBodyParameter("county", id); // 区域id
		utils.l("new=======================" + my_md5_two);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ComXiaoQu Result = utils.json2Bean(
									responseInfo.result, ComXiaoQu.class);
							// Hides the loading layout as soon as any response arrives, before its
							// success flag is checked.
							relative.setVisibility(View.GONE);
							if (Result.isSuccess()) {

								noInfo.setVisibility(View.GONE);

								 Toast.makeText(getApplicationContext(), "小区获取成功", Toast.LENGTH_SHORT);

								// Replacing the field here keeps item clicks in step with the
								// adapter built just below.
								areaList=Result.getData().getAreas();

								// 获得右部区域地址信息
								initCityTown(areaList);
								
								// An empty result still installs an empty adapter, then shows
								// noInfo; a null areas list makes size() throw and the catch shows
								// noInfo as well.
								if (areaList.size()==0) {
									noInfo.setVisibility(View.VISIBLE);
								}

								// store the data
								MyApplication.editor.putString("COMMUNITY",
										Result.getMsg());
								MyApplication.editor.commit();
							}
						} catch (Exception e) {
							e.printStackTrace();

							noInfo.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						utils.t("服务器异常");
						
						// The loading layout is hidden on failure too, so it never stays up after
						// a request ends.
						relative.setVisibility(View.GONE);

						noInfo.setVisibility(View.VISIBLE);

					}
				});
	}

	/**
	 * 设置小区列表数据
	 */
	private void initCityTown(final List<ComXiaoQu.DataBean.AreasBean> areaList) {
		// mDatas grows by city_town.length on each call and is not used by the adapter below.
		for (int i = 0; i < city_town.length; i++) {
			mDatas.add(city_town[i]);
		}

		my_specialprice_choice_text.setText("选择小区");
		// 右部下级地址列表
		suparmarket_list1.setAdapter(new CommonAdapter<ComXiaoQu.DataBean.AreasBean>(
				getApplicationContext(), areaList, R.layout.city_choice_item_two) {

			@Override
			public void convert(ViewHolder helper, ComXiaoQu.DataBean.AreasBean item) {

				helper.setText(R.id.city_myjoin, item.getArea_name());

			}
		});
	}

	/**
	 * 按全部子项计算并设置ListView的高度
	 */
	private void fixListViewHeight(ListView suparmarket_list1) {
		ListAdapter listAdapter = suparmarket_list1.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, suparmarket_list1);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
			itmeHeit = listViewItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = suparmarket_list1.getLayoutParams();
		params.height = totalHeight + suparmarket_list1.getDividerHeight()
				* (listAdapter.getCount() - 1);

		list_height = params.height;

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		suparmarket_list1.setLayoutParams(params);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// Must precede every findViewById call below, which search this layout.
		setContentView(R.layout.activity_layout_neiborchoice_tow);

		city_left = (LinearLayout) findViewById(R.id.city_left);

		image_view = (ImageView) findViewById(R.id.image_view);

		image_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// setting
		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		// back
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		// DownList
		suparmarket_list1 = (ListView) findViewById(R.id.suparmarket_list1);

		relative = (RelativeLayout) findViewById(R.id.relative);
		city_join = (RelativeLayout) findViewById(R.id.my_city_join);

		noInfo = (TextView) findViewById(R.id.noInfo);

		mDatas = new ArrayList<String>();

		// The group is built in code rather than in the layout and is attached to city_left at the
		// end of this method.
		rg = new RadioGroup(getApplicationContext());

		for (int i = 0; i < city.length; i++) {

			RadioButton rb = new RadioButton(getApplicationContext());
			
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					DensityUtil.dip2px(getApplicationContext(), 50),
					1.0f);

			utils.l("list_height=========================="+list_height);

			rb.setText(city[i]);
			rb.setGravity(Gravity.CENTER);
			rb.setTextSize(14);
			rb.setPadding(20, 0, 0, 0);
			rb.setLayoutParams(ll);

			// 重要的是加上下面这一句。也就是去掉RadioButton原有的按钮
			rb.setButtonDrawable(android.R.color.transparent);

			rb.setBackgroundResource(R.drawable.tab_surpamarket__left);
			rb.setTextColor(getResources().getColorStateList(
					R.color.radio_selector));
			rg.addView(rb);

		}

		if (mDatas == null) {
			rg.setVisibility(View.GONE);
		}

		((RadioButton) rg.getChildAt(0)).setChecked(true);

		/** 监听rg */
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Looking up the checked id through the activity works because rg sits inside the
				// content view.
				RadioButton rBtn = (RadioButton) NeiborChoiceTwo.this
						.findViewById(checkedId);

				rBtn.getText();

				// Matching is by display text, so if two regions share a name the later one's id
				// wins; for regions [A(id 5), A(id 9)], checking "A" gives 9.
				for (int i = 0; i < xiaoqvlist.size(); i++) {

					if (rBtn.getText().toString().equals(xiaoqvlist.get(i).getRegion_name())) {

						new_county_id = xiaoqvlist.get(i).getId();

						left_now_select = new_county_id;

					}
				}

				// An area request is made only once a region id has been resolved from the button
				// text. The loading layout shows while it runs; the getCityTown callbacks hide it on
				// both success and failure.
				if (new_county_id != null) {
					relative.setVisibility(View.VISIBLE);
					getCityTown(new_county_id);
				}

				utils.l(rBtn.getText().toString());
			}
		});

		//添加RadioButton
		city_left.addView(rg);
	}

	/**
	 * 店铺信息获取
	 */
	private void initShopMessage() {

		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Same signing scheme again, with the method name kfa.app.index.merchant; mer_id is sent
		// unsigned.
		String tagMd5 = MyApplication.sp.getString("appcert", null)
				+ "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "format"
				+ "json"
				+ "method"
				+ "kfa.app.index.merchant"
				+ "sign_method"
				+ Constant.sign_method
				+ "timestamp"
				+ mytime
				+ "ver"
				+ Constant.ver
				+ MyApplication.sp.getString("appcert",
						null);

		utils.l("new=======================" + tagMd5);
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.index.merchant");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign",my_md5_two);
		// 商户id
		para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,null));

		utils.l("new======================="+my_md5_two);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ShopStoreBean Result = utils.json2Bean(
									responseInfo.result, ShopStoreBean.class);
							if (Result.isSuccess()) {

								// Only the first data entry is used; an empty data list makes
								// get(0) throw, the catch swallows it and the screen stays open.
								if (Result.getMsg() != null) {

									MyApplication.editor.putString(Constant.SHOP_MOBILE,Result.getData().get(0).getMobile());
									MyApplication.editor.putString(Constant.SHOP_START_TIME,Result.getData().get(0).getBussiness_begin_time());
									MyApplication.editor.putString(Constant.SHOP_END_TIME,Result.getData().get(0).getBussiness_end_time());
									MyApplication.editor.putString(Constant.SHOP_NAME,Result.getData().get(0).getShop_name());
									MyApplication.editor.putString(Constant.NOTICE,Result.getData().get(0).getNotice());
									MyApplication.editor.putString(Constant.HEAD_SCULPTURE,Result.getData().get(0).getHead_sculpture());
									MyApplication.editor.putString(Constant.BUSSINESS_STATE,Result.getData().get(0).getBussiness_state());
									MyApplication.editor.putString(Constant.SHOP_STATE,Result.getData().get(0).getShop_state());

									MyApplication.editor.commit();

									// Resets Suparmarket_Fragment's left selection marker to "-1"
									// and raises the open flags on both fragment classes before
									// this screen closes.
									Suparmarket_Fragment.left_Now_Select_RadioButton = "-1";
									Suparmarket_Fragment.isOpenFlag = true;
									Homepage_Fragment.homeIsOpenFlag = true;

									// This is the only path that closes the screen after a
									// community is picked.
									finish();
								}
							} else {
								utils.l("店铺信息获取失败");
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a log line is written; the result set earlier remains,
						// and the screen stays open for another pick.
						utils.l("店铺信息获取失败！");
					}
				});
	}

}
