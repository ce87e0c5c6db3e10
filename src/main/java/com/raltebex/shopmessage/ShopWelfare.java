/*
 * Shows a shop's claimable vouchers in a pull-to-refresh list and lets the user claim one.
 * onCreate binds the views, wires the back button, sets the title and fetches the list.
 * getShopCoupon posts a signed request and, from the reply, either fills the list through
 * CouponMoreAdapter or shows the empty-state text. Tapping a row, its button or its status label
 * calls qiangShopWelfare with that item's id; this posts a second signed request and, on success,
 * fetches the list again. Both requests build their sign from shared-preference values and the
 * same timestamp they send.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.CancelOrderBean;
import com.raltebex.bean.ShopWelFareBean;
import com.raltebex.listutils.utils;
import com.raltebex.view.XListView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ShopWelfare extends Activity {

	private TextView my_specialprice_choice_text;
	private ImageView my_specialprice_back_img;
	private TextView lingqu2;
	private XListView listView;
	private TextView noFuli;
	private TextView time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initView calls, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView must run first: it sets the layout and fills the view fields that initEvent and
		// initData dereference, so any other order would throw NullPointerException.
		initView();
		initEvent();
		initData();

	}


	private void initEvent() {

		// 结束自己
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}

	private void initData() {

		my_specialprice_choice_text.setText("店铺福利");
		getShopCoupon();
	}

	private void initView() {

		setContentView(R.layout.shopwelfare_layout);
		my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
		lingqu2 = (TextView) findViewById(R.id.lingqu2);
        listView = (XListView) findViewById(R.id.listView);
        noFuli=(TextView) findViewById(R.id.noFuli);
        // The list stays hidden until a reply with at least one item makes it visible.
        listView.setVisibility(View.GONE);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            	getShopCoupon();
                // Stops the refresh spinner four seconds later through the handler, whether or not
                // the reload has finished by then.
                handler.sendEmptyMessageDelayed(1,4000);
            }

            // Does nothing, so only the single page that getShopCoupon requests is ever shown.
            @Override
            public void onLoadMore() {
            	
               
            }
        });
	}
	
	/**
	 * Created on the main thread, so its messages run there and can touch the list; only what == 1
	 * (stop refreshing) is acted on.
	 */
	Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:
                    listView.stopRefresh();
                    break;

                default:
                    break;
            }
        };
    };
    
    private void getShopCoupon() {
		MyApplication.sp.getString(Constant.USER_ID, null);
		RequestParams para = new RequestParams();

		// system time
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// The sign input is appcert, then each parameter name followed by its value in
		// alphabetical name order (appkey, format, method, sign_method, timestamp, ver), then
		// appcert again; it is MD5-hashed on the next line.
		String tagMd5 = MyApplication.sp.getString("appcert", null)
				+ "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.voucher.rushlistsign_method"
				+ Constant.sign_method
				+ "timestamp"
				+ mytime
				+ "ver"
				+ Constant.ver
				+ MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);
		utils.l("tagMd5==============================" + my_md5_two);
		// Saved under "sign" and committed synchronously; this method reads it back only for the
		// log line below.
		MyApplication.editor.putString("sign", my_md5_two);
		MyApplication.editor.commit();
		
		utils.l("my_md5_two==============================" + MyApplication.sp.getString("sign", null) + "MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null)======"+MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		
		/*
		 * parameter
		 */
		para.addBodyParameter("method", "kfa.app.voucher.rushlist");
		// Must be the same mytime that went into the signed string, or the sent sign would not
		// match the sent timestamp.
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey",
				MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
		// page and size are fixed, and like mer_id they are left out of the signed string.
		para.addBodyParameter("page", "1");
		para.addBodyParameter("size", "10");  			
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows the empty-state text instead of the list.
						listView.setVisibility(View.GONE);
						noFuli.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ShopWelFareBean welfare=utils.json2Bean(responseInfo.result, ShopWelFareBean.class);
							// When the bean, its data or its item list is null, neither view is
							// changed; a false isSuccess or an empty list switches to the
							// empty-state text.
							if (welfare!=null) {
								if (welfare.getData()!=null) {
									if (welfare.isSuccess()) {
										List<ShopWelFareBean.DataBean.ItemBean> datalist=welfare.getData().getItem();
										
										if (datalist!=null) {
											if (datalist.size()!=0) {
												listView.setVisibility(View.VISIBLE);
												// Each successful load builds a new adapter, so a
												// refresh replaces the whole list rather than
												// appending to it.
												CouponMoreAdapter cma=new CouponMoreAdapter(datalist);
												listView.setAdapter(cma);	
											}else {
												listView.setVisibility(View.GONE);
												noFuli.setVisibility(View.VISIBLE);
											}
										}
									}else {
										listView.setVisibility(View.GONE);
										noFuli.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (Exception e) {
							// Any parse or binding exception is treated like an empty reply.
							listView.setVisibility(View.GONE);
							noFuli.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}

					}
				});
	}
    /**
	 * 抢店铺福利
	 */
	private void qiangShopWelfare(String vid) {
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Same signing scheme as getShopCoupon with a different method name; voucher_id is sent
		// but is not part of the signed string.
		String tagMd5 = MyApplication.sp.getString("appcert", null)
				+ "appkey"
				+ MyApplication.sp.getString("appkey", null)
				+ "formatjsonmethodkfa.app.voucher.rushsign_method"
				+ Constant.sign_method
				+ "timestamp"
				+ mytime
				+ "ver"
				+ Constant.ver
				+ MyApplication.sp.getString("appcert", null);
		String my_md5_two = utils.getMd5Value(tagMd5);

		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.voucher.rush");
		para.addBodyParameter(
				"timestamp",
				mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey",
				MyApplication.sp.getString("appkey", null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		para.addBodyParameter("voucher_id", vid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						utils.l("responseInfo===" + responseInfo.result);
						try {
							CancelOrderBean result = utils.json2Bean(
									responseInfo.result, CancelOrderBean.class);
							// On success the list is fetched again so each row's status name
							// reflects the claim; otherwise the server's message is shown as a
							// toast.
							if (result.isSuccess()==true) {
								utils.t("成功抢到优惠券");
								getShopCoupon();
							} else {
								utils.t(result.getMsg());
							}
						} catch (Exception e) {
							// Parse errors are only printed, so the user sees no toast in that
							// case.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						utils.t("网络异常");
					}
				});

	}
    /**
     * Binds voucher items to rows, reusing inflated rows through a ViewHolder stored in each row's
     * tag.
     */
    class CouponMoreAdapter extends BaseAdapter{
		private List<ShopWelFareBean.DataBean.ItemBean> datalist;
		private LayoutInflater inflater;
		
		public CouponMoreAdapter(List<ShopWelFareBean.DataBean.ItemBean> datalist) {
			this.datalist=datalist;		
			inflater=LayoutInflater.from(ShopWelfare.this);
		}

		@Override
		public int getCount() {

			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The id is just the position, since the items carry no numeric id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A row is inflated and its child views are looked up only when ListView has no
			// recycled row to hand back.
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.activity_shop_welfare_item, null);
				holder=new ViewHolder();
				holder.conpon_image=(ImageView) convertView.findViewById(R.id.conpon_image);
				holder.coupon_title=(TextView) convertView.findViewById(R.id.coupon_title);
				holder.coupon_money=(TextView) convertView.findViewById(R.id.coupon_money);
				holder.zero_money=(TextView) convertView.findViewById(R.id.zero_money);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.lingqu=(Button) convertView.findViewById(R.id.lingqu);
				holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
				holder.lingqu2=(TextView) convertView.findViewById(R.id.lingqu2);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.coupon_title.setText(datalist.get(position).getName());
			holder.zero_money.setText(datalist.get(position).getMoney());	
			holder.coupon_money.setText(datalist.get(position).getDescript());
			holder.time.setText(datalist.get(position).getStart_time()+"-"+datalist.get(position).getEnd_time());
			holder.lingqu.setText(datalist.get(position).getStatus_name());
			// Only the status name "快抢" turns lingqu2 green. Other statuses keep it grey.
			if (datalist.get(position).getStatus_name().equals("快抢")) {
				holder.lingqu2.setText(datalist.get(position).getStatus_name());
				holder.lingqu2.setBackgroundResource(R.color.green);
			} else {
				holder.lingqu2.setText(datalist.get(position).getStatus_name());
				holder.lingqu2.setBackgroundColor(0xFFCCCCCC);
			}
			
			// Listeners are set on every bind, not only at inflation, so a recycled row claims the
			// item now at its position; all three targets claim the same id.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					qiangShopWelfare(datalist.get(position).getId());
				}
			});
			holder.lingqu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					qiangShopWelfare(datalist.get(position).getId());
				}
			});
			holder.lingqu2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					qiangShopWelfare(datalist.get(position).getId());
				}
			});
			return convertView;
		}	
		public class ViewHolder{
			ImageView conpon_image;
			TextView coupon_title;
			TextView coupon_money;
			TextView zero_money;
			TextView time;
			LinearLayout layout;
			Button lingqu;
			TextView lingqu2;
		}	
	}
}
