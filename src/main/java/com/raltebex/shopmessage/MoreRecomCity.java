/*
 * Shows recommended goods for the city merchant stored in preferences and lets the user add or
 * remove them from a cart kept as JSON in shared preferences. initShopList posts a signed request,
 * and on success initListViewData binds the returned goods to the list. In each row, the plus and
 * minus buttons rewrite the stored cart list and the stored total count, and move the badge on the
 * cart icon. The cart and total live in MyApplication.sp and MyApplication.editor, so each change
 * reads the latest JSON, edits it and commits it back. Tapping a row opens ShopCartMessage; when
 * it returns data, or when the cart icon is tapped, this page sets result code 4 and closes.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.MoreRecomBean;
import com.raltebex.wide.BadgeView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MoreRecomCity extends Activity {

    //跳转到更多推荐页面的标识
    public static final int MORE_RECOM_CITY = 90;
    private static final String TAG = "SpecialSriceAre";
    private ListView specialprice_listview1;
    private ImageView specialprice_shopcarimg;
    /**
     * Holds one empty string; initDate copies its entries into mDatas on each call, so each
     * pull-to-refresh appends one more entry.
     */
    private String[] shopName = {""};

    private List<String> mDatas;
    private ImageView specialprice_back_img;

    private ImageView specialprice_jian;
    private ImageView specialprice_jia;
    private ImageView shopingImg;
    private TextView specialprice_totalNum;
    private LinearLayout super_relat1;
    private Button suibiankankan;
    private TextView specialprice_choice_text;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BadgeView badge8;//小红点
    /**
     * Goods from the latest successful response, the same list handed to initListViewData; the row
     * click handler indexes it by list position, so the two must stay in step.
     */
    List<MoreRecomBean.DataBean.GoodsBean> goods2;
    /**
     * Scratch copies of the stored cart parsed from JSON; each handler assigns them before reading
     * them, so they carry no state from one click to the next.
     */
    List<GoodsBean> mylist;
    List<GoodsBean> mylistNew;
    /**
     * Message 0 stops the pull-to-refresh spinner; onRefresh posts it 3000 ms later whether or not
     * the request has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    swipeRefreshLayout.setRefreshing(false);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView must run first: initEvent attaches listeners to its views, and initDate needs
        // mDatas and the title view that it sets up.
        initView();
        initEvent();
        initDate();
    }

    /**
     * Sends the goods request, then fills mDatas and sets the title; the request is asynchronous,
     * so the title is set before any goods arrive.
     */
    private void initDate() {
        initShopList();
        for (int i = 0; i < shopName.length; i++) {
            mDatas.add(shopName[i]);
        }
        specialprice_choice_text.setText("更多特惠");
    }

    private void initShopList() {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The signing string puts the key-value pairs appkey, format, method, sign_method,
        // timestamp and ver, in alphabetical order of key, between two copies of appcert; mer_id,
        // page and size are sent but are not part of it. A change to any signed parameter must be
        // made both here and in the body below for the sign to match the values sent.
        String tagMd5 = MyApplication.sp.getString("appcert", null)
                + "appkey" + MyApplication.sp.getString("appkey", null)
                + "format"
                + "json"
                + "method"
                + "kfa.app.active.recommend"
                + "sign_method"
                + Constant.sign_method
                + "timestamp"
                + mytime
                + "ver"
                + Constant.ver + MyApplication.sp.getString("appcert", null);
        // The MD5 of that string is sent as the sign parameter.
        String my_md5_two = utils.getMd5Value(tagMd5);

        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.active.recommend");
        // The timestamp sent here is mytime, the one that was signed.
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.CITY_MER_ID,null));
        // Requests page 1 with size 20; no other page is asked for in this class.
        para.addBodyParameter("page", "1");
        para.addBodyParameter("size", "20");

        utils.l("new=======================" + MyApplication.sp.getString("sign", null));
        utils.l("new=======================" + MyApplication.sp.getString("sign", null) + "MyApplication.sp.getString(Constant.PLATFORM_MER_ID,null)===========" + MyApplication.sp.getString(Constant.CITY_MER_ID, null));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A parse error, a null data object or a null goods list throws here
                            // or on the next lines and lands in the catch, which shows the empty
                            // view.
                            MoreRecomBean Result = utils.json2Bean(responseInfo.result, MoreRecomBean.class);
                            utils.l("login()==================================4" + Result.getMsg() + Result.getError_code());
                            if (Result.isSuccess()) {
                                utils.l("特价商品获取成功");
                                goods2 = Result.getData().getGoods();
                                // super_relat1 is the empty-state view. It is hidden when there is
                                // at least one goods and shown for an empty list, a failed result,
                                // an exception or a network failure.
                                if (goods2.size() > 0) {
                                    super_relat1.setVisibility(View.GONE);
                                } else {
                                    super_relat1.setVisibility(View.VISIBLE);
                                }
                                // Each success builds a new adapter, so a refresh or a resume
                                // rebinds the whole list.
                                initListViewData(Result.getData().getGoods());
                            } else {
                                super_relat1.setVisibility(View.VISIBLE);
                                utils.l("特价商品获取失败");
                            }
                        } catch (Exception e) {
                            super_relat1.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super_relat1.setVisibility(View.VISIBLE);
                        Toast.makeText(MoreRecomCity.this, "特价商品获取失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Binds each goods to a row of specialprice_shoping_itme_list. Row views are reused, so
     * convert resets the count to 0 and then overwrites it from the stored cart. It also attaches
     * fresh plus and minus listeners that capture this row's item.
     */
    private void initListViewData(final List<MoreRecomBean.DataBean.GoodsBean> goods) {
        //==============获取数据=========================
        specialprice_listview1.setAdapter(new CommonAdapter<MoreRecomBean.DataBean.GoodsBean>(getApplicationContext(), goods, R.layout.specialprice_shoping_itme_list) {
            @Override
            public void convert(final ViewHolder helper, final MoreRecomBean.DataBean.GoodsBean item) {

                // Read on every bind, so a count changed here or on another screen shows when the
                // row is redrawn.
                String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                helper.setText(R.id.shopName, item.getGoods_name());
                helper.setText(R.id.specialprice_totalNum, "0");
                helper.setText(R.id.unitPrice, item.getPrice());
                helper.setText(R.id.unit, item.getSpec());

                helper.setImageResourcFromHttp(R.id.shopingImg, item.getImage());
                // If the same goods_id appears more than once in the stored cart, the last match
                // sets the row count.
                if (shopListNew != null) {
                    mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                    }.getType());
                    for (int i = 0; i < mylistNew.size(); i++) {
                        if (mylistNew.get(i).getGoods_id().equals(item.getGoods_id())) {
                            helper.setText(R.id.specialprice_totalNum, mylistNew.get(i).getItem_num());
                        }
                    }

                }
                helper.getView(R.id.specialprice_jia).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current count is taken from the row text, not from the stored cart.
                        int item_Num = Integer.valueOf(((TextView) helper.getView(R.id.specialprice_totalNum)).getText().toString());
                        // Example: with goods_num "5" and the row showing 5, the click only shows
                        // the stock message; with the row at 4, the row goes to 5.
                        if (item_Num >= Integer.valueOf(item.getGoods_num())) {
                            utils.t("库存不足");
                        } else {
                            item_Num++;
                            helper.setText(R.id.specialprice_totalNum, item_Num + "");

                            //购物车数量
                            int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                            shopCarNumber += 1;
                            MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                            MyApplication.editor.commit();
                            if (shopCarNumber > 0) {
                                badge8.increment(1);
                                badge8.show();
                            } else {
                                badge8.hide();
                            }

                            // Adds to the stored cart. An entry with the same goods_id has its
                            // item_num raised by one, for example "2" becomes "3"; otherwise a new
                            // GoodsBean is appended with item_num "1" and the city merchant id.
                            String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                            GoodsBean gbean = new GoodsBean();
                            boolean goodflag = true;
                            String itemNum = "0";
                            if (shopList == null) {
                                mylist = new ArrayList<GoodsBean>();

                            } else {
                                mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                                }.getType());
                            }
                            for (int i = 0; i < mylist.size(); i++) {
                                if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
                                    goodflag = false;
                                    int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                    nowItemNum++;
                                    itemNum = nowItemNum + "";
                                    mylist.get(i).setItem_num(nowItemNum + "");
                                }
                            }
                            gbean.setPromote_type(item.getPromote_type());
                            gbean.setItem_num(itemNum);
                            gbean.setUnit(item.getUnit());
                            gbean.setGoods_id(item.getGoods_id());
                            gbean.setGoods_name(item.getGoods_name());
                            gbean.setImage(item.getImage());
                            gbean.setPrice(item.getPrice());
                            gbean.setSpec(item.getSpec());
                            gbean.setGoods_num(item.getGoods_num());
                            gbean.setMer_id(MyApplication.sp.getString(Constant.CITY_MER_ID,null));
                            if (goodflag) {
                                gbean.setItem_num("1");
                                mylist.add(gbean);
                            }


                            // The whole list is serialized and committed back, replacing the
                            // stored JSON.
                            MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                            MyApplication.editor.commit();


                        }
                    }
                });
                helper.getView(R.id.specialprice_jian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // nowNum takes the stored count before this click. It stays 0 when
                            // the goods is not in the stored cart, and in that case the row text,
                            // the total and the badge are left unchanged.
                            int nowNum = 0;
                            // A row showing "0" returns at once, so neither the stored cart nor
                            // the total changes.
                            String specialprice_item = ((TextView) helper.getView(R.id.specialprice_totalNum)).getText().toString();
                            if (specialprice_item.equals("0")) {
                                return;
                            }
                            String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                            if (shopList != null) {
                                mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                                }.getType());
                                for (int i = 0; i < mylist.size(); i++) {
                                    if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
                                        // Example: a stored item_num of "3" becomes "2" and nowNum
                                        // is 3; a stored "1" removes the entry and nowNum is 1.
                                        int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                        nowItemNum--;
                                        nowNum = Integer.valueOf(mylist.get(i).getItem_num());
                                        if (nowItemNum == 0) {

                                            mylist.remove(i);
                                        } else {
                                            mylist.get(i).setItem_num(nowItemNum + "");
                                        }
                                    }
                                }

                                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                                MyApplication.editor.commit();
                            }


                            // The row is set to the stored count minus one, for example 2 when 3
                            // was stored, so it matches the cart after this click.
                            if (nowNum > 0) {
                                helper.setText(R.id.specialprice_totalNum, (nowNum - 1) + "");
                            }


                            //购物车数量
                            int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));

                            // The total is lowered only while it is above zero and the goods was
                            // in the stored cart, so the stored total never goes negative from
                            // this path.
                            if ((shopCarNumber > 0) && (nowNum > 0) && (!specialprice_item.equals("0"))) {
                                badge8.increment(-1);
                                badge8.show();
                                shopCarNumber--;
                                MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                MyApplication.editor.commit();
                            } else if (shopCarNumber <= 0) {
                                badge8.hide();
                            }

                        } catch (Exception e) {
                            // Number parse errors on the row text or on stored counts end up here
                            // and only print the stack trace; any step already committed stays in
                            // place.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds the views in more_recom_city, creates mDatas and sets up the cart badge; the badge
     * must exist before any row click moves it.
     */
    private void initView() {
        setContentView(R.layout.more_recom_city);
        specialprice_listview1 = (ListView) findViewById(R.id.specialprice_listview1);
        specialprice_shopcarimg = (ImageView) findViewById(R.id.specialprice_shopcarimg);
        specialprice_back_img = (ImageView) findViewById(R.id.specialprice_back_img);
        specialprice_jian = (ImageView) findViewById(R.id.specialprice_jian);
        specialprice_jia = (ImageView) findViewById(R.id.specialprice_jia);
        shopingImg = (ImageView) findViewById(R.id.shopingImg);
        specialprice_totalNum = (TextView) findViewById(R.id.specialprice_totalNum);
        super_relat1 = (LinearLayout) findViewById(R.id.super_relat1);
        suibiankankan = (Button) findViewById(R.id.suibiankankan);
        specialprice_choice_text = (TextView) findViewById(R.id.specialprice_choice_text);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);


        // The badge is attached to the cart icon and starts from the stored SHOP_CAR_NUMBER, or
        // "0" when none is stored; later clicks move it by increments.
        badge8 = new BadgeView(getApplicationContext(), specialprice_shopcarimg);
        badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge8.setBadgeMargin(5, 0);
        badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
        badge8.show();

        mDatas = new ArrayList<String>();
        Log.i(TAG, "initView is execute========================");
    }

    private void initEvent() {
        specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the cart icon returns result code 4 with an empty intent and closes the page.
        specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(4, intent);
                finish();
            }
        });

        // Opens ShopCartMessage for the tapped goods. It passes a GoodsBean copy of the goods
        // under the key myGoodsList, with item_num taken from the stored cart, or "0" if the goods
        // is not there.
        specialprice_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemNum = "0";
                String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                if (shopList != null) {
                    mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                    }.getType());
                    for (int i = 0; i < mylist.size(); i++) {
                        if (mylist.get(i).getGoods_id().equals(goods2.get(position).getGoods_id())) {
                            itemNum = mylist.get(i).getItem_num();
                        }
                    }
                }

                Intent intent = new Intent(MoreRecomCity.this, ShopCartMessage.class);
                Bundle bundle = new Bundle();
                GoodsBean gbean = new GoodsBean();

                gbean.setGoods_num(goods2.get(position).getGoods_num());
                gbean.setGoods_id(goods2.get(position).getGoods_id());
                gbean.setGoods_name(goods2.get(position).getGoods_name());
                gbean.setImage(goods2.get(position).getImage());
                gbean.setPrice(goods2.get(position).getPrice());
                gbean.setSpec(goods2.get(position).getSpec());
                gbean.setUnit(goods2.get(position).getUnit());
                gbean.setItem_num(itemNum);
                gbean.setPromote_type(goods2.get(position).getPromote_type());
                gbean.setMer_id(MyApplication.sp.getString(Constant.CITY_MER_ID,null));

                // number is always sent as the fixed string "10".
                bundle.putString("number", "10");

                bundle.putSerializable("myGoodsList", gbean);
                intent.putExtras(bundle);
                // Request code 35 is the one matched in onActivityResult.
                startActivityForResult(intent, 35);
            }
        });

        suibiankankan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull calls initDate, which resends the request and appends to mDatas again;
                // handler message 0 stops the spinner after 3000 ms.
                initDate();
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The goods list is requested again each time the page returns to the foreground, so
        // counts changed in ShopCartMessage are redrawn. On first start this follows the request
        // made from onCreate, so two requests go out.
        initShopList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 35 is handled. Any non-null data from ShopCartMessage makes this page
        // return code 4 and close; a null intent leaves the page open.
        switch (requestCode) {
            case 35:
                if (data != null) {
                    Intent intent = new Intent();
                    setResult(4, intent);
                    finish();
                }
                break;
        }

    }
}
