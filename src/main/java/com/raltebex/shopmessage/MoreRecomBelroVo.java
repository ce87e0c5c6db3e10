/*
 * Shows a list of recommended goods and lets the user change how many of each are in a shopping
 * cart kept in shared preferences. onCreate builds the views and listeners, then initDate calls
 * initShopList, which sends a signed POST and, on success, hands the goods to initListViewData to
 * build the row adapter. Each row's plus and minus buttons rewrite two shared preference values:
 * the cart as a JSON list of GoodsBean under SHOPMESSAGEREAL, and the total item count under
 * SHOP_CAR_NUMBER, which the badge on the cart icon mirrors. The list is fetched again on every
 * onResume, including the one right after onCreate. Tapping a row opens ShopCartMessage for result
 * 35; a result with data, or a tap on the cart icon, finishes this screen with result code 4.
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

public class MoreRecomBelroVo extends Activity {

    /**
     * Used only by the Log.i call in initView.
     */
    private static final String TAG = "SpecialSriceAre";
    private ListView specialprice_listview1;
    private ImageView specialprice_back_img;
    private ImageView specialprice_shopcarimg;
    private ImageView specialprice_jia;
    private ImageView specialprice_jian;
    /**
     * Holds one empty string; each initDate call copies it into mDatas, so every pull-to-refresh
     * adds one more "" entry.
     */
    private String[] shopName = {""};
    private TextView specialprice_totalNum;
    private LinearLayout super_relat1;
    private List<String> mDatas; //文本的集合
    private Button suibiankankan;
    private TextView specialprice_choice_text;
    /**
     * Scratch copy of the stored cart, reassigned from preferences by the plus and minus handlers
     * and the row click before each use, so no value is carried between clicks.
     */
    List<GoodsBean> mylist;
    private BadgeView badge8;
    /**
     * Cart list parsed again for each row bound in convert.
     */
    List<GoodsBean> mylistNew;
    private SwipeRefreshLayout swipeRefreshLayout;
    public static final int MORE_BELROVO_KEY = 91;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initEvent();
        initDate();
    }

    /**
     * The request in initShopList is asynchronous, so the title and mDatas are set before any
     * goods arrive.
     */
    private void initDate() {
        initShopList();
        for (int i = 0; i < shopName.length; i++) //添加数据
        {
            mDatas.add(shopName[i]);
        }
        specialprice_choice_text.setText("更多精选");

    }
    /**
     * Goods from the last successful response; the row click indexes it by position, which lines
     * up because the adapter is built from the same response list.
     */
    List<MoreRecomBean.DataBean.GoodsBean> goods2;

    /**
     * The string to sign is appcert, then the appkey, format, method, sign_method, timestamp and
     * ver names and values in alphabetical order of name, then appcert again, hashed with MD5.
     * mer_id, page and size are sent but are not part of the signature.
     */
    private void initShopList() {
        // Computed once so the signed string and the timestamp body field carry the same value.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "format"
                + "json" + "method" + "kfa.app.active.recommend" + "sign_method" + Constant.sign_method +
                "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        utils.l("login md5======================================");
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.active.recommend");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.PLATFORM_MER_ID, null));
        // Only the first page of up to 20 goods is requested; there is no paging.
        para.addBodyParameter("page", "1");
        para.addBodyParameter("size", "20");
        utils.l("new=======================" + MyApplication.sp.getString("sign", null) + "" +
                "MyApplication.sp.getString(Constant.PLATFORM_MER_ID,null)===========" + MyApplication.sp.getString(Constant.PLATFORM_MER_ID, null));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            MoreRecomBean Result = utils.json2Bean(responseInfo.result, MoreRecomBean.class);
                            utils.l("login()==================================4" + Result.getMsg() + Result.getError_code());
                            // When the server reports failure the empty-state panel is shown and
                            // the current adapter is left as it was.
                            if (Result.isSuccess()) {
                                utils.l("特价商品获取成功");
                                goods2 = Result.getData().getGoods();
                                // The empty-state panel is hidden only when at least one good came
                                // back.
                                if (goods2.size() > 0) {
                                    super_relat1.setVisibility(View.GONE);
                                } else {
                                    super_relat1.setVisibility(View.VISIBLE);
                                }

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
                    public void onFailure(HttpException e, String s) {
                        // Network or HTTP failure: empty-state panel plus a toast.
                        super_relat1.setVisibility(View.VISIBLE);
                        Toast.makeText(MoreRecomBelroVo.this, "特价商品获取失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sets a new adapter on each successful load, so every row count is rebuilt from the stored
     * cart rather than kept from the previous list.
     */
    private void initListViewData(List<MoreRecomBean.DataBean.GoodsBean> goods) {
        specialprice_listview1.setAdapter(new CommonAdapter<MoreRecomBean.DataBean.GoodsBean>(
                getApplicationContext(), goods, R.layout.specialprice_shoping_itme_list) {

            @Override
            public void convert(final ViewHolder helper, final MoreRecomBean.DataBean.GoodsBean item) {
                // Read for each row so the shown quantity matches what is already in the stored
                // cart.
                String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                helper.setText(R.id.shopName, item.getGoods_name());
                // Defaults to "0"; replaced below when a cart entry has the same goods_id.
                helper.setText(R.id.specialprice_totalNum, "0");
                helper.setText(R.id.unitPrice, item.getPrice());
                helper.setText(R.id.unit, item.getSpec());
                helper.setImageResourcFromHttp(R.id.shopingImg, item.getImage());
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

                        // The current count comes from the row's text, not the cart, and is
                        // compared with the stock in goods_num. Example: stock "5" and text "5"
                        // gives the stock toast and changes nothing; text "4" becomes "5".
                        int item_Num = Integer.valueOf(((TextView) helper.getView(R.id.specialprice_totalNum)).getText().toString());
                        if (item_Num >=  Integer.valueOf(item.getGoods_num())) {
                            utils.t("库存不足");
                        } else {
                            item_Num++;
                            helper.setText(R.id.specialprice_totalNum, "" + item_Num);

                            // The cart total is stored as a string and defaults to "0" when
                            // absent.
                            int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                            shopCarNumber++;

                            MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
                            MyApplication.editor.commit();
                            // From a stored total of 2 this gives 3, so the badge goes up by one
                            // and is shown.
                            if (shopCarNumber > 0) {
                                badge8.increment(1);
                                badge8.show();
                            } else {
                                badge8.hide();
                            }

                            // The cart is read fresh from preferences so edits made on other
                            // screens are kept.
                            String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                            GoodsBean gbean = new GoodsBean();
                            // Stays "0" when the goods are not yet in the cart; in that case the
                            // new entry gets "1" below.
                            String itemNum = "0";
                            if (shopList == null) {
                                mylist = new ArrayList<>();
                            } else {
                                mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                                }.getType());
                            }
                            boolean goodflag = true;
                            // A matching entry is incremented in place. Example: an entry at "2"
                            // becomes "3", and the gbean built below is then not added.
                            for (int i = 0; i < mylist.size(); i++) {
                                if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
                                    goodflag = false;
                                    int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                    nowItemNum++;
                                    itemNum = nowItemNum + "";
                                    mylist.get(i).setItem_num("" + nowItemNum);
                                }
                            }
                            gbean.setPromote_type(item.getPromote_type());
                            gbean.setItem_num(itemNum);
                            gbean.setUnit(item.getUnit());
                            gbean.setGoods_id(item.getGoods_id());
                            gbean.setGoods_name(item.getGoods_name());
                            gbean.setImage(item.getImage()
                            );
                            gbean.setPrice(
                                    item.getPrice()
                            );
                            gbean.setSpec(
                                    item.getSpec()
                            );
                            gbean.setGoods_num(item.getGoods_num());
                            // The new entry is tagged with the merchant id from preferences.
                            gbean.setMer_id(MyApplication.sp.getString(Constant.PLATFORM_MER_ID, null));
                            if (goodflag) {
                                gbean.setItem_num("1");
                                mylist.add(gbean);
                            }
                            // The whole cart list is written back as JSON on every plus tap.
                            MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                            MyApplication.editor.commit();

                        }
                    }
                });
                helper.getView(R.id.specialprice_jian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int nowNum = 0;
                            String specialprice_item = ((TextView) helper.getView(R.id.specialprice_totalNum)).getText().toString();
                            // A row showing "0" does nothing on minus: neither the cart nor the
                            // total changes.
                            if (!specialprice_item.equals("0")) {
                                String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                                if (shopList != null) {
                                    if (shopList == null) {
                                        mylist = new ArrayList<>();
                                    } else {
                                        mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                                        }.getType());
                                    }
                                    // nowNum keeps the quantity before the decrement. An entry at
                                    // "1" drops to 0 and is removed; an entry at "3" is stored as
                                    // "2".
                                    for (int i = 0; i < mylist.size(); i++) {
                                        if (mylist.get(i).getGoods_id().equals(item.getGoods_id())) {
                                            int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                            nowItemNum--;
                                            nowNum = Integer.valueOf(mylist.get(i).getItem_num());
                                            if (nowItemNum == 0) {
                                                mylist.remove(i);
                                            } else {
                                                mylist.get(i).setItem_num("" + nowItemNum);
                                            }
                                        }
                                    }
                                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                                    MyApplication.editor.commit();
                                }
                                // If the goods were not in the stored cart, nowNum is still 0 and
                                // the row text is left unchanged.
                                if (nowNum > 0) {
                                    helper.setText(R.id.specialprice_totalNum, "" + (nowNum - 1));
                                }

                                // Read after the cart list is saved; the badge and total change
                                // only by the checks below.
                                int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));

                                // The stored total and the badge go down only while the total is
                                // above 0 and the cart had this item, so the total never goes
                                // below 0.
                                if (shopCarNumber > 0 && nowNum > 0 && !specialprice_item.equals("0")) {
                                    badge8.increment(-1);
                                    badge8.show();
                                    shopCarNumber--;

                                    MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "" + shopCarNumber);
                                    MyApplication.editor.commit();
                                } else if (shopCarNumber <= 0) {
                                    badge8.hide();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Views are looked up here; the row plus and minus buttons that take clicks are found per row
     * through the ViewHolder in initListViewData.
     */
    private void initView() {
        setContentView(R.layout.more_recom_belrovo);
        specialprice_listview1 = (ListView) findViewById(R.id.specialprice_listview1);//listview
        specialprice_shopcarimg = (ImageView) findViewById(R.id.specialprice_shopcarimg); //购物车
        specialprice_back_img = (ImageView) findViewById(R.id.specialprice_back_img); //specialprice_back_img 返回
        specialprice_jian = (ImageView) findViewById(R.id.specialprice_jian);//减号
        specialprice_jia = (ImageView) findViewById(R.id.specialprice_jia);//加号
        shopingImg = (ImageView) findViewById(R.id.shopingImg);//商品图片
        specialprice_totalNum = (TextView) findViewById(R.id.specialprice_totalNum);//件数 数字
        super_relat1 = (LinearLayout) findViewById(R.id.super_relat1);//没有商品时的底部显示
        suibiankankan = (Button) findViewById(R.id.suibiankankan);//去商城
        specialprice_choice_text = (TextView) findViewById(R.id.specialprice_choice_text);//标题
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // The badge sits on the cart icon and starts from the stored total, "0" if none is stored.
        badge8 = new BadgeView(getApplicationContext(), specialprice_shopcarimg);
        badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge8.setBadgeMargin(5, 0);
        badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
        badge8.show();

        mDatas = new ArrayList<String>(); //文本的集合
        Log.i(TAG, "initView is execute========================");

    }

    private ImageView shopingImg; //商品图片

    /**
     * Fetching again here makes the row counts reflect cart changes made while another screen was
     * in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initShopList();
    }

    private void initEvent() {
        /**
         *返回
         */

        specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 购物车点击事件
         */
        specialprice_shopcarimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 4 with an empty intent to whichever activity started this
                // one.
                Intent intent = new Intent();
                setResult(4, intent);
                finish();
            }
        });
        // 点击商品进入详情
        specialprice_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays "0" when the tapped goods are not in the stored cart; otherwise takes the
                // quantity of a matching entry.
                String itemNum = "0";
                String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                if (shopList != null) {
                    if (shopList != null) {
                        mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    }
                    for (int i = 0; i < mylist.size(); i++) {
                        if (mylist.get(i).getGoods_id().equals(goods2.get(position).getGoods_id())) {
                            itemNum = mylist.get(i).getItem_num();

                        }
                    }
                }
                Intent intent = new Intent(MoreRecomBelroVo.this, ShopCartMessage.class);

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
                gbean.setMer_id(MyApplication.sp.getString(Constant.PLATFORM_MER_ID, null));
                gbean.setPromote_type(goods2.get(position).getPromote_type());
                // The "number" extra is always the fixed string "10".
                bundle.putString("number", 10 + "");
                bundle.putSerializable("myGoodsList", gbean);
                intent.putExtras(bundle);
                // Request code 35 is the one onActivityResult checks for.
                startActivityForResult(intent, 35);


            }
        });
        /**
         * 按钮事件
         */
        suibiankankan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Refresh re-runs initDate, and the spinner is stopped by the handler after a fixed 3
        // seconds, whether or not the response has come back.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDate();
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        });
    }

    /**
     * Message 0 is the delayed one sent from the refresh listener; any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the detail screen that carries an intent closes this screen with code
        // 4, the same as the cart icon; a back press there returns no data and leaves this screen
        // open.
        if (requestCode == 35 && data != null) {
            Intent intent = new Intent();
            setResult(4, intent);
            finish();
        }
    }

}
