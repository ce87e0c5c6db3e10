/*
 * Hosts the app's main screen. A bottom radio group switches five fragments in one container, a
 * badge on a button shows the stored cart count, and a checkout action checks shop state, opening
 * hours and login before ordering. Fragments are created once, added the first time they are shown
 * and afterwards only hidden and shown, with mfragment tracking the visible one. Delayed messages
 * to mhandler refresh the visible fragment after tab changes, resume and returns from other
 * screens, and one message posted five seconds after creation runs the update check. Back pressed
 * twice within two seconds exits the process.
 */
package com.raltebex;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.fragment.Group_Fragment;
import com.raltebex.fragment.Homepage_Fragment;
import com.raltebex.fragment.Mine_Fragment;
import com.raltebex.fragment.Shopping_Fragment;
import com.raltebex.fragment.Suparmarket_Fragment;
import com.raltebex.listutils.utils;
import com.raltebex.shopmessage.ConfirmOrder;
import com.raltebex.supermarket.SupermarketNeighborhoods;
import com.raltebex.ui.Login;
import com.raltebex.wide.BadgeView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 主页面的activity
 * 
 * 
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {
	/**
	 * ViewUtils.inject in onCreate fills these fields, so they are null until that call.
	 */
	@ViewInject(R.id.main_raidogroup)
	private RadioGroup main_raidogroup;
	@ViewInject(R.id.radio_homepage)
	private RadioButton radio_homepage;
	@ViewInject(R.id.radio_shopping_center)
	private RadioButton radio_shopping_center;
	@ViewInject(R.id.radio_suparmarket)
	private RadioButton radio_suparmarket;
	@ViewInject(R.id.radio_mine_center)
	private RadioButton radio_mine_center;
	private FragmentTransaction ft;
	/**
	 * The values are 0 home, 1 supermarket, 2 shopping and 3 mine. The group tab leaves this
	 * unchanged, and message 7 uses it to choose which fragment to refresh.
	 */
	private int current_page = 0;//记录当前的页面
	private Homepage_Fragment hf;
	private Suparmarket_Fragment suf;
	private Group_Fragment gf;
	private Shopping_Fragment shf;
	private Mine_Fragment mf;
	/**
	 * This is the fragment currently shown in R.id.content; switchContent hides it and then
	 * replaces it with the new one.
	 */
	private Fragment mfragment = null;
	private static final String TAG = "MainActivity";
	private Button cartBadgeTarget;
	private ImageView topbar_back_img;
	private TextView accounts;
	private ImageView bottomImg;
	
	/**
	 * onActivityResult compares requestCode against these values, and several of them lead back to
	 * the shopping tab.
	 */
	public static final int HOME_SHOP_KEY = 3;
	public static final int AD_activity_start = 1;
	public static final int SHOP_KEY = 2;
	public static final int LOGIN_KEY = 6;
	public static final int ACCOUNTS_KEY = 5;
	public static final int SPECIAL_KEY = 4;
	public static final int HOTSHOP_KEY = 7;
	public static final int HOMEPAGE_CHOICE_NEIBOR_KEY = 13;// 跳转到主页切回附近小区的界面
	public static final int CONFIRMORDER = 50;
	public static final int SHOP_SERCH_KEY = 51;//首页搜索
	public static final int GO_TO_ACCTOUNT = 52;

	/**
	 * This is true only during the two seconds after a first Back press; message 9 clears it.
	 */
	private boolean isExit=false;//判断是否退出
	
	private TextView totalNum;

	private BadgeView badge8;

	/**
	 * Public accessors let holders of this activity reach the cart badge.
	 */
	public BadgeView getBadge8() {
		return badge8;
	}
	public void setBadge8(BadgeView badge8) {
		this.badge8 = badge8;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When no community is stored, the picker starts even before the layout is set. Its result
		// is handled in onActivityResult whatever the resultCode or data.
		if (MyApplication.sp.getString(Constant.COMMUNITY_ID, null) == null) {
			Intent intent = new Intent(this, SupermarketNeighborhoods.class);
			startActivityForResult(intent, HOMEPAGE_CHOICE_NEIBOR_KEY);
		}
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initFragment();

		ft = getFragmentManager().beginTransaction();

		// switchContent hides mfragment, so it has to point at the fragment already in the
		// container, before initView may switch to the cart tab.
		mfragment = hf;
		ft.add(R.id.content, hf).commit();
		// initView runs after injection and fragment creation because it may call
		// switchContent(shf) when the intent carries extras.
		initView();
		main_raidogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radio_homepage) {
							current_page = 0;
							// The 500 ms delay lets the switch transaction commit first, so the
							// isVisible check in mhandler sees the newly shown fragment.
							mhandler.sendEmptyMessageDelayed(2, 500);
							switchContent(hf);
						} else if (checkedId == R.id.radio_suparmarket) {
							current_page = 1;
							mhandler.sendEmptyMessageDelayed(3, 500);
							switchContent(suf);
						} else if (checkedId == R.id.radio_group) {
							switchContent(gf);
						} else if (checkedId == R.id.radio_shopping_center) {
							current_page = 2;
							mhandler.sendEmptyMessageDelayed(1, 500);
							switchContent(shf);
						} else if (checkedId == R.id.radio_mine_center) {
							current_page = 3;
							switchContent(mf);
						}

					}
				});
		// Message 6 runs the APK update check five seconds after creation.
		mhandler.sendEmptyMessageDelayed(6, 5000);
	}

	void initFragment() {
		hf = new Homepage_Fragment();
		suf = new Suparmarket_Fragment();
		gf = new Group_Fragment();
		shf = new Shopping_Fragment();
		mf = new Mine_Fragment();
	}

	/**
	 * fragment跳转
	 * 
	 * @param to
	 */
	public void switchContent(Fragment to) {
		// fragment如果引用内存的地址不同则切换。
		if (mfragment != to) {

			FragmentManager fm = getFragmentManager();

			FragmentTransaction transaction = fm.beginTransaction();

			// 如果to没有被加载过则add加载。
			if (!to.isAdded()) {
				// On first use the fragment is added to the container while the current one is
				// hidden. Hiding instead of replacing keeps the old fragment's views and state for
				// the next switch.
				transaction.hide(mfragment).add(R.id.content, to).commit();

			} else {
				// 隐藏当前再显示to。
				transaction.hide(mfragment).show(to).commit();
			}
			// Because this is set after the transaction, a repeated call with the same fragment
			// returns at once.
			mfragment = to;
		}
	}

	/**
	 * 用于更新绑定
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Codes 1, 2 and 3 refresh the shopping, home or supermarket fragment only if it
				// is visible when the message arrives.
				if (shf.isVisible()) {
					shf.refresh();
				}
				break;
			case 2:
				if (hf.isVisible()) {
					hf.refresh();
					// A home refresh also posts message 2 to the home fragment's own handler one
					// second later.
					hf.handler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 3:
				if (suf.isVisible()) {
					suf.refresh();
				}
				break;
			// Code 4 only logs the stored cart count, with "0" when it is missing.
			case 4:
				utils.l("num=====" + MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
				break;
			case 5:
				// Unlike code 2, code 5 refreshes home without checking visibility.
				hf.refresh();
				break;
			case 6:
				UpdateAPK.update_apk(MainActivity.this);
				break;
			case 7:
				// current_page 3 (mine) matches no branch, so returning to that tab refreshes
				// nothing.
				if (current_page == 0) {
					hf.refresh();
				} else if (current_page == 1) {
					suf.refresh();
				} else if (current_page == 2) {
					shf.refresh();
				}
				break;
			case 8:// 切换小区返回首页要刷历史记录
				// Code 8 comes from the community picker's result and runs the home fragment's
				// first_refresh.
				hf.first_refresh();
				break;
			//退出计时操作
			case 9:
				// Two seconds after the first Back, the flag resets, so a later Back starts the
				// count again.
				isExit=false;
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void initView() {
		totalNum = (TextView) findViewById(R.id.totalNum);
		cartBadgeTarget = (Button) findViewById(R.id.bt);
		topbar_back_img = (ImageView) findViewById(R.id.topbar_back_img);
		accounts = (TextView) findViewById(R.id.accounts);
		bottomImg = (ImageView) findViewById(R.id.bottomImg);
		// The badge is drawn on the button bt at its top right, with single-line text.
		badge8 = new BadgeView(getApplicationContext(), cartBadgeTarget);
		badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge8.setTextSize(12);
		badge8.setSingleLine(true);
		badge8.setBadgeMargin(5, 0);
		utils.l("MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER)======="
				+ MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		mhandler.sendEmptyMessageDelayed(4, 1000);
		badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER,
				"0"));
		badge8.show();

		String device_token = UmengRegistrar
				.getRegistrationId(getApplicationContext());
		utils.l("umeng=====================uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu=============================="
				+ device_token);

		// The "-1" default matters. If the count was never stored, the badge shows "0" from the
		// earlier default but stays visible because "-1" is not "0". Only a stored "0" hides it.
		if (MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "-1").equals(
				"0")) {
			badge8.hide();
		}

		// Any extras in the launch intent open the shopping tab. The checked-change listener is
		// not yet registered when onCreate calls this, so setChecked only updates the tab bar and
		// switchContent performs the actual swap.
		Bundle bundel = getIntent().getExtras();
		if (bundel != null) {
			radio_shopping_center.setChecked(true);
			switchContent(shf);
		}
	}

	/**
	 * 事件监听方法
	 * 
	 * @param v
	 */
	public void onclick(View v) {
		// Seven of these ids lead to the supermarket tab; accounts runs the checkout checks.
		switch (v.getId()) {
		case R.id.more_rl:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;
		case R.id.moreRecommend_recom:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;

		case R.id.moreRecommend_1:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;
		case R.id.moreRecommend_2:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;
		case R.id.moreRecommend_recom4:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;
		case R.id.emptyTitle:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;
		case R.id.nextShop:
			radio_suparmarket.setChecked(true);
			switchContent(suf);
			break;
		// The checks run in order. SHOP_STATE "0", which is also the value when missing, means the
		// shop is suspended. BUSSINESS_STATE "0" means the owner closed it. Finally the current
		// time from utils.getHourMinSS is compared as an integer with the stored hours after
		// colons are removed, for example "08:30" becomes 830 and "21:00" becomes 2100.
		case R.id.accounts:
			if(MyApplication.sp.getString(Constant.USER_ID, null)!=null){
			String mytime = utils.getHourMinSS(System.currentTimeMillis());
			String startTime=MyApplication.sp.getString(Constant.SHOP_START_TIME, "");
			String endTime=MyApplication.sp.getString(Constant.SHOP_END_TIME, "");
			String startTime2=startTime.replace(":", "");
			String endTime2=endTime.replaceAll(":", "");
			if (MyApplication.sp.getString(Constant.SHOP_STATE, "0").equals("0")) {
				utils.t("店铺停业整顿");
			} else if (MyApplication.sp.getString(Constant.BUSSINESS_STATE, "0")
					.equals("0")) {
				utils.t("店主关闭店铺");

			} else if (Integer.valueOf(mytime) >= Integer
					.valueOf(startTime2)
					&& Integer.valueOf(mytime) <= Integer.valueOf(endTime2)) {
				// A logged-in user inside opening hours goes to order confirmation only if the
				// stored cart count is not "0"; otherwise a toast says the cart is empty.
				if (!MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0")
						.equals("0")) {

					Intent intent = new Intent(getApplicationContext(),
							ConfirmOrder.class);
					startActivityForResult(intent, CONFIRMORDER);
				} else {
					Toast.makeText(this, "购物车为空，去随便选点", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				utils.t("店铺不在营业中");
			}
			}else{
				// Without a stored USER_ID the same shop and hours checks run, but inside opening
				// hours the user is sent to log in. The GO_TO_ACCTOUNT request lets
				// onActivityResult continue to checkout afterwards.
				String mytime = utils.getHourMinSS(System.currentTimeMillis());
				String startTime=MyApplication.sp.getString(Constant.SHOP_START_TIME, "");
				String endTime=MyApplication.sp.getString(Constant.SHOP_END_TIME, "");
				String startTime2=startTime.replace(":", "");
				String endTime2=endTime.replaceAll(":", "");
				if (MyApplication.sp.getString(Constant.SHOP_STATE, "0").equals("0")) {
					utils.t("店铺停业整顿");
				} else if (MyApplication.sp.getString(Constant.BUSSINESS_STATE, "0")
						.equals("0")) {
					utils.t("店主关闭店铺");

				} else if (Integer.valueOf(mytime) >= Integer
						.valueOf(startTime2)
						&& Integer.valueOf(mytime) <= Integer.valueOf(endTime2)) {
					Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, Login.class);
					intent.putExtra("tag", "go_to_acctount");
					startActivityForResult(intent, GO_TO_ACCTOUNT);
				} else {
					utils.t("店铺不在营业中");
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The badge is reread on every resume because another screen may have changed the stored
		// cart count.
		badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		utils.l("resume======" + current_page);
		// Message 7 refreshes the fragment for current_page half a second after resume.
		mhandler.sendEmptyMessageDelayed(7, 500);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult==================================" + requestCode);

		badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));

		// These results open the shopping tab only when the returning screen sent data. With the
		// listener now registered, setChecked may already switch, which makes the following
		// switchContent return at once.
		if (requestCode == SHOP_KEY && data != null) {

			radio_shopping_center.setChecked(true);
			switchContent(shf);
		}

		if (requestCode == HOME_SHOP_KEY && data != null) {
			radio_shopping_center.setChecked(true);
			switchContent(shf);
		}

		if (requestCode == SPECIAL_KEY && data != null) {
			radio_shopping_center.setChecked(true);
			switchContent(shf);
		}

		if (requestCode == HOTSHOP_KEY && data != null) {
			radio_shopping_center.setChecked(true);
			switchContent(shf);
		}

		// The community picker's result is handled whatever its resultCode or data, always
		// returning to home and posting message 8.
		if (requestCode == HOMEPAGE_CHOICE_NEIBOR_KEY) {
			radio_homepage.setChecked(true);
			switchContent(hf);
			utils.l("HOMEPAGE_CHOICE_NEIBOR_KEY===========");
			mhandler.sendEmptyMessageDelayed(8, 500);
		}

		if (requestCode == SHOP_SERCH_KEY && data!=null) {
			radio_shopping_center.setChecked(true);
			switchContent(shf);
		}
		

		// This tests resultCode, not requestCode, so any screen that returns result 39 with data
		// opens the supermarket tab.
		if (resultCode==39&& data!=null) {
			radio_suparmarket.setChecked(true);
			switchContent(suf);
		}

		// After login returns with data, checkout continues to ConfirmOrder only if the stored
		// cart is not "0".
		if (requestCode == GO_TO_ACCTOUNT && data != null) {
			if (!MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0")
					.equals("0")) {
				utils.l("CONFIRMORDER=============22222===");
				Intent intent = new Intent(getApplicationContext(),
						ConfirmOrder.class);
				startActivityForResult(intent, GO_TO_ACCTOUNT);
			} else {
				Toast.makeText(this, "购物车为空，去随便选点", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean m_backValue = false;
			// Back never reaches super, so exit alone decides whether the activity closes.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//连续按两次退出应用
				exit();
			} else {
				m_backValue = super.onKeyDown(keyCode, event);
			}
			return m_backValue;
		}
		
		private void exit() {
			// The first press sets the flag, shows a toast and posts message 9 to clear it after
			// 2000 ms. A second press inside that window finishes the activity and ends the
			// process with System.exit(0).
			if (!isExit) {  
				isExit = true;  
				Toast.makeText(getApplicationContext(),   
	                    "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	          mhandler.sendEmptyMessageDelayed(9, 2000);
	        } else {  
	            finish();  
	            System.exit(0);  
	        }
		}

}
