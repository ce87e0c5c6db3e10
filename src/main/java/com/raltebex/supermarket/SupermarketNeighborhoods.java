/*
 * Lets the user pick the community whose store they will shop from, either the located one or one
 * from a list of nearby areas. On create it registers the device for an appkey and appcert if
 * either is missing, then starts a location client. Each fix feeds a signed request that fills the
 * area list and the located label. Picking an area stores the community name, id and merchant id
 * in shared preferences and resets the cart count. A second signed request then loads that
 * merchant's shop details; on success it stores them, sets static flags in two fragment classes,
 * returns result code 13 and finishes. A delayed handler message shows the failure text if no
 * longitude has arrived, and leaving the screen needs a stored community id.
 */
package com.raltebex.supermarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.community.CitySerach;
import com.raltebex.fragment.Homepage_Fragment;
import com.raltebex.fragment.Suparmarket_Fragment;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.message.NeiborChoice;
import com.raltebex.mybean.LoactionBean;
import com.raltebex.mybean.MyRegisterBen;
import com.raltebex.mybean.ShopStoreBean;
import com.raltebex.wide.GifMovieView;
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
 * 超市小区选择
 *
 */
public class SupermarketNeighborhoods extends Activity {

    private static final String TAG = "SupermarketNeighborhoods";

    /**
     * Created and started in initLoc; the listener stops it after the first fix it delivers.
     */
    private LocationClient mLocClient;
    /**
     * Registered with the location client in initLoc; each fix it receives triggers the area
     * lookup in getCity.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 位定位返回的区域信息
     */
    private ArrayList<LoactionBean.DataBean.LocationBean> myArea;

    /**
     * Request code for the community picker; when that screen returns data, the data is forwarded
     * to this screen's caller with result code 13.
     */
    public static final int SUPERNEIBOR_CHOICE_NEIBOR_KEY = 20;// 返回小区界面的key

    private TextView super_neighbor_txt2; // 搜索
    private TextView super_neighbor_text1; // 显示定位小区
    private ImageView super_neibor_back_img; // 返回

    private RelativeLayout my_serarch; // 布局relativelayout

    /**
     * Request code for the city search screen; any data it returns just finishes this screen.
     */
    public static final int CITY_SERCH_KEY = 44; // 搜索城市

    /**
     * Stays 0.0 until the first fix arrives; the handler treats a longitude of exactly 0 as no
     * fix.
     */
    private double latitude; // 纬度 获取区域
    private double longtitude; // 经度
    private TextView super_neibor_location_position; // 显示定位的区域
    private ListView superListview;

    private GifMovieView gif_view;

