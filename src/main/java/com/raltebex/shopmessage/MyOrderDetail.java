/*
 * Shows one order's details and lets the user pay for an unpaid order. onCreate reads the order
 * number from the launching intent and calls getOrderDetail, which posts a signed request and, on
 * success, fills the text views, builds one row per goods item, and attaches the shop-call and pay
 * handlers to the parsed result. Pressing pay on an order whose status is "0" opens a picker and
 * stores order_Sn. The picker's two buttons call getPayInfo with pay type 2 (Alipay SDK) or 1
 * (WeChat SDK). Alipay results come back through mHandler on the UI thread, while a WeChat request
 * that was sent sets wxflag so that onResume closes the screen.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.MyOrderDetailBean;
import com.raltebex.bean.PayInfoBean;
import com.raltebex.bean.PayResult;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.WeChatPayBean;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 订单详情
 */
public class MyOrderDetail extends Activity {
    private TextView order_num;
    private TextView order_status;
    private TextView order_date;
    private TextView peisongshijian;
    private TextView beizhu;
    private TextView goods_price;
    private TextView yunfei;
    private TextView coupon_num, jifen;
    private TextView shifuText;
    private TextView shouhuoren;
    private TextView address;
    private TextView total_price;
    private LinearLayout goods_layout;
    private LinearLayout confirm_order_confirm;
    LayoutInflater inflater;
    private LinearLayout bottom_layout;
    /**
     * Order id from the intent extra "order_sn", sent as the order_id parameter of the detail
     * request; when it is null, nothing is loaded.
     */
    private String order_id;
    /**
     * Set only when the pay button is pressed on an order with status "0"; the picker buttons pass
     * it to getPayInfo, so it stays null until then.
     */
    private String order_Sn;


    private TextView my_specialprice_choice_text;
    private TextView my_specialprice_right_text;
    private ImageView my_specialprice_back_img;

    private RelativeLayout avatar_photo_camera_layout;
    private Button avatar_picture;
    private Button avatar_camera;
    private Button avatar_cancel;
    /**
     * Message what-code for the Alipay result string that the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the return of the WeChat sendReq call; once true, the first onResume after it closes
     * this screen.
     */
    boolean wxflag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils.l("MyOrderDetail===============");
        setContentView(R.layout.activity_my_order_detail);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_right_text = (TextView) findViewById(R.id.my_specialprice_right_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        avatar_photo_camera_layout = (RelativeLayout) findViewById(R.id.avatar_photo_camera_layout);
        avatar_picture = (Button) findViewById(R.id.avatar_picture);
        avatar_camera = (Button) findViewById(R.id.avatar_camera);
        avatar_cancel = (Button) findViewById(R.id.avatar_cancel);

        my_specialprice_choice_text.setText("订单详情");
        my_specialprice_right_text.setVisibility(View.VISIBLE);
        my_specialprice_right_text.setText("联系小店");
        inflater = getLayoutInflater();
        order_num = (TextView) findViewById(R.id.order_num);
        order_status = (TextView) findViewById(R.id.order_status);
        order_date = (TextView) findViewById(R.id.order_date);
        peisongshijian = (TextView) findViewById(R.id.peisongshijian);
        beizhu = (TextView) findViewById(R.id.beizhu);
        goods_price = (TextView) findViewById(R.id.goods_price);
        yunfei = (TextView) findViewById(R.id.yunfei);
        coupon_num = (TextView) findViewById(R.id.coupon_num);
        jifen = (TextView) findViewById(R.id.jifen);
        shifuText = (TextView) findViewById(R.id.shifuText);
        shouhuoren = (TextView) findViewById(R.id.shouhuoren);
        address = (TextView) findViewById(R.id.address);
        total_price = (TextView) findViewById(R.id.total_price);
        goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
        confirm_order_confirm = (LinearLayout) findViewById(R.id.confirm_order_confirm);
        // The extra key is "order_sn" even though the value is used as order_id; OrderComplete
        // puts its order id under this key.
        order_id = getIntent().getStringExtra("order_sn");
        if (order_id != null) {
            getOrderDetail();
        } else {
            utils.t("获取订单号失败");
        }
        // Listeners are set whether or not loading started, but the pay and call handlers are only
        // attached inside getOrderDetail after a successful load, so until then those views do
        // nothing.
        initClick();
    }

