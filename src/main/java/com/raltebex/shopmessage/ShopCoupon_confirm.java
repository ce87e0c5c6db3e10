/*
 * Shows the coupons the server returns so that the order page can pick one, reading the order flag
 * and total from the launching intent. initView looks up the views and calls initCouponConfirm,
 * which posts a signed request; a successful reply is parsed into coupon items and handed to a new
 * CouponMoreAdapter. Tapping a row checks for a stored user id, then, only when the order flag is
 * present, compares the order total with the coupon's minimum spend. A coupon that qualifies is
 * returned to the caller through setResult before the activity finishes.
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
import com.raltebex.bean.ShopCouponConfiemBean;
import com.raltebex.listutils.utils;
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

/**
 *
 * @说明 优惠券列表，供订单页面选择使用
 */

public class ShopCoupon_confirm extends Activity implements XListView.IXListViewListener {

    private TextView my_specialprice_choice_text;
    private TextView my_specialprice_right_text;
    private RelativeLayout convert_coupon;
    private ImageView my_specialprice_back_img;
    private XListView listView;
    /**
     * Holds the items from the latest successful reply; onSuccess replaces the whole reference
     * instead of adding to it.
     */
    private ArrayList<ShopCouponConfiemBean.DataBean.ItemBean> list = new ArrayList<ShopCouponConfiemBean.DataBean.ItemBean>();
    private CouponMoreAdapter adapter;
    private ImageView emptyImg;
    BitmapUtils bitmapUtils;
    /**
     * A ColorDrawable built with no color is fully transparent, so this shared instance serves as
     * the empty first layer of every fade in fadeInDisplay.
     */
    private final static ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable();
    private Handler mHandler;
    private String[] id;
    private String confirmOrder;
    private TextView min_price;
    String total_price = "0";
    private int account = 10;
    /**
     * requestWindowFeature has to run before setContentView, which happens inside initView, so the
     * title bar removal must stay ahead of initView here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //***去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        //***接从订单页面传过来的值
        confirmOrder = getIntent().getStringExtra("confirmOrder");
        // Replaces the default "0" with the caller's value; getStringExtra returns null when the
        // caller sent no total, and the click handler later parses this string.
        total_price = getIntent().getStringExtra("totalPrice");
        // initView must run first because initEvent and initData use the views it looks up with
        // findViewById.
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
                Intent intent = new Intent(ShopCoupon_confirm.this, ShopCouponRule.class);
                startActivity(intent);
            }
        });
        convert_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopCoupon_confirm.this, ConvertCoupon.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        my_specialprice_choice_text.setText("我的优惠券");
    }

    private void initView() {
        setContentView(R.layout.shopcoupon_layout);
        my_specialprice_choice_text = (TextView)findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView)findViewById(R.id.my_specialprice_back_img);
        my_specialprice_right_text = (TextView)findViewById(R.id.my_specialprice_right_text);
        convert_coupon = (RelativeLayout)findViewById(R.id.convert_coupon);
        // The exchange-coupon row is hidden, so the listener set on it in initEvent only fires if
        // something makes it visible again.
        convert_coupon.setVisibility(View.GONE);
        listView = (XListView)findViewById(R.id.listView);
        min_price = (TextView)findViewById(R.id.min_price);

        emptyImg = (ImageView)findViewById(R.id.emptyImg);

        // The request is sent before mHandler and bitmapUtils are set up below, which only works
        // because its callbacks arrive later on the main thread.
        initCouponConfirm();
        mHandler = new Handler();
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        bitmapUtils = new BitmapUtils(this);
        // RGB_565 stores two bytes per pixel and has no alpha, which halves bitmap memory compared
        // with ARGB_8888.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // Caps decoded bitmap dimensions at the screen size scaled down by a factor of 3.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));
    }

    public void initCouponConfirm(){

        MyApplication.sp.getString(Constant.USER_ID, null);

        RequestParams para = new RequestParams();
        //kfa.app.voucher.checkout method调用方法  format返回数据的格式，固定格式json   mer_id商家id  sign签名信息
        //ver api版本号
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The string to sign is appcert, then the parameter names and values in alphabetical key
        // order (appkey, format, method, sign_method, timestamp, ver), then appcert again; its MD5
        // becomes the sign parameter. mer_id is sent but not included in the signed string. The
        // same mytime value must go into both the signed string and the timestamp parameter, or
        // the signature will not match.
        String tagMd5 = MyApplication.sp.getString("appcert",null)+"appkey"+MyApplication.sp.getString("appkey",null)+"formatjsonmethodkfa.app.voucher.checkoutsign_method"+Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert",null);
        utils.l("tagMd5=============================="+tagMd5);
        String my_md5_two = utils.getMd5Value(tagMd5);
        utils.l("tagMd5=============================="+my_md5_two);
        // Stores the computed signature in shared preferences under "sign"; commit writes
        // synchronously on this thread.
        MyApplication.editor.putString("sign", my_md5_two);
        MyApplication.editor.commit();
        utils.l("my_md5_two=============================="+MyApplication.sp.getString("sign", null));
        para.addBodyParameter("method", "kfa.app.voucher.checkout");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey",MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method",Constant.sign_method);
        para.addBodyParameter("sign",my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current,boolean isUploading) {

            }

            // Network or HTTP errors show the empty image in place of the list.
            @Override
            public void onFailure(HttpException error, String msg) {
                emptyImg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                utils.l("shopcoupon_confirm========="+responseInfo.result);
                ShopCouponConfiemBean Result = utils.json2Bean(responseInfo.result, ShopCouponConfiemBean.class);
                // When the body cannot be parsed into a bean, or it has no data, nothing on screen
                // changes and the list keeps whatever it showed before.
                if(Result != null && Result.getData() != null){
                    if(Result.isSuccess()&&Result!=null)
                    {
                        utils.l("优惠券获取成功================================================");
                        // Caches the raw reply under "coupon_search" only when the server reports
                        // success.
                        MyApplication.editor.putString("coupon_search", responseInfo.result);
                        MyApplication.editor.commit();
                        // The cast requires getItem to return an ArrayList; any other List type
                        // would throw ClassCastException here.
                        list = (ArrayList<ShopCouponConfiemBean.DataBean.ItemBean>) Result.getData().getItem();
                        if(list!=null){
                            utils.l("优惠券数量================================="+list.size());
                            if(list.size()==0){
                                emptyImg.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            emptyImg.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Each success builds a fresh adapter over the new list, and the
                            // adapter's getCount sets the empty-image and list visibility again
                            // once the list lays out.
                            adapter = new CouponMoreAdapter(list);
                            listView.setAdapter(adapter);
                        }else{
                            emptyImg.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        handler.sendEmptyMessage(1);
                    }else{
                        emptyImg.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The list is loaded once, from initView; pull-to-refresh and load-more call these two
     * methods, which send no request.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Cross-fades from the transparent drawable to the bitmap over 500 ms; it must be called on
     * the main thread because it sets the ImageView's drawable.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,new BitmapDrawable(imageView.getResources(), bitmap) });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 1:
                    break;

            }
        }
    };

    /**
     * Binds each coupon item to a row of fragment_coupon_item and attaches the click logic that
     * may return that coupon to the order page.
     */
    class CouponMoreAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private ArrayList<ShopCouponConfiemBean.DataBean.ItemBean> datalist;
        public CouponMoreAdapter(
                ArrayList<ShopCouponConfiemBean.DataBean.ItemBean> datalist) {
            super();
            this.datalist = datalist;
            inflater = LayoutInflater.from(ShopCoupon_confirm.this);
        }
        @Override
        public int getCount() {
            // The list calls getCount whenever it lays out, so this also keeps the empty image and
            // the list's visibility in line with whether the data is null or empty.
            if(datalist == null || datalist.isEmpty()){
                emptyImg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return 0;
            }else{
                emptyImg.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                return datalist.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list; the list view only
            // asks for positions below getCount.
            return datalist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // tag once, and later calls reuse that tag so findViewById runs only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_coupon_item, null);
                holder = new ViewHolder();
                holder.conpon_image = (ImageView) convertView.findViewById(R.id.conpon_image);
                holder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
                holder.coupon_money = (TextView) convertView.findViewById(R.id.coupon_money);
                holder.lingqu = (Button) convertView.findViewById(R.id.lingqu);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.min_price = (TextView) convertView.findViewById(R.id.min_price);
                holder.enable = (ImageView) convertView.findViewById(R.id.enable);
                holder.coupon_rl = (RelativeLayout) convertView.findViewById(R.id.coupon_rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.coupon_title.setText(datalist.get(position).getName());
            holder.coupon_money.setText(datalist.get(position).getEnd_time());
            datalist.get(position).getVoucherid();
            datalist.get(position).getOrder_id();

            // The claim button is always hidden in this list, although its text and enabled state
            // are still set below.
            holder.lingqu.setVisibility(View.GONE);
            holder.money.setText(datalist.get(position).getMoney());
            holder.min_price.setText("最低消费："+datalist.get(position).getMin_price()+"元");

            holder.lingqu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            utils.l("position======="+position+"====getStatus===="+datalist.get(position).getStatus()+"===datalist.get(position)."+"==="+datalist.get(position).getStatus());
            // Status "1" makes the button read as claimable and enabled; any other value disables
            // it. A null status throws NullPointerException here.
            if(datalist.get(position).getStatus().equals("1")){
                holder.lingqu.setText("立即领取");
                holder.lingqu.setEnabled(true);
            }else{
                holder.lingqu.setText("已领取");
                holder.lingqu.setEnabled(false);
            }
            // The listener captures the final position, so each row returns the coupon it is bound
            // to at the moment it is bound.
            holder.coupon_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //判断是否登录，未登录则跳转到登录页面
                    String token = MyApplication.sp.getString(Constant.USER_ID, null);
                    // Only a missing user id counts as logged out; the login screen is opened with
                    // flag "other" and this list stays open underneath.
                    if(token == null){
                        utils.t("请先登录");
                        Intent intent_btn_login = new Intent();
                        intent_btn_login.putExtra("flag", "other");
                        intent_btn_login.setClass(ShopCoupon_confirm.this, Login.class);
                        ShopCoupon_confirm.this.startActivity(intent_btn_login);
                    }else{
                        // Without the confirmOrder extra a logged-in tap does nothing, so coupons
                        // can only be picked when opened from the order flow.
                        if(confirmOrder != null){
                            //用户必须在订单金额不低于优惠券的最低消费的情况下才能使用
                            double orderTotal = Double.valueOf(total_price);
                            double minPrice = Double.valueOf(datalist.get(position).getMin_price());
                            utils.l("a============================="+total_price+"b=================="+datalist.get(position).getMin_price());
                            if(orderTotal<minPrice){
                                utils.t("订单金额大于"+datalist.get(position).getMin_price()+"元才可使用此优惠券");
                            }else{
                                Intent intent = new Intent();
                                //将优惠券ID、名称、面额带回到订单页面
                                intent.putExtra("couponID", datalist.get(position).getVoucherid());
                                intent.putExtra("couponName", datalist.get(position).getName());
                                intent.putExtra("couponMoney", datalist.get(position).getMoney());
                                //固定返回值
                                setResult(ConfirmOrder.CONFIRMORDER, intent);
                                finish();
                            }
                        }
                    }
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so that getView can rebind recycled rows without looking
         * them up again.
         */
        public class ViewHolder {
            ImageView conpon_image;
            Button lingqu;
            TextView coupon_title,coupon_money,money,min_price;
            LinearLayout layout;
            ImageView enable;
            RelativeLayout coupon_rl;

        }
    }
    /**
     * This outer holder is the type CustomBitmapLoadCallBack stores; the adapter uses its own
     * nested ViewHolder.
     */
    public class ViewHolder {
        ImageView conpon_image;
        Button lingqu;
        TextView coupon_title,coupon_money;
        LinearLayout layout;

    }
    /**
     * Sizes a loaded coupon image to the full screen width while keeping its aspect ratio, then
     * fades it in.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        private final ViewHolder holder;

        public CustomBitmapLoadCallBack (ViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onLoading(ImageView container, String uri,BitmapDisplayConfig config, long total, long current) {
        }
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
            // For a 300×150 bitmap on a 1080-pixel-wide screen, the height becomes 150 × (1080 /
            // 300) = 540, so the image is set to 1080×540.
            double bwidth = bitmap.getWidth();
            double bheight = bitmap.getHeight();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            double width = wm.getDefaultDisplay().getWidth();
            double layoutHeight = bheight*(width/bwidth);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)width, (int)layoutHeight);
            holder.conpon_image.setLayoutParams(lp);
            holder.conpon_image.setMaxWidth((int)width);
            // The int cast applies to width before the multiply, so the maximum height is five
            // times the truncated screen width.
            holder.conpon_image.setMaxHeight((int)width*5);
            fadeInDisplay(container, bitmap);
        }
    }
}
