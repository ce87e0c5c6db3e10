/*
 * Shows the user's orders in five swipeable tabs (all, unpaid, in progress, finished, closed) and
 * lets the user pay, cancel, confirm receipt or rate an order from its row. get_order_list posts a
 * signed request, sorts the returned orders by status into five lists, and rebuilds one XListView
 * page per list in the ViewPager. A RadioGroup tab bar stays in step with the pager and moves an
 * underline under the checked tab. Row buttons call cancelOrder or confirmGoods, or open a payment
 * chooser whose buttons call getPayInfo; each successful action reloads the list. Every request
 * signs the same way: appcert, then the key/value pairs in key order, then appcert again, passed
 * through utils.getMd5Value.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.CancelOrderBean;
import com.raltebex.bean.MyOrderListBean;
import com.raltebex.bean.PayInfoBean;
import com.raltebex.bean.PayResult;
import com.raltebex.listutils.DensityUtil;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.WeChatPayBean;
import com.raltebex.view.XListView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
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
import java.util.List;

/**
 * onCreate must run initView before initEvent, because initEvent attaches listeners to views that
 * initView looks up. init then fills the pager with five empty placeholder pages until
 * get_order_list replaces them.
 */
public class MyOrder extends Activity implements XListView.IXListViewListener {

	/**
	 * Message.what value that marks a payment result posted from the pay thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final String TAG = "ShopCouponRule";
    private Handler handler;
    private ViewPager viewPager;
    /**
     * Shared by init and get_order_list. Both clear it and add five views, and the pager adapters
     * read it by position, so it holds five entries whenever an adapter is set.
     */
    private List<View> viewpagerList = new ArrayList<View>(); // one page per order tab
    private XListView listview;
    private ImageView cursor;
    private ViewPager mViewPager;
    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup radioGroup;
    private int mCurrentCheckedRadioLeft; // left edge of the checked RadioButton, also the underline position
    private ImageView mImageViewUnderLine; // underline below the tabs
    /**
     * Scratch reference to the most recently inflated page; the loops in init and get_order_list
     * reassign it on every pass.
     */
    private View view;
    private XListView indent_listview;
	private RelativeLayout avatar_photo_camera_layout;
	private RelativeLayout noorder_rl;
    private HorizontalScrollView indent_fragment_hs;
    /**
     * Set by the tab listener and reapplied after each reload, so a refresh keeps the user on the
     * same tab.
     */
    private int currentItem; // index of the current tab
    private Button avatar_picture;
    private Button avatar_camera;
    private Button avatar_cancel;
    private TextView noore_txt;
    /**
     * Request code passed to startActivityForResult when a row opens the order detail screen.
     */
    private static int MYORDERDETAIL=2;
    private TextView my_specialprice_choice_text;
    private ImageView my_specialprice_back_img;
    private LinearLayout Slide;
    private ImageView bg_no_order;
    private TextView bg_no_order_text;
    /**
     * Order number of the row whose pay button was pressed last. The chooser buttons read it when
     * calling getPayInfo, so it is null until a pay button has been tapped.
     */
    String order_Sn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initEvent();
        initData();
        init();
        