    /**
     * These three hold the first area from the last successful getCity response and are null
     * before that; the located-label tap stores them.
     */
    private String communityName = null;
    private String communityId = null;
    private String communityMerId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext()); // 初始化一定要放在setContentView()之前
        // requestWindowFeature must run before setContentView, which initView calls, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();

        // 判空
        if (MyApplication.sp.getString("appkey", "").isEmpty() || MyApplication.sp.getString("appcert", "").isEmpty()) {
            init(); // 未注册先注册 获取appkey appcert
        }
        initEvent();
        initData();
        initLoc(); // 获取位置
    }

    private void initData() {

    }

    /**
     * 获取区域
     */
    private void getCity() {
        // 拼接md5 字符串
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The sign input is appcert, then each parameter name followed by its value in
        // alphabetical name order (appkey, format, lat, lon, method, sign_method, timestamp, ver),
        // then appcert again. Doubles concatenate with the same text as String.valueOf, so lat
        // 30.5 appears as "lat30.5" both here and in the body.
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null)
                + "formatjsonlat" + latitude + "lon" + longtitude + "methodkfa.app.location.getareasign_method"
                + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);

        // 32位md5加密
        String my_md5_two = utils.getMd5Value(tagMd5);

        // The body values must match the signed string exactly, including the same mytime, or the
        // sign computed by the server will differ.
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.location.getarea");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("lat", String.valueOf(latitude));
        para.addBodyParameter("lon", String.valueOf(longtitude));
        utils.l("appkey==============111========================" + MyApplication.sp.getString("appkey", null));
        utils.l("JUDGE====================================================="+MyApplication.sp.getString(Constant.JUDGE,"123"));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LoactionBean Result = utils.json2Bean(responseInfo.result, LoactionBean.class);
                    utils.l("定位接口返回信息========================11122233==========4" + responseInfo.result);
                    // On success the first area becomes the shown and remembered default, while
                    // the list shows all areas. An empty location list makes get(0) throw, which
                    // lands in the catch below.
                    if (Result.isSuccess()) {
                        utils.l("小区信息获取成功=======================" + responseInfo.result.toString());
                        Toast.makeText(getApplicationContext(), "小区获取成功", Toast.LENGTH_SHORT).show();
                        super_neibor_location_position.setText(Result.getData().getLocation().get(0).getAreaname()); // 获取赋值给
                        gif_view.setVisibility(View.INVISIBLE);
                        //放回的集合
                        ArrayList<LoactionBean.DataBean.LocationBean> cityList = (ArrayList<LoactionBean.DataBean.LocationBean>) Result.getData().getLocation();
                        initListViewData(cityList);
                        // Kept for item clicks; it is the same list the adapter shows, so a
                        // clicked position indexes the matching area.
                        myArea = (ArrayList<LoactionBean.DataBean.LocationBean>) Result.getData().getLocation();


                        communityName = Result.getData().getLocation().get(0).getAreaname();
                        communityId = Result.getData().getLocation().get(0).getArea_id();
                        communityMerId = Result.getData().getLocation().get(0).getMer_id();
                        utils.l("===============================" + communityId + communityMerId);
                    } else {
                        utils.l("小区获取失败" + responseInfo.result.toString());
                        super_neibor_location_position.setText("定位失败或附近区域无店铺");
                        gif_view.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    utils.l("小区获取失败" + responseInfo.result.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                utils.l("小区获取失败");
                super_neibor_location_position.setText("定位失败或附近区域无店铺");
                gif_view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 定位功能
     */
    private void initLoc() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // gcj02 coordinates are what getCity sends as lat and lon.
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setIsNeedAddress(true);
        // Asks for a fix every 120000 ms (two minutes), but the listener stops the client after
        // its first fix, so later periodic fixes do not arrive.
        option.setScanSpan(120000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // After 5000 ms the handler shows the failure text if longitude is still 0, that is, if no
        // fix has come in yet.
        handler.sendEmptyMessageDelayed(0, 5000);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        /**
         * 搜索城市
         */
        my_serarch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),CitySerach.class);
                // The result comes back through onActivityResult, which finishes this screen when
                // data is returned.
                startActivityForResult(intent, CITY_SERCH_KEY);
            }
        });
        super_neibor_back_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back image closes the screen only once a community id is stored, whether
                // this screen or an earlier session stored it.
                String storedCommunityId = MyApplication.sp.getString(Constant.COMMUNITY_ID, null);
                if(storedCommunityId !=null){
                    finish();
                }else{
                    Toast.makeText(SupermarketNeighborhoods.this,"请选择小区",Toast.LENGTH_SHORT).show();
                }

            }
        });
        super_neighbor_text1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SupermarketNeighborhoods.this, NeiborChoice.class);
                // The picker's returned data is forwarded to the caller in onActivityResult.
                startActivityForResult(intent, SUPERNEIBOR_CHOICE_NEIBOR_KEY);
            }
        });
        /**
         * 点击定位 返回定位城市
         */
        super_neibor_location_position.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                initLoc();
                finish();
            }
        });

        super_neibor_location_position.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // communityId stays null until getCity succeeds, so a tap before that only shows
                // a toast.
                if(communityId!=null){
                    super_neibor_location_position.setText(communityName);
                    // Putting null for a key in a SharedPreferences editor removes that key, so
                    // the old shop message is cleared.
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,null);
                    // The cart count is reset to "0" because the cart belonged to the previous
                    // community.
                    MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,"0");
                    MyApplication.editor.putString(Constant.COMMUNITY, communityName);
                    MyApplication.editor.putString(Constant.COMMUNITY_ID, communityId);
                    MyApplication.editor.putString(Constant.COMMUNITY_MER_ID, communityMerId);
                    utils.l("communityName===========================" + communityName + "=============COMMUNITY_ID================" + communityId);
                    // initShopMessage reads the merchant id back from preferences, so it must run
                    // after the commit.
                    MyApplication.editor.commit();
                    initShopMessage();
                }else{
                    Toast.makeText(SupermarketNeighborhoods.this,"小区绑定失败",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 点击小区赋值
        superListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the clicked area the same way as the located-label tap, then loads that
                // merchant's shop details.
                MyApplication.editor.putString(Constant.COMMUNITY, myArea.get(position).getAreaname());
                MyApplication.editor.putString(Constant.COMMUNITY_ID, myArea.get(position).getArea_id());
                MyApplication.editor.putString(Constant.COMMUNITY_MER_ID, myArea.get(position).getMer_id());
                MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,"0");
                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL,null);
                MyApplication.editor.commit();
                initShopMessage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes only when a community id is stored; otherwise it shows a toast and
        // the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String storedCommunityId = MyApplication.sp.getString(Constant.COMMUNITY_ID, null);
            if(storedCommunityId !=null){
                finish();
            }else{
                Toast.makeText(SupermarketNeighborhoods.this,"请选择小区",Toast.LENGTH_SHORT).show();
            }
        }
        // Returns false for every key, including back.
        return false;
    }

    /**
     * *** 定位监听的方法*****
     */
    public class MyLocationListenner implements BDLocationListener {
        @SuppressLint("InflateParams")
        @Override
        // 接收到定位信息
        public void onReceiveLocation(BDLocation location) {
            latitude = location.getLatitude(); // 获取纬度
            longtitude = location.getLongitude(); // 获取经度
            // Eight seconds later the handler checks longitude; after a nonzero fix the check does
            // nothing.
            handler.sendEmptyMessageDelayed(0, 8000);
            getCity();
            // Stopping here ends the two-minute periodic updates set in initLoc, so getCity runs
            // once per start of the client.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            // Only schedules the no-fix check; it reads no coordinates.
            handler.sendEmptyMessageDelayed(0, 8000);
        }
    }


    /**
     * 检查GPS状态并跳转到定位设置
     */
    private void openGPSSettings() {

        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        if (alm.isProviderEnabled("gps")) {
            Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();
        }

        Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0); //此为设置完成后返回到获取界面

    }

    @SuppressWarnings("deprecation")
    private void getLocation() {

        LocationManager locationManager;
        String contextService = Context.LOCATION_SERVICE;
        locationManager = (LocationManager) getSystemService(contextService); // 获取定位服务
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置为最大精度
        criteria.setAltitudeRequired(false); // 不获取海拔信息
        criteria.setBearingRequired(false); // 不获取方位信息
        criteria.setCostAllowed(true); // 允许产生资费
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
        String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息
        locationManager.getLastKnownLocation(provider); // 通过GPS获取位置
        // GPS监听
        locationManager.requestLocationUpdates(provider, 100000, 500, new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                handler.sendEmptyMessageDelayed(0, 5000);
                getCity();
            }
        });

    }


    /**
     * 初始化组件
     */
    private void initView() {

        // The layout is inflated here, so requestWindowFeature in onCreate must run before
        // initView.
        setContentView(R.layout.supermarket_neighborhoods_choice);

        super_neighbor_txt2 = (TextView) findViewById(R.id.super_neighbor_txt2);
        super_neighbor_text1 = (TextView) findViewById(R.id.super_neighbor_text1);
        super_neibor_back_img = (ImageView) findViewById(R.id.super_neibor_back_img);
        super_neibor_location_position = (TextView) findViewById(R.id.super_neibor_location_position);
        my_serarch = (RelativeLayout) findViewById(R.id.my_serarch);
        superListview = (ListView) findViewById(R.id.superListview);
        gif_view = (GifMovieView) findViewById(R.id.gif_view);

        Drawable drawable1 = getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables draws using the drawable's own bounds, so the search icon gets
        // explicit 40 by 40 pixel bounds first.
        drawable1.setBounds(0, 0, 40, 40);
        super_neighbor_txt2.setCompoundDrawables(drawable1, null, null, null);
        // The animation plays while locating and is hidden when getCity succeeds or fails, or when
        // the handler reports no fix.
        gif_view.setMovieResource(R.drawable.img);

        super_neibor_location_position = (TextView) findViewById(R.id.super_neibor_location_position);
    }

    /**
     * 定位刷新handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A longitude of 0 means no fix has been stored, so the failure text replaces
                    // the waiting state and the animation is hidden.
                    if (longtitude == 0) {
                        super_neibor_location_position.setText("定位失败或附近区域无店铺");
                        gif_view.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SUPERNEIBOR_CHOICE_NEIBOR_KEY && data != null) {
            setResult(13, data);
            finish();
        } else if (requestCode == CITY_SERCH_KEY && data != null) {
            finish();
        }
    }


    /**
     * 获取城市列表数据
     */
    private void initListViewData(List<LoactionBean.DataBean.LocationBean> citys) {
        // Each row shows only the area name in cityName; clicks map back to areas through myArea.
        this.superListview.setAdapter(new CommonAdapter<LoactionBean.DataBean.LocationBean>(getApplicationContext(), citys, R.layout.city_serch_item) {
            @Override
            public void convert(ViewHolder helper, LoactionBean.DataBean.LocationBean item) {
                helper.setText(R.id.cityName, item.getAreaname());
            }
        });

    }

    // 定位后判断能否供货，显示一页面
    private void initShopMessage() {
        // 拼接md5 字符串
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // Same signing scheme as getCity, with names in alphabetical order. mer_id is sent in the
        // body but is not part of the signed string.
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey",null) + "formatjsonmethodkfa.app.index.merchantsign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        // 32位md5加密
        String my_md5_two = utils.getMd5Value(tagMd5);

        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.index.merchant");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        // Reads the merchant id committed just before this call by the located-label tap or the
        // list click.
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        utils.l("new=======================" + my_md5_two);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    ShopStoreBean Result = utils.json2Bean(responseInfo.result, ShopStoreBean.class);
                    // Shop fields are stored only when the response is successful and msg is
                    // non-null; each is taken from the first data record.
                    if (Result.isSuccess()) {
                        if (Result.getMsg() != null) {
                            //电话，营业时间，商户号，
                            MyApplication.editor.putString(Constant.SHOP_MOBILE, Result.getData().get(0).getMobile());
                            MyApplication.editor.putString(Constant.SHOP_START_TIME, Result.getData().get(0).getBussiness_begin_time());
                            MyApplication.editor.putString(Constant.SHOP_END_TIME, Result.getData().get(0).getBussiness_end_time());
                            MyApplication.editor.putString(Constant.SHOP_NAME, Result.getData().get(0).getShop_name());
                            MyApplication.editor.putString(Constant.NOTICE, Result.getData().get(0).getNotice());
                            MyApplication.editor.putString(Constant.HEAD_SCULPTURE, Result.getData().get(0).getHead_sculpture());
                            MyApplication.editor.putString(Constant.BUSSINESS_STATE, Result.getData().get(0).getBussiness_state());
                            MyApplication.editor.putString(Constant.SHOP_STATE, Result.getData().get(0).getShop_state());
                            MyApplication.editor.commit();

                            // These static fields in two fragment classes are set before finishing
                            // so those fragments can read them when they are shown again.
                            Suparmarket_Fragment.left_Now_Select_RadioButton = "-1";
                            Suparmarket_Fragment.isOpenFlag = true;
                            Homepage_Fragment.homeIsOpenFlag = true;
                            // Result code 13 with no intent, the same code used when forwarding
                            // the picker's data.
                            setResult(13);
                            finish();
                            utils.l("营业时间==================================" + Result.getData().get(0).getBussiness_begin_time() + "---------------" + Result.getData().get(0).getBussiness_end_time());
                        } else {
                            super_neibor_location_position.setText("定位失败或附近区域无店铺");
                        }

                    } else {
                        super_neibor_location_position.setText("定位失败或附近区域无店铺");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    super_neibor_location_position.setText("定位失败或附近区域无店铺");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failure leaves the stored community in place and shows only the
                // failure text.
                super_neibor_location_position.setText("定位失败或附近区域无店铺");
            }
        });
    }

    /**
     * post 请求appKey, appSecret
     */
    public void init() {
        //获取手机唯一串号
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The device id is sent as serial_no to identify this phone at registration.
        String m_szImei = TelephonyMgr.getDeviceId();
        utils.l("m_szImei========================================================"+m_szImei);
        // The registration request carries no sign parameter, since no appcert exists yet to sign
        // with.
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.register");
        para.addBodyParameter("timestamp", utils.getYearDateHourMinSS(Long.valueOf(System.currentTimeMillis())));
        para.addBodyParameter("format", "json");
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("os_name", "android");
        para.addBodyParameter("app_ver", Constant.APIVersion);
        para.addBodyParameter("serial_no", m_szImei);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                utils.l("appkey======================================" + "注册失败");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                utils.l("appkey======================================" + "注册ing..................");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyRegisterBen Result = utils.json2Bean(responseInfo.result, MyRegisterBen.class);
                    if (Result.isSuccess()) {
                        // A successful response with an empty info list stores nothing and logs
                        // nothing, so the keys stay empty.
                        if (!Result.getInfo().isEmpty()) {
                            MyApplication.editor.putString("appkey", Result.getInfo().get(0).getAppkey());
                            MyApplication.editor.putString("appcert", Result.getInfo().get(0).getAppcert());
                            MyApplication.editor.commit();
                            // getCity runs right away with the current coordinates, which are
                            // still 0.0 if no fix has arrived yet.
                            getCity();
                            utils.l("appkey======================================" +Result.getInfo().get(0).getAppkey());
                        }
                    } else {
                        utils.l("appkey======================================" + "注册失败");
                    }
                } catch (Exception e) {
                    utils.l("appkey======================================" + "注册失败");
                    e.printStackTrace();
                }

            }
        });
    }
}
