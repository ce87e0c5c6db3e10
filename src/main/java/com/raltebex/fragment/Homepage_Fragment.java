/*
 * Builds and runs the store home screen for the community saved in shared preferences. It sends
 * two signed POST requests, one for banners and four goods lists and one for the shop's details,
 * and turns the answers into three banner carousels, four goods grids and a scrolling notice. Each
 * grid cell has plus and minus buttons that edit a cart stored as JSON under SHOPMESSAGEREAL, keep
 * a unit total under SHOP_CAR_NUMBER, move the activity's badge and send message 5 to
 * MainActivity's mhandler. The fragment's Handler advances the carousels on message 0, stops the
 * refresh spinner on message 1 and scrolls to the top on message 2, and startLunbo posts message 0
 * every 4 s. Loading starts from onCreateView, onResume, pull to refresh and first_refresh; each
 * successful banner response fills the list fields, then refresh() hides empty sections and
 * rebuilds the grids.
 */
package com.raltebex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.raltebex.ActivityWebView;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.homepage.MyScrollView;
import com.raltebex.listutils.DensityUtil;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.HomePageBean;
import com.raltebex.mybean.ShopStoreBean;
import com.raltebex.shopmessage.MoreHotSale;
import com.raltebex.shopmessage.MoreRecom;
import com.raltebex.shopmessage.MoreRecomCity;
import com.raltebex.shopmessage.MoreRecomBelroVo;
import com.raltebex.shopmessage.ShopCartMessage;
import com.raltebex.shopmessage.ShopCoupon;
import com.raltebex.shopmessage.ShopEvaluate;
import com.raltebex.shopmessage.ShopWelfare;
import com.raltebex.shopmessage.SpecialSriceAre;
import com.raltebex.supermarket.ShopCloseTime;
import com.raltebex.supermarket.SupermarketNeighborhoods;
import com.raltebex.supermarket.SupermarketSerach;
import com.raltebex.ui.Login;
import com.raltebex.wide.BadgeView;
import com.raltebex.wide.MarqueeTextView;
import com.raltebex.wide.ObservableScrollView;
import com.raltebex.wide.OnScrollChangedCallback;
import com.raltebex.wide.TopView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Homepage_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,OnScrollChangedCallback{
	private static final String TAG = "Homepage_Fragment";
	/**
	 * Read only in onResume. While it is true, a closed shop state in preferences opens
	 * ShopCloseTime on every resume. It is public and static, so any code can switch that screen
	 * off; nothing in this class assigns it.
	 */
	public static boolean homeIsOpenFlag=true;
	private View v;
	
	private RelativeLayout banner;
	private ImageView banner_iv;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private TextView home_neiborhod_choice_text;
	private TextView moreRecommend_1;
	private TextView moreRecommend_2;
	private TextView moreRecommend_recom;
	private TextView moreRecommend_recom4;
	private LinearLayout ll_poits;//轮播条小点的容器 
	private LinearLayout ll_poits2;//轮播条小点的容器 
	private LinearLayout ll_poits3;//轮播条小点的容器 
	/**
	 * Moving indicator dots, one per carousel. Each onPageScrolled sets its leftMargin to the
	 * matching disPoints value times (position + offset), so it slides over the row of gray dots.
	 */
	private View v_redpoint;
	private View v_redpoint2;
	private View v_redpoint3;
	private LinearLayout home_song_linear1;
	private LinearLayout home_song_linear2;
	private LinearLayout home_song_linear3;
	private LinearLayout home_song_linear4;
	private ImageView home_title_iv1;
	private ImageView home_title_iv2;
	private GridView zhangguituijian;
	private GridView xiaodiantuijian;
	private GridView kuaifajingxuan;
	private GridView regionalSpecialty;
	private ObservableScrollView sv;
	private MyScrollView homepage_scrollview;
	private RelativeLayout my_rl_1;
	private ImageView banner_new_iv;
	private ImageView banner_new_iv2;
	private ImageView banner_new_iv3;
	private ViewPager viewPager;
	private ViewPager viewPager_2;
	private ViewPager viewPager_3;
	private ViewPager vp_guids;
	private RelativeLayout rl;
	public Button cartBadgeTarget;
	private MarqueeTextView home_gonggao;
	private ImageView[] tips;
	private ImageView[] mImageViews;
	private BadgeView badge8;
	private WindowManager mWindowManager;
	private RadioButton radio_shopping_center;
	/**
	 * Page views for the three carousels, built from the same banner list: guids in initBanerData,
	 * guids2 in setLL_PointView and guids3 in setLL_PointView3. They stay null until the first
	 * banner response, which is why handler case 0 checks them before paging.
	 */
	private List<ImageView> guids=null;
	private List<ImageView> guids2=null;
	private List<ImageView> guids3=null;
	/**
	 * Pixel distance between the left edges of the first two gray dots in each dot row, measured
	 * once after layout. It stays 0 when a row has fewer than two dots, so that row's indicator
	 * never moves.
	 */
	private int disPoints;
	private int disPoints2;
	private int disPoints3;
	private View zhangguituijian_line;
	private View dianpuremai_line;
	private View kuaifajingxuan_line;
	private View quyutechan_line;
	private RelativeLayout zhangguituijian_layout;
	private RelativeLayout dianpuremai_layout;
	private RelativeLayout kuaifajingxuan_layout;
	private RelativeLayout quyutechan_layout;
	
	private SwipeRefreshLayout swipeRefreshLayout_atme;
	/**
	 * Set from each banner response in initBaner and read by refresh(), which hides a section when
	 * its list is null or empty and hands the list to that section's grid adapter.
	 */
	ArrayList<HomePageBean.DataBean.RecommendBean.GoodsBean> goodslist;//推荐商品
	ArrayList<HomePageBean.DataBean.PlatformBean.GoodsBean> platformBeanlist;//平台精选
	ArrayList<HomePageBean.DataBean.CityBean.GoodsBean> cityBeanlist;//区域特产
	ArrayList<HomePageBean.DataBean.HotBean.GoodsBean> hotBeanlist;//店铺热卖
	
	/**
	 * Snapshots of the saved cart taken in refresh(). The matching adapter reads them on every
	 * getView to show the stored quantity in place of the price; all four are parsed from the same
	 * JSON.
	 */
	List<GoodsBean> mylistNew;//推荐商品
	/**
	 * Working copies re-parsed from the cart JSON on each image, plus or minus click in the
	 * matching adapter, then written back after the change.
	 */
	List<GoodsBean> mylist;//推荐商品
	List<HomePageBean.DataBean.RecommendBean.GoodsBean> mylist2;
	List<GoodsBean> mylistPlatformBean;//平台精选
	List<GoodsBean> mylistPlatformBeanNew;//平台精选
	List<GoodsBean> mylistCityBean;//区域特产
	List<GoodsBean> mylistCityBeanNew;//区域特产
	List<GoodsBean> mylistHotBean;//店铺热卖
	List<GoodsBean> mylistHotBeanNew;//店铺热卖
	private static WindowManager.LayoutParams suspendLayoutParams;
	private static  View suspendView;
	private int myScrollViewTop;
	private int screenWidth;
	
	private int buyLayoutTop;
	private int buyLayoutHeight;
	/**
	 * The repeating carousel task. startLunbo removes the pending one before creating a new one,
	 * and onDestroy removes it, so at most one chain of posts is kept through this field.
	 */
	private Runnable lunboRunnable;
	
	private boolean isLoop = true;
	private GestureDetector mGestureDetector;
	/**
	 * Overlay used by the plus buttons to play the fly-to-badge animation. Each grid setup method
	 * attaches it again with TopView.attach2Window, and the last call wins.
	 */
	private TopView topView;
	
	private ObservableScrollView scrollView1 = null;
	private ObservableScrollView scrollView2 = null;
	int[] pics = new int[] { R.drawable.guid_1, R.drawable.guid_1, R.drawable.guid_1}; 
	private ImageView recommand_iv3;
	
	int[] numbers=new int[]{1,2,3,4,5,6,7,8,9};
	private int[] imgIdArray;// 图片Id数组
	
	

	/**
	 * Inflates the home layout, then looks up views, wires listeners and starts the first load in
	 * that order; initEvent and initData both read fields that initMyView sets, so swapping the
	 * calls would fail on null views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_layout_homepage, container, false);
		
		initMyView(v);
		
		initEvent();
		
		initData();
		
		// COMMUNITY holds the chosen community's display name; when none is saved, the label keeps
		// its layout text.
		String COMMUNITY=MyApplication.sp.getString(Constant.COMMUNITY, null);
		utils.l("Homepage_Fragment===================="+"appkey"+MyApplication.sp.getString("appkey", "123"));
		utils.l("song============================"+COMMUNITY);
		if(COMMUNITY!=null){
			home_neiborhod_choice_text.setText(COMMUNITY);
		}
		
		
		// Message 2 scrolls the page back to the top 3 s after the view is created, after the
		// first data has had time to arrive.
		handler.sendEmptyMessageDelayed(2, 3000);
		
		// Pull to refresh calls onRefresh, which reloads both requests and stops the spinner
		// through message 1.
		swipeRefreshLayout_atme.setOnRefreshListener(this);
		return v;
		
	}
	
	/**
	 * Builds the second carousel's pages (guids2) and its gray dots from the banner list, one
	 * image and one 5 dp dot per banner. For 3 banners it adds 3 dots, the second and third with a
	 * 10 px left margin. It first clears the container, so a second call does not leave extra
	 * dots.
	 */
	@SuppressLint("NewApi")
	private void setLL_PointView(LinearLayout view,ArrayList<HomePageBean.DataBean.BannerBean> banner) {
		// 先移除所有的游标点, 防止游标点重叠
		view.removeAllViews();
		// 根据图片数量决定有多少个游标点
		guids2 = new ArrayList<ImageView>();

		for (int i = 0; i < banner.size(); i++) {
			// The first indicator v_redpoint and this dot row are made visible only when there is
			// more than one banner; with one banner they keep their layout visibility.
			if(banner.size()>1){
				v_redpoint.setVisibility(View.VISIBLE);
			}
			//先添加图片
			ImageView iv_temp = new ImageView(getActivity());
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			// Picasso loads the picture asynchronously, so the page can show empty until the
			// download ends.
			Picasso.with(getActivity()).load(banner.get(i).getPicurl()).into(iv_temp);
			
			guids2.add(iv_temp);// 轮播的图片入集合

			// 添加游标点
			View v_point1 = new View(getActivity());
			if(banner.size()>1){
				view.setVisibility(View.VISIBLE);
			}
			v_point1.setBackgroundResource(R.drawable.gray_point);// 设置游标的背景
			int viewNum=5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getActivity(), viewNum),
					DensityUtil.dip2px(getActivity(), viewNum));
			// Only dots after the first get a margin, so spacing lies between dots. The margin is
			// in raw pixels while the dot size goes through dip2px, so the gap does not scale with
			// density.
			if (i != 0) {
				params.leftMargin = 10;
			}
			v_point1.setLayoutParams(params);
			// 在 linearLayout里面添加游标点
			view.addView(v_point1);
		}
	}
	/**
	 * Same as setLL_PointView but for the third carousel: it fills guids3 and uses 8 dp dots, and
	 * it does not change any visibility.
	 */
	@SuppressLint("NewApi")
	private void setLL_PointView3(LinearLayout view,ArrayList<HomePageBean.DataBean.BannerBean> banner) {
		// 先移除所有的游标点, 防止游标点重叠
		view.removeAllViews();
		// 根据图片数量决定有多少个游标点
		guids3 = new ArrayList<ImageView>();

		for (int i = 0; i < banner.size(); i++) {
			
			//先添加图片
			ImageView iv_temp = new ImageView(getActivity());
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			Picasso.with(getActivity()).load(banner.get(i).getPicurl()).into(iv_temp);
			guids3.add(iv_temp);// 轮播的图片入集合

			// 添加游标点
			View v_point3 = new View(getActivity());
			v_point3.setBackgroundResource(R.drawable.gray_point);// 设置游标的背景
			int viewNum=8;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getActivity(), viewNum),
					DensityUtil.dip2px(getActivity(), viewNum));
			if (i != 0) {
				params.leftMargin = 10;
			}
			v_point3.setLayoutParams(params);
			// 在 linearLayout里面添加游标点
			view.addView(v_point3);
		}
	}

	/**
	 * Attaches every click handler on the home screen. Screens opened through
	 * getActivity().startActivityForResult report back to the host activity with the given request
	 * code, while the community picker uses the fragment's own startActivityForResult.
	 */
	private void initEvent() {
		//特价专区
		home_song_linear1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "number" extra is sent as the string "0" for the special offers screen;
				// MainActivity.SPECIAL_KEY marks the result.
				Intent intent=new Intent(getActivity(),SpecialSriceAre.class);
				Bundle bundle=new Bundle();
				bundle.putString("number", "0");
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent,MainActivity.SPECIAL_KEY);	
			}
		});
		//狂发钱
		home_song_linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A saved USER_ID counts as logged in. Without it the user gets a login toast and
				// the Login screen, not ShopWelfare.
				if(MyApplication.sp.getString(Constant.USER_ID, null)!=null){
					Intent	intnet=new Intent(getActivity(),ShopWelfare.class);
					startActivity(intnet);
				}else{
					Toast.makeText(getActivity(),"请登录",Toast.LENGTH_SHORT).show();
					Intent	intent=new Intent(getActivity(),Login.class);
					startActivity(intent);
				}
			}
		});
		//优惠券
		home_song_linear3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same login check as above, guarding the coupon screen.
				if(MyApplication.sp.getString(Constant.USER_ID, null)!=null){
					Intent	intnet=new Intent(getActivity(),ShopCoupon.class);
					startActivity(intnet);
				}else{
					Toast.makeText(getActivity(),"请登录",Toast.LENGTH_SHORT).show();
					Intent	intent=new Intent(getActivity(),Login.class);
					startActivity(intent);
				}
			}
		});
		home_song_linear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	 intnet=new Intent(getActivity(),ShopEvaluate.class);
				startActivity(intnet);
			}
		});
		//打电话
		home_title_iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call, so no call permission is needed. The number is the SHOP_MOBILE value saved
				// by initShopMessage; when it is missing, the icon is hidden on that click and
				// nothing opens.
				Intent intent = new Intent();       
	            intent.setAction(Intent.ACTION_DIAL)   ;
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            if(MyApplication.sp.getString(Constant.SHOP_MOBILE, null)!=null){
					home_title_iv2.setVisibility(View.VISIBLE);
		            Uri data = Uri.parse("tel:"+MyApplication.sp.getString(Constant.SHOP_MOBILE, null));  
		            intent.setData(data);   
		            startActivity(intent);                     
				}else{
					home_title_iv2.setVisibility(View.GONE);
				}
			}
		});
		//更多推荐
		moreRecommend_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MoreRecom.class);
				// Request code 4 is shared by all four "more" screens, so their results cannot be
				// told apart by code alone.
				getActivity().startActivityForResult(intent,4);
			}
		});
		//更多热卖
		moreRecommend_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MoreHotSale.class);
				getActivity().startActivityForResult(intent,4);
			}
		});
		
		home_title_iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),SupermarketSerach.class);
				
				// The search screen's result comes back under MainActivity.SHOP_SERCH_KEY.
				getActivity().startActivityForResult(intent,MainActivity.SHOP_SERCH_KEY);
			}
		});
		
		home_neiborhod_choice_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果购物车不为空，就提醒购物车清空
				if(!MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0").equals("0")){
					new AlertDialog.Builder(getActivity()).setMessage("小心，切换小区会清空当前购物车").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent=new Intent(getActivity(),SupermarketNeighborhoods.class);
							startActivityForResult(intent,MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}else{
					Intent intent=new Intent(getActivity(),SupermarketNeighborhoods.class);
					startActivityForResult(intent,MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
				}
			}
		});
		
		// Scroll changes of the page go to onScroll, which fades the top bar in over the banner's
		// height.
		sv.setOnScrollChangedCallback(this);
		
		
		moreRecommend_recom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the list of more goods for this section under request code 4.
				Intent intent=new Intent(getActivity(),MoreRecomBelroVo.class);
				getActivity().startActivityForResult(intent,4);	
			}
		});
		
		moreRecommend_recom4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MoreRecomCity.class);
				getActivity().startActivityForResult(intent,4);	
			}
		});
		
	}

	private void initMyView(View v) {
		
		// Each section has a header layout and a divider line; refresh() shows or hides both
		// together based on the section's list.
		zhangguituijian_layout=(RelativeLayout) v.findViewById(R.id.zhangguituijian_layout);
		dianpuremai_layout=(RelativeLayout) v.findViewById(R.id.dianpuremai_layout);
		kuaifajingxuan_layout=(RelativeLayout) v.findViewById(R.id.kuaifajingxuan_layout);
		quyutechan_layout=(RelativeLayout) v.findViewById(R.id.quyutechan_layout);
		zhangguituijian_line=v.findViewById(R.id.zhangguituijian_line);
		dianpuremai_line=v.findViewById(R.id.dianpuremai_line);
		kuaifajingxuan_line=v.findViewById(R.id.kuaifajingxuan_line);
		quyutechan_line=v.findViewById(R.id.quyutechan_line);
		moreRecommend_recom=(TextView) v.findViewById(R.id.moreRecommend_recom);
		moreRecommend_recom4=(TextView) v.findViewById(R.id.moreRecommend_recom4);
		
		home_song_linear1=(LinearLayout) v.findViewById(R.id.home_song_linear1);
		home_song_linear2=(LinearLayout) v.findViewById(R.id.home_song_linear2);
		home_song_linear3=(LinearLayout) v.findViewById(R.id.home_song_linear3);
		home_song_linear4=(LinearLayout) v.findViewById(R.id.home_song_linear4);
		home_title_iv1=(ImageView) v.findViewById(R.id.home_title_iv1);
		home_title_iv2=(ImageView) v.findViewById(R.id.home_title_iv2);
		
		moreRecommend_1=(TextView) v.findViewById(R.id.moreRecommend_1);
		moreRecommend_2=(TextView) v.findViewById(R.id.moreRecommend_2);
		// radio_shopping_center and cartBadgeTarget come from the activity's layout, not this fragment's.
		radio_shopping_center = (RadioButton) getActivity().findViewById(R.id.radio_shopping_center);
		// This button is looked up but not used in this class; the badge used for cart counts
		// comes from MainActivity below.
		cartBadgeTarget = (Button) getActivity().findViewById(R.id.bt);
		
		home_gonggao=(MarqueeTextView) v.findViewById(R.id.home_gonggao);
		// The cast requires the host activity to be MainActivity; badge8 is the shared cart badge
		// that the plus and minus buttons change.
		badge8= ((MainActivity)getActivity()).getBadge8();
		linear1=(LinearLayout) v.findViewById(R.id.linear1);
		linear2=(LinearLayout) v.findViewById(R.id.linear2);
		linear3=(LinearLayout) v.findViewById(R.id.linear3);
		linear4=(LinearLayout) v.findViewById(R.id.linear4);
		
		home_neiborhod_choice_text = (TextView) v.findViewById(R.id.home_neiborhod_choice_text);
		// Three dot containers and three moving indicators, one pair per carousel, in the same
		// order as viewPager, viewPager_2 and viewPager_3.
		ll_poits = (LinearLayout) v.findViewById(R.id.home_ll_guide_point);
		ll_poits2 = (LinearLayout) v.findViewById(R.id.home_ll_guide_point2);
		ll_poits3 = (LinearLayout) v.findViewById(R.id.home_ll_guide_point3);
		v_redpoint = v.findViewById(R.id.home_v_guide_redpoint);
		v_redpoint2 = v.findViewById(R.id.home_v_guide_redpoint2);
		v_redpoint3 = v.findViewById(R.id.home_v_guide_redpoint3);
		
		zhangguituijian=(GridView) v.findViewById(R.id.zhangguituijian);
		xiaodiantuijian=(GridView) v.findViewById(R.id.xiaodianremai);
		kuaifajingxuan=(GridView) v.findViewById(R.id.kuaifajingxuan);
		regionalSpecialty=(GridView) v.findViewById(R.id.regionalSpecialty);
		
		// The scroll view reports scrolling through the OnScrollChangedCallback set in initEvent,
		// and handler message 2 scrolls it to the top.
		sv=(ObservableScrollView) v.findViewById(R.id.homepage_scrollview);
		my_rl_1=(RelativeLayout) v.findViewById(R.id.my_rl_1);
		
		banner_new_iv=(ImageView) v.findViewById(R.id.banner_new_iv);
		banner_new_iv2=(ImageView) v.findViewById(R.id.banner_new_iv2);
		banner_new_iv3=(ImageView) v.findViewById(R.id.banner_new_iv3);
		ViewGroup group = (ViewGroup)v.findViewById(R.id.viewGroup);
		ViewGroup group1 = (ViewGroup)v.findViewById(R.id.viewGroup2);
		ViewGroup group2 = (ViewGroup)v.findViewById(R.id.viewGroup3);
		viewPager=(ViewPager) v.findViewById(R.id.viewPager);
		viewPager_2=(ViewPager) v.findViewById(R.id.viewPager_2);
		viewPager_3=(ViewPager) v.findViewById(R.id.viewPager_3);
		
		
		banner=(RelativeLayout) v.findViewById(R.id.banner);
		swipeRefreshLayout_atme=(SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout_atme);
	}
	private List<HomePageBean.DataBean.BannerBean> bannerList;
	
	
	/**
	 * Loads only when a shop merchant id has been saved for the community and the device is
	 * online; otherwise nothing is requested and a network toast is shown only in the offline
	 * case. Any exception while starting the requests is printed and swallowed.
	 */
	private void initData() {
		String COMMUNITY_MER_ID=MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null);
		if(COMMUNITY_MER_ID!=null){
			
			try {
				if (utils.isNetworkConnected(getActivity())) {
					initBaner();
					initShopMessage();
				} else {
				   utils.t("请检查您的网络");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * Requests the shop's details for the saved COMMUNITY_MER_ID and saves them into preferences.
	 * The signature is the MD5 of appcert, then each signed parameter as name followed by value in
	 * alphabetical name order (appkey, format, method, sign_method, timestamp, ver), then appcert
	 * again. mer_id is sent but is not part of the signed string.
	 */
	private void initShopMessage() {
		String mytime=utils.getYearDateHourMinSS(System.currentTimeMillis());
		String tagMd5=MyApplication.sp.getString("appcert", null)+"appkey"
				+MyApplication.sp.getString("appkey", null)
				+"formatjson"
				+"method"+"kfa.app.index.merchant"+"sign_method"
				+Constant.sign_method
				+"timestamp"+mytime+"ver"+Constant.ver+""
				+MyApplication.sp.getString("appcert", null);
		// The server is expected to rebuild the same string and compare hashes, so the parameter
		// names, order and values here must match the body fields below exactly.
		String my_md5_two=utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method","kfa.app.index.merchant");
		// The timestamp field is formatted again here rather than reusing mytime; both come from
		// the current time with the same format.
		para.addBodyParameter("timestamp",utils.getYearDateHourMinSS(System.currentTimeMillis()));
		para.addBodyParameter("format","json");
		para.addBodyParameter("appkey",MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver",Constant.ver);
		para.addBodyParameter("sign_method",Constant.sign_method);
		para.addBodyParameter("sign",my_md5_two);
		para.addBodyParameter("mer_id",MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		utils.l("new======================="+my_md5_two);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
			    // An empty data array makes get(0) throw; the catch below prints it and nothing is
			    // saved or shown.
			    ShopStoreBean  Result=utils.json2Bean(responseInfo.result, ShopStoreBean.class);
				if(Result.isSuccess()){
					utils.l("店铺信息获取成功=================================="+Result.getData().get(0).getMobile());
					// Saving happens only when the response is successful and carries a message.
					// SHOP_MOBILE feeds the dial button and SHOP_STATE and BUSSINESS_STATE feed
					// the closed-shop check in onResume.
					if(Result.getMsg() != null){
						MyApplication.editor.putString(Constant.SHOP_MOBILE,Result.getData().get(0).getMobile());
						MyApplication.editor.putString(Constant.SHOP_START_TIME,Result.getData().get(0).getBussiness_begin_time());
						MyApplication.editor.putString(Constant.SHOP_END_TIME,Result.getData().get(0).getBussiness_end_time());
						MyApplication.editor.putString(Constant.SHOP_NAME,Result.getData().get(0).getShop_name());
						MyApplication.editor.putString(Constant.NOTICE,Result.getData().get(0).getNotice());
						MyApplication.editor.putString(Constant.HEAD_SCULPTURE,Result.getData().get(0).getHead_sculpture());
						MyApplication.editor.putString(Constant.BUSSINESS_STATE,Result.getData().get(0).getBussiness_state());
						MyApplication.editor.putString(Constant.SHOP_STATE,Result.getData().get(0).getShop_state());
						MyApplication.editor.commit();
						
						// The notice goes into the marquee; with no notice a welcome text ending
						// in the shop name is shown.
						if(Result.getData().get(0).getNotice()!=null){
							home_gonggao.setText(Result.getData().get(0).getNotice());
						}else{
							home_gonggao.setText("欢迎光临示例商城"+Result.getData().get(0).getShop_name());
						}
					}	
				}else {
					// On a failed response the server's message is shown as a toast.
					utils.t(Result.getMsg());
			    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Network or HTTP failure only shows a toast; the saved shop fields keep their old
				// values.
				utils.t("服务器异常");
			}
			});
		
	}
	
	/**
	 * Sizes the recommended grid by item count and fills rows of three. Null or empty gives height
	 * 0; 1 to 3 items give 173 dp (one row); 4 to 6 give 346 dp (two rows); more than 6 keep 346
	 * dp. The passed list is changed in place, so the padding below also ends up in goodslist.
	 */
	private void initRecommend(ArrayList<HomePageBean.DataBean.RecommendBean.GoodsBean> recommend) {
		//推荐
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) zhangguituijian.getLayoutParams(); //取控件p当前的布局参数
		DisplayMetrics metric = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int widthPixels = metric.widthPixels;
		linearParams.height=DensityUtil.dip2px(this.getActivity(), 346);
		if(recommend==null) {
			linearParams.height=DensityUtil.dip2px(this.getActivity(), 0);
		}else if(recommend.size()==0) {
			linearParams.height=DensityUtil.dip2px(this.getActivity(), 0);
		}else if(recommend.size()>0&&recommend.size()<=3) {
			linearParams.height=DensityUtil.dip2px(this.getActivity(), 173);
			// Short lists are padded to a full row by repeating the last item. For 1 item, two
			// copies of item 0 give 3 cells, and the size-2 check then fails because the size is
			// already 3. For 2 items, item 1 is copied once. For 4 items, two copies of item 3
			// give 6; for 5, one copy of item 4 gives 6. The copies share a goods id, so their
			// cart buttons change the same cart entry.
			if(recommend.size()==1) {
				recommend.add(recommend.get(0));
				recommend.add(recommend.get(0));
			}if(recommend.size()==2) {
				recommend.add(recommend.get(1));
			}
		}else if(recommend.size()>3&&recommend.size()<=6) {
			linearParams.height=DensityUtil.dip2px(this.getActivity(), 346);
			if(recommend.size()==4) {
				recommend.add(recommend.get(3));
				recommend.add(recommend.get(3));
			}if(recommend.size()==5) {
				recommend.add(recommend.get(4));
			}
		}
		// The adapter keeps a reference to the list, not a copy.
		MyGridViewAdapter myGridViewAdapter=new MyGridViewAdapter(getActivity(),recommend );
		zhangguituijian.setAdapter(myGridViewAdapter);
		zhangguituijian.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Re-attaches the animation overlay so the plus buttons in this grid have a current
		// TopView.
		topView = TopView.attach2Window(getActivity());
	}

	/**
	 * Requests banners and the four goods lists for the saved COMMUNITY_ID, signed the same way as
	 * initShopMessage but with its own method name. A successful answer rebuilds the carousels,
	 * refills the list fields, saves two merchant ids, redraws the grids and restarts the carousel
	 * timer.
	 */
	private void initBaner() {
		String mytime=utils.getYearDateHourMinSS(System.currentTimeMillis());
		String tagMd5=MyApplication.sp.getString("appcert", null)+"appkey"
				+MyApplication.sp.getString("appkey", null)
				+"formatjson"
				+"method"+"kfa.app.index.index"+"sign_method"
				+Constant.sign_method
				+"timestamp"+mytime+"ver"+Constant.ver+""
				+MyApplication.sp.getString("appcert", null);
		String my_md5_two=utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method","kfa.app.index.index");
		para.addBodyParameter("timestamp",utils.getYearDateHourMinSS(System.currentTimeMillis()));
		para.addBodyParameter("format","json");
		para.addBodyParameter("appkey",MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver",Constant.ver);
		para.addBodyParameter("sign_method",Constant.sign_method);
		para.addBodyParameter("sign",my_md5_two);
		// area_id is not part of the signed string, like mer_id in the shop request.
		para.addBodyParameter("area_id",MyApplication.sp.getString(Constant.COMMUNITY_ID, null));
		utils.l("new======================="+my_md5_two);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
				 HomePageBean  Result=utils.json2Bean(responseInfo.result, HomePageBean.class);
				if(Result.isSuccess()){
					// bannerList is stored whenever the response is successful, even when the
					// message is null and nothing else runs.
					bannerList = Result.getData().getBanner();
					
					
					if(Result.getMsg() != null){
						
						initBanerData((ArrayList<HomePageBean.DataBean.BannerBean>) Result.getData().getBanner()); 
						
						// The four fields are cleared first; if a getter below throws, the fields
						// already cleared stay null and the catch stops the update before
						// refresh().
						goodslist =null;
						platformBeanlist =null;
						cityBeanlist =null;
						hotBeanlist =null;
						
						goodslist =(ArrayList<HomePageBean.DataBean.RecommendBean.GoodsBean>) Result.getData().getRecommend().getGoods();//推荐商品
						platformBeanlist =(ArrayList<HomePageBean.DataBean.PlatformBean.GoodsBean>) Result.getData().getPlatform().getGoods();//平台精选
						// Only the first city entry is used; an empty city array makes get(0)
						// throw and skips the rest of this update.
						cityBeanlist =(ArrayList<HomePageBean.DataBean.CityBean.GoodsBean>) Result.getData().getCity().get(0).getGoods();//区域
						hotBeanlist =(ArrayList<HomePageBean.DataBean.HotBean.GoodsBean>) Result.getData().getHot().getGoods();//店铺热卖
						
						// These ids become the mer_id of cart entries added from the platform grid
						// and the city grid; the other two grids use COMMUNITY_MER_ID.
						MyApplication.editor.putString(Constant.PLATFORM_MER_ID, Result.getData().getPlatform().getMer_id());
						MyApplication.editor.putString(Constant.CITY_MER_ID, Result.getData().getCity().get(0).getMer_id());
						MyApplication.editor.commit();
						// refresh() reads the four list fields set just above. startLunbo() restarts the
						// carousel once the pagers have their new adapters.
						refresh();
						startLunbo();
					}		
				}else {
					utils.t(Result.getMsg());
			    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			    
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				// A failed request leaves the current carousels, grids and timer as they are.
				utils.t("服务器异常");
			   
			}
		});
		
	}
	
	/**
	 * Builds all three carousels from one banner list. The dot rows are filled first; each
	 * indicator then gets a one-time layout listener that measures the spacing between its first
	 * two dots, because child positions are only known after layout. The listeners remove
	 * themselves on their first call so later layouts do not measure again.
	 */
	@SuppressLint("NewApi")
	private void initBanerData( final ArrayList<HomePageBean.DataBean.BannerBean> banner) {
		setLL_PointView(ll_poits2, banner);
		setLL_PointView3(ll_poits3, banner);
		
		v_redpoint2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						v_redpoint2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Spacing is dot width plus margin. For a 16 px dot with the 8 px margin
						// of the first row that is 24 px, so page 2 puts the indicator at 48 px.
						if(ll_poits2.getChildCount()>1){
							disPoints2 = ll_poits2.getChildAt(1).getLeft()
									- ll_poits2.getChildAt(0).getLeft();
						}
					}
				});
		v_redpoint.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						v_redpoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if(ll_poits.getChildCount()>1){
							// The first dot row is shown here only when it has at least two dots.
							ll_poits.setVisibility(View.VISIBLE);
							disPoints = ll_poits.getChildAt(1).getLeft()
									- ll_poits.getChildAt(0).getLeft();
						}
					}
				});
		v_redpoint3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						v_redpoint3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if(ll_poits3.getChildCount()>1){
							disPoints3 = ll_poits3.getChildAt(1).getLeft()
									- ll_poits3.getChildAt(0).getLeft();
						}
					}
				});
		
		
		
		// Pull to refresh is switched off while a finger moves on the first carousel and on again
		// on release or cancel. Returning false lets the pager still handle the touch. Only
		// viewPager gets this listener.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拖动轮播图时禁用下拉刷新
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					swipeRefreshLayout_atme.setEnabled(true);
					break;
				case MotionEvent.ACTION_MOVE:
					swipeRefreshLayout_atme.setEnabled(false);
					break;
				}
				return false;
			}
		});
		//第一个界面
		ll_poits.removeAllViews();
		guids = new ArrayList<ImageView>();
		for (int i = 0; i < banner.size(); i++) {
			// 先添加图片 
			ImageView iv_temp = new ImageView(getActivity());
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			Picasso.with(getActivity()).load(banner.get(i).getPicurl()).into(iv_temp);
			iv_temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Index and title are copied into finals so each page's click uses its own banner. The
			// web screen gets the title under the key "titile" and the banner's url under "url".
			final int iurl = i;
			final String banerTitle = banner.get(i).getTitle();
			iv_temp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),ActivityWebView.class);
					intent.putExtra("titile", banerTitle);
					intent.putExtra("url", banner.get(iurl).getUrl());
					startActivity(intent);
				}
			});
			guids.add(iv_temp);// 轮播的图片入集合
			// 添加游标点
			View v_point = new View(getActivity());
			v_point.setBackgroundResource(R.drawable.gray_point);// 设置游标的背景
			int viewNum=8;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getActivity(), viewNum),
					DensityUtil.dip2px(getActivity(), viewNum));
			if (i != 0) {
				params.leftMargin = 8;
			}
			v_point.setLayoutParams(params);
			// 在 linearLayout里面添加游标点
			ll_poits.addView(v_point);
		}
		mImageViews = new ImageView[banner.size()];
		for (int i = 0; i < banner.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageViews[i] = imageView;
		}
		
		// The first carousel's height is half the screen width, so pages are 2:1; a 1080 px wide
		// screen gives 540 px.
		int W = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams imge_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,W/2);
		viewPager.setLayoutParams(imge_params); 
		
		 // MyAdapter reads guids, which is filled above before the adapter is set.
		 viewPager.setAdapter(new MyAdapter());
		 viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 @Override
				public void onPageSelected(int position) {
				    // The pager's page count equals guids.size(), so the modulo leaves the
				    // position unchanged.
				    position= position% guids.size();
					setImageBackground(position);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// Example: with disPoints 24, scrolling from page 1 halfway to page 2 gives 24
					// × 1.5 = 36 px of left margin.
					float letMargin = disPoints*(position+positionOffset);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_redpoint.getLayoutParams();
					layoutParams.leftMargin = Math.round(letMargin);
					v_redpoint.setLayoutParams(layoutParams);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		 // Each rebuild starts the first carousel at page 0.
		 viewPager.setCurrentItem(0);
		 
		//第2个界面
		viewPager_2.setAdapter(new MyAdapter2());
		// setOnPageChangeListener replaces any earlier listener on this pager, so repeated loads
		// keep one listener.
		viewPager_2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				position = position % guids2.size();
				setImageBackground(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Uses disPoints2, which stays 0 until the second row's layout listener runs with
				// at least two dots.
				float letMargin = disPoints2*(position+positionOffset);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_redpoint2.getLayoutParams();
				layoutParams.leftMargin = Math.round(letMargin);
				v_redpoint2.setLayoutParams(layoutParams);
			} 
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		}); 
		viewPager_2.setCurrentItem(0);
		
		//第3个界面
		 viewPager_3.setAdapter(new MyAdapter3());
		 // Same wiring as the second carousel, using guids3, disPoints3 and v_redpoint3.
		 viewPager_3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 @Override
				public void onPageSelected(int position) {
				 position= position% guids3.size();
					setImageBackground(position);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
					float letMargin = disPoints3*(position+positionOffset);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_redpoint3.getLayoutParams();
					layoutParams.leftMargin = Math.round(letMargin);
					v_redpoint3.setLayoutParams(layoutParams);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		 viewPager_3.setCurrentItem(0); 
		 
	}
	/**
	 * Message 0 advances all three carousels one page and wraps from the last to the first;
	 * message 1 stops the pull-to-refresh spinner; message 2 scrolls the page to the top. Other
	 * codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 轮播图翻到下一页，末页回到首页
				if(viewPager != null){
					if (guids != null ){
						// Example with 3 pages: 0 → 1 → 2 → 0. Each pager is checked on its own,
						// so one whose page list is null is skipped while the others still move.
						if (viewPager.getCurrentItem() == guids.size() - 1) {  
							viewPager.setCurrentItem(0);  
						} else {  
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);  
						}        
					}
				}	
					if(viewPager_2 != null){
						if (guids2 != null){
							if (viewPager_2.getCurrentItem() == guids2.size() - 1) {  
								viewPager_2.setCurrentItem(0);  
							} else {  
								viewPager_2.setCurrentItem(viewPager_2.getCurrentItem() + 1);  
							}          	
						}
					}	
				
					if(viewPager_3 != null){
						if( guids3 != null){
							if (viewPager_3.getCurrentItem() == guids3.size() - 1) {  
								viewPager_3.setCurrentItem(0);  
							} else {  
								viewPager_3.setCurrentItem(viewPager_3.getCurrentItem() + 1);  
							}
						}
					}
				
				break;
			case 1:
				swipeRefreshLayout_atme.setRefreshing(false);
				break;
			case 2:
				sv.smoothScrollTo(0, 0);
				break;
			}
		}
	};
	
	/**
	 * Starts or restarts the carousel timer. Removing the old runnable first keeps repeated calls,
	 * one per banner response, from stacking timers. The first page change comes 4 s after the
	 * call.
	 */
	public void startLunbo() {
		if (lunboRunnable != null) {
			handler.removeCallbacks(lunboRunnable);
		}
		lunboRunnable = new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				// Reposts the runnable held in the field every 4000 ms. Within this class, only a
				// later startLunbo() call or onDestroy removes the pending post.
				handler.postDelayed(lunboRunnable, 4000);
			}
		};
		handler.postDelayed(lunboRunnable, 4000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The carousel ends with the fragment.
		if (lunboRunnable != null) {
			handler.removeCallbacks(lunboRunnable);
		}
	}

	/**
	 * Fades the top bar in as the page scrolls: alpha is the scroll offset divided by the banner
	 * height. With a 540 px banner, 270 px of scroll gives 0.5 and 540 px gives 1.
	 */
	@Override
	public void onScroll(int l, int t) {
		float newAlpha=(float)t/ banner.getHeight(); 
		my_rl_1.setAlpha(newAlpha);
	}
	
	/**
	 * Reads the saved cart so the grids can show quantities, hides each section whose list is null
	 * or empty, rebuilds all four grids and sends message 1 after 2 s to stop the refresh spinner.
	 * It must run after the four list fields are set, as initBaner does.
	 */
	public void refresh(){
		String shopListNewReal=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
		if(shopListNewReal!=null){
			// The same cart JSON is parsed four times so each adapter gets its own list; with no
			// saved cart all four are null and every cell shows its price.
			mylistNew = utils.json2List(shopListNewReal,new TypeToken<List<GoodsBean>>() {}.getType());
			mylistPlatformBeanNew = utils.json2List(shopListNewReal,new TypeToken<List<GoodsBean>>() {}.getType());
			mylistCityBeanNew = utils.json2List(shopListNewReal,new TypeToken<List<GoodsBean>>() {}.getType());
			mylistHotBeanNew = utils.json2List(shopListNewReal,new TypeToken<List<GoodsBean>>() {}.getType());
		}else{
			mylistNew =null;
			mylistPlatformBeanNew  =null;
			mylistCityBeanNew  =null;
			mylistHotBeanNew  =null;
		}
		// A section and its divider are hidden together for a null or empty list and shown
		// together otherwise.
		if(goodslist !=null) {
			if(goodslist .size()==0){
				zhangguituijian_layout.setVisibility(View.GONE);
				zhangguituijian_line.setVisibility(View.GONE);
			}else{
				zhangguituijian_layout.setVisibility(View.VISIBLE);
				zhangguituijian_line.setVisibility(View.VISIBLE);
			}
		}else{
			zhangguituijian_layout.setVisibility(View.GONE);
			zhangguituijian_line.setVisibility(View.GONE);
		}
		if(platformBeanlist !=null){
			if(platformBeanlist .size()==0){
				kuaifajingxuan_layout.setVisibility(View.GONE);
				kuaifajingxuan_line.setVisibility(View.GONE);
			}else{
				kuaifajingxuan_layout.setVisibility(View.VISIBLE);
				kuaifajingxuan_line.setVisibility(View.VISIBLE);
			}
		}else{
			kuaifajingxuan_layout.setVisibility(View.GONE);
			kuaifajingxuan_line.setVisibility(View.GONE);
		}
		if(cityBeanlist!=null){
			if(cityBeanlist .size()==0){
				quyutechan_layout.setVisibility(View.GONE);
				quyutechan_line.setVisibility(View.GONE);
			}else{
				quyutechan_layout.setVisibility(View.VISIBLE);
				quyutechan_line.setVisibility(View.VISIBLE);
			}
		}else{
			quyutechan_layout.setVisibility(View.GONE);
			quyutechan_line.setVisibility(View.GONE);
		}
		if(hotBeanlist !=null){
			if(hotBeanlist .size()==0){
				dianpuremai_layout.setVisibility(View.GONE);
				dianpuremai_line.setVisibility(View.GONE);
			}else{
				dianpuremai_layout.setVisibility(View.VISIBLE);
				dianpuremai_line.setVisibility(View.VISIBLE);
			}
		}else{
			dianpuremai_layout.setVisibility(View.GONE);
			dianpuremai_line.setVisibility(View.GONE);
		}
		// The grid setups run even for hidden sections, so each gets a zero-height grid and an
		// adapter with no cells.
		initRecommend(goodslist );
		initPlatformBean(platformBeanlist );
		initCityGoods(cityBeanlist );
		initHotGoods(hotBeanlist );
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Sizes the hot-sale grid by the same buckets as the recommended grid (0, 173 or 346 dp) but
	 * does not pad short lists, so a one-row grid can have fewer than three cells.
	 */
	private void initHotGoods(
			ArrayList<HomePageBean.DataBean.HotBean.GoodsBean> hotBeanlist) {
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) xiaodiantuijian.getLayoutParams(); //取控件p当前的布局参数
		DisplayMetrics metric = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int widthPixels2 = metric.widthPixels;
		linearParams.height =DensityUtil.dip2px( this.getActivity(),346);
		// The adapter is built before the height is chosen; both use the same list reference.
		HotGoodsAdapter 	hotGoodsAdapter=new HotGoodsAdapter(getActivity(), hotBeanlist);
		if(hotBeanlist==null){
			linearParams.height=DensityUtil.dip2px( this.getActivity(), 0);;
		}else{
			if(hotBeanlist.size()==0){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 0);;
			}else if(hotBeanlist.size()>0&&hotBeanlist.size()<=3){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 173);
			}else	if(hotBeanlist.size()>3&&hotBeanlist.size()<=6){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 346);
			}
		}
		xiaodiantuijian.setAdapter(hotGoodsAdapter);
		topView = TopView.attach2Window(getActivity());
	}

	/**
	 * Same sizing as initHotGoods for the city grid. setLayoutParams is called with 346 dp first,
	 * and the size check then changes the height in that same params object.
	 */
	private void initCityGoods(
			ArrayList<HomePageBean.DataBean.CityBean.GoodsBean> cityBeanlist) {
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) regionalSpecialty.getLayoutParams(); //取控件p当前的布局参数
		DisplayMetrics metric = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int widthPixels2 = metric.widthPixels;
		linearParams.height =DensityUtil.dip2px( this.getActivity(), 346);
		Log.i(TAG, "B==============="+linearParams.height);
		regionalSpecialty.setLayoutParams(linearParams);
		if(cityBeanlist==null){
			linearParams.height=DensityUtil.dip2px(this.getActivity(), 0);;
		}else{
			int size=cityBeanlist.size();
			utils.l("size=======================================" + size);
			if(cityBeanlist.size()==0){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 0);
			}else if(cityBeanlist.size()>0&&cityBeanlist.size()<=3){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 173);
			}else	if(cityBeanlist.size()>3&&cityBeanlist.size()<=6){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 346);
			}
		}
		CityGoodsAdapter cityGoodsAdapter=new CityGoodsAdapter(getActivity(), cityBeanlist);
		regionalSpecialty.setAdapter(cityGoodsAdapter);
		topView = TopView.attach2Window(getActivity());
	}

	/**
	 * Same sizing for the platform grid, whose cells use PLATFORM_MER_ID as the merchant id of
	 * cart entries.
	 */
	private void initPlatformBean(
			ArrayList<HomePageBean.DataBean.PlatformBean.GoodsBean> platformBeanlist) {
		
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) kuaifajingxuan.getLayoutParams(); //取控件p当前的布局参数
		DisplayMetrics metric = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int widthPixels2 = metric.widthPixels;
		linearParams.height =DensityUtil.dip2px( this.getActivity(), 346);
		kuaifajingxuan.setLayoutParams(linearParams);
		if(platformBeanlist==null){
			linearParams.height=DensityUtil.dip2px( this.getActivity(), 0);;
		}else{
			if(platformBeanlist.size()==0){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 0);
			}else if(platformBeanlist.size()>0&&platformBeanlist.size()<=3){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 173);
			}else	if(platformBeanlist.size()>3&&platformBeanlist.size()<=6){
				linearParams.height=DensityUtil.dip2px( this.getActivity(), 346);
			}
		}
		BelrovoJingXuanAdapter belrovoJingXuanAdapter=new BelrovoJingXuanAdapter(getActivity(), platformBeanlist);
		kuaifajingxuan.setAdapter(belrovoJingXuanAdapter);
		topView = TopView.attach2Window(getActivity());
	}

	private void setImageBackground(int selectItems) {
	}

	/**
	 * Recommended-goods grid adapter. Each cell shows image, name, spec and price, and has plus
	 * and minus buttons that edit the saved cart. getItem returns the position, not the goods.
	 */
	private class MyGridViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<HomePageBean.DataBean.RecommendBean.GoodsBean> datalist = new ArrayList<HomePageBean.DataBean.RecommendBean.GoodsBean>();
		private ViewGroup.LayoutParams params, params_gridview;

		MyGridViewAdapter(Context context, ArrayList<HomePageBean.DataBean.RecommendBean.GoodsBean> datalist) {
			this.context = context;
			// The list is kept by reference, including any padding copies added in initRecommend.
			this.datalist = datalist;
		}

		@Override
		public int getCount() {
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			final Holder holder;

			// Click handlers are attached only when a cell view is first inflated, and they
			// capture the position of that first call.
			if (convertView == null) {
				holder = new Holder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.activity_layout_homepage_item, parent, false);

				holder.recommand_iv3 =  (ImageView) convertView.findViewById(R.id.recommand_iv3);
				// Cell views: iv1 is the picture, iv3 the plus button, iv2 the minus button, tv4
				// the quantity and tv3 the price; tv2 holds the spec.
				final ImageView recommand_iv1 =(ImageView) convertView.findViewById(R.id.recommand_iv1);
				final ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
				final TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
				final TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
				final TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
				//spec
				holder.spec = (TextView)convertView.findViewById(R.id.recommand_tv2);
				//price
				holder.price = (TextView)convertView.findViewById(R.id.recommand_tv3);
				// Picture click opens the goods detail screen with a GoodsBean built from this
				// cell. The cart JSON is searched for the same goods id and the found quantity
				// goes into the bean and into SHOP_MESSAGE_ITEM. With no saved cart,
				// SHOP_MESSAGE_ITEM is set to "0" and the bean carries "0". The result comes back
				// to the activity under HOME_SHOP_KEY.
				recommand_iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
						GoodsBean gbean=new GoodsBean();
						String itemNum="0";
						if(shopList==null){
							MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
									"0");
							MyApplication.editor.commit();
						}else{
							mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {}.getType());
							for (int i = 0; i < mylist.size(); i++) {
								if(mylist.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
									MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
										mylist.get(i).getItem_num());
									MyApplication.editor.commit();
									itemNum = mylist.get(i).getItem_num();
								}
							}
						}
						gbean.setPromote_type(datalist.get(position).getPromote_type());
						gbean.setItem_num(itemNum);
						gbean.setUnit(datalist.get(position).getUnit());
						gbean.setGoods_id(datalist.get(position).getGoods_id());
						gbean.setGoods_name(datalist.get(position).getGoods_name());
						gbean.setImage(datalist.get(position).getImage());
						gbean.setPrice(datalist.get(position).getPrice());
						gbean.setSpec(datalist.get(position).getSpec());
						gbean.setGoods_num(datalist.get(position).getGoods_num());
						// Goods from this grid are tagged with the community's merchant id.
						gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
						Intent intent = new Intent(getActivity(),ShopCartMessage.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("myGoodsList", gbean);
						intent.putExtras(bundle);
						getActivity().startActivityForResult(intent, MainActivity.HOME_SHOP_KEY);
						
					}
				});
				 // Plus button. The shown quantity must parse as an integer. It is compared with
				 // the stock in goods_num: with stock "5", a shown 5 gives the 库存不足 toast and
				 // stops, while a shown 2 becomes 3. The cell switches from price to count at
				 // once, but the saved cart and total change only when the animation ends.
				 holder.recommand_iv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						utils.l("recommand_tv4.getText().toString()======================================"+recommand_tv4.getText().toString());
						int count = Integer.parseInt(recommand_tv4.getText().toString());
						if(count>=Integer.valueOf(datalist.get(position).getGoods_num())){
							utils.t("库存不足");
							return;
						}
							count++;
							recommand_iv2.setVisibility(View.VISIBLE);
							recommand_tv3.setVisibility(View.GONE);
							recommand_tv4.setVisibility(View.VISIBLE);
							recommand_tv4.setText(count + "");
							//设置动画
							int[] start = new int[]{0, 0};    //存放ImagView坐标
							holder.recommand_iv3.getLocationInWindow(start);
							int[] end = new int[]{0, 0};
							badge8.getLocationInWindow(end);
							int badgeWidth=badge8.getWidth();
							// Three points for the flying dot: p0 just above the plus button, p1
							// at the badge's x and the button's y, and p2 just above the badge.
							// TopView moves a red_point drawable using them.
							PointF p0 = new PointF(start[0], start[1]-holder.recommand_iv3.getHeight());
							PointF p1 = new PointF(end[0], start[1]);
							PointF p2 = new PointF(end[0], end[1]-badge8.getHeight());
							TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder()
									.callback(new TopView.AnimationCallback() {
											 // Runs after the flying dot arrives. It re-reads the
											 // cart, adds one to the entry with this goods id or
											 // appends a new entry with quantity "1", and saves
											 // the list. It then tells MainActivity through
											 // message 5, adds 1 to SHOP_CAR_NUMBER and bumps the
											 // badge. Example: cart [A:"2"], total "2"; plus on A
											 // gives [A:"3"] and total "3"; plus on a new goods B
											 // gives [A:"3", B:"1"] and total "4".
											 @Override
	                                            public void animationEnd() {
												 GoodsBean gbean=new GoodsBean();
												 String itemNum="0";
												String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
												if(shopList==null){
													mylist=new ArrayList<GoodsBean>();
												}else{
													mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
													}.getType());
												}
												
												// goodflag stays true only when no saved entry has
												// this goods id.
												boolean goodflag=true;
												for(int i=0;i<mylist.size();i++){
													if(mylist.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
														goodflag=false;
														int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
														nowItemNum++;
														itemNum = nowItemNum+"";
														mylist.get(i).setItem_num(nowItemNum+"");
													}
												}
												gbean.setPromote_type(datalist.get(position).getPromote_type());
												gbean.setItem_num(itemNum);
												gbean.setUnit(datalist.get(position).getUnit());
												gbean.setGoods_id(datalist.get(position).getGoods_id());
												gbean.setGoods_name(datalist.get(position).getGoods_name());
												gbean.setImage(datalist.get(position).getImage());
												gbean.setPrice(datalist.get(position).getPrice());
												gbean.setSpec(datalist.get(position).getSpec());
												gbean.setGoods_num(datalist.get(position).getGoods_num());
												gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
												if(goodflag){
													gbean.setItem_num("1");
													mylist.add(gbean);
												}
												
												MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylist));
												MyApplication.editor.commit();
												((MainActivity)getActivity()).mhandler.sendEmptyMessage(5);
												// SHOP_CAR_NUMBER counts units across all goods,
												// since each plus adds exactly 1 whatever the item.
												int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
												shopCarNumber++;
												MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
												MyApplication.editor.commit();
												// The total was just raised by 1, so it is above 0
												// unless the saved value was negative.
												if(shopCarNumber>0){
													badge8.increment(1);
													badge8.show();
												}else{
													badge8.hide();
												}
	                                        }
	                                    })
	                                    .resId(R.drawable.red_point)
	                                    .p0(p0)
	                                    .p1(p1)
	                                    .p2(p2)
	                                    .create();
							Log.i(TAG,"p0x坐标=("+p0.x+","+p0.y+")===p1坐标=("+p1.x+","+p1.y+")===p2坐标=("+p2.x+","+p2.y+")");
							try {
								Log.i(TAG,"add==================topView.add");
								// If the animation cannot be added, the exception is printed and
								// animationEnd does not run from this call.
								topView.add(animationInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
						
				});
				 recommand_iv2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Removes one unit. SHOP_CAR_NUMBER and the badge drop only for goods found
						// in the saved cart, and only while the total is above 0. When the count
						// reaches 0, the row goes back to showing the price.
						int count = Integer.parseInt(recommand_tv4.getText().toString());
						count--;
						if(count==0){
							recommand_iv2.setVisibility(View.GONE);
							recommand_tv3.setVisibility(View.VISIBLE);
							recommand_tv4.setVisibility(View.GONE);
							recommand_tv4.setText(count + "");
						}else{
							recommand_iv2.setVisibility(View.VISIBLE);
							recommand_tv3.setVisibility(View.GONE);
							recommand_tv4.setVisibility(View.VISIBLE);
							recommand_tv4.setText(count + "");
						}
						
						String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
						if(shopList==null){
							mylist=new ArrayList<GoodsBean>();
						}else{
							mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
							}.getType());
						}
						// inCart records whether any saved entry matched. A matching quantity of
						// "3" becomes "2"; a quantity of "1" removes the entry from the list.
						boolean inCart=false;
						for(int i=0;i<mylist.size();i++){
							if(mylist.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
								inCart=true;
								int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
								nowItemNum--;
								if(nowItemNum==0){
									mylist.remove(i);
								}else{
									mylist.get(i).setItem_num(nowItemNum+"");
								}
								
								
							}
						}
						MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylist));
						MyApplication.editor.commit();
						int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
						// When the goods is not in the saved cart, the total and badge stay as
						// they are; a total already at 0 or below only hides the badge.
						if(shopCarNumber>0&&inCart){
							badge8.increment(-1);
							badge8.show();
							shopCarNumber--;
							MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
							MyApplication.editor.commit();
						}else if(shopCarNumber<=0){
							badge8.hide();
						}
						((MainActivity)getActivity()).mhandler.sendEmptyMessage(5);
						
						
						
					}
				});
				holder.imageView = (ImageView)convertView.findViewById(R.id.recommand_iv1);
				holder.textView =(TextView)convertView.findViewById(R.id.recommand_tv1);
				convertView.setTag(holder);
				
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Runs on every bind. If the cart snapshot taken in refresh() holds this goods id, the
			// cell shows the minus button and the saved quantity in place of the price.
			try {
				if(mylistNew!=null){
					for(int i=0;i<mylistNew.size();i++){
						if(mylistNew.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
							ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
							TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
							TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
							TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
							recommand_iv2.setVisibility(View.VISIBLE);
							recommand_tv3.setVisibility(View.GONE);
							recommand_tv4.setVisibility(View.VISIBLE);
							recommand_tv4.setText(mylistNew.get(i).getItem_num());
						}
					}
				}
				holder.textView.setText(datalist.get(position).getGoods_name());
				BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
				
				// The picture's tag holds the URL last loaded into it, so a reused cell starts a
				// new Picasso load only when the URL differs.
				if (holder.imageView.getTag() != null) {

					if (!holder.imageView.getTag().toString()
							.equals(datalist.get(position).getImage())) {
						Picasso.with(getActivity()).load(datalist.get(position).getImage()).into(holder.imageView);
					}
				} else {
					Picasso.with(getActivity()).load(datalist.get(position).getImage()).into(holder.imageView);
				}
				// 记下当前图片地址，复用时相同地址不再重新加载
				holder.imageView.setTag(datalist.get(position).getImage());
				holder.spec.setText(datalist.get(position).getSpec());
				// Prices are shown as "￥ " followed by the server's price text.
				holder.price.setText("￥ " + datalist.get(position).getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches the looked-up cell views so getView does not search the view tree again when a
		 * cell is reused.
		 */
		private class Holder {
			TextView textView = null;
			TextView price = null;
			ImageView b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10,
					imageView = null;
			ImageView recommand_iv3;
			TextView spec = null;
			TextView recommand_tv1;
			
			
			public TextView getSpec() {
				return spec;
			}

			public void setSpec(TextView spec) {
				this.spec = spec;
			}

			public TextView getPrice() {
				return price;
			}

			public void setPrice(TextView price) {
				this.price = price;
			}

			

			public void setRecommand_tv1(TextView recommand_tv1) {
				this.recommand_tv1 = recommand_tv1;
			}

			public TextView getRecommand_tv1() {
				return recommand_tv1;
			}

			public TextView getTextView() {
				return textView;
			}

			public ImageView getImageView() {
				return imageView;
			}

			public void setImageView(ImageView imageView) {
				this.imageView = imageView;
			}
		}
	}
	/**
	 * Hot-sale grid adapter. It works like MyGridViewAdapter but keeps its cart copies in
	 * mylistHotBean and mylistHotBeanNew and loads pictures with xUtils BitmapUtils instead of
	 * Picasso. Its minus button sends message 5 to MainActivity 5 ms later instead of at once.
	 */
	private class HotGoodsAdapter  extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<HomePageBean.DataBean.HotBean.GoodsBean> datalist = new ArrayList<>();
        private ViewGroup.LayoutParams params, params_gridview;
        HotGoodsAdapter(Context context, ArrayList<HomePageBean.DataBean.HotBean.GoodsBean> datalist) {
            this.context = context;
            this.datalist = datalist;
        }
        @Override
        public int getCount() {
            return datalist == null ? 0 : datalist.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Not declared final, but it is assigned once on each path, so the plus handler below
            // can still read it.
            Holder holder;

            if (convertView == null) {
                holder = new Holder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.activity_layout_homepage_item, parent, false);

				holder.recommand_iv3 =  (ImageView) convertView.findViewById(R.id.recommand_iv3);
				final ImageView recommand_iv1 =(ImageView) convertView.findViewById(R.id.recommand_iv1);
				final ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
				final TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
				final TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
				final TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
				holder.spec = (TextView)convertView.findViewById(R.id.recommand_tv2);
				holder.price = (TextView)convertView.findViewById(R.id.recommand_tv3);
				// Same detail-screen launch as in the recommended grid, with the cart searched
				// through mylistHotBean.
				recommand_iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
						GoodsBean gbean=new GoodsBean();
						String itemNum="0";
						if(shopList==null){
							MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
									"0");
							MyApplication.editor.commit();
						}else{
							mylistHotBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {}.getType());
							for (int i = 0; i <mylistHotBean.size(); i++) {
								if(mylistHotBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
									MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
										mylistHotBean.get(i).getItem_num());
									MyApplication.editor.commit();
									itemNum = mylistHotBean.get(i).getItem_num();
								}
							}
						}
						gbean.setPromote_type(datalist.get(position).getPromote_type());
						gbean.setItem_num(itemNum);
						gbean.setUnit(datalist.get(position).getUnit());
						gbean.setGoods_id(datalist.get(position).getGoods_id());
						gbean.setGoods_name(datalist.get(position).getGoods_name());
						gbean.setImage(datalist.get(position).getImage());
						gbean.setPrice(datalist.get(position).getPrice());
						gbean.setSpec(datalist.get(position).getSpec());
						gbean.setGoods_num(datalist.get(position).getGoods_num());
						gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
						Intent intent = new Intent(getActivity(),ShopCartMessage.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("myGoodsList", gbean);
						intent.putExtras(bundle);
						getActivity().startActivityForResult(intent, MainActivity.HOME_SHOP_KEY);
						
					}
				});
				// Same stock check and animation as the recommended grid's plus button; the cart
				// update in animationEnd uses mylistHotBean and COMMUNITY_MER_ID.
				holder.recommand_iv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = Integer.parseInt(recommand_tv4.getText().toString());
						if(count>=Integer.valueOf(datalist.get(position).getGoods_num())){
							utils.t("库存不足");
							return;
						}
							count++;
							recommand_iv2.setVisibility(View.VISIBLE);
							recommand_tv3.setVisibility(View.GONE);
							recommand_tv4.setVisibility(View.VISIBLE);
							recommand_tv4.setText(count + "");
							//设置动画
							int[] start = new int[]{0, 0};    //存放ImagView坐标
							holder.recommand_iv3.getLocationInWindow(start);
							int[] end = new int[]{0, 0};
							badge8.getLocationInWindow(end);
							int badgeWidth=badge8.getWidth();
							PointF p0 = new PointF(start[0], start[1]-holder.recommand_iv3.getHeight());
							PointF p1 = new PointF(end[0], start[1]);
							PointF p2 = new PointF(end[0], end[1]-badge8.getHeight());
							TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder()
									.callback(new TopView.AnimationCallback() {
											 @Override
	                                            public void animationEnd() {
											 GoodsBean gbean=new GoodsBean();
											 String itemNum="0";
											String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
											if(shopList==null){
												mylistHotBean=new ArrayList<GoodsBean>();
											}else{
												mylistHotBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
												}.getType());
											}
											boolean goodflag=true;
											for(int i=0;i<mylistHotBean.size();i++){
												if(mylistHotBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
													goodflag=false;
													int nowItemNum = Integer.valueOf(mylistHotBean.get(i).getItem_num());
													nowItemNum++;
													itemNum = nowItemNum+"";
													mylistHotBean.get(i).setItem_num(nowItemNum+"");
												}
											}
											gbean.setPromote_type(datalist.get(position).getPromote_type());
											gbean.setItem_num(itemNum);
											gbean.setUnit(datalist.get(position).getUnit());
											gbean.setGoods_id(datalist.get(position).getGoods_id());
											gbean.setGoods_name(datalist.get(position).getGoods_name());
											gbean.setImage(datalist.get(position).getImage());
											gbean.setPrice(datalist.get(position).getPrice());
											gbean.setSpec(datalist.get(position).getSpec());
											gbean.setGoods_num(datalist.get(position).getGoods_num());
											gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
											if(goodflag){
												gbean.setItem_num("1");
												mylistHotBean.add(gbean);
											}
											MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylistHotBean));
											MyApplication.editor.commit();
											((MainActivity)getActivity()).mhandler.sendEmptyMessage(5);
											int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
											shopCarNumber++;
											MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
											MyApplication.editor.commit();
											if(shopCarNumber>0){
												badge8.increment(1);
												badge8.show();
											}else{
												badge8.hide();
											}
	                                        }
	                                    })
	                                    .resId(R.drawable.red_point)
	                                    .p0(p0)
	                                    .p1(p1)
	                                    .p2(p2)
	                                    .create();
							Log.i(TAG,"p0x坐标=("+p0.x+","+p0.y+")===p1坐标=("+p1.x+","+p1.y+")===p2坐标=("+p2.x+","+p2.y+")");
							try {
								Log.i(TAG,"add==================topView.add");
								topView.add(animationInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
					}
						
				});
				 // Same cart decrement as the recommended grid: one unit is taken from the
				 // matching entry, an entry reaching 0 is removed and the total and badge drop
				 // only for goods found in the cart.
				 recommand_iv2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						int count = Integer.parseInt(recommand_tv4.getText().toString());
						count--;
						if(count==0){
							recommand_iv2.setVisibility(View.GONE);
							recommand_tv3.setVisibility(View.VISIBLE);
							recommand_tv4.setVisibility(View.GONE);
							recommand_tv4.setText(count + "");
						}else{
							recommand_iv2.setVisibility(View.VISIBLE);
							recommand_tv3.setVisibility(View.GONE);
							recommand_tv4.setVisibility(View.VISIBLE);
							recommand_tv4.setText(count + "");
						}
						
						String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
						if(shopList==null){
							mylistHotBean=new ArrayList<GoodsBean>();
						}else{
							mylistHotBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
							}.getType());
						}
						boolean inCart=false;
						for(int i=0;i<mylistHotBean.size();i++){
							if(mylistHotBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
								inCart=true;
								int nowItemNum = Integer.valueOf(mylistHotBean.get(i).getItem_num());
								nowItemNum--;
								if(nowItemNum==0){
									mylistHotBean.remove(i);
								}else{
									mylistHotBean.get(i).setItem_num(nowItemNum+"");
								}
							}
						}
						MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylistHotBean));
						MyApplication.editor.commit();
						int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
						if(shopCarNumber>0&&inCart){
							badge8.increment(-1);
							badge8.show();
							shopCarNumber--;
							MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
							MyApplication.editor.commit();
						}else if(shopCarNumber<=0){
							badge8.hide();
						}
						((MainActivity)getActivity()).mhandler.sendEmptyMessageDelayed(5, 5);
					}
				});
				holder.imageView = (ImageView)convertView.findViewById(R.id.recommand_iv1);
				holder.textView =(TextView)convertView.findViewById(R.id.recommand_tv1);
				convertView.setTag(holder);
				
			} else {
				holder = (Holder) convertView.getTag();
			}
			try {
				// Shows the saved quantity for goods found in the cart snapshot taken by
				// refresh().
				if(mylistHotBeanNew!=null){
					for(int i=0;i<mylistHotBeanNew.size();i++){
						if(mylistHotBeanNew.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
							ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
							TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
							TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
							TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
							recommand_iv2.setVisibility(View.VISIBLE);
							recommand_tv3.setVisibility(View.GONE);
							recommand_tv4.setVisibility(View.VISIBLE);
							recommand_tv4.setText(mylistHotBeanNew.get(i).getItem_num());
						}
					}
				}
				holder.textView.setText(datalist.get(position).getGoods_name());
				BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
				// The nested checks come down to one rule: BitmapUtils loads the picture when the
				// tag is null or differs from this goods' image URL, then the URL is stored as the
				// new tag.
				if (holder.imageView.getTag() != null) {
					if (!holder.imageView.getTag().toString().equals(datalist.get(position).getImage())) {
						if (holder.imageView.getTag() != null) {
							if (!holder.imageView.getTag().toString().equals(datalist.get(position).getImage())) {
								bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
							}
						} else {
							bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
						}
					}
				} else {
					bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
				}
				holder.imageView.setTag(datalist.get(position).getImage());
				holder.spec.setText(datalist.get(position).getSpec());
				holder.price.setText("￥ " + datalist.get(position).getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		private class Holder {
			TextView textView = null;
			TextView price = null;
			ImageView imageView = null;
			ImageView recommand_iv3;
			TextView spec = null;
			TextView recommand_tv1;
			public TextView getSpec() {
				return spec;
			}
			public void setSpec(TextView spec) {
				this.spec = spec;
			}
			public TextView getPrice() {
				return price;
			}
			public void setPrice(TextView price) {
				this.price = price;
			}
			public void setRecommand_tv1(TextView recommand_tv1) {
				this.recommand_tv1 = recommand_tv1;
			}
			public TextView getRecommand_tv1() {
				return recommand_tv1;
			}
			public TextView getTextView() {
				return textView;
			}
			public ImageView getImageView() {
				return imageView;
			}
			public void setImageView(ImageView imageView) {
				this.imageView = imageView;
			}
		}
	}
/**
 * City-specialty grid adapter. It works like the other grid adapters but tags cart entries with
 * CITY_MER_ID, keeps its copies in mylistCityBean and mylistCityBeanNew, and loads pictures with
 * BitmapUtils. After an add it sends message 5 to MainActivity 5 ms later, after a remove 500 ms
 * later.
 */
private class CityGoodsAdapter  extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HomePageBean.DataBean.CityBean.GoodsBean> datalist = new ArrayList<>();
	private ViewGroup.LayoutParams params, params_gridview;
	
	CityGoodsAdapter(Context context, ArrayList<HomePageBean.DataBean.CityBean.GoodsBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}
	
	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_layout_homepage_item, parent, false);
			
			holder.recommand_iv3 =  (ImageView) convertView.findViewById(R.id.recommand_iv3);
			final ImageView recommand_iv1 =(ImageView) convertView.findViewById(R.id.recommand_iv1);
			final ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
			final TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
			final TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
			final TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
			//spec
			holder.spec = (TextView)convertView.findViewById(R.id.recommand_tv2);
			//price
			holder.price = (TextView)convertView.findViewById(R.id.recommand_tv3);
			// Picture click opens the detail screen with a bean whose mer_id is the city merchant
			// id saved by initBaner.
			recommand_iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
					GoodsBean gbean=new GoodsBean();
					String itemNum="0";
					if(shopList==null){
						MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
								"0");
						MyApplication.editor.commit();
					}else{
						mylistCityBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {}.getType());
						for (int i = 0; i < mylistCityBean.size(); i++) {
							if(mylistCityBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
								MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
									mylistCityBean.get(i).getItem_num());
								MyApplication.editor.commit();
								itemNum = mylistCityBean.get(i).getItem_num();
							}
						}
					}
					gbean.setPromote_type(datalist.get(position).getPromote_type());
					gbean.setItem_num(itemNum);
					gbean.setUnit(datalist.get(position).getUnit());
					gbean.setGoods_id(datalist.get(position).getGoods_id());
					gbean.setGoods_name(datalist.get(position).getGoods_name());
					gbean.setImage(datalist.get(position).getImage());
					gbean.setPrice(datalist.get(position).getPrice());
					gbean.setSpec(datalist.get(position).getSpec());
					gbean.setGoods_num(datalist.get(position).getGoods_num());
					gbean.setMer_id(MyApplication.sp.getString(Constant.CITY_MER_ID, null));
					Intent intent = new Intent(getActivity(),ShopCartMessage.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("myGoodsList", gbean);
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, MainActivity.HOME_SHOP_KEY);
					
				}
			});
			 // Plus button with the same stock check and animation; animationEnd stores the cart
			 // through mylistCityBean and sends message 5 before changing the total.
			 holder.recommand_iv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(recommand_tv4.getText().toString());
					if(count>=Integer.valueOf(datalist.get(position).getGoods_num())){
						utils.t("库存不足");
						return;
					}
						count++;
						recommand_iv2.setVisibility(View.VISIBLE);
						recommand_tv3.setVisibility(View.GONE);
						recommand_tv4.setVisibility(View.VISIBLE);
						recommand_tv4.setText(count + "");
						//设置动画
						int[] start = new int[]{0, 0};    //存放ImagView坐标
						holder.recommand_iv3.getLocationInWindow(start);
						int[] end = new int[]{0, 0};
						badge8.getLocationInWindow(end);
						int badgeWidth=badge8.getWidth();
						PointF p0 = new PointF(start[0], start[1]-holder.recommand_iv3.getHeight());
						PointF p1 = new PointF(end[0], start[1]);
						PointF p2 = new PointF(end[0], end[1]-badge8.getHeight());
						TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder()
								.callback(new TopView.AnimationCallback() {
										 @Override
                                            public void animationEnd() {
											 GoodsBean gbean=new GoodsBean();
											 String itemNum="0";
											String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
											if(shopList==null){
												mylistCityBean=new ArrayList<GoodsBean>();
											}else{
												mylistCityBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
												}.getType());
											}
											boolean goodflag=true;
											for(int i=0;i<mylistCityBean.size();i++){
												if(mylistCityBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
													goodflag=false;
													int nowItemNum = Integer.valueOf(mylistCityBean.get(i).getItem_num());
													nowItemNum++;
													itemNum = nowItemNum+"";
													mylistCityBean.get(i).setItem_num(nowItemNum+"");
												}
											}
											gbean.setPromote_type(datalist.get(position).getPromote_type());
											gbean.setItem_num(itemNum);
											gbean.setUnit(datalist.get(position).getUnit());
											gbean.setGoods_id(datalist.get(position).getGoods_id());
											gbean.setGoods_name(datalist.get(position).getGoods_name());
											gbean.setImage(datalist.get(position).getImage());
											gbean.setPrice(datalist.get(position).getPrice());
											gbean.setSpec(datalist.get(position).getSpec());
											gbean.setGoods_num(datalist.get(position).getGoods_num());
											gbean.setMer_id(MyApplication.sp.getString(Constant.CITY_MER_ID, null));
											if(goodflag){
												gbean.setItem_num("1");
												mylistCityBean.add(gbean);
											}
											MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylistCityBean));
											MyApplication.editor.commit();
											((MainActivity)getActivity()).mhandler.sendEmptyMessageDelayed(5, 5);
											int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
											shopCarNumber++;
											MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
											MyApplication.editor.commit();
											if(shopCarNumber>0){
												badge8.increment(1);
												badge8.show();
											}else{
												badge8.hide();
											}
                                        }
                                    })
                                    .resId(R.drawable.red_point)
                                    .p0(p0)
                                    .p1(p1)
                                    .p2(p2)
                                    .create();
						Log.i(TAG,"p0x坐标=("+p0.x+","+p0.y+")===p1坐标=("+p1.x+","+p1.y+")===p2坐标=("+p2.x+","+p2.y+")");
						try {
							Log.i(TAG,"add==================topView.add");
							topView.add(animationInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
				}
					
			});
			 // Minus button: removes one unit of this goods from the saved cart and updates the
			 // total and badge only when the goods was found.
			 recommand_iv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int count = Integer.parseInt(recommand_tv4.getText().toString());
					count--;
					if(count==0){
						recommand_iv2.setVisibility(View.GONE);
						recommand_tv3.setVisibility(View.VISIBLE);
						recommand_tv4.setVisibility(View.GONE);
						recommand_tv4.setText(count + "");
					}else{
						recommand_iv2.setVisibility(View.VISIBLE);
						recommand_tv3.setVisibility(View.GONE);
						recommand_tv4.setVisibility(View.VISIBLE);
						recommand_tv4.setText(count + "");
					}
					
					String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
					if(shopList==null){
						mylistCityBean=new ArrayList<GoodsBean>();
					}else{
						mylistCityBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
						}.getType());
					}
					boolean inCart=false;
					for(int i=0;i<mylistCityBean.size();i++){
						if(mylistCityBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
							inCart=true;
							
							int nowItemNum = Integer.valueOf(mylistCityBean.get(i).getItem_num());
							nowItemNum--;
							if(nowItemNum==0){
								mylistCityBean.remove(i);
							}else{
								mylistCityBean.get(i).setItem_num(nowItemNum+"");
							}
						}
					}
					MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylistCityBean));
					MyApplication.editor.commit();
					int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
					if(shopCarNumber>0&&inCart){
						badge8.increment(-1);
						badge8.show();
						shopCarNumber--;
						MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
						MyApplication.editor.commit();
					}else if(shopCarNumber<=0){
						badge8.hide();
					}
					((MainActivity)getActivity()).mhandler.sendEmptyMessageDelayed(5, 500);
				}
			});
			holder.imageView = (ImageView)convertView.findViewById(R.id.recommand_iv1);
			holder.textView =(TextView)convertView.findViewById(R.id.recommand_tv1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			// A matching goods id in the cart snapshot switches the cell to the minus button and
			// saved quantity.
			if(mylistCityBeanNew!=null){
				for(int i=0;i<mylistCityBeanNew.size();i++){
					if(mylistCityBeanNew.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
						ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
						TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
						TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
						TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
						recommand_iv2.setVisibility(View.VISIBLE);
						recommand_tv3.setVisibility(View.GONE);
						recommand_tv4.setVisibility(View.VISIBLE);
						recommand_tv4.setText(mylistCityBeanNew.get(i).getItem_num());
					}
				}
			}
			holder.textView.setText(datalist.get(position).getGoods_name());
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			// As in HotGoodsAdapter, the picture is loaded only when the stored URL tag is missing
			// or differs.
			if (holder.imageView.getTag() != null) {
				if (!holder.imageView.getTag().toString().equals(datalist.get(position).getImage())) {
					if (holder.imageView.getTag() != null) {
						if (!holder.imageView.getTag().toString().equals(datalist.get(position).getImage())) {
							bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
						}
					} else {
						bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
					}
				}
			} else {
				bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
			}
			holder.imageView.setTag(datalist.get(position).getImage());
			holder.spec.setText(datalist.get(position).getSpec());
			holder.price.setText("￥ " + datalist.get(position).getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	private class Holder {
		TextView textView = null;
		TextView price = null;
		ImageView imageView = null;
		ImageView recommand_iv3;
		TextView spec = null;
		TextView recommand_tv1;
		public TextView getSpec() {
			return spec;
		}
		public void setSpec(TextView spec) {
			this.spec = spec;
		}
		public TextView getPrice() {
			return price;
		}
		public void setPrice(TextView price) {
			this.price = price;
		}
		public void setRecommand_tv1(TextView recommand_tv1) {
			this.recommand_tv1 = recommand_tv1;
		}
		public TextView getRecommand_tv1() {
			return recommand_tv1;
		}
		public TextView getTextView() {
			return textView;
		}
		public ImageView getImageView() {
			return imageView;
		}
		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
	}
}

/**
 * Platform-selection grid adapter. It works like the other grid adapters but tags cart entries
 * with PLATFORM_MER_ID, keeps its copies in mylistPlatformBean and mylistPlatformBeanNew, and
 * loads pictures with BitmapUtils.
 */
private class BelrovoJingXuanAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HomePageBean.DataBean.PlatformBean.GoodsBean> datalist = new ArrayList<>();
	private ViewGroup.LayoutParams params, params_gridview;
	
	BelrovoJingXuanAdapter(Context context, ArrayList<HomePageBean.DataBean.PlatformBean.GoodsBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}
	
	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_layout_homepage_item, parent, false);
			
			holder.recommand_iv3 =  (ImageView) convertView.findViewById(R.id.recommand_iv3);
			final ImageView recommand_iv1 =(ImageView) convertView.findViewById(R.id.recommand_iv1);
			final ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
			final TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
			final TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
			final TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
			//spec
			holder.spec = (TextView)convertView.findViewById(R.id.recommand_tv2);
			//price
			holder.price = (TextView)convertView.findViewById(R.id.recommand_tv3);
			// Picture click opens the detail screen with a bean whose mer_id is the platform
			// merchant id saved by initBaner.
			recommand_iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
					GoodsBean gbean=new GoodsBean();
					String itemNum="0";
					if(shopList==null){
						MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
								"0");
						MyApplication.editor.commit();
					}else{
						mylistPlatformBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {}.getType());
						for (int i = 0; i < mylistPlatformBean.size(); i++) {
							if(mylistPlatformBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
								MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,
									mylistPlatformBean.get(i).getItem_num());
								MyApplication.editor.commit();
								itemNum = mylistPlatformBean.get(i).getItem_num();
							}
						}
					}
					gbean.setPromote_type(datalist.get(position).getPromote_type());
					gbean.setItem_num(itemNum);
					gbean.setUnit(datalist.get(position).getUnit());
					gbean.setGoods_id(datalist.get(position).getGoods_id());
					gbean.setGoods_name(datalist.get(position).getGoods_name());
					gbean.setImage(datalist.get(position).getImage());
					gbean.setPrice(datalist.get(position).getPrice());
					gbean.setSpec(datalist.get(position).getSpec());
					gbean.setGoods_num(datalist.get(position).getGoods_num());
					gbean.setMer_id(MyApplication.sp.getString(Constant.PLATFORM_MER_ID, null));
					Intent intent = new Intent(getActivity(),ShopCartMessage.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("myGoodsList", gbean);
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, MainActivity.HOME_SHOP_KEY);
					
				}
			});
			 // Plus button with the same stock check and animation; animationEnd stores the cart
			 // through mylistPlatformBean and sends message 5 at once.
			 holder.recommand_iv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(recommand_tv4.getText().toString());
					if(count>=Integer.valueOf(datalist.get(position).getGoods_num())){
						utils.t("库存不足");
						return;
					}
						count++;
						recommand_iv2.setVisibility(View.VISIBLE);
						recommand_tv3.setVisibility(View.GONE);
						recommand_tv4.setVisibility(View.VISIBLE);
						recommand_tv4.setText(count + "");
						//设置动画
						int[] start = new int[]{0, 0};    //存放ImagView坐标
						holder.recommand_iv3.getLocationInWindow(start);
						int[] end = new int[]{0, 0};
						badge8.getLocationInWindow(end);
						int badgeWidth=badge8.getWidth();
						PointF p0 = new PointF(start[0], start[1]-holder.recommand_iv3.getHeight());
						PointF p1 = new PointF(end[0], start[1]);
						PointF p2 = new PointF(end[0], end[1]-badge8.getHeight());
						TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder()
								.callback(new TopView.AnimationCallback() {
										 @Override
                                            public void animationEnd() {
											 GoodsBean gbean=new GoodsBean();
											 String itemNum="0";
											String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
											if(shopList==null){
												mylistPlatformBean=new ArrayList<GoodsBean>();
											}else{
												mylistPlatformBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
												}.getType());
											}
											boolean goodflag=true;
											for(int i=0;i<mylistPlatformBean.size();i++){
												if(mylistPlatformBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
													goodflag=false;
													int nowItemNum = Integer.valueOf(mylistPlatformBean.get(i).getItem_num());
													nowItemNum++;
													itemNum = nowItemNum+"";
													mylistPlatformBean.get(i).setItem_num(nowItemNum+"");
												}
											}
											gbean.setPromote_type(datalist.get(position).getPromote_type());
											gbean.setItem_num(itemNum);
											gbean.setUnit(datalist.get(position).getUnit());
											gbean.setGoods_id(datalist.get(position).getGoods_id());
											gbean.setGoods_name(datalist.get(position).getGoods_name());
											gbean.setImage(datalist.get(position).getImage());
											gbean.setPrice(datalist.get(position).getPrice());
											gbean.setSpec(datalist.get(position).getSpec());
											gbean.setGoods_num(datalist.get(position).getGoods_num());
											gbean.setMer_id(MyApplication.sp.getString(Constant.PLATFORM_MER_ID, null));
											if(goodflag){
												gbean.setItem_num("1");
												mylistPlatformBean.add(gbean);
											}
											MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylistPlatformBean));
											MyApplication.editor.commit();
											((MainActivity)getActivity()).mhandler.sendEmptyMessage(5);
											int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
											shopCarNumber++;
											MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
											MyApplication.editor.commit();
											if(shopCarNumber>0){
												badge8.increment(1);
												badge8.show();
											}else{
												badge8.hide();
											}
                                        }
                                    })
                                    .resId(R.drawable.red_point)
                                    .p0(p0)
                                    .p1(p1)
                                    .p2(p2)
                                    .create();
						Log.i(TAG,"p0x坐标=("+p0.x+","+p0.y+")===p1坐标=("+p1.x+","+p1.y+")===p2坐标=("+p2.x+","+p2.y+")");
						try {
							Log.i(TAG,"add==================topView.add");
							topView.add(animationInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
				}
					
			});
			 // Minus button: removes one unit of this goods from the saved cart, then sends
			 // message 5 to MainActivity 5 ms later.
			 recommand_iv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int count = Integer.parseInt(recommand_tv4.getText().toString());
					count--;
					if(count==0){
						recommand_iv2.setVisibility(View.GONE);
						recommand_tv3.setVisibility(View.VISIBLE);
						recommand_tv4.setVisibility(View.GONE);
						recommand_tv4.setText(count + "");
					}else{
						recommand_iv2.setVisibility(View.VISIBLE);
						recommand_tv3.setVisibility(View.GONE);
						recommand_tv4.setVisibility(View.VISIBLE);
						recommand_tv4.setText(count + "");
					}
					
					String shopList=MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
					if(shopList==null){
						mylistPlatformBean=new ArrayList<GoodsBean>();
					}else{
						mylistPlatformBean = utils.json2List(shopList,new TypeToken<List<GoodsBean>>() {
						}.getType());
					}
					boolean inCart=false;
					for(int i=0;i<mylistPlatformBean.size();i++){
						if(mylistPlatformBean.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
							inCart=true;
							
							int nowItemNum = Integer.valueOf(mylistPlatformBean.get(i).getItem_num());
							nowItemNum--;
							if(nowItemNum==0){
								mylistPlatformBean.remove(i);
							}else{
								mylistPlatformBean.get(i).setItem_num(nowItemNum+"");
							}
						}
					}
					MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,utils.toJson(mylistPlatformBean));
					MyApplication.editor.commit();
					int shopCarNumber=Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
					if(shopCarNumber>0&&inCart){
						badge8.increment(-1);
						badge8.show();
						shopCarNumber--;
						MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
						MyApplication.editor.commit();
					}else if(shopCarNumber<=0){
						badge8.hide();
					}
					((MainActivity)getActivity()).mhandler.sendEmptyMessageDelayed(5, 5);
				}
			});
			holder.imageView = (ImageView)convertView.findViewById(R.id.recommand_iv1);
			holder.textView =(TextView)convertView.findViewById(R.id.recommand_tv1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			// A matching goods id in the cart snapshot switches the cell to the minus button and
			// saved quantity.
			if(mylistPlatformBeanNew!=null){
				for(int i=0;i<mylistPlatformBeanNew.size();i++){
					if(mylistPlatformBeanNew.get(i).getGoods_id().equals(datalist.get(position).getGoods_id())){
						ImageView recommand_iv2 =(ImageView) convertView.findViewById(R.id.recommand_iv2);
						TextView recommand_tv1 = (TextView)convertView.findViewById(R.id.recommand_tv1);
						TextView recommand_tv4 = (TextView)convertView.findViewById(R.id.recommand_tv4);
						TextView recommand_tv3 = (TextView)convertView.findViewById(R.id.recommand_tv3);
						recommand_iv2.setVisibility(View.VISIBLE);
						recommand_tv3.setVisibility(View.GONE);
						recommand_tv4.setVisibility(View.VISIBLE);
						recommand_tv4.setText(mylistPlatformBeanNew.get(i).getItem_num());
					}
				}
			}
			holder.textView.setText(datalist.get(position).getGoods_name());
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			// Loads the picture only when the stored URL tag is missing or differs from this
			// goods' image URL.
			if (holder.imageView.getTag() != null) {
				if (!holder.imageView.getTag().toString().equals(datalist.get(position).getImage())) {
					bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
				}
			} else {
				bitmapUtils.display(holder.imageView, datalist.get(position).getImage());
			}
			holder.imageView.setTag(datalist.get(position).getImage());
			holder.spec.setText(datalist.get(position).getSpec());
			holder.price.setText("￥ " + datalist.get(position).getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	private class Holder {
		TextView textView = null;
		TextView price = null;
		ImageView imageView = null;
		ImageView recommand_iv3;
		TextView spec = null;
		TextView recommand_tv1;
		public TextView getSpec() {
			return spec;
		}
		public void setSpec(TextView spec) {
			this.spec = spec;
		}
		public TextView getPrice() {
			return price;
		}
		public void setPrice(TextView price) {
			this.price = price;
		}
		public void setRecommand_tv1(TextView recommand_tv1) {
			this.recommand_tv1 = recommand_tv1;
		}
		public TextView getRecommand_tv1() {
			return recommand_tv1;
		}
		public TextView getTextView() {
			return textView;
		}
		public ImageView getImageView() {
			return imageView;
		}
		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
	}
}


	/**
	 * Pager adapter for the first carousel over the ImageViews in guids. instantiateItem adds the
	 * same prebuilt view each time its page is needed and destroyItem removes it, so the view has
	 * no parent when it is added again. getCount needs guids to be set before the adapter is
	 * attached.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guids.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View child = guids.get(position);
			viewPager.addView(child);
			return child;
		}

	}
	/**
	 * Same pager adapter for the second carousel, over guids2.
	 */
	public class MyAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return guids2.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View child = guids2.get(position);
			viewPager_2.addView(child);
			return child;
		}

	}
	/**
	 * Same pager adapter for the third carousel, over guids3.
	 */
	public class MyAdapter3 extends PagerAdapter {

		@Override
		public int getCount() {
			return guids3.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View child = guids3.get(position);
			viewPager_3.addView(child);
			return child;
		}

	}


	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		float yy = y;
	}

	/**
	 * Pull to refresh. Message 1 stops the spinner after 4 s whatever happens; a successful banner
	 * load also sends it after 2 s through refresh(). With no saved community the picker opens
	 * instead of loading.
	 */
	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(1, 4000);
		String COMMUNITY=MyApplication.sp.getString(Constant.COMMUNITY, null);
		if(COMMUNITY!=null){
			home_neiborhod_choice_text.setText(COMMUNITY);
			initBaner();
			initShopMessage();
		}else{
			Intent intent=new Intent(getActivity(),SupermarketNeighborhoods.class);
			startActivityForResult(intent,MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
		}
	}
	/**
	 * On every resume with a saved community, checks whether the shop is closed and reloads both
	 * requests. Together with initData in onCreateView, the first display can send each request
	 * twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String COMMUNITY=MyApplication.sp.getString(Constant.COMMUNITY, null);
		
		if(COMMUNITY!=null){
			
			// Defaults: SHOP_STATE "1" and BUSSINESS_STATE "0". SHOP_STATE "0" opens the closed
			// screen; otherwise BUSSINESS_STATE "0" does, so with neither value saved the closed
			// screen opens. Both paths need homeIsOpenFlag to be true. Example: shop "1" and
			// business "1" skip it.
			String shop_state=MyApplication.sp.getString(Constant.SHOP_STATE, "1");
			String	bussiness_state=MyApplication.sp.getString(Constant.BUSSINESS_STATE, "0");
			if(shop_state.equals("0")){
				if(homeIsOpenFlag==true){
					Intent	intent=new Intent(getActivity(),ShopCloseTime.class);
					startActivity(intent);
				}
				
			}else{
				if(bussiness_state.equals("0")&&homeIsOpenFlag==true){
					Intent	intent=new Intent(getActivity(),ShopCloseTime.class);
					startActivity(intent);
				}
			}
			
			home_neiborhod_choice_text.setText(COMMUNITY);
			initBaner();
			initShopMessage();
		}
	}
	/**
	 * Public entry to load the home data for the saved community, or to open the community picker
	 * when none is saved; unlike onRefresh it sends no spinner message.
	 */
	public void first_refresh(){
		String COMMUNITY=MyApplication.sp.getString(Constant.COMMUNITY, null);
		utils.l("COMMUNITY==========first_refresh======="+COMMUNITY);
		if(COMMUNITY!=null){
			home_neiborhod_choice_text.setText(COMMUNITY);
			initBaner();  
			initShopMessage();
		}else{
			Intent intent=new Intent(getActivity(),SupermarketNeighborhoods.class);
			startActivityForResult(intent,MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
		}
	}
}
