/*
 * Searches the supermarket's goods by keyword and lets the user change cart quantities from the
 * results. Pressing the keyboard's search action calls initShopAll, which posts a signed request
 * with xUtils, splits the returned goods between two ListViews by alternating index, and stretches
 * each list to the full height of its rows. Each row reads and rewrites the cart, which is stored
 * in MyApplication.sp as a JSON list of GoodsBean under SHOPMESSAGEREAL. A running total kept
 * under SHOP_CAR_NUMBER drives the badge on the cart icon. Adding an item flies a dot from the row
 * to the badge through TopView, and the cart icon and the browse button close the screen with
 * result codes for the caller.
 */
package com.raltebex.supermarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.MyGoodsBean;
import com.raltebex.shopmessage.ShopCartMessage;
import com.raltebex.wide.BadgeView;
import com.raltebex.wide.TopView;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 超市商品搜索
 */
public class SupermarketSerach extends Activity {
    /**
     * Result code sent back through setResult when the user taps the browse button. The cart icon
     * finishes with 51 instead, so the caller can tell the two exits apart.
     */
    public static final int SUPER_SERCH_KEY = 0x27;

    private ImageView super_btn_back;//返回按钮
    private EditText topTitle;  //搜索框
    private ListView suparmarket_list1;//列表
    private ListView suparmarket_list2;//列表
    private ListView suparmarket_list3;//列表
    /**
     * Also the anchor of badge8, so its position in the window is the end point of the add-to-cart
     * animation.
     */
    private ImageView super_img_car;//购物车缩略图
    private ImageView emptyImg;//暂无图片服务器维护

    private LinearLayout title_linear;//搜索内容列表
    private TextView serchNote;//未搜索到有关商品
    private Button suibiankankan;//随便看看

    /**
     * Overlay attached to the window in initView. Each add-to-cart click hands it an animation
     * that runs from the row's plus button to the badge.
     */
    private TopView topView;
    /**
     * Badge on the cart icon. It starts from SHOP_CAR_NUMBER and then moves by increment(1) or
     * increment(-1) in step with that stored total. It is never recomputed from the cart list.
     */
    private BadgeView badge8;
    /**
     * Scratch copy of the cart. Each click handler parses it again from SHOPMESSAGEREAL, changes
     * it, and writes it back as JSON.
     */
    private List<GoodsBean> mylist;
    /**
     * Cart snapshot that every getView call reloads in order to show stored quantities. When
     * nothing is stored, it keeps whatever an earlier call loaded.
     */
    List<GoodsBean> mylistNew;  //缓存中获取信息

    private String TAG = "SupermarketSerach";