        // The request is asynchronous; its callback replaces the placeholder pages that init
        // built.
        get_order_list();
    }
    /**
     * Fetches page 1 of the order list (five orders, order_type 0) and rebuilds all five tab pages
     * from the reply. Each reply fully replaces viewpagerList and the pager adapter, so when
     * several requests overlap, the reply that arrives last decides what is shown.
     */
    private void get_order_list(){
	    // The timestamp is formatted once and used both in the signature and in the timestamp
	    // parameter, so the two always match.
	    String mytime=utils.getYearDateHourMinSS(System.currentTimeMillis());
	    // sign source: appcert, parameters in key order, appcert
	    String tagMd5=MyApplication.sp.getString("appcert",null)
	    		+"appkey"+MyApplication.sp.getString("appkey",null)
	    		+"format"+"json"+"method"+
	    		"kfa.app.order.list"+"sign_method"+Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert",null);
	    // Only the common pairs are signed; order_type, page and size are sent below without being
	    // part of the signed string.
	    String my_md5_two=utils.getMd5Value(tagMd5);
	    RequestParams para = new RequestParams();
	    para.addBodyParameter("method", "kfa.app.order.list");
	    para.addBodyParameter("timestamp", mytime);
	    para.addBodyParameter("format", "json");
	    para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
	    para.addBodyParameter("ver", Constant.ver);
	    para.addBodyParameter("sign_method", Constant.sign_method);
	    para.addBodyParameter("sign",my_md5_two);
	    para.addBodyParameter("order_type","0");
	    para.addBodyParameter("page","1");
	    para.addBodyParameter("size","5");
	    HttpUtils http = new HttpUtils();
	    http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
	            utils.l("get_order_list====" + responseInfo.result);
	            try {
					// A parse failure, or any exception while building the pages, lands in the
					// catch below, which shows the same whole-screen empty layout as a failed
					// request.
					MyOrderListBean result = utils.json2Bean(responseInfo.result,MyOrderListBean.class);
					if(result.isSuccess())
					{
						int status=0;
						// allOrders backs tab 0 unchanged. Orders with a status outside 0–9
						// therefore appear there and in none of the other four tabs.
						List<MyOrderListBean.DataEntity.OrderEntity> allOrders=result.getData().getOrder();
						List<MyOrderListBean.DataEntity.OrderEntity> unpaidOrders=new ArrayList<>();
						List<MyOrderListBean.DataEntity.OrderEntity> ongoingOrders=new ArrayList<>();
						List<MyOrderListBean.DataEntity.OrderEntity> finishedOrders=new ArrayList<>();
						List<MyOrderListBean.DataEntity.OrderEntity> cancelledOrders=new ArrayList<>();
						if (allOrders != null)
						{

							for ( int i=0;i<allOrders.size();i++)
							{
								MyOrderListBean.DataEntity.OrderEntity ode=allOrders.get(i);
								// Status buckets: 0 goes to the unpaid tab, 1–4 to in progress,
								// 5–6 to finished, and 7–9 to closed. For example, status 4 lands
								// in ongoingOrders, and its row shows a confirm-receipt button.
								status=ode.getStatus();
								if(status==0){
									unpaidOrders.add(ode);
								}else if (status==1||status==2||status==3||status==4){
									ongoingOrders.add(ode);
								}else if (status==5||status==6){
									finishedOrders.add(ode);
								}else if (status==7||status==8||status==9){
									cancelledOrders.add(ode);
								}

							}
							viewpagerList.clear(); // clear before rebuilding the pages
							// Page index i matches the RadioButton index in the tab bar: 0 all, 1
							// unpaid, 2 in progress, 3 finished, 4 closed.
							for (int i=0;i<5;i++)
							{
								// Each reply inflates fresh page views instead of reusing the
								// placeholders, so earlier adapters and listeners are dropped
								// along with the old views.
								view = LayoutInflater.from(MyOrder.this).inflate(R.layout.activity_indent_listview,null);
						        bg_no_order = (ImageView) view.findViewById(R.id.bg_no_order);
								bg_no_order_text=(TextView)view.findViewById(R.id.bg_no_order_text);
						        indent_listview=(XListView) view.findViewById(R.id.indent_listview);
								if (i==0)
								{
									MyAdapter adapter=new MyAdapter(MyOrder.this,allOrders);
									// The empty-state image and text are set per page, while
									// noorder_rl covers the whole screen and is used only on
									// errors.
									if (allOrders.isEmpty())
									{
										bg_no_order.setVisibility(View.VISIBLE);
										bg_no_order_text.setVisibility(View.VISIBLE);
										bg_no_order_text.setText("暂时没有订单");
									}else
									{
										bg_no_order.setVisibility(View.GONE);
										bg_no_order_text.setVisibility(View.GONE);
									}
							        indent_listview.setAdapter(adapter);
								}else if (i==1)
								{
									MyAdapter adapter=new MyAdapter(MyOrder.this,unpaidOrders);
									if (unpaidOrders.isEmpty())
									{
										bg_no_order.setVisibility(View.VISIBLE);
										bg_no_order_text.setVisibility(View.VISIBLE);
										bg_no_order_text.setText("暂时没有待付款订单");
									}else
									{
										bg_no_order.setVisibility(View.GONE);
										bg_no_order_text.setVisibility(View.GONE);
									}
							        indent_listview.setAdapter(adapter);
								}else if (i==2)
								{
									if (ongoingOrders.isEmpty())
									{
										bg_no_order.setVisibility(View.VISIBLE);
										bg_no_order_text.setVisibility(View.VISIBLE);
										bg_no_order_text.setText("暂时没有待收货订单");
									}else
									{
										bg_no_order.setVisibility(View.GONE);
										bg_no_order_text.setVisibility(View.GONE);
									}
									MyAdapter adapter=new MyAdapter(MyOrder.this,ongoingOrders);
							        indent_listview.setAdapter(adapter);
								}else if (i==3)
								{
									if (finishedOrders.isEmpty())
									{
										bg_no_order.setVisibility(View.VISIBLE);
										bg_no_order_text.setVisibility(View.VISIBLE);
										bg_no_order_text.setText("暂时没有已完成订单");
									}else
									{
										bg_no_order.setVisibility(View.GONE);
										bg_no_order_text.setVisibility(View.GONE);
									}
									MyAdapter adapter=new MyAdapter(MyOrder.this,finishedOrders);
							        indent_listview.setAdapter(adapter);
								}else if (i==4)
								{
									if (cancelledOrders.isEmpty())
									{
										bg_no_order.setVisibility(View.VISIBLE);
										bg_no_order_text.setVisibility(View.VISIBLE);
										bg_no_order_text.setText("暂时没有已关闭订单");
									}else
									{
										bg_no_order.setVisibility(View.GONE);
										bg_no_order_text.setVisibility(View.GONE);
									}
									MyAdapter adapter=new MyAdapter(MyOrder.this,cancelledOrders);
							        indent_listview.setAdapter(adapter);
								}
						        // Pull-to-refresh on any page reloads all five tabs. Load-more
						        // does nothing, since only page 1 is ever requested.
						        indent_listview.setXListViewListener(new XListView.IXListViewListener() {

							        @Override
							        public void onRefresh() {
								        get_order_list();
							        }


							        @Override
							        public void onLoadMore() {
							        }
						        });
								viewpagerList.add(view);
							}

							// A new adapter is set rather than the old one being notified. That
							// puts the pager back on page 0, which is why setCurrentItem follows
							// it.
							mViewPager.setAdapter(new PagerAdapter() {

								@Override
								public boolean isViewFromObject(View view, Object object) {
									return view == object;
								}

								@Override
								public int getCount() {

									// getCount also switches between the pager and the error
									// layout. With the list in place, the pager is shown and
									// noorder_rl hidden, which clears an error view left by an
									// earlier failed load.
									if (viewpagerList==null)
									{
										noorder_rl.setVisibility(View.VISIBLE);
										mViewPager.setVisibility(View.GONE);
									}else
									{
										mViewPager.setVisibility(View.VISIBLE);
										noorder_rl.setVisibility(View.GONE);
									}
										return viewpagerList.size();

								}

								@Override
								public void destroyItem(ViewGroup container, int position, Object object) {
									// Pages are added and removed by position, so viewpagerList
									// must not change size while this adapter is attached.
									container.removeView(viewpagerList.get(position));
								}

								@Override
								public Object instantiateItem(ViewGroup container, int position) {
									container.addView(viewpagerList.get(position));
									return viewpagerList.get(position);
								}
							});
							// currentItem keeps its last value, so a refresh returns to the tab
							// the user was on.
							mViewPager.setCurrentItem(currentItem);
						}
					}else {
						// The server reported failure, so the whole-screen empty layout is shown
						// together with the server's message.
						noorder_rl.setVisibility(View.VISIBLE);
						utils.t("获取列表失败"+result.getMsg());
					}
				} catch (Exception e) {
					utils.t("获取列表失败");
					noorder_rl.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
	        }
	        @Override
	        public void onFailure(HttpException e, String s) {
                // A network failure only reveals noorder_rl; the pages from the previous load stay
                // in the pager underneath.
                noorder_rl.setVisibility(View.VISIBLE);
	        }
		});
    }

    /**
     * Created on the main thread during field initialisation, so it dispatches on the main looper.
     * The pay thread in getPayInfo posts its raw result here, so the toasts and the list reload
     * run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay; only resultStatus
                    // decides the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // "9000": paid, "8000": result still being confirmed, otherwise failed
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyOrder.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloads so the tabs reflect the order's new status from the server.
                        get_order_list();
                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        // The list is not reloaded here; it is reloaded on the next onResume.
                        Toast.makeText(MyOrder.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // check whether Alipay is installed
                        int ver = utils.getVersion(MyOrder.this, "com.eg.android.AlipayGphone");
                        // A version of 0 from utils.getVersion selects the install prompt; any
                        // other value is reported as a plain payment failure.
                        if(ver == 0){
                            Toast.makeText(MyOrder.this, "请安装支付宝后再试", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(MyOrder.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads on every return to the foreground, including after the order detail screen or a
    	// payment app closes.
    	get_order_list();
    	// getPayInfo sets wxflag when the WeChat pay request was handed off; the first resume
    	// after that closes this screen.
    	if (wxflag) {
			finish();
		}
    }

    /**
     * Sets up the pager with five blank placeholder pages and builds the tab bar. It runs before
     * any order data exists, so the pages stay empty until get_order_list replaces them.
     */
    private void init() {
        // This Handler carries the delayed onLoad posts in onRefresh and onLoadMore, so those
        // callbacks must not run before init.
        handler = new Handler();
        mViewPager = (ViewPager) findViewById(R.id.one_pager);
        // Pager swipes call MyPagerOnPageChangeListener, which checks the matching RadioButton.
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        viewpagerList.clear();
        for (int i=0;i<5;i++)
        {
            view = LayoutInflater.from(this).inflate(R.layout.activity_indent_listview,null);
            viewpagerList.add(view);

        }
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                if (viewpagerList==null)
				{
					mViewPager.setVisibility(View.GONE);
					noorder_rl.setVisibility(View.VISIBLE);
				}else
				{
					mViewPager.setVisibility(View.VISIBLE);
					noorder_rl.setVisibility(View.GONE);
				}
                utils.l("list.size==============123456789===================="+viewpagerList.size());
                return viewpagerList.size();

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewpagerList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewpagerList.get(position));
                return viewpagerList.get(position);
            }
        });

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.test_horizescroll_view);
        radioGroup = (RadioGroup) findViewById(R.id.test_horizescroll_radiogroup);
        mImageViewUnderLine = (ImageView) findViewById(R.id.test_horizescroll_bottom_imgview);
        // Checking the first button makes tab 0 the initial selection, matching the pager's
        // default page 0.
        RadioButton radioBtnOne = (RadioButton) radioGroup.getChildAt(0);
        radioBtnOne.toggle();
        // Before the first layout pass, getLeft() returns 0, so the underline starts at the left
        // edge.
        mCurrentCheckedRadioLeft = radioBtnOne.getLeft();
        // The width of tab 0's underline is computed from its text, because the button's laid-out
        // width is not known yet. Example: text 96 px wide, paddings 12 and 12, and group padding
        // 8 give a 128 px underline, 10 px tall.
        int ImgViewLineweight = (int) ((radioBtnOne.getPaint().measureText(radioBtnOne.getText().toString())) + radioBtnOne.getPaddingLeft() + radioBtnOne.getPaddingRight() + radioGroup.getPaddingLeft());
        mImageViewUnderLine.setLayoutParams(new LinearLayout.LayoutParams(ImgViewLineweight, 10));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up to read its left and right edges for the
                // underline after the page switch.
                int checkBtnId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioBtn = (RadioButton) findViewById(checkBtnId);
                // Each button id maps to one page index. An unknown id changes neither the page
                // nor currentItem, but the underline still moves.
                switch (checkedId) {
                    case R.id.pagehome_radio1:
                        mViewPager.setCurrentItem(0);
                        currentItem = 0;
                        break;
                    case R.id.pagehome_radio2:
                        mViewPager.setCurrentItem(1);
                        currentItem = 1;
                        break;
                    case R.id.pagehome_radio3:
                        mViewPager.setCurrentItem(2);
                        currentItem = 2;
                        break;
                    case R.id.pagehome_radio4:
                        mViewPager.setCurrentItem(3);
                        currentItem = 3;
                        break;
                    case R.id.pagehome_radio5:
                        mViewPager.setCurrentItem(4);
                        currentItem = 4;
                        break;
                    default:
                        break;
                }
                int leftSpace = radioBtn.getLeft();
                int rightSpace = radioBtn.getRight();
                imglineAnima(leftSpace, rightSpace);
            }
        });

    }
    
    /**
     * Wires the back arrow and the payment chooser. avatar_picture pays with pay_id 2, the Alipay
     * path in getPayInfo, and avatar_camera with pay_id 1, the WeChat path. Every choice hides the
     * chooser first.
     */
    private void initEvent(){
    	my_specialprice_back_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	avatar_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
				getPayInfo(order_Sn, 2);
			}
		});
    	avatar_camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
				getPayInfo(order_Sn, 1);
			}
		});
    	avatar_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
			}
		});
    	// Tapping the chooser layout itself closes it without paying.
    	avatar_photo_camera_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				avatar_photo_camera_layout.setVisibility(View.GONE);
			}
		});
    }
    
    private void initData(){
    	my_specialprice_choice_text.setText("我的订单");
    }
    
    /**
     * setContentView must come first, because every findViewById here and in init depends on the
     * inflated layout.
     */
    private void initView(){
		setContentView(R.layout.myorder_status_layout);
		my_specialprice_choice_text=(TextView)findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img=(ImageView)findViewById(R.id.my_specialprice_back_img);
		avatar_photo_camera_layout=(RelativeLayout)findViewById(R.id.avatar_photo_camera_layout);
		noorder_rl=(RelativeLayout)findViewById(R.id.noorder_rl);
		avatar_picture=(Button)findViewById(R.id.avatar_picture);
		avatar_camera=(Button)findViewById(R.id.avatar_camera);
    	avatar_cancel=(Button)findViewById(R.id.avatar_cancel);
    	noore_txt=(TextView)findViewById(R.id.noore_txt);
    }

    /**
     * Keeps the tab bar in step with swiping between pages.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) radioGroup.getChildAt(position)).toggle();
            int leftSpace = 0;
            int rightSpace = 0;
            // The toggle above checks the button, which fires the RadioGroup listener set in init.
            // That listener sets the same page again and moves the underline, and the matching
            // case here moves it once more with the same edges. Positions outside 0–4 leave the
            // underline where it is.
            switch (position) {
                case 0:
                    leftSpace = radioGroup.getChildAt(0).getLeft();
                    rightSpace = radioGroup.getChildAt(0).getRight();
                    imglineAnima(leftSpace, rightSpace);
                    break;
                case 1:
                    leftSpace = radioGroup.getChildAt(1).getLeft();
                    rightSpace = radioGroup.getChildAt(1).getRight();
                    imglineAnima(leftSpace, rightSpace);
                    break;
                case 2:
                    leftSpace = radioGroup.getChildAt(2).getLeft();
                    rightSpace = radioGroup.getChildAt(2).getRight();
                    imglineAnima(leftSpace, rightSpace);
                    break;
                case 3:
                    leftSpace = radioGroup.getChildAt(3).getLeft();
                    rightSpace = radioGroup.getChildAt(3).getRight();
                    imglineAnima(leftSpace, rightSpace);
                    break;
                case 4:
                    leftSpace = radioGroup.getChildAt(4).getLeft();
                    rightSpace = radioGroup.getChildAt(4).getRight();
                    imglineAnima(leftSpace, rightSpace);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Moves the tab-bar highlight to the tab spanning leftSpace..rightSpace. It scrolls the
     * HorizontalScrollView so that tab starts guide_item0_h pixels from the visible left edge,
     * resizes the underline to the tab's width and draws it at leftSpace. Example: a tab at
     * 300..420 px with guide_item0_h of 100 px scrolls to x=200 and gets a 120 px underline.
     */
    public void imglineAnima(int leftSpace, int rightSpace) {
        mCurrentCheckedRadioLeft = leftSpace;
        // scroll the tab bar to the checked RadioButton
        try {
            // smoothScrollTo clamps targets below 0, so the leftmost tabs simply scroll to the
            // start.
            mHorizontalScrollView.smoothScrollTo((int) (mCurrentCheckedRadioLeft - getResources().getDimension(R.dimen.guide_item0_h)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // move the underline
        mImageViewUnderLine.setLayoutParams(new LinearLayout.LayoutParams(rightSpace - leftSpace, 10));
        AnimationSet animaSet = new AnimationSet(true);
        // mCurrentCheckedRadioLeft already equals leftSpace at this point, so both ends of the
        // translation are leftSpace. fillAfter keeps the underline drawn at that offset once the
        // 300 ms set ends.
        TranslateAnimation tranlateAnima = new TranslateAnimation(mCurrentCheckedRadioLeft, leftSpace, 0, 0);
        animaSet.setDuration(300);
        animaSet.setFillAfter(true);
        animaSet.setFillBefore(true);
        animaSet.addAnimation(tranlateAnima);
        mImageViewUnderLine.startAnimation(animaSet);
    }

    /**
     * Has an empty body; onRefresh and onLoadMore call it 2000 ms after they fire.
     */
    private void onLoad() {
    }

    /**
     * Waits 2000 ms on the handler created in init, then calls onLoad.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Converts dp to pixels, rounding to the nearest value by adding 0.5 before truncating.
     * Example: 30 dp at density 2.0 gives 60.5, so 60 px; at density 1.5 it gives 45.5, so 45 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px: 45 px at density 1.5 gives 30.5, so 30 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    /**
     * Asks the server for payment data for order_sn and hands it to the chosen payment SDK.
     * pay_Type 2 expects a pay_info string for Alipay's PayTask; pay_Type 1 expects a pay_info
     * object for a WeChat PayReq. Any other value sends the request but does nothing with the
     * reply.
     */
    private void getPayInfo(String order_sn, int pay_Type) {
    	utils.l("getPayInfo===order_sn="+order_sn);
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // order_sn and pay_id sit between method and sign_method in the signed string, keeping key
        // order; with pay_Type 2 that fragment reads "pay_id2".
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null)
                + "format" + "json" + "method" +
                "kfa.app.order.pay" + "order_sn" + order_sn + "pay_id" + pay_Type + "sign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.order.pay");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("pay_id", "" + pay_Type);
        para.addBodyParameter("order_sn", order_sn);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                utils.l("getPayInfo=====" + responseInfo.result);
                try {
					// Each pay type parses the reply into its own bean, because pay_info is a
					// string for one and an object for the other.
					if(pay_Type == 2)
					{
						// escaped quotes are masked while parsing and restored in the pay info afterwards
						PayInfoBean result = utils.json2Bean(responseInfo.result.replace("\\\"", "myKuaifatvsapce"),PayInfoBean.class);
						if(result.isSuccess())
						{
							// Only the first data entry is used. Restoring the marker turns each
							// escaped quote back into a plain quote, so raw a=\"1\" reaches
							// payInfo as a="1".
							final String payInfo = result.getData().get(0).getPay_info().replace("myKuaifatvsapce", "\"");
							utils.l("payinfo======"+payInfo);
								// PayTask.pay blocks until the payment screen returns, so it runs
								// on its own thread and posts its result string to mHandler with
								// what set to SDK_PAY_FLAG.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										if (pay_Type == 2) {
											PayTask alipay = new PayTask(MyOrder.this);
											String result = alipay.pay(payInfo, true);
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
					}else {
						utils.t(result.getMsg());
					}
					}
					else if (pay_Type == 1)
					{
						// The WeChat reply is parsed as is, without the quote masking used for the
						// Alipay reply.
						WeChatPayBean weChatPayBean = utils.json2Bean(responseInfo.result , WeChatPayBean.class);
						if(weChatPayBean.isSuccess())
						{
							if (pay_Type == 1) {
								IWXAPI api = WXAPIFactory.createWXAPI(MyOrder.this, "YOUR_WECHAT_APP_ID", false);
								api.registerApp("YOUR_WECHAT_APP_ID");
								// Every PayReq field except packageValue comes from the first data
								// entry's pay_info. packageValue is the fixed "Sign=WXPay", and
								// timeStamp is converted to a string.
								PayReq request = new PayReq();
								request.appId =weChatPayBean.getData().get(0).getPay_info().getAppid();
								request.partnerId = weChatPayBean.getData().get(0).getPay_info().getPartnerid();
								request.prepayId= weChatPayBean.getData().get(0).getPay_info().getPrepayid();
								request.packageValue = "Sign=WXPay";
								request.nonceStr = weChatPayBean.getData().get(0).getPay_info().getNoncestr();
								request.timeStamp = "" + weChatPayBean.getData().get(0).getPay_info().getTimestamp();
								request.sign = weChatPayBean.getData().get(0).getPay_info().getSign();
								// sendReq reports whether the request was handed to WeChat;
								// storing that in wxflag makes the next onResume close this
								// screen.
								wxflag=api.sendReq(request);
								utils.t(weChatPayBean.getMsg());
							}
						}else {
							utils.t(weChatPayBean.getMsg());
						}
					}
                } catch (Exception e) {
                    // Any exception while parsing or starting payment, such as a reply with an
                    // empty data list, is reported as a payment failure.
                    utils.t("支付失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    
    /**
     * Assigned from sendReq's result in getPayInfo and read in onResume.
     */
    boolean wxflag=false;
    
    /**
     * Cancels an order by id after the user confirms the dialog; on success get_order_list
     * reloads, so the tabs show the order's new status. The signed string holds only the common
     * pairs, and order_id is sent alongside it.
     */
    private void cancelOrder(String order_id){
    	String mytime=utils.getYearDateHourMinSS(System.currentTimeMillis());
		    String tagMd5=MyApplication.sp.getString("appcert",null)
		    		+"appkey"+MyApplication.sp.getString("appkey",null)
		    		+"format"+"json"+"method"+
		    		"kfa.app.order.cancel"+"sign_method"+Constant.sign_method+"timestamp"+mytime
		    		+"ver"+Constant.ver+MyApplication.sp.getString("appcert",null);
		    String my_md5_two=utils.getMd5Value(tagMd5);
		    RequestParams para = new RequestParams();
		    para.addBodyParameter("method", "kfa.app.order.cancel");
		    para.addBodyParameter("timestamp", mytime);
		    para.addBodyParameter("format", "json");
		    para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
		    para.addBodyParameter("ver", Constant.ver);
		    para.addBodyParameter("sign_method", Constant.sign_method);
		    para.addBodyParameter("sign", my_md5_two);
		    para.addBodyParameter("order_id", order_id);
		    HttpUtils http = new HttpUtils();
		    http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        utils.l("cancelOrder=====" + responseInfo.result);
		        try {
		        	// The reply is parsed into CancelOrderBean, which confirmGoods also uses, and
		        	// only isSuccess is read. A parse error shows the same failure toast as a
		        	// refused cancel.
		        	CancelOrderBean result=utils.json2Bean(responseInfo.result, CancelOrderBean.class);
		        if (result.isSuccess())
		        {
		        	utils.t("取消订单成功");
		        	get_order_list();
		        }else {
		        	utils.t("取消订单失败");
		        }
		        } catch (Exception e) {
		        e.printStackTrace();
		        	utils.t("取消订单失败");
		        }
		        }
		        @Override
		        public void onFailure(HttpException e, String s) {
		
		        }
		    });
		   
    }
    
    /**
     * View holder for one order row. It is stored in the row's tag, so recycled rows skip
     * findViewById.
     */
    class Holder{
    	Button quzhifu;
    	Button quxiaodingdan;
    	Button querenshouhuo;
    	Button qupingjia;
    	Button zailaiyidan;
    	Button chongxinxiadan;
    	TextView delivery_time;
    	TextView num;
    	TextView state;
    	TextView money;
    	LinearLayout image_layout;
    }
    
    /**
     * Confirms receipt of an order by id. It is built and handled the same way as cancelOrder,
     * apart from the method name and the messages.
     */
    private void confirmGoods(String order_id){
    	String mytime=utils.getYearDateHourMinSS(System.currentTimeMillis());
		    String tagMd5=MyApplication.sp.getString("appcert",null)
		    		+"appkey"+MyApplication.sp.getString("appkey",null)
		    		+"format"+"json"+"method"+
		    		"kfa.app.order.confirm"+"sign_method"+Constant.sign_method+"timestamp"+mytime
		    		+"ver"+Constant.ver+MyApplication.sp.getString("appcert",null);
		    String my_md5_two=utils.getMd5Value(tagMd5);
		    RequestParams para = new RequestParams();
		    para.addBodyParameter("method", "kfa.app.order.confirm");
		    para.addBodyParameter("timestamp", mytime);
		    para.addBodyParameter("format", "json");
		    para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
		    para.addBodyParameter("ver", Constant.ver);
		    para.addBodyParameter("sign_method", Constant.sign_method);
		    para.addBodyParameter("sign", my_md5_two);
		    para.addBodyParameter("order_id", order_id);
		    HttpUtils http = new HttpUtils();
		    http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        utils.l("confirmGoods=====" + responseInfo.result);
		        try {
		        	CancelOrderBean result=utils.json2Bean(responseInfo.result, CancelOrderBean.class);
		        if (result.isSuccess())
		        {
		        	utils.t("确认收货成功");
		        	get_order_list();
		        }else {
		        	utils.t("确认收货失败");
		        }
		        } catch (Exception e) {
		        e.printStackTrace();
		        	utils.t("确认收货失败");
		        }
		        }
		        @Override
		        public void onFailure(HttpException e, String s) {
		
		        }
		    });
    }
    
    /**
     * Adapter for one tab's list of orders. It keeps the list it is given, and getView picks each
     * row's buttons from the order's status.
     */
    class MyAdapter extends BaseAdapter{
    	private List<MyOrderListBean.DataEntity.OrderEntity> list;
        private Context context;

    	public MyAdapter(Context context,List<MyOrderListBean.DataEntity.OrderEntity> list) {
    		this.list=list;
    		this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final Holder holder;
			// A null convertView means a new row, which is inflated and has its subviews cached;
			// otherwise the holder is taken from the tag.
			if (v==null)
			{
				v=LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
				holder=new Holder();
				
				holder.quzhifu=(Button)v.findViewById(R.id.quzhifu);
				holder.quxiaodingdan=(Button)v.findViewById(R.id.quxiaodingdan);
				holder.querenshouhuo=(Button)v.findViewById(R.id.querenshouhuo);
				holder.qupingjia=(Button)v.findViewById(R.id.qupingjia);
				holder.zailaiyidan=(Button)v.findViewById(R.id.zailaiyidan);
				holder.chongxinxiadan=(Button)v.findViewById(R.id.chongxinxiadan);
				holder.delivery_time=(TextView)v.findViewById(R.id.delivery_time);
				holder.num=(TextView)v.findViewById(R.id.num);
				holder.state=(TextView)v.findViewById(R.id.state);
				holder.money=(TextView)v.findViewById(R.id.money);
				holder.image_layout=(LinearLayout)v.findViewById(R.id.image_layout);
				
				v.setTag(holder);
			}else
			{
				holder=(Holder)v.getTag();
			}
			// Every action button is hidden first, because a recycled row may still show buttons
			// from an order with another status.
			holder.quzhifu.setVisibility(View.GONE);
			holder.quxiaodingdan.setVisibility(View.GONE);
			holder.querenshouhuo.setVisibility(View.GONE);
			holder.qupingjia.setVisibility(View.GONE);
			holder.zailaiyidan.setVisibility(View.GONE);
			holder.chongxinxiadan.setVisibility(View.GONE);
			final MyOrderListBean.DataEntity.OrderEntity ode=list.get(position);
			int status=ode.getStatus();
			// Listeners are reattached on every getView call, so they capture this position's
			// order, not the one a recycled row last showed.
			holder.qupingjia.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(MyOrder.this, GoodsEvaluate.class);
					intent.putExtra("order_id", ode.getId());
					startActivity(intent);
				}
			});

            // left and right are both 80x30 dp and align to the parent's right edge. left adds a
            // 100 dp right margin, so it sits beside a button using right; only status 0 uses
            // both.
            RelativeLayout.LayoutParams left=new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyOrder.this,80),DensityUtil.dip2px(MyOrder.this,30));
            left.addRule(RelativeLayout.CENTER_VERTICAL);
            left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            left.setMargins(0, 0, dip2px(context,100),0);
            RelativeLayout.LayoutParams right=new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyOrder.this,80),DensityUtil.dip2px(MyOrder.this,30));
            right.addRule(RelativeLayout.CENTER_VERTICAL);
            right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            right.setMargins(0, 0, 0, 0);
			// Buttons by status: 0 shows pay and cancel, 1 and 2 show cancel, 4 shows confirm
			// receipt, and 5 shows rate. Statuses 3 and 6–9 show only the status text.
			if (status==0) {//未支付   去支付  取消订单
				holder.quxiaodingdan.setVisibility(View.VISIBLE);
				holder.quzhifu.setVisibility(View.VISIBLE);
				holder.quxiaodingdan.setLayoutParams(left);
				holder.quzhifu.setLayoutParams(right);
				holder. state.setText("待付款");
			} else if (status==1) {
				holder.quxiaodingdan.setVisibility(View.VISIBLE);
				holder.quxiaodingdan.setLayoutParams(right);
				holder. state.setText("待处理");
			}else if (status==2) {
				holder.quxiaodingdan.setVisibility(View.VISIBLE);
				holder.quxiaodingdan.setLayoutParams(right);
				holder. state.setText("待发货");
			}else if (status==3) {
				holder. state.setText("配送中");
			}else if (status==4) {
				holder.querenshouhuo.setVisibility(View.VISIBLE);
				holder.querenshouhuo.setLayoutParams(right);
				holder. state.setText("待收货");
			}else if (status==5) {
				holder.qupingjia.setVisibility(View.VISIBLE);
				holder.qupingjia.setLayoutParams(right);
				holder. state.setText("已评价");
			}else if (status==6) {
				holder. state.setText("已完成");
			}else if (status==7) {
				holder. state.setText("超时取消");
			}else if (status==8) {
				holder. state.setText("用户取消");
			}else if (status==9) {
				holder. state.setText("已拒绝");
			}
			// The pay button does not start payment. It records the order number for the chooser
			// buttons and the id in Constant.WX_Order_id, then shows the chooser.
			holder.quzhifu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						avatar_photo_camera_layout.setVisibility(View.VISIBLE);
						order_Sn=ode.getOrder_sn();
						Constant.WX_Order_id=ode.getId();
				}
			});
			holder.quxiaodingdan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   // Cancelling asks for confirmation first; only the positive button calls
					   // cancelOrder.
					   new AlertDialog.Builder(MyOrder.this).setMessage("是否要取消订单？")
				        .setPositiveButton("确定",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog,int which) {
				                    	cancelOrder(ode.getId());
				                    }
				                }).setNegativeButton("取消",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog,int which) {
				                        dialog.dismiss();
				                    }
				                }).create().show();
				}
			});
			holder.querenshouhuo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   new AlertDialog.Builder(MyOrder.this).setMessage("是否要确认收货？")
				        .setPositiveButton("确定",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog,int which) {
				                    	confirmGoods(ode.getId());
				                    }
				                }).setNegativeButton("取消",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog,int which) {
				                        dialog.dismiss();
				                    }
				                }).create().show();
				}
			});
			holder.delivery_time.setText("下单时间:"+ode.getAdd_time());
			holder.money.setText("￥"+ode.getTotal_price());
			String imagestr="";
			List<String> images=ode.getImages();
			// Images from a previous order are removed before this order's thumbnails are added,
			// one 40x40 dp ImageView with 5 px margins per image. A new BitmapUtils is created for
			// each image.
			holder.image_layout.removeAllViews();
			for (int i = 0; i < images.size(); i++) {
				imagestr=images.get(i);
				ImageView img=new ImageView(context);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(DensityUtil.dip2px(MyOrder.this,40), DensityUtil.dip2px(MyOrder.this,40));
				lp.setMargins(5, 5, 5, 5);
				img.setLayoutParams(lp);
				BitmapUtils bitmapUtils = new BitmapUtils(context);  
				bitmapUtils.display(img,imagestr);
				holder.image_layout.addView(img);
			}
			// The row and its image strip both open the order detail screen, passing the order id
			// under the key order_sn with request code MYORDERDETAIL.
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("order_sn", ode.getId());
					intent.setClass(MyOrder.this, MyOrderDetail.class);
					startActivityForResult(intent,MYORDERDETAIL);
				}
			});
			holder.image_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("order_sn", ode.getId());
					intent.setClass(MyOrder.this, MyOrderDetail.class);
					startActivityForResult(intent,MYORDERDETAIL);
				}
			});
			return v;
		}
    }

	/**
	 * When the payment chooser is open, back closes it and returns false. Otherwise the key is
	 * handled as usual, so back leaves the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
        if(keyCode== KeyEvent.KEYCODE_BACK&&avatar_photo_camera_layout.getVisibility()==View.VISIBLE){
        	avatar_photo_camera_layout.setVisibility(View.GONE);
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }   
        return flag;
	}
    
}
