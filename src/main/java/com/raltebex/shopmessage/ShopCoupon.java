/*
 * Shows a pull-to-refresh list of coupons fetched from the API and, when opened with a
 * "confirmOrder" extra, hands the tapped coupon back to the caller. Each onResume and each
 * pull-to-refresh calls initNearByCoupon, which builds a signed POST for the first page, parses
 * the JSON into ShopCouPonBean, caches the raw response and gives the item list to a new
 * CouponMoreAdapter. The adapter binds name, amount, end time and scope into recycled rows and
 * greys out rows whose status is not "1". The handler field ends the refresh animation three
 * seconds after a pull.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.ShopCouPonBean;
import com.raltebex.ui.Login;
import com.raltebex.view.XListView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class ShopCoupon extends Activity implements XListView.IXListViewListener {

	private ArrayList<ShopCouPonBean.DataBean.ItemBean> list = new ArrayList<ShopCouPonBean.DataBean.ItemBean>();
	private TextView my_specialprice_choice_text;
	private ImageView my_specialprice_back_img;
	private ImageView coupon_img_backgroud;
	private ImageView coupon_img;
	private TextView my_specialprice_right_text;
	private RelativeLayout convert_coupon;
	private TextView from_shop;
	private String[] id;

	private XListView listView;
	BitmapUtils bitmapUtils;
	private int account = 10;

	private CouponMoreAdapter adapter;
	private ImageView emptyImg;

	private Handler mHandler;

	private RelativeLayout coupon_rl;
	private String confirmOrder;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; message 0 ends
	 * the XListView refresh animation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.stopRefresh();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in initView, because a window feature can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Non-null only when the caller passes this extra; it switches row taps from doing nothing
		// to returning the chosen coupon to the caller.
		confirmOrder = getIntent().getStringExtra("confirmOrder");
		// initView has to run first: it sets the layout and finds the views that initEvent and
		// initData then use.
		initView();
		initEvent();
		initData();

	}

	private void initEvent() {
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		my_specialprice_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopCoupon.this, ShopCouponRule.class);
				startActivity(intent);
			}
		});
		convert_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopCoupon.this, ConvertCoupon.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		my_specialprice_choice_text.setText("我的优惠券");

	}

	private void initView() {
		setContentView(R.layout.shopcoupon_layout);
		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		my_specialprice_right_text = (TextView) findViewById(R.id.my_specialprice_right_text);
		convert_coupon = (RelativeLayout) findViewById(R.id.convert_coupon);

		listView = (XListView) findViewById(R.id.listView);

		emptyImg = (ImageView) findViewById(R.id.emptyImg);
		coupon_img_backgroud = (ImageView) findViewById(R.id.coupon_img_backgroud);

		mHandler = new Handler();

		listView.setXListViewListener(this);
		// Pull-up loading is turned on, but onLoadMore does nothing, so the list only ever holds
		// the first page.
		listView.setPullLoadEnable(true);

		bitmapUtils = new BitmapUtils(this);
		// RGB_565 uses two bytes per pixel instead of four, with no alpha, which halves the memory
		// of each decoded bitmap.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Limits decoded bitmaps to a third of the screen size in each dimension; for example, a
		// 1080x1920 screen gives 360x640.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(ShopCoupon.this).scaleDown(3));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps the list current after returning from ConvertCoupon, ShopCouponRule
		// or Login.
		initNearByCoupon();

	}

	public void initNearByCoupon() {
		MyApplication.sp.getString(Constant.USER_ID, null);
		RequestParams para = new RequestParams();
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// The signature input is appcert, then each request key followed by its value in
		// alphabetical key order (appkey, format, method, sign_method, timestamp, ver), then
		// appcert again. It must use the same timestamp and values as the body parameters below,
		// or the signature will not match them.
		String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey"
				+ MyApplication.sp.getString("appkey", null) + "formatjson" + "method" + "kfa.app.voucher.list"
				+ "sign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver
				+ MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);
		utils.l("tagMd5==============================" + my_md5_two);
		// The signature is also saved under "sign" in the shared preferences, besides being sent
		// with the request.
		MyApplication.editor.putString("sign", my_md5_two);
		MyApplication.editor.commit();
		utils.l("my_md5_two==============================" + MyApplication.sp.getString("sign", null));
		para.addBodyParameter("method", "kfa.app.voucher.list");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		// The request is fixed at page 1 with 10 items, so a refresh fetches the same first page
		// again.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "10");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// On a network or HTTP failure the empty image replaces the list.
				emptyImg.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				ShopCouPonBean Result = utils.json2Bean(responseInfo.result, ShopCouPonBean.class);
				if (Result != null) {
					if (Result.getData() != null) {
						if (Result.isSuccess()) {
							utils.l("优惠券获取成功================================================");
							// The raw JSON is cached under "coupon_search" only when the response
							// parses, has data and reports success.
							MyApplication.editor.putString("coupon_search", responseInfo.result);
							MyApplication.editor.commit();
							// The cast assumes that getItem returns an ArrayList; the field is
							// replaced on every successful load.
							list = (ArrayList<ShopCouPonBean.DataBean.ItemBean>) Result.getData().getItem();
							if (list != null) {
								if (list != null && list.size() > 0) {
									utils.l("优惠券数量为============================" + list.size());
									emptyImg.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// 获取到数据之后，通过adapter填充到相应的位置上
									adapter = new CouponMoreAdapter(list);
									listView.setAdapter(adapter);
								}
							} else {
								emptyImg.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							handler.sendEmptyMessage(1);
						} else {
							// A response that parses and has data but reports no success is shown
							// as empty.
							emptyImg.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				}
			}

		});

	}

	/**
	 * Binds ShopCouPonBean items to fragment_coupon_item rows, reusing rows through the ViewHolder
	 * stored in each view's tag.
	 */
	class CouponMoreAdapter extends BaseAdapter {

		public class ViewHolder {
			ImageView conpon_image;
			TextView coupon_title, coupon_money, money, from_shop;
			Button lingqu;
			LinearLayout layout;
			ImageView coupon_img_backgroud, enable;
		}

		private LayoutInflater inflater;
		private ArrayList<ShopCouPonBean.DataBean.ItemBean> datalist;

		public CouponMoreAdapter(ArrayList<ShopCouPonBean.DataBean.ItemBean> datalist) {
			this.datalist = datalist;
			inflater = LayoutInflater.from(ShopCoupon.this);
		}

		@Override
		public int getCount() {
			// Calling getCount also sets visibility: a null list shows the empty image and returns
			// 0; otherwise the list is shown and its size returned.
			int sumCount = 0;
			if (datalist == null) {
				emptyImg.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyImg.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				sumCount = datalist.size();
			}
			return sumCount;
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views looked up once; after that a recycled row gets
			// its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_coupon_item, null);
				holder = new ViewHolder();
				holder.conpon_image = (ImageView) convertView.findViewById(R.id.conpon_image);
				holder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
				holder.coupon_money = (TextView) convertView.findViewById(R.id.coupon_money);
				holder.lingqu = (Button) convertView.findViewById(R.id.lingqu);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.coupon_img_backgroud = (ImageView) convertView.findViewById(R.id.coupon_img_backgroud);
				holder.from_shop = (TextView) convertView.findViewById(R.id.from_shop);
				holder.enable = (ImageView) convertView.findViewById(R.id.enable);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This reuses the activity-level coupon_rl field, pointing it at the current row
			// before the styling below.
			coupon_rl = (RelativeLayout) convertView.findViewById(R.id.coupon_rl);

			holder.coupon_title.setText(datalist.get(position).getName());

			utils.l("money================================" + datalist.get(position).getMoney());
			holder.money.setText(datalist.get(position).getMoney());
			holder.coupon_money.setText(datalist.get(position).getEnd_time());
			holder.from_shop.setText(datalist.get(position).getV_range_name());
			datalist.get(position).getVoucherid();
			datalist.get(position).getOrder_id();

			holder.lingqu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}

			});

			utils.l("position=======" + position + "====getStatus====" + datalist.get(position).getStatus()
					+ "===datalist.get(position).===" + datalist.get(position).getStatus());
			// Both branches set the button, background and badge, because a recycled row may still
			// carry the other state. Any status other than "1" disables the row.
			if (datalist.get(position).getStatus().equals("1")) {
				holder.lingqu.setEnabled(true);
				coupon_rl.setBackgroundColor(0xFFFFFFFF);
				holder.enable.setImageDrawable(null);
			} else {
				holder.lingqu.setEnabled(false);
				coupon_rl.setBackgroundResource(R.drawable.bg_quan_guo_nobackground);
				holder.enable.setImageResource(R.drawable.coupon_unable);

			}

			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null USER_ID in the shared preferences counts as not signed in; the user
					// gets a toast and is sent to Login with flag "other".
					String token = MyApplication.sp.getString(Constant.USER_ID, null);
					if (token == null) {
						utils.t("请先登录");
						Intent intent_btn_login = new Intent();
						intent_btn_login.putExtra("flag", "other");
						intent_btn_login.setClass(ShopCoupon.this, Login.class);
						startActivity(intent_btn_login);
					} else {
						// Only when opened from order confirmation is the tapped coupon's voucher
						// id and name returned, under result code ConfirmOrder.CONFIRMORDER, and
						// this screen closed.
						if (confirmOrder != null) {
							Intent intent = new Intent();
							intent.putExtra("couponID", datalist.get(position).getVoucherid());
							intent.putExtra("couponName", datalist.get(position).getName());
							setResult(ConfirmOrder.CONFIRMORDER, intent);
							finish();
						}
					}

				}
			});

			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh starts a new request at once, while the animation is ended on a timer, not by
		// the response.
		initNearByCoupon();
		// stop the pull-to-refresh animation after 3 seconds
		handler.sendEmptyMessageDelayed(0, 3000L);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Fades the bitmap in over 500 ms, starting from a transparent drawable.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * A ColorDrawable built with no color is fully transparent, so the fade starts from nothing.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable();

	/**
	 * This holder is separate from the adapter's inner ViewHolder and is the type that
	 * CustomBitmapLoadCallBack takes.
	 */
	public class ViewHolder {
		ImageView conpon_image;
		TextView coupon_title, coupon_money;
		Button lingqu;
		LinearLayout layout;
	}

	/**
	 * 由于图片加载完成之后希望更新列表项的布局，因此设置此回调方法，方便操作ViewHolder中的itemView
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

		/**
		 * Gives the callback the row whose image size it changes when the bitmap finishes loading.
		 */
		private final ViewHolder holder;

		public CustomBitmapLoadCallBack(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			double bwidth = bitmap.getWidth();
			double bheight = bitmap.getHeight();
			WindowManager wm = (WindowManager) ShopCoupon.this.getSystemService(Context.WINDOW_SERVICE);
			double width = wm.getDefaultDisplay().getWidth();
			// The image is scaled to the full screen width with its aspect ratio kept; for
			// example, a 400x200 bitmap on a 1080-wide screen gets a height of 200 × (1080 / 400)
			// = 540.
			double layoutHeight = bheight * (width / bwidth);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, (int) layoutHeight);
			holder.conpon_image.setLayoutParams(lp);
			holder.conpon_image.setMaxWidth((int) width);
			// The cast applies to width before the multiplication, so a 1080-wide screen allows
			// heights up to 5400.
			holder.conpon_image.setMaxHeight((int) width * 5);
			fadeInDisplay(container, bitmap);
		}

	}

}