    /**
     * Goods from the latest successful search, before they are split between the two lists.
     */
    private List<MyGoodsBean.DataBean.GoodsBean> goodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView calls setContentView, so it must run after requestWindowFeature above, which
        // Android rejects once content has been set. It must also run before initEvent and
        // initData, because both use the views it looks up.
        initView();
        initEvent();
        initData();
    }

    /**
     * Gives the search box focus and opens the soft keyboard for it. The keyboard request runs on
     * a one-shot Timer thread 300 ms later, which gives the window time to appear before
     * showSoftInput is called.
     */
    private void initData() {
        topTitle.setFocusable(true);
        topTitle.setFocusableInTouchMode(true);
        topTitle.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) topTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(topTitle, 0);
            }
        }, 300L);
    }

    /**
     * Wires the four user actions. Back closes the screen with no result. The keyboard's search
     * action starts a query. The cart icon and the browse button each close the screen with a
     * result for the caller.
     */
    private void initEvent() {
        //返回按钮
        super_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索框的搜索监听
        topTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
                // Only the search action starts a request, and every press sends a new query for
                // the box's current text. Returning false leaves the event to the default
                // handling.
                if (actionid == EditorInfo.IME_ACTION_SEARCH) {
                    initShopAll();
                }
                return false;
            }
        });
        //购物车的监听
        super_img_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with result code 51 and the extra "gouwuche" set to "1". The caller
                // reads these to react to a tap on the cart icon.
                Intent intent = new Intent();
                intent.putExtra("gouwuche", "1");
                setResult(51, intent);
                finish();

            }
        });
        //随便看看
        suibiankankan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with SUPER_SERCH_KEY and an extra keyed "1". initShopAll shows this
                // button when a search yields no goods or fails, and hides it when goods arrive.
                Intent intent = new Intent();
                intent.putExtra("1", "1");
                setResult(SUPER_SERCH_KEY, intent);
                finish();
            }
        });
    }

    /**
     * Finds the views, attaches the TopView overlay for the flying dot, and puts a badge on the
     * cart icon. The badge starts from the stored SHOP_CAR_NUMBER, or "0" when nothing is stored,
     * so it matches the total left by earlier screens.
     */
    private void initView() {
        setContentView(R.layout.supermarket_goods_search);
        super_btn_back = (ImageView) this.findViewById(R.id.super_btn_back);
        topTitle = (EditText) this.findViewById(R.id.topTitle);
        suparmarket_list1 = (ListView) this.findViewById(R.id.suparmarket_list1);
        suparmarket_list2 = (ListView) this.findViewById(R.id.suparmarket_list2);
        suparmarket_list3 = (ListView) this.findViewById(R.id.suparmarket_list3);
        super_img_car = (ImageView) this.findViewById(R.id.super_img_car);
        emptyImg = (ImageView) this.findViewById(R.id.emptyImg);
        title_linear = (LinearLayout) this.findViewById(R.id.title_linear);
        serchNote = (TextView) this.findViewById(R.id.serchNote);
        suibiankankan = (Button) this.findViewById(R.id.suibiankankan);
        topView = TopView.attach2Window(this);
        badge8 = new BadgeView(getApplicationContext(), super_img_car);
        //缓存中获取购物车数量
        badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
        badge8.show();

    }

    /**
     * Row adapter for the search results. initShopAll gives each of the two lists its own instance
     * over half of the goods. Rows show name, spec, price and image. Their plus and minus buttons
     * edit the stored cart and the running total directly, with no server call.
     */
    class MyAdaper extends BaseAdapter {
        private ArrayList<MyGoodsBean.DataBean.GoodsBean> goods;

        /**
         * Keeps the given list itself. getCount treats null as empty, but getItem and getView
         * expect a non-null list.
         */
        public MyAdaper(ArrayList<MyGoodsBean.DataBean.GoodsBean> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            //从缓存中读取购物车商品信息
            String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
            if (shopListNew != null) {
                mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                }.getType());
            }
            BitmapUtils bitmapUtils = new BitmapUtils(SupermarketSerach.this);
            final Holder holder;
            // Views are looked up, and the detail listener attached, only when a row is first
            // inflated. Recycled rows get their views back from the Holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SupermarketSerach.this).inflate(R.layout.activity_layout_homepage_item, null);
                holder = new Holder();
                holder.recommand_iv1 = (ImageView) convertView.findViewById(R.id.recommand_iv1);
                holder.recommand_iv2 = (ImageView) convertView.findViewById(R.id.recommand_iv2);
                holder.recommand_iv3 = (ImageView) convertView.findViewById(R.id.recommand_iv3);
                holder.recommand_tv1 = (TextView) convertView.findViewById(R.id.recommand_tv1);
                holder.recommand_tv2 = (TextView) convertView.findViewById(R.id.recommand_tv2);
                holder.recommand_tv3 = (TextView) convertView.findViewById(R.id.recommand_tv3);
                holder.recommand_tv4 = (TextView) convertView.findViewById(R.id.recommand_tv4);
                //商品点击事件监听
                holder.recommand_iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        if (shopList == null) {//若缓存中没有则存入数据
                            MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, "0");
                        } else {//若缓存中有数据则找到并且存入数据
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                            // The loop does not stop at the first match, so if a goods_id appears
                            // more than once, the quantity of the last match wins.
                            for (int i = 0; i < mylist.size(); i++) {
                                if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                                    MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, mylist.get(i).getItem_num());
                                    MyApplication.editor.commit();
                                    itemNum = mylist.get(i).getItem_num();
                                }
                            }
                        }
                        gbean.setPromote_type(goods.get(position).getPromote_type());
                        gbean.setItem_num(itemNum);
                        gbean.setUnit(goods.get(position).getUnit());
                        gbean.setGoods_id(goods.get(position).getGoods_id());
                        gbean.setGoods_name(goods.get(position).getGoods_name());
                        gbean.setImage(goods.get(position).getImage());
                        gbean.setPrice(goods.get(position).getPrice());
                        gbean.setSpec(goods.get(position).getSpec());
                        gbean.setGoods_num(goods.get(position).getGoods_num());
                        gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
                        Intent intent = new Intent(SupermarketSerach.this, ShopCartMessage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("number", "10");
                        bundle.putSerializable("myGoodsList", gbean);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Name, spec, price and image are set on every call, so a recycled row always shows
            // its current product.
            holder.recommand_tv1.setText(goods.get(position).getGoods_name());
            holder.recommand_tv2.setText(goods.get(position).getSpec());
            holder.recommand_tv3.setText("￥" + goods.get(position).getPrice());
            bitmapUtils.display(holder.recommand_iv1, goods.get(position).getImage());

            // A product found in the stored cart switches the row to quantity mode: the minus
            // button shows, the price hides, and tv4 shows the stored item_num. A product not in
            // the cart leaves these views as they were.
            if (mylistNew != null) {
                for (int i = 0; i < mylistNew.size(); i++) {
                    if (mylistNew.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                        ImageView recommand_iv2 = (ImageView) convertView.findViewById(R.id.recommand_iv2);
                        TextView recommand_tv1 = (TextView) convertView.findViewById(R.id.recommand_tv1);
                        TextView recommand_tv4 = (TextView) convertView.findViewById(R.id.recommand_tv4);
                        TextView recommand_tv3 = (TextView) convertView.findViewById(R.id.recommand_tv3);
                        recommand_iv2.setVisibility(View.VISIBLE);
                        recommand_tv3.setVisibility(View.GONE);
                        recommand_tv4.setVisibility(View.VISIBLE);
                        recommand_tv4.setText(mylistNew.get(i).getItem_num());
                    }
                }
            }
            // Plus button. The row's current count is read back from tv4's text, so tv4 also
            // serves as the row's count. goods_num acts as the stock limit. Example: tv4 "4" with
            // goods_num "5" becomes 5; tv4 "5" shows the out-of-stock toast and changes nothing.
            holder.recommand_iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
                    if (count >= Integer.valueOf(goods.get(position).getGoods_num()))//判断商品是否库存
                        utils.t("库存不足");
                    else {
                        count++;
                        holder.recommand_iv2.setVisibility(View.VISIBLE);
                        holder.recommand_tv3.setVisibility(View.GONE);
                        holder.recommand_tv4.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setText("" + count);

                        // ******** 小球动画 **********//

                        // ************* 起始位置 计算 ******************//
                        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                        start_location[0] = 0;
                        start_location[1] = 0;
                        // getLocationInWindow fills both slots with the button's window
                        // coordinates, replacing the zeros set above.
                        holder.recommand_iv3.getLocationInWindow(start_location);
                        // ************* 终点位置计算 *****************//
                        int[] end_location = new int[]{0, 0};// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                        badge8.getWidth();
                        badge8.getLocationInWindow(end_location);// 获取购物车角标在窗口中的坐标(动画终点)
                        // The dot starts one button-height above the plus button, passes a point
                        // at the badge's x and the button's y, and ends one badge-height above the
                        // badge. Example: a 60 px button at (600, 900) and a 20 px badge at (650,
                        // 40) give (600, 840), (650, 900) and (650, 20).
                        PointF startP = new PointF(start_location[0], start_location[1] - holder.recommand_iv3.getHeight());
                        PointF controlP = new PointF(end_location[0], start_location[1]);
                        PointF endP = new PointF(end_location[0], end_location[1] - badge8.getHeight());

                        TopView.AnimationInfo info = new TopView.AnimationInfo
                                .Builder()
                                .callback(new TopView.AnimationCallback() {
                                    @Override
                                    public void animationEnd() {
                                        // The stored total and the badge change only when the
                                        // animation ends, while the cart list below is written
                                        // straight away. shopCarNumber has just been raised by
                                        // one, so the hide branch is reached only if the stored
                                        // total was below zero.
                                        int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                                        shopCarNumber++;
                                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                        MyApplication.editor.commit();
                                        if (shopCarNumber > 0) {
                                            badge8.increment(1);
                                            badge8.show();
                                        } else
                                            badge8.hide();
                                    }
                                })
                                .resId(R.drawable.red_point)
                                .p0(startP)
                                .p1(controlP)
                                .p2(endP)
                                .create();

                        //加入购物车系列
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";//若缓存中无此商品则默认数量为0
                        if (shopList == null)
                            mylist = new ArrayList<GoodsBean>();
                        else
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                        boolean goodflag = true;
                        for (int i = 0; i < mylist.size(); i++) {
                            if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                                goodflag = false;
                                int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                nowItemNum++;
                                itemNum = nowItemNum + "";
                                mylist.get(i).setItem_num(nowItemNum + "");
                            }
                        }
                        utils.l("itemNum===============================1325jgf=====" + itemNum);
                        gbean.setPromote_type(goods.get(position).getPromote_type());
                        gbean.setItem_num(itemNum);
                        gbean.setUnit(goods.get(position).getUnit());
                        gbean.setGoods_id(goods.get(position).getGoods_id());
                        gbean.setGoods_name(goods.get(position).getGoods_name());
                        gbean.setImage(goods.get(position).getImage());
                        gbean.setPrice(goods.get(position).getPrice());
                        gbean.setSpec(goods.get(position).getSpec());
                        gbean.setGoods_num(goods.get(position).getGoods_num());
                        gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
                        // gbean is used only when no entry matched. In that case the itemNum set
                        // above is replaced by "1".
                        if (goodflag) {
                            gbean.setItem_num("1");
                            mylist.add(gbean);
                        }
                        //把自己编辑的商品存入缓存
                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        MyApplication.editor.commit();
                        try {
                            topView.add(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Minus button. The count shown drops by one, and the stored cart entry for this
            // product loses one unit.
            holder.recommand_iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());

                    count--;

                    // The cart is parsed again here rather than taken from mylistNew, so the
                    // change is applied to the latest stored state.
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                    if (shopList == null)
                        mylist = new ArrayList<GoodsBean>();
                    else
                        mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    // Each matching entry loses one unit and is removed once it reaches 0. For
                    // example, "3" becomes "2", and "1" removes the entry. A product that is not
                    // in the stored cart leaves the list, the total and the badge unchanged.
                    boolean inCart = false;
                    for (int i1 = 0; i1 < mylist.size(); i1++) {
                        if (mylist.get(i1).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            inCart = true;
                            int nowItemNum = Integer.valueOf(mylist.get(i1).getItem_num());
                            nowItemNum--;
                            if (nowItemNum == 0) {
                                mylist.remove(i1);
                            } else {
                                mylist.get(i1).setItem_num(nowItemNum + "");
                            }
                        }
                    }
                    //把自己编辑的商品存入缓存
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();
                    //购物车中商品删减，则数量减少
                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    if (shopCarNumber > 0 && inCart) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber--;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else if (shopCarNumber <= 0)
                        badge8.hide();
                    // At zero the row returns to price mode: the minus button and count hide and
                    // the price shows. tv4 is still set to "0" so that a later plus starts from
                    // it.
                    if (count == 0) {
                        holder.recommand_iv2.setVisibility(View.GONE);
                        holder.recommand_tv3.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setVisibility(View.GONE);
                        holder.recommand_tv4.setText("" + count);
                    } else {
                        holder.recommand_iv2.setVisibility(View.VISIBLE);
                        holder.recommand_tv3.setVisibility(View.GONE);
                        holder.recommand_tv4.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setText("" + count);
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Uses the same item layout and cart logic as MyAdaper. Here, however, name, spec, price,
     * image, stored cart state and the detail listener are applied only when a row is first
     * inflated, so a recycled row keeps what it got then. Only the plus and minus listeners are
     * attached on every call.
     */
    class MyAdaper2 extends BaseAdapter {
        private ArrayList<MyGoodsBean.DataBean.GoodsBean> goods;

        public MyAdaper2(ArrayList<MyGoodsBean.DataBean.GoodsBean> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reloads the cart snapshot as in MyAdaper. Here it affects only rows being newly
            // inflated.
            String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

            if (shopListNew != null) {
                mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                }.getType());
            }
            BitmapUtils bitmapUtils = new BitmapUtils(SupermarketSerach.this);
            final Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SupermarketSerach.this).inflate(R.layout.activity_layout_homepage_item, null);
                holder = new Holder();
                holder.recommand_iv1 = (ImageView) convertView.findViewById(R.id.recommand_iv1);
                holder.recommand_iv2 = (ImageView) convertView.findViewById(R.id.recommand_iv2);
                holder.recommand_iv3 = (ImageView) convertView.findViewById(R.id.recommand_iv3);
                holder.recommand_tv1 = (TextView) convertView.findViewById(R.id.recommand_tv1);
                holder.recommand_tv2 = (TextView) convertView.findViewById(R.id.recommand_tv2);
                holder.recommand_tv3 = (TextView) convertView.findViewById(R.id.recommand_tv3);
                holder.recommand_tv4 = (TextView) convertView.findViewById(R.id.recommand_tv4);
                if (mylistNew != null) {
                    for (int i = 0; i < mylistNew.size(); i++) {
                        if (mylistNew.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            ImageView recommand_iv2 = (ImageView) convertView.findViewById(R.id.recommand_iv2);
                            TextView recommand_tv1 = (TextView) convertView.findViewById(R.id.recommand_tv1);
                            TextView recommand_tv4 = (TextView) convertView.findViewById(R.id.recommand_tv4);
                            TextView recommand_tv3 = (TextView) convertView.findViewById(R.id.recommand_tv3);
                            recommand_iv2.setVisibility(View.VISIBLE);
                            recommand_tv3.setVisibility(View.GONE);
                            recommand_tv4.setVisibility(View.VISIBLE);
                            recommand_tv4.setText(mylistNew.get(i).getItem_num());
                        }
                    }
                }
                holder.recommand_tv1.setText(goods.get(position).getGoods_name());
                holder.recommand_tv2.setText(goods.get(position).getSpec());
                holder.recommand_tv3.setText("￥" + goods.get(position).getPrice());
                bitmapUtils.display(holder.recommand_iv1, goods.get(position).getImage());
                holder.recommand_iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same detail flow as MyAdaper: the product's stored quantity, or "0",
                        // goes into the bean and under SHOP_MESSAGE_ITEM before ShopCartMessage
                        // opens with request code 2.
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        if (shopList == null) {
                            MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, "0");
                        } else {
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                            for (int i = 0; i < mylist.size(); i++) {
                                utils.l("集合大小=============================================================" + mylist.size());
                                if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                                    int nowItemNum = Integer.valueOf(mylist.get(i).getGoods_num());
                                    MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, mylist.get(i).getItem_num());
                                    MyApplication.editor.commit();
                                    itemNum = mylist.get(i).getItem_num();
                                }
                            }
                        }
                        gbean.setPromote_type(goods.get(position).getPromote_type());
                        gbean.setItem_num(itemNum);
                        gbean.setUnit(goods.get(position).getUnit());
                        gbean.setGoods_id(goods.get(position).getGoods_id());
                        gbean.setGoods_name(goods.get(position).getGoods_name());
                        gbean.setImage(goods.get(position).getImage());
                        gbean.setPrice(goods.get(position).getPrice());
                        gbean.setSpec(goods.get(position).getSpec());
                        gbean.setGoods_num(goods.get(position).getGoods_num());
                        // Unlike MyAdaper, the bean passed to ShopCartMessage carries no mer_id.
                        Intent intent = new Intent(SupermarketSerach.this, ShopCartMessage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("number", "10");
                        bundle.putSerializable("myGoodsList", gbean);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The plus and minus listeners are replaced on every call, so they always act on this
            // call's position and holder.
            holder.recommand_iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
                    if (count >= Integer.valueOf(goods.get(position).getGoods_num()))//判断商品是否库存
                        utils.t("库存不足");
                    else {
                        count++;
                        holder.recommand_iv2.setVisibility(View.VISIBLE);
                        holder.recommand_tv3.setVisibility(View.GONE);
                        holder.recommand_tv4.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setText("" + count);

                        // ******** 小球动画 **********//

                        // ************* 起始位置 计算 ******************//
                        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                        start_location[0] = 0;
                        start_location[1] = 0;
                        holder.recommand_iv3.getLocationInWindow(start_location);
                        // ************* 终点位置计算 *****************//
                        int[] end_location = new int[]{0, 0};// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                        badge8.getWidth();
                        badge8.getLocationInWindow(end_location);// 获取购物车角标在窗口中的坐标(动画终点)
                        PointF startP = new PointF(start_location[0], start_location[1] - holder.recommand_iv3.getHeight());
                        PointF controlP = new PointF(end_location[0], start_location[1]);
                        PointF endP = new PointF(end_location[0], end_location[1] - badge8.getHeight());

                        TopView.AnimationInfo info = new TopView.AnimationInfo
                                .Builder()
                                .callback(new TopView.AnimationCallback() {
                                    @Override
                                    public void animationEnd() {
                                        // As in MyAdaper, the total and badge move when the
                                        // animation ends. Here the new total is only put into the
                                        // shared MyApplication.editor, and it reaches storage with
                                        // the next commit made on that editor.
                                        int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                                        shopCarNumber++;
                                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                        if (shopCarNumber > 0) {
                                            badge8.increment(1);
                                            badge8.show();
                                        } else
                                            badge8.hide();
                                    }
                                })
                                .resId(R.drawable.red_point)
                                .p0(startP)
                                .p1(controlP)
                                .p2(endP)
                                .create();

                        //加入购物车系列
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        if (shopList == null)
                            mylist = new ArrayList<GoodsBean>();
                        else
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                        boolean goodflag = true;
                        for (int i = 0; i < mylist.size(); i++) {
                            if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                                goodflag = false;
                                int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                nowItemNum++;
                                itemNum = nowItemNum + "";
                                mylist.get(i).setItem_num(nowItemNum + "");
                            }
                        }
                        gbean.setPromote_type(goods.get(position).getPromote_type());
                        gbean.setItem_num(itemNum);
                        gbean.setUnit(goods.get(position).getUnit());
                        gbean.setGoods_id(goods.get(position).getGoods_id());
                        gbean.setGoods_name(goods.get(position).getGoods_name());
                        gbean.setImage(goods.get(position).getImage());
                        gbean.setPrice(goods.get(position).getPrice());
                        gbean.setSpec(goods.get(position).getSpec());
                        gbean.setGoods_num(goods.get(position).getGoods_num());
                        if (goodflag) {
                            gbean.setItem_num("1");
                            mylist.add(gbean);
                        }
                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        MyApplication.editor.commit();
                        try {
                            Log.i(TAG, "add==================topView.add");
                            topView.add(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            holder.recommand_iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());

                    count--;

                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                    if (shopList == null)
                        mylist = new ArrayList<GoodsBean>();
                    else
                        mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    // Same decrement as in MyAdaper: each matching entry loses one unit and is
                    // dropped at zero, and the total changes only when the product was found.
                    boolean inCart = false;
                    for (int i1 = 0; i1 < mylist.size(); i1++) {
                        if (mylist.get(i1).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            inCart = true;
                            int nowItemNum = Integer.valueOf(mylist.get(i1).getItem_num());
                            nowItemNum--;
                            if (nowItemNum == 0) {
                                mylist.remove(i1);
                            } else {
                                mylist.get(i1).setItem_num(nowItemNum + "");
                            }
                        }
                    }
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();
                    //购物车中商品删减，则数量减少
                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    if (shopCarNumber > 0 && inCart) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber--;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else if (shopCarNumber <= 0)
                        badge8.hide();
                    if (count == 0) {
                        holder.recommand_iv2.setVisibility(View.GONE);
                        holder.recommand_tv3.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setVisibility(View.GONE);
                        holder.recommand_tv4.setText("" + count);
                    } else {
                        holder.recommand_iv2.setVisibility(View.VISIBLE);
                        holder.recommand_tv3.setVisibility(View.GONE);
                        holder.recommand_tv4.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setText("" + count);
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Row view cache kept in each row's tag. iv1 is the product image that opens the detail
     * screen, iv2 the minus button, iv3 the plus button, tv1 the name, tv2 the spec, tv3 the
     * price. tv4 holds the quantity, whose text the plus and minus handlers parse as the row's
     * count. The adapters use the fields directly; the getters and setters are plain accessors.
     */
    class Holder {
        ImageView recommand_iv1;
        ImageView recommand_iv2;
        ImageView recommand_iv3;
        TextView recommand_tv1;
        TextView recommand_tv2;
        TextView recommand_tv3;
        TextView recommand_tv4;

        public TextView getRecommand_tv3() {
            return recommand_tv3;
        }

        public void setRecommand_tv3(TextView recommand_tv3) {
            this.recommand_tv3 = recommand_tv3;
        }

        public ImageView getRecommand_iv1() {
            return recommand_iv1;
        }

        public void setRecommand_iv1(ImageView recommand_iv1) {
            this.recommand_iv1 = recommand_iv1;
        }

        public ImageView getRecommand_iv3() {
            return recommand_iv3;
        }

        public void setRecommand_iv3(ImageView recommand_iv3) {
            this.recommand_iv3 = recommand_iv3;
        }

        public ImageView getRecommand_iv2() {
            return recommand_iv2;
        }

        public void setRecommand_iv2(ImageView recommand_iv2) {
            this.recommand_iv2 = recommand_iv2;
        }

        public TextView getRecommand_tv4() {
            return recommand_tv4;
        }

        public void setRecommand_tv4(TextView recommand_tv4) {
            this.recommand_tv4 = recommand_tv4;
        }

        public TextView getRecommand_tv2() {
            return recommand_tv2;
        }

        public void setRecommand_tv2(TextView recommand_tv2) {
            this.recommand_tv2 = recommand_tv2;
        }

        public TextView getRecommand_tv1() {
            return recommand_tv1;
        }

        public void setRecommand_tv1(TextView recommand_tv1) {
            this.recommand_tv1 = recommand_tv1;
        }
    }

    /**
     * Posts a search for the box's text to Constant.apiUrl, asking for page 1 with 20 goods, and
     * fills the lists from the reply. The request is signed with an MD5 value built by
     * utils.getMd5Value from a concatenated string.
     */
    private void initShopAll() {
        // The timestamp string is computed once and used both in the signed string and as the
        // timestamp parameter, so the two always agree.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The signed string is the stored appcert, then the names and values of appkey, format,
        // method, sign_method, timestamp and ver in alphabetical order, then appcert again. A
        // change to any of these six must be made in both this string and the body. keywords,
        // mer_id, page and size are sent but are not part of the signed string.
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.goods.searchsign_method"
                + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.goods.search");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("keywords", topTitle.getText().toString());
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        para.addBodyParameter("page", "1");
        para.addBodyParameter("size", "20");
        utils.l("MD5加密======================================" + my_md5_two);
        utils.l("mer_id" + MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null) + topTitle.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyGoodsBean Result = utils.json2Bean(responseInfo.result, MyGoodsBean.class);
                    // A reply flagged as unsuccessful shows the no-goods note and the browse
                    // button. Any exception from parsing or updating the views is only printed.
                    if (Result.isSuccess()) {
                        goodsList = Result.getData().getGoods();
                        ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList1 = new ArrayList<>();
                        ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList2 = new ArrayList<>();
                        if (goodsList != null) {
                            title_linear.setVisibility(View.VISIBLE);
                            serchNote.setVisibility(View.GONE);
                            suibiankankan.setVisibility(View.GONE);
                            // Goods alternate between the two columns by index, keeping server
                            // order within each. Example: with five results, indices 0, 2 and 4 go
                            // to the first list and 1 and 3 to the second.
                            for (int i = 0; i < goodsList.size(); i++) {
                                if (i % 2 == 0) {
                                    goodsList1.add(Result.getData().getGoods().get(i));
                                } else {
                                    goodsList2.add(Result.getData().getGoods().get(i));
                                }
                            }
                        }
                        // 设置数据适配器
                        utils.l("goodsList1=====" + goodsList1);
                        utils.l("goodsList1===size==" + goodsList1.size());
                        if (goodsList1 != null) {
                            suparmarket_list1.setAdapter(new MyAdaper(goodsList1));
                        } else {
                            suparmarket_list1.removeAllViews();
                        }

                        if (goodsList2 != null) {
                            suparmarket_list2.setAdapter(new MyAdaper(goodsList2));
                        } else {
                            suparmarket_list2.removeAllViews();
                        }
                        // No goods at all, including a null goods list, replaces the lists with
                        // the no-goods note and the browse button.
                        if (goodsList1.isEmpty() && goodsList2.isEmpty()) {
                            title_linear.setVisibility(View.GONE);
                            serchNote.setVisibility(View.VISIBLE);
                            suibiankankan.setVisibility(View.VISIBLE);
                        }
                        // The lists are stretched only after their adapters are set, because the
                        // height is measured through the adapter.
                        setListViewHeightBasedOnChildrenNet(suparmarket_list1);
                        setListViewHeightBasedOnChildrenNet(suparmarket_list2);
                    } else {
                        title_linear.setVisibility(View.GONE);
                        serchNote.setVisibility(View.VISIBLE);
                        suibiankankan.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure gets the same no-goods view as an empty result.
                utils.l("商品信息获取失败！");
                title_linear.setVisibility(View.GONE);
                serchNote.setVisibility(View.VISIBLE);
                suibiankankan.setVisibility(View.VISIBLE);
            }
        });
    }

    /***
     * 重新定义菜单列表的 高度 ；
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildrenNet(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // A list with no adapter yet is left untouched.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Every pass builds and measures a new view for position 0. measure(0, 0) passes
            // UNSPECIFIED specs, so each view reports its natural height.
            View listItem = listAdapter.getView(0, null, listView);// 获取子项View
            // 下面代码为通知系统去测量该View的高宽
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// 给ListView赋高宽
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
        // Once focusability is turned off, the list does not take focus from the search box or
        // pull the scroll position toward itself.
        listView.setFocusable(false);
    }
}