    public void initClick() {
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderDetail.this.finish();
            }
        });
        // 支付宝
        avatar_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout.setVisibility(View.GONE);
                // Pay type 2 selects the Alipay branch of getPayInfo; order_Sn was filled when the
                // picker was opened.
                getPayInfo(order_Sn, 2);
            }
        });

        //微信
        avatar_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout.setVisibility(View.GONE);
                // Pay type 1 selects the WeChat branch of getPayInfo.
                getPayInfo(order_Sn, 1);
            }
        });
        avatar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout.setVisibility(View.GONE);
            }
        });
        // Tapping the picker's own container dismisses it the same way cancel does.
        avatar_photo_camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout.setVisibility(View.GONE);
            }
        });
    }

    private void getOrderDetail() {//APP我的订单详情
        // 签名: appcert + 按参数名顺序拼接的参数名和值 + appcert，再取MD5
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // Parameter names are joined in alphabetical order (appkey, format, method, order_id,
        // sign_method, timestamp, ver) with no separators. Any new body parameter must be inserted
        // at its sorted place here and also added to the body, so the signed set and the sent set
        // stay the same. The same timestamp string is reused in the body for this reason.
        String need_md5_else = MyApplication.sp.getString("appcert", null) + "appkey"
                + MyApplication.sp.getString("appkey", null) + "format" + "json" + "method" + "kfa.app.order.detail"
                + "order_id" + order_id + "sign_method" + Constant.sign_method + "timestamp"
                + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(need_md5_else);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.order.detail");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("order_id", order_id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        utils.l("detail===" + responseInfo.result);
                        try {
                            final MyOrderDetailBean result = utils.json2Bean(responseInfo.result, MyOrderDetailBean.class);
                            // Only the first data entry is used; if data is empty, the first
                            // get(0) throws and the catch shows the same failure toast as an
                            // unsuccessful result.
                            if (result.isSuccess()) {
                                // The call handler is attached only after a successful load and
                                // captures the final result, so the number comes from the first
                                // entry's shop phone. ACTION_DIAL only opens the dialer with the
                                // number filled in.
                                my_specialprice_right_text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_DIAL);//android.intent.action.DIAL
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse("tel:" + result.getData().get(0).getShop_mobile()));
                                        startActivity(intent);

                                    }
                                });
                                utils.l("order_num===========" + result.getData().get(0).getOrder_sn());
                                order_num.setText(result.getData().get(0).getOrder_sn());
                                order_status.setText(result.getData().get(0).getStatus_name());
                                order_date.setText(result.getData().get(0).getAdd_time());
                                peisongshijian.setText(result.getData().get(0).getDelvery_time());
                                beizhu.setText(result.getData().get(0).getRemark());
                                goods_price.setText(result.getData().get(0).getGoods_price());
                                yunfei.setText(result.getData().get(0).getFreight());
                                // When discount is null, the coupon view keeps whatever text it
                                // already had.
                                if (result.getData().get(0).getDiscount() != null) {
                                    coupon_num.setText(result.getData().get(0).getDiscount().toString());
                                }
                                // The paid amount and the bottom total both show total_price.
                                shifuText.setText(result.getData().get(0).getTotal_price());
                                shouhuoren.setText(result.getData().get(0).getConsignee());
                                address.setText(result.getData().get(0).getAddress());
                                total_price.setText(result.getData().get(0).getTotal_price());
                                List<MyOrderDetailBean.DataEntity.GoodsEntity> goods = result.getData().get(0).getGoods();
                                // Clearing first keeps rows from doubling if the detail is loaded
                                // again into the same views.
                                goods_layout.removeAllViews();
                                for (int i = 0; i < goods.size(); i++) {
                                    MyOrderDetailBean.DataEntity.GoodsEntity ge = goods.get(i);
                                    RelativeLayout gitem = (RelativeLayout) inflater.inflate(R.layout.confirm_order_goods_layout_item, null);
                                    TextView goods_name = (TextView) gitem.findViewById(R.id.goods_name);
                                    TextView goods_price_num = (TextView) gitem.findViewById(R.id.goods_price_num);
                                    goods_name.setText(ge.getGoods_name());
                                    // Each row shows unit price and quantity; for example, price
                                    // "12.50" and num 3 give "12.50×3".
                                    goods_price_num.setText(ge.getPrice() + "×" + ge.getNum());
                                    goods_layout.addView(gitem);
                                }
                                // Status "0" is the only status that shows the bottom pay bar; any
                                // other status hides it, and the click handler below checks the
                                // status again.
                                if (result.getData().get(0).getStatus().equals("0"))
                                    bottom_layout.setVisibility(View.VISIBLE);
                                else
                                    bottom_layout.setVisibility(View.GONE);
                                // The handler reads the captured result, not fresh data. On status
                                // "0" it opens the payment picker, records the order number used
                                // for payment, and stores the order's id in the shared static
                                // Constant.WX_Order_id.
                                confirm_order_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (result.getData().get(0).getStatus().equals("0")) {
                                            avatar_photo_camera_layout.setVisibility(View.VISIBLE);
                                            order_Sn = result.getData().get(0).getOrder_sn();
                                            Constant.WX_Order_id = result.getData().get(0).getId();
                                        } else {
                                            utils.t("您的订单状态无法付款");
                                        }
                                    }
                                });
                            } else {
                                utils.t("获取订单详情失败");
                            }
                        } catch (Exception e) {
                            utils.t("获取订单详情失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /*
    调用支付接口拿到所需参数
     */
    private void getPayInfo(String order_sn, final int pay_Type) {
        // Posts a signed kfa.app.order.pay request for the given order number and pay type, then
        // hands the returned pay data to the SDK that the type selects. Type 2 parses a
        // PayInfoBean and runs Alipay, type 1 parses a WeChatPayBean and sends a WeChat PayReq,
        // and any other value does nothing once the response arrives.
        utils.l("getPayInfo===order_sn=" + order_sn);
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // pay_id sorts between order_sn and sign_method, and the int is joined as its decimal
        // text, e.g. 2 becomes "2", which is the same text pay_Type + "" puts in the body.
        String need_md5_else = MyApplication.sp.getString("appcert", null) + "appkey"
                + MyApplication.sp.getString("appkey", null) + "format" + "json" + "method" + "kfa.app.order.pay"
                + "order_sn" + order_sn + "pay_id" + pay_Type + "sign_method" + Constant.sign_method + "timestamp"
                + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(need_md5_else);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.order.pay");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("pay_id", pay_Type + "");
        para.addBodyParameter("order_sn", order_sn);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        utils.l("getPayInfo=====" + responseInfo.result);
                        try {
                            if (pay_Type == 2) {
                                // 转义的引号先替换成占位串，解析后再还原
                                PayInfoBean result = utils.json2Bean(responseInfo.result.replace("\\\"", "myKuaifatvsapce"), PayInfoBean.class);
                                if (result.isSuccess()) {
                                    // Restoring the placeholder gives the order string back its
                                    // plain quotes; for example, the JSON text \"a\" turns into
                                    // the placeholder around a before parsing, and into "a" after
                                    // this replace.
                                    final String payInfo = result.getData().get(0).getPay_info().replace("myKuaifatvsapce", "\"");
                                    utils.l("payinfo======" + payInfo);
                                    // PayTask.pay blocks until the user finishes the Alipay flow,
                                    // so it runs on its own thread. The result string goes back
                                    // through mHandler because the toasts and finish must run on
                                    // the UI thread. The second argument, true, asks the SDK to
                                    // show its loading view.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pay_Type == 2) {//支付宝
                                                PayTask alipay = new PayTask(MyOrderDetail.this);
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
                                } else {
                                    utils.t(result.getMsg());
                                }
                            } else if (pay_Type == 1) {//微信
                                // The WeChat response is parsed without quote substitution,
                                // because here pay_info is an object whose fields map one by one
                                // onto PayReq.
                                WeChatPayBean weChatPayBean = utils.json2Bean(responseInfo.result, WeChatPayBean.class);
                                if (weChatPayBean.isSuccess()) {
                                    if (pay_Type == 1) {
                                        IWXAPI api = WXAPIFactory.createWXAPI(MyOrderDetail.this, "YOUR_WECHAT_APP_ID", false);
                                        api.registerApp("YOUR_WECHAT_APP_ID");
                                        PayReq request = new PayReq();
                                        request.appId = weChatPayBean.getData().get(0).getPay_info().getAppid();
                                        request.partnerId = weChatPayBean.getData().get(0).getPay_info().getPartnerid();
                                        request.prepayId = weChatPayBean.getData().get(0).getPay_info().getPrepayid();
                                        // packageValue is the fixed text "Sign=WXPay" that the
                                        // WeChat SDK expects, not a value from the server.
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = weChatPayBean.getData().get(0).getPay_info().getNoncestr();
                                        // PayReq holds the timestamp as a String, so the number is
                                        // turned into text by concatenation.
                                        request.timeStamp = "" + weChatPayBean.getData().get(0).getPay_info().getTimestamp();
                                        request.sign = weChatPayBean.getData().get(0).getPay_info().getSign();
                                        // sendReq returns whether the request was handed to
                                        // WeChat; true makes the next onResume finish this screen,
                                        // and the server message is shown either way.
                                        wxflag = api.sendReq(request);
                                        utils.t(weChatPayBean.getMsg());
                                    }
                                } else {
                                    utils.t(weChatPayBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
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
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread even though the message comes from the pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Built from the raw string that PayTask.pay returned; only the status drives
                    // the branches below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyOrderDetail.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a confirmed success closes the screen; the pending and failure
                        // cases leave it open so the user still sees the order.
                        finish();
                    } else {
                        // “8000” 代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyOrderDetail.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(MyOrderDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so once wxflag is true, coming back to this screen from WeChat or
        // from anywhere else closes it.
        if (wxflag)
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the payment picker is showing, back only hides it; super is skipped, so this press
        // does not leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && avatar_photo_camera_layout.getVisibility() == View.VISIBLE) {
            avatar_photo_camera_layout.setVisibility(View.GONE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
