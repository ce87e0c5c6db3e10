/*
 * Shows one product's details and lets the user change how many of it are in a cart kept in
 * MyApplication's shared preferences. onCreate reads up to four product beans from the launching
 * Intent, and initShopData fills the views from the first one that is non-null. Only the
 * myGoodsList case fetches the details from the server, through a signed POST. The minus and plus
 * buttons rewrite the JSON cart list under SHOPMESSAGEREAL and the counters SHOP_MESSAGE_ITEM and
 * SHOP_CAR_NUMBER, and keep the badge on the bottom image in step with them.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.HomePageBean;
import com.raltebex.mybean.ShopDetailBean;
import com.raltebex.wide.BadgeView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is its own click listener for the back, cart, plus and minus images; state is
 * split between the fields below and the shared preferences, which other screens can also change.
 */
public class ShopCartMessage extends Activity implements View.OnClickListener {

    private static final String TAG = ShopCartMessage.class.getSimpleName();
    private ImageView topbar_back_img;
    private ImageView shopImg, bottomImg;
    private ImageView jian, jia;
    private TextView shopName, shopMoney, shopStandard, shopRepertory, mtotalNum;
    private TextView shopDetail;
    /**
     * Product passed under "shopmessagelist"; when non-null it wins over every other source, both
     * for the display and in the minus button.
     */
    HomePageBean.DataBean.RecommendBean.GoodsBean hdr;
    /**
     * Product passed under "allShop"; used only when hdr and mdg are both null.
     */
    GoodsBean shopCarFrom;
    /**
     * Product passed under "myGoodsList"; lowest in priority, the only source whose details come
     * from the server, and the only one whose cart entry holds quantity in item_num while
     * goods_num holds stock.
     */
    GoodsBean myGoodsList;
    /**
     * Working copies of the JSON cart list under SHOPMESSAGEREAL, rebuilt from preferences on
     * every click and then written back; mylist uses the home-page bean type, mylist2 and mylist3
     * use GoodsBean.
     */
    List<HomePageBean.DataBean.RecommendBean.GoodsBean> mylist;
    List<GoodsBean> mylist3;
    /**
     * Product passed under "shopMessage"; second in priority after hdr.
     */
    GoodsBean mdg;
    List<GoodsBean> mylist2;
    private String number;
    private int resultCode = 1;
    /**
     * Badge on bottomImg showing SHOP_CAR_NUMBER, the total piece count across the whole cart.
     */
    private BadgeView badge8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoping_message_layout);
        Intent param = getIntent();
        if (param != null) {
            Bundle bundel = param.getExtras();
            // The Intent carries at most one product in practice; keys that are absent leave their
            // field null, and that null decides which branch is used everywhere below.
            number = bundel.getString("number");
            hdr = (HomePageBean.DataBean.RecommendBean.GoodsBean) bundel.getSerializable("shopmessagelist");
            mdg = (GoodsBean) bundel.getSerializable("shopMessage");
            shopCarFrom = (GoodsBean) bundel.getSerializable("allShop");
            myGoodsList = (GoodsBean) bundel.getSerializable("myGoodsList");
        }

        // initView must run first, because initEvent and initData both use the views it looks up.
        initView();
        initEvent();
        initData();
    }

    private void initData() {

        initShopData();
    }

    /**
     * Branches are tried in the fixed order hdr, mdg, shopCarFrom, myGoodsList, and only the first
     * non-null one is shown; if all are null the views keep their layout defaults.
     */
    private void initShopData() {
        if (hdr != null) {
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(shopImg, hdr.getImage());
            shopName.setText(hdr.getGoods_name());
            shopMoney.setText(hdr.getPrice());
            shopStandard.setText(hdr.getSpec());
            shopRepertory.setText(hdr.getGoods_num());
        } else if (mdg != null) {
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(shopImg, mdg.getImage());
            shopName.setText(mdg.getGoods_name());
            shopMoney.setText(mdg.getPrice());
            shopStandard.setText(mdg.getSpec());
            shopRepertory.setText(mdg.getGoods_num());
        } else if (shopCarFrom != null) {
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(shopImg, shopCarFrom.getImage());
            shopName.setText(shopCarFrom.getGoods_name());
            shopMoney.setText(shopCarFrom.getPrice());
            shopStandard.setText(shopCarFrom.getSpec());
            shopRepertory.setText(shopCarFrom.getGoods_num());
        }
        else if (myGoodsList!=null){
            // Unlike the other branches, the views here are filled asynchronously, when the detail
            // request returns.
            initShopDetail();
        }

    }


    /**
     * @Description: 数据加载
     */
    private void initShopDetail() {
        RequestParams para = new RequestParams();
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The signature input is appcert, then each parameter name and value in alphabetical order
        // of name (appkey, format, method, sign_method, timestamp, ver), then appcert again; the
        // result is then hashed with MD5.
        String tagMd5 = MyApplication.sp.getString("appcert", null)
                + "appkey" + MyApplication.sp.getString("appkey", null)
                + "formatjsonmethodkfa.app.goods.detailsign_method" + Constant.sign_method
                + "timestamp" + mytime + "ver" + Constant.ver
                + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        utils.l("tagMd5==============================" + my_md5_two);
        // The computed sign is also saved under "sign" in preferences, so the value from the
        // latest request stays available there.
        MyApplication.editor.putString("sign", my_md5_two);
        MyApplication.editor.commit();
        utils.l("my_md5_two==============================" + MyApplication.sp.getString("sign", null));
        para.addBodyParameter("method", "kfa.app.goods.detail");// 方法
        para.addBodyParameter("timestamp", mytime);// 时间
        para.addBodyParameter("format", "json");// json
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);// 签名
        // goods_id and mer_id are sent in the body but are not part of the signed string built
        // above.
        para.addBodyParameter("goods_id", myGoodsList.getGoods_id());
        para.addBodyParameter("mer_id", myGoodsList.getMer_id());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.apiUrl,
                para,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // json2Bean turns the raw response text into a ShopDetailBean; the views
                        // are changed only when the parse succeeds, data is present and the
                        // success flag is set.
                        ShopDetailBean Result = utils.json2Bean(responseInfo.result, ShopDetailBean.class);
                        if (Result != null && Result.getData() != null && Result.isSuccess()) {
                            BitmapUtils bitmapUtils = new BitmapUtils(ShopCartMessage.this);
                            // Only the first entry of the returned data list is displayed.
                            bitmapUtils.display(shopImg, Result.getData().get(0).getImage());
                            shopName.setText(Result.getData().get(0).getGoods_name());
                            // Only this server path puts the "￥" sign before the price; the other
                            // branches of initShopData show the price as passed in.
                            shopMoney.setText("￥" + Result.getData().get(0).getPrice());
                            shopStandard.setText(Result.getData().get(0).getSpec());
                            shopRepertory.setText(Result.getData().get(0).getGoods_num());
                            shopDetail.setText(Result.getData().get(0).getDescription().trim());
                            // The quantity comes from the bean passed in the Intent, not from the
                            // response, so it shows what the caller already had in the cart.
                            mtotalNum.setText(myGoodsList.getItem_num());

                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows the "server error" message; the views keep their defaults.
                        utils.t("服务器异常");
                    }
                });
    }

    private void initEvent() {
        topbar_back_img.setOnClickListener(this);
    }

    private void initView() {
        shopImg = (ImageView) this.findViewById(R.id.shopImg);
        shopName = (TextView) this.findViewById(R.id.shopName);
        shopMoney = (TextView) this.findViewById(R.id.shopMoney);
        shopStandard = (TextView) this.findViewById(R.id.shopStandard);
        shopRepertory = (TextView) this.findViewById(R.id.shopRepertory);
        jia = (ImageView) this.findViewById(R.id.jia);
        jian = (ImageView) this.findViewById(R.id.jian);

        topbar_back_img = (ImageView) this.findViewById(R.id.topbar_back_img);
        bottomImg = (ImageView) this.findViewById(R.id.bottomImg);

        topbar_back_img.setVisibility(View.VISIBLE);

        mtotalNum = (TextView) this.findViewById(R.id.mtotalNum);
        shopDetail = (TextView) this.findViewById(R.id.shopDetail);

        jia.setOnClickListener(this);
        jian.setOnClickListener(this);
        bottomImg.setOnClickListener(this);

        // The badge starts from SHOP_CAR_NUMBER, with "0" as the default when the key is absent.
        badge8 = new BadgeView(getApplicationContext(), bottomImg);
        badge8.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge8.setBadgeMargin(5, 0);
        badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
        // A count of exactly "0" hides the badge so an empty cart shows no number.
        if (MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0").equals("0")) {
            badge8.hide();
        } else {
            badge8.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The label lets the stock check inside the plus button's loop leave the whole switch at
        // once.
        clickSwitch:
        switch (v.getId()) {

            case R.id.topbar_back_img:
                finish();
                break;
            case R.id.bottomImg:
                Intent intent = new Intent();// 创建Intent对象
                Bundle bundle = new Bundle();
                bundle.putString("number", "0");
                intent.putExtras(bundle);
                // Result code 35 with "number" set to "0" tells the calling activity that the user
                // asked to go to the cart.
                setResult(35, intent);
                finish();
                break;
            case R.id.jian:
                // Both counters are parsed from text; mtotalNum is expected to hold a whole
                // number.
                int shopItem = Integer.valueOf(mtotalNum.getText().toString());
                int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                // Counts fall only when both are above zero; for example, mtotalNum "3" and cart
                // total "5" become 2 and 4, and the badge drops by one.
                if (shopItem > 0 && shopCarNumber > 0) {
                    shopItem--;
                    if (shopCarNumber > 0) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber--;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else {
                        badge8.hide();
                    }
                }

                // The item count is stored even when nothing was decremented, so SHOP_MESSAGE_ITEM
                // always matches what mtotalNum shows after a minus click.
                MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, shopItem + "");
                MyApplication.editor.commit();
                mtotalNum.setText(shopItem + "");
                // The stored cart entry is chosen in the same source priority as initShopData, and
                // at most one branch runs.
                if (hdr != null) {
                    //判断是否为第一个商品
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    if (shopList == null) {
                        mylist = new ArrayList<>();
                    } else {
                        mylist = utils.json2List(shopList, new TypeToken<List<HomePageBean.DataBean.RecommendBean.GoodsBean>>() {
                        }.getType());
                    }

                    //判断是否添加过相同的商品
                    for (int i = 0; i < mylist.size(); i++) {
                        // For hdr, mdg and shopCarFrom the stored entry keeps its cart quantity in
                        // goods_num; for example, "2" becomes "1", and "1" reaches 0 and the entry
                        // is removed.
                        if (mylist.get(i).getGoods_id().equals(hdr.getGoods_id())) {
                            int nowItemNum = Integer.valueOf(mylist.get(i).getGoods_num()) ;
                            nowItemNum--;
                            if (nowItemNum==0){
                                mylist.remove(i);
                            }
                            else {
                                mylist.get(i).setGoods_num(nowItemNum + "");
                            }

                        }
                    }
                    // The whole list is serialized back over the previous JSON, replacing it.
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();
                } else if (mdg != null) {
                    //判断是否为第一个商品
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    if (shopList == null) {
                        mylist2 = new ArrayList<>();
                    } else {
                        mylist2 = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    }

                    //判断是否添加过相同的商品
                    for (int i = 0; i < mylist2.size(); i++) {
                        // Same matching as the hdr branch, by goods_id on the GoodsBean list.
                        if (mylist2.get(i).getGoods_id().equals(mdg.getGoods_id())) {
                            int nowItemNum = Integer.valueOf(mylist2.get(i).getGoods_num());
                            nowItemNum--;
                            if (nowItemNum==0){
                                mylist2.remove(i);
                            }
                            else {
                                mylist2.get(i).setGoods_num(nowItemNum + "");
                            }

                        }
                    }
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist2));
                    MyApplication.editor.commit();

                } else if (shopCarFrom != null) {
                    //判断是否为第一个商品
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    if (shopList == null) {
                        mylist2 = new ArrayList<>();
                    } else {
                        mylist2 = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    }

                    //判断是否添加过相同的商品
                    for (int i = 0; i < mylist2.size(); i++) {
                        // Same matching again, this time against shopCarFrom's goods_id.
                        if (mylist2.get(i).getGoods_id().equals(shopCarFrom.getGoods_id())) {
                            int nowItemNum = Integer.valueOf(mylist2.get(i).getGoods_num());
                            nowItemNum--;
                            if (nowItemNum==0){
                                mylist2.remove(i);
                            }
                            else {
                                mylist2.get(i).setGoods_num(nowItemNum + "");
                            }

                        }
                    }
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist2));
                    MyApplication.editor.commit();
                }
                else if (myGoodsList!=null){
                    // A missing key means the cart is empty, so decrementing only writes back an
                    // empty list.
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    if (shopList == null) {
                        mylist3 = new ArrayList<>();
                    } else {
                        mylist3 = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    }
                    //判断是否添加过相同的商品
                    for (int i = 0; i < mylist3.size(); i++) {
                        if (mylist3.get(i).getGoods_id().equals(myGoodsList.getGoods_id())) {
                            // In the myGoodsList cart entries the quantity is item_num, not
                            // goods_num, matching what the plus button writes.
                            int nowItemNum = Integer.valueOf(mylist3.get(i).getItem_num());
                            nowItemNum--;
                            if (nowItemNum==0){
                                mylist3.remove(i);
                            }
                            else {
                                mylist3.get(i).setItem_num(nowItemNum + "");
                            }

                        }
                    }
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist3));
                    MyApplication.editor.commit();

                }

                break;
            case R.id.jia:
                try {
                    // Integer.parseInt throws NumberFormatException for non-numeric text, which
                    // the catch below handles.
                    int jia_num = Integer.parseInt(MyApplication.sp.getString(Constant.SHOP_MESSAGE_ITEM, "0"));
                    int i = jia_num + 1;
                    int shopItems = Integer.valueOf(mtotalNum.getText().toString());
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    // Only the myGoodsList source updates the stored list and the item count; for
                    // the other sources this button changes only the cart total and the badge.
                    if (myGoodsList != null) {
                        if (shopList == null) {
                            mylist3 = new ArrayList<>();
                        } else {
                            mylist3 = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                        }
                        // Stays true when no stored entry has this goods_id, which marks the
                        // product as new to the cart.
                        boolean goodflag = true;  //商品控制标记
                        //判断是否添加过相同的商品
                        for (int i1 = 0; i1 < mylist3.size(); i1++) {
                            utils.l("集合大小=============================================================" + mylist3.size());
                            if (mylist3.get(i1).getGoods_id().equals(myGoodsList.getGoods_id())) {
                                goodflag = false;
                                int nowItemNum = Integer.valueOf(mylist3.get(i1).getItem_num());
                                // An existing entry may grow only while its quantity is below its
                                // stock: with item_num "4" and goods_num "4" the "out of stock"
                                // toast is shown and nothing is written.
                                if(nowItemNum>=Integer.valueOf(mylist3.get(i1).getGoods_num())){
                                    utils.t("库存不足");
                                    // stock exhausted: leave the whole click handling unchanged
                                    break clickSwitch;
                                }else{
                                    nowItemNum++;
                                }

                                mylist3.get(i1).setItem_num(nowItemNum + "");
                            }
                        }
                        if (goodflag) {
                            // A new product with stock "0" is not added; only a log line is
                            // written.
                            if (myGoodsList.getGoods_num().equals("0")){
                                utils.l("库存不足");
                                // This break leaves the switch, so the cart total and badge below
                                // are not incremented either.
                                break;
                            }
                            // A new entry starts at quantity 1, with goods_num kept as its stock
                            // for later checks.
                            myGoodsList.setItem_num("1");
                            mylist3.add(myGoodsList);
                            utils.l("这是一个新货物==============================");
                        }


                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist3));
                        MyApplication.editor.commit();
                        // shopItems comes from the screen, so the stored item count follows the
                        // displayed value plus one.
                        shopItems++;
                        MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, shopItems + "");
                        MyApplication.editor.commit();

                        mtotalNum.setText(shopItems + "");
                    }

                    // Runs for every source that was not stopped above, so the cart total rises by
                    // one on each accepted plus click.
                    int cartTotal = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    cartTotal++;
                    MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, cartTotal + "");
                    MyApplication.editor.commit();

                    // show() comes before increment(1) so that a badge hidden at zero becomes
                    // visible as it counts up.
                    badge8.show();
                    badge8.increment(1);

                } catch (Exception e) {
                    // Any parse failure is caught here and only logged; preference writes
                    // committed before the failure stay in place.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
