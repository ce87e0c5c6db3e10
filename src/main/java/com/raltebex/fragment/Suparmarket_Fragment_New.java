/*
 * Shows a community supermarket's catalogue. A signed POST fetches the top-level sorts, and each
 * becomes a RadioButton on the left. Checking one builds a bar of sub-sort buttons and requests
 * that sort's goods. Each goods response fills a two-column RecyclerView, and also two ListViews
 * that take the even and odd items. The cart is kept in shared preferences as a JSON list of
 * GoodsBean under SHOPMESSAGEREAL plus a running total under SHOP_CAR_NUMBER. Row steppers reread
 * and rewrite both on every tap and move the cart badge taken from MainActivity, while the current
 * sort ids sit in static fields so refresh can repeat the last request with a larger page.
 */
package com.raltebex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.DensityUtil;
import com.raltebex.listutils.MainAdapter;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.MyGoodsBean;
import com.raltebex.mybean.ShopTypeBean;
import com.raltebex.shopmessage.ShopCartMessage;
import com.raltebex.supermarket.SupermarketNeighborhoods;
import com.raltebex.supermarket.SupermarketSerach;
import com.raltebex.supermarket.UnBusinessTime;
import com.raltebex.wide.BadgeView;
import com.raltebex.wide.ObservableScrollView;
import com.raltebex.wide.OnScrollChangedCallback;
import com.raltebex.wide.TopView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Receives scroll callbacks from an ObservableScrollView through OnScrollChangedCallback; onScroll
 * uses them to allow pull-to-refresh only near the top.
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class Suparmarket_Fragment_New extends Fragment implements OnScrollChangedCallback {
    private LinearLayout suparmart_linear_left, suparmart_linear_right;
    private RelativeLayout super_rl_list;
    private TextView neiborhod_choice_text;
    private View headerView, footerView;
    private ObservableScrollView left_scrollview;
    private HorizontalScrollView home_hs;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private ImageView title_iv1, title_iv2;
    private ListView suparmarket_list1, suparmarket_list2;
    private TextView workTime, my_tv, my_tv2;
    // Page size sent as "size" in goods requests. It is reset to 6 whenever a left sort is
    // checked, and it grows by 10 before a request whenever the previous response held exactly
    // goodSize goods. Example: 6 goods came back, so the next request asks for 16; if 16 come
    // back, the one after asks for 26.
    private int goodSize = 6;


    // Even-indexed and odd-indexed goods of the last response. The ListView adapters hold these
    // same list objects, so responses clear and refill them in place and never assign new lists to
    // these fields.
    ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList1 = new ArrayList<>();
    ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList2 = new ArrayList<>();
    // Scratch copy of the stored cart, decoded from SHOPMESSAGEREAL at the start of each click
    // handler and written back as JSON. It is not kept in step between clicks, so each handler
    // reads preferences again.
    private List<GoodsBean> mylist;
    // Cart snapshot decoded at the start of each getView call. It is only assigned when the
    // preference exists, so when the key is absent it keeps whatever the previous read produced.
    List<GoodsBean> mylistNew;

    private LinearLayout my_ll_1;

    // Full goods list of the last successful response. Its size compared with goodSize decides
    // both whether the next request grows the page and whether the "more" label or the end label
    // is shown.
    private List<MyGoodsBean.DataBean.GoodsBean> goodsList = new ArrayList<>();
    private MyAdaper my;
    MyAdaper myAdaper1, myAdaper2;
    private RadioGroup rg;
    private RadioButton radio_shopping_center;
    private List list;
    private List<ShopTypeBean.DataBean.SortBean.ChildBean> childBeanList;
    private String TAG = "Suparmarket_Fragment";
    public Button cartBadgeTarget;
    private String[] scollviewName = {""};
    // Static switch read by onResume; while true, every resume checks the stored opening hours
    // against the current time.
    public static boolean isOpenFlag = true;
    private static String[] data = {"Apple", "Ball", "Camera", "Day", "Egg", "Foo",
            "Google", "Hello", "Iron", "Japan", "Coke", "Dog", "Cat", "Yahoo",
            "Sony", "Canon", "Fujitsu", "USA", "Nexus", "LINE",
            "Haskell", "C++", "Java", "Go", "Swift", "Objective-c", "Ruby", "PHP", "Bash", "ksh", "C", "Groovy", "Kotlin"};
    private TopView topView;
    // Top-level sorts from the last successful sort response. The left buttons are labelled from
    // it by index, and the checked listener and the sub-sort bar both look sorts and children up
    // in it.
    private List<ShopTypeBean.DataBean.SortBean> sortList;
    // Cart badge owned by MainActivity. Its text is seeded from SHOP_CAR_NUMBER in initView and
    // afterwards moved by increment(1) or increment(-1) as goods are added or removed.
    private BadgeView badge8;
    private int shopParentType, shopChildType;
    private String first_shop_id;
    private int two_shop_id;
    // Index in sortList of the currently checked left sort, set by the RadioGroup listener.
    private int left_now_select = 0;
    // Sort id and sub-sort id of the last goods request made from the sub-sort bar; both are reset
    // when a new left sort builds the bar.
    String sfirst_sort_id;
    int ssort_id;
    // Id of the checked top-level sort, or "-1" before any sort has been checked. refresh()
    // reloads the sorts in the "-1" case and otherwise repeats the goods request for this id.
    // Being static, it outlives this fragment instance.
    public static String left_Now_Select_RadioButton = "-1";
    // Sub-sort id sent with refresh and pull-to-refresh requests. It becomes 0 whenever a left
    // sort is checked and takes a child's id when a sub-sort button is clicked.
    public static int right_Now_Select_Button = 0;


    // ListView adapter over one column of goods. Each row shows name, spec, price and image, plus
    // a stepper whose count is stored in the cart preferences. As an inner class it shares the
    // fragment's mylist, mylistNew, badge8 and topView, so all rows read and write the same cart
    // state.
    class MyAdaper extends BaseAdapter {

        private ArrayList<MyGoodsBean.DataBean.GoodsBean> goods;

        public MyAdaper(ArrayList<MyGoodsBean.DataBean.GoodsBean> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {

            // A null goods list counts as empty, so the ListView shows no rows instead of failing.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id does not follow a goods item when the list is
            // refilled.
            return position;
        }


        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            final Holder holder;
            // Read on every call so that counts changed by other rows or other screens show up
            // when a row is rebound.
            String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
            if (shopListNew != null) {
                mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                }.getType());
            }
            // A fresh BitmapUtils is created for every row bound; it loads the image
            // asynchronously into the row's first ImageView.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            if (convertView == null) {
                // Inflated without a parent, so the layout_* attributes of the item's root element
                // are not applied and the ListView supplies default layout params.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_layout_homepage_item, null);
                holder = new Holder();
                holder.setRecommand_iv1((ImageView) view.findViewById(R.id.recommand_iv1));
                holder.setRecommand_iv2((ImageView) view.findViewById(R.id.recommand_iv2));
                holder.setRecommand_iv3((ImageView) view.findViewById(R.id.recommand_iv3));
                holder.setRecommand_tv1((TextView) view.findViewById(R.id.recommand_tv1));
                holder.setRecommand_tv2((TextView) view.findViewById(R.id.recommand_tv2));
                holder.setRecommand_tv3((TextView) view.findViewById(R.id.recommand_tv3));
                holder.setRecommand_tv4((TextView) view.findViewById(R.id.recommand_tv4));
                // Tapping the image opens ShopCartMessage for this goods item. It passes a
                // GoodsBean built from the row's goods, with item_num taken from the stored cart
                // or "0" when the item is not there.
                holder.getRecommand_iv1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        // With no stored cart the item count stays "0" and SHOP_MESSAGE_ITEM is
                        // set to "0".
                        if (shopList == null) {
                            MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, "0");
                        } else {
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                            // The loop does not stop at the first match, so if the stored cart
                            // held the same goods id twice, the last entry's count would be the
                            // one used.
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
                        // The merchant id comes from the currently chosen community in
                        // preferences, not from the goods data.
                        gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));

                        Intent intent = new Intent(getActivity(), ShopCartMessage.class);
                        Bundle bundle = new Bundle();
                        // The detail screen gets a fixed "number" of "0" and the bean as a
                        // Serializable extra under "myGoodsList".
                        bundle.putString("number", "0");
                        bundle.putSerializable("myGoodsList", gbean);
                        intent.putExtras(bundle);
                        // Started through the activity, so the result comes back to MainActivity's
                        // onActivityResult with request code SHOP_KEY rather than to this
                        // fragment.
                        getActivity().startActivityForResult(intent, MainActivity.SHOP_KEY);
                    }
                });

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            // A recycled row may still show another item's count and minus button, so the stepper
            // is reset to price-only with a count of "0" before the cart is checked. Example: a
            // row that showed 3 of item A and is reused for item B, which is not in the cart, goes
            // back to showing B's price.
            holder.getRecommand_tv4().setText("0");
            holder.getRecommand_iv2().setVisibility(View.GONE);
            holder.getRecommand_tv3().setVisibility(View.VISIBLE);
            holder.getRecommand_tv4().setVisibility(View.GONE);

            holder.getRecommand_tv1().setText(goods.get(position).getGoods_name());    //Goods_name
            holder.getRecommand_tv2().setText(goods.get(position).getSpec());        //Spec
            // The price is shown with a yuan sign in front; the count view replaces it once the
            // item is in the cart.
            holder.getRecommand_tv3().setText("￥" + goods.get(position).getPrice());

            String imgpath = goods.get(position).getImage();              //取出图片路径
            bitmapUtils.display(holder.getRecommand_iv1(), imgpath);       //加载图片

            // When the stored cart holds this goods id, the row switches to cart mode: minus
            // button shown, price hidden, and the count text set to the stored item_num. The views
            // are looked up again by id, but they are the same ones the holder refers to.
            if (mylistNew != null) {
                for (int i = 0; i < mylistNew.size(); i++) {
                    if (mylistNew.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                        ImageView recommand_iv2 = (ImageView) view.findViewById(R.id.recommand_iv2);
                        TextView recommand_tv1 = (TextView) view.findViewById(R.id.recommand_tv1);
                        TextView recommand_tv4 = (TextView) view.findViewById(R.id.recommand_tv4);

                        TextView recommand_tv3 = (TextView) view.findViewById(R.id.recommand_tv3);
                        recommand_iv2.setVisibility(View.VISIBLE);
                        recommand_tv3.setVisibility(View.GONE);
                        recommand_tv4.setVisibility(View.VISIBLE);
                        recommand_tv4.setText(mylistNew.get(i).getItem_num());
                    }
                }
            }

            // 数量的加减1
            holder.getRecommand_iv3().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The displayed count is the source of the stepper's value, and stock is
                    // goods_num. Example: goods_num "3" with "3" on screen shows the out-of-stock
                    // toast and changes nothing in storage; with "2" on screen the row moves to 3.
                    int count = Integer.parseInt(holder.getRecommand_tv4().getText().toString());
                    //判断库存
                    if (count >= Integer.valueOf(goods.get(position).getGoods_num())) {
                        //库存不足
                        utils.t("库存不足");
                    } else {

                        /**
                         * 点击加号将图片添加到购物车
                         */

                        int newCount = count + 1;
                        // The row updates at once, while SHOP_CAR_NUMBER and the badge only change
                        // when the flying-dot animation reports its end.
                        holder.getRecommand_iv2().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv3().setVisibility(View.GONE);
                        holder.getRecommand_tv4().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv4().setText(newCount + "");
                        // Window coordinates of the plus button and of the badge give three points
                        // for the dot's path. Example: plus button at (600, 1200) with height 60
                        // and badge at (900, 80) with height 30 give p0 (600, 1140), p1 (900,
                        // 1200) and p2 (900, 50).
                        int[] start = {0, 0};//开始位置
                        holder.getRecommand_iv3().getLocationInWindow(start);
                        int[] end = {0, 0};//结束位置
                        int endw = badge8.getWidth();
                        badge8.getLocationInWindow(end);

                        PointF p0 = new PointF(start[0], start[1] - holder.getRecommand_iv3().getHeight());
                        PointF p1 = new PointF(end[0], start[1]);
                        PointF p2 = new PointF(end[0], end[1] - badge8.getHeight());
                        TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder().
                                callback(new TopView.AnimationCallback() {
                                    @Override
                                    public void animationEnd() {
                                        // The total is read fresh from preferences at animation
                                        // end, so several dots in flight each add exactly one to
                                        // whatever the stored value is by then.
                                        int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                                        shopCarNumber++;
                                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                        MyApplication.editor.commit();
                                        if (shopCarNumber > 0) {
                                            badge8.increment(1);
                                            badge8.show();
                                        } else {
                                            badge8.hide();
                                        }

                                    }
                                }).resId(R.drawable.red_point).p0(p0)
                                .p1(p1).p2(p2).create();

                        // The stored cart is decoded again, or started empty when none is stored,
                        // so this click builds on changes made elsewhere.
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        if (shopList == null) {
                            mylist = new ArrayList<>();
                        } else {
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                        }
                        // Stays true when the goods id is not in the cart; a matching entry
                        // instead has its item_num raised by one. Example: a stored item_num of
                        // "2" becomes "3".
                        boolean goodflag = true;
                        for (int i1 = 0; i1 < mylist.size(); i1++) {

                            if (mylist.get(i1).getGoods_id().equals(goods.get(position).getGoods_id())) {

                                goodflag = false;
                                int nowItemNum = Integer.valueOf(mylist.get(i1).getItem_num());
                                nowItemNum++;
                                itemNum = nowItemNum + "";
                                mylist.get(i1).setItem_num(nowItemNum + "");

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
                        // A goods item not yet in the cart is appended with item_num "1",
                        // regardless of the count shown on screen.
                        if (goodflag) {
                            gbean.setItem_num("1");
                            mylist.add(gbean);
                        }
                        // The whole cart is serialized back and committed before the animation
                        // starts, so the stored cart is already updated even if the animation
                        // cannot run.
                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        MyApplication.editor.commit();
                        // Any exception from TopView is printed and ignored; by this point the
                        // cart has been saved and the row updated, but without an animation end
                        // the total and badge do not move.
                        try {
                            topView.add(animationInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // 数量的加减2
            holder.getRecommand_iv2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new count is the displayed count minus one; the stored cart is updated
                    // separately from its own stored value.
                    int count = Integer.parseInt(holder.getRecommand_tv4().getText().toString());
                    count--;

                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    if (shopList == null) {
                        mylist = new ArrayList<>();
                    } else {
                        mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    }
                    boolean inCart = false;
                    // A matching entry loses one from item_num and is removed from the list when
                    // it reaches 0. Example: a stored item_num of "1" removes the goods from the
                    // cart, and "4" becomes "3".
                    for (int i = 0; i < mylist.size(); i++) {
                        if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            inCart = true;
                            int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                            nowItemNum--;
                            if (nowItemNum == 0) {
                                mylist.remove(i);
                            } else {
                                mylist.get(i).setItem_num(nowItemNum + "");
                            }
                        }
                    }
                    // Written back even when nothing matched, in which case the stored cart is
                    // unchanged apart from being re-serialized.
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();

                    // The stored total is lowered only for goods found in the stored cart and only
                    // while above 0, so it never goes negative. At 0 the badge is just hidden.
                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    if (shopCarNumber > 0 && inCart) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber--;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else if (shopCarNumber <= 0) {
                        badge8.hide();

                    }


                    // At 0 the row returns to price-only mode; otherwise it keeps the minus button
                    // and shows the lowered count.
                    if (count == 0) {
                        holder.getRecommand_iv2().setVisibility(View.GONE);
                        holder.getRecommand_tv3().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv4().setVisibility(View.GONE);
                        holder.getRecommand_tv4().setText(count + "");
                    } else {
                        holder.getRecommand_iv2().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv3().setVisibility(View.GONE);
                        holder.getRecommand_tv4().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv4().setText(count + "");
                    }


                }
            });


            return view;
        }
    }

    // Holds one row's views. It is stored as the row's tag when the row is inflated and read back
    // for recycled rows, so findViewById is needed only once per row.
    class Holder {
        ImageView recommand_iv1;
        ImageView recommand_iv2;
        ImageView recommand_iv3;
        TextView recommand_tv1;
        TextView recommand_tv2;
        TextView recommand_tv3;

        public TextView getRecommand_tv3() {
            return recommand_tv3;
        }

        public void setRecommand_tv3(TextView recommand_tv3) {
            this.recommand_tv3 = recommand_tv3;
        }

        TextView recommand_tv4;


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

    // Row adapter with the same cart stepper as MyAdaper, but it binds name, spec, price, image,
    // the stored count and the image click only when a row is first inflated. Recycled rows keep
    // those bindings, and the stepper reset runs after the binding on every call. Its plus
    // animation writes the new total without committing it.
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
            final View view;
            final Holder holder;
            String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
            if (shopListNew != null) {
                mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                }.getType());
            }
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_layout_homepage_item, null);
                holder = new Holder();
                holder.setRecommand_iv1((ImageView) view.findViewById(R.id.recommand_iv1));
                holder.setRecommand_iv2((ImageView) view.findViewById(R.id.recommand_iv2));
                holder.setRecommand_iv3((ImageView) view.findViewById(R.id.recommand_iv3));
                holder.setRecommand_tv1((TextView) view.findViewById(R.id.recommand_tv1));
                holder.setRecommand_tv2((TextView) view.findViewById(R.id.recommand_tv2));
                holder.setRecommand_tv3((TextView) view.findViewById(R.id.recommand_tv3));
                holder.setRecommand_tv4((TextView) view.findViewById(R.id.recommand_tv4));

                if (mylistNew != null) {
                    for (int i = 0; i < mylistNew.size(); i++) {
                        if (mylistNew.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            ImageView recommand_iv2 = (ImageView) view.findViewById(R.id.recommand_iv2);
                            TextView recommand_tv1 = (TextView) view.findViewById(R.id.recommand_tv1);
                            TextView recommand_tv4 = (TextView) view.findViewById(R.id.recommand_tv4);

                            TextView recommand_tv3 = (TextView) view.findViewById(R.id.recommand_tv3);
                            recommand_iv2.setVisibility(View.VISIBLE);
                            recommand_tv3.setVisibility(View.GONE);
                            recommand_tv4.setVisibility(View.VISIBLE);
                            recommand_tv4.setText(mylistNew.get(i).getItem_num());
                        }
                    }
                }

                holder.getRecommand_tv1().setText(goods.get(position).getGoods_name());    //Goods_name
                holder.getRecommand_tv2().setText(goods.get(position).getSpec());        //Spec
                holder.getRecommand_tv3().setText("￥" + goods.get(position).getPrice());

                String imgpath = goods.get(position).getImage();              //取出图片路径
                bitmapUtils.display(holder.getRecommand_iv1(), imgpath);       //加载图片

                holder.getRecommand_iv1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        if (shopList == null) {
                            MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, "0");
                        } else {
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                            for (int i = 0; i < mylist.size(); i++) {
                                if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                                    int numBer = Integer.valueOf(mylist.get(i).getGoods_num());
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

                        Intent intent = new Intent(getActivity(), ShopCartMessage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("number", "0");
                        bundle.putSerializable("myGoodsList", gbean);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, MainActivity.SHOP_KEY);
                    }
                });

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            // Every call ends with the stepper in price-only mode with a count of "0", after any
            // cart count set above during inflation.
            holder.getRecommand_tv4().setText("0");
            holder.getRecommand_iv2().setVisibility(View.GONE);
            holder.getRecommand_tv3().setVisibility(View.VISIBLE);
            holder.getRecommand_tv4().setVisibility(View.GONE);

            // 数量的加减1
            holder.getRecommand_iv3().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same stock rule as MyAdaper: the displayed count must stay below goods_num,
                    // or only the toast is shown.
                    int count = Integer.parseInt(holder.getRecommand_tv4().getText().toString());
                    //判断库存
                    if (count >= Integer.valueOf(goods.get(position).getGoods_num())) {
                        //库存不足
                        utils.t("库存不足");
                    } else {
                        int i = count + 1;
                        holder.getRecommand_iv2().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv3().setVisibility(View.GONE);
                        holder.getRecommand_tv4().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv4().setText(i + "");
                        int[] start = {0, 0};//开始位置
                        holder.getRecommand_iv3().getLocationInWindow(start);
                        int[] end = {0, 0};//结束位置
                        int endw = badge8.getWidth();
                        badge8.getLocationInWindow(end);

                        PointF p0 = new PointF(start[0], start[1] - holder.getRecommand_iv3().getHeight());
                        PointF p1 = new PointF(end[0], start[1]);
                        PointF p2 = new PointF(end[0], end[1] - badge8.getHeight());
                        TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder().
                                callback(new TopView.AnimationCallback() {
                                    @Override
                                    public void animationEnd() {
                                        // The raised total is put into the shared editor, and the
                                        // next commit on that editor writes it out.
                                        int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                                        shopCarNumber++;
                                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                        if (shopCarNumber > 0) {
                                            badge8.increment(1);
                                            badge8.show();
                                        } else {
                                            badge8.hide();
                                        }

                                    }
                                }).resId(R.drawable.red_point).p0(p0)
                                .p1(p1).p2(p2).create();

                        // Same cart update as in MyAdaper: an existing entry gains one, and a new
                        // goods item is appended with item_num "1" before the list is committed.
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        if (shopList == null) {
                            mylist = new ArrayList<>();
                        } else {
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                        }
                        boolean goodflag = true;
                        for (int i1 = 0; i1 < mylist.size(); i1++) {

                            if (mylist.get(i1).getGoods_id().equals(goods.get(position).getGoods_id())) {

                                goodflag = false;
                                int nowItemNum = Integer.valueOf(mylist.get(i1).getItem_num());
                                nowItemNum++;
                                itemNum = nowItemNum + "";
                                mylist.get(i1).setItem_num(nowItemNum + "");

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
                        if (goodflag) {
                            gbean.setItem_num("1");
                            mylist.add(gbean);
                        }
                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        MyApplication.editor.commit();
                        try {
                            topView.add(animationInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // 数量的加减2
            holder.getRecommand_iv2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same removal as in MyAdaper: an entry reaching 0 leaves the stored cart, and
                    // the total and badge drop only for goods found in it while the total is above
                    // 0.
                    int count = Integer.parseInt(holder.getRecommand_tv4().getText().toString());
                    count--;

                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                    if (shopList == null) {
                        mylist = new ArrayList<>();
                    } else {
                        mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                        }.getType());
                    }
                    boolean inCart = false;
                    for (int i = 0; i < mylist.size(); i++) {
                        if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            inCart = true;
                            int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                            nowItemNum--;
                            if (nowItemNum == 0) {
                                mylist.remove(i);
                            } else {
                                mylist.get(i).setItem_num(nowItemNum + "");
                            }
                        }
                    }
                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();

                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    if (shopCarNumber > 0 && inCart) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber--;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else if (shopCarNumber <= 0) {
                        badge8.hide();

                    }


                    if (count == 0) {
                        holder.getRecommand_iv2().setVisibility(View.GONE);
                        holder.getRecommand_tv3().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv4().setVisibility(View.GONE);
                        holder.getRecommand_tv4().setText(count + "");
                    } else {
                        holder.getRecommand_iv2().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv3().setVisibility(View.GONE);
                        holder.getRecommand_tv4().setVisibility(View.VISIBLE);
                        holder.getRecommand_tv4().setText(count + "");
                    }


                }
            });


            return view;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initEvent and intitData both use the views it looks up;
        // intitData then starts the sort request that fills the rest of the screen.
        View v = inflater.inflate(R.layout.activity_layout_suparmart_new, container, false);
        initView(v);
        initEvent();
        intitData();
        handler.sendEmptyMessageDelayed(2, 1000);
        return v;
    }


    /**
     * 初始化控件
     */
    public void initView(View v) {
        // 获取当前与布局相关联的Fragment 控件
        left_scrollview = (ObservableScrollView) v.findViewById(R.id.left_scrollview);
        // Looked up in the activity's layout, not in this fragment's view.
        radio_shopping_center = (RadioButton) getActivity().findViewById(R.id.radio_shopping_center);
        // The host activity must be MainActivity; the badge belongs to the activity's own layout
        // and is shared with other screens.
        badge8 = ((MainActivity) getActivity()).getBadge8();                //最上边的购物车图标
        // The badge starts at the stored cart total, with "0" when no total has been stored.
        badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
        suparmart_linear_left = (LinearLayout) v.findViewById(R.id.suparmart_linear_left);        //分类
        suparmart_linear_right = (LinearLayout) v.findViewById(R.id.suparmart_linear_right);
        neiborhod_choice_text = (TextView) v.findViewById(R.id.neiborhod_choice_text);           //选择小区
        home_hs = (HorizontalScrollView) v.findViewById(R.id.home_hs);                              //横向视图
        title_iv1 = (ImageView) v.findViewById(R.id.title_iv1);                                     //查询
        title_iv2 = (ImageView) v.findViewById(R.id.title_iv2);        //打电话
        suparmarket_list1 = (ListView) v.findViewById(R.id.suparmarket_list1);
        suparmarket_list2 = (ListView) v.findViewById(R.id.suparmarket_list2);
        workTime = (TextView) v.findViewById(R.id.workTime);
        // TopView is attached over the activity window and serves as the layer on which the
        // add-to-cart dot flies to the badge.
        topView = TopView.attach2Window(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        my_ll_1 = (LinearLayout) v.findViewById(R.id.my_ll_1);
        my_tv = (TextView) v.findViewById(R.id.my_tv);
        my_tv2 = (TextView) v.findViewById(R.id.my_tv2);
        super_rl_list = (RelativeLayout) v.findViewById(R.id.super_rl_list);
        // The grid of goods is a RecyclerView that gets a fresh MainAdapter on every goods
        // response.
        recyclerView = (RecyclerView) v.findViewById(R.id.list);

    }

    // Wires touch, click and refresh listeners on the views found by initView.
    private void initEvent() {
        // Returning true means the ListView's own onTouchEvent does not run, so the list does not
        // scroll by itself. Its height is set to its full content by
        // setListViewHeightBasedOnChildrenNet instead.
        suparmarket_list1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        suparmarket_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            }
        });
        suparmarket_list2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        // Changing community while the cart is non-empty first asks for confirmation with a
        // warning that the cart will be cleared. Either path starts SupermarketNeighborhoods
        // through the fragment with request code HOMEPAGE_CHOICE_NEIBOR_KEY.
        neiborhod_choice_text.setOnClickListener(new View.OnClickListener() {              //点击选择小区
            @Override
            public void onClick(View v) {
                // The cart counts as empty only when the stored total is exactly "0"; a missing
                // total defaults to "0".
                if (!MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0").equals("0")) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("小心，切换小区会清空当前购物车")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getActivity(), SupermarketNeighborhoods.class);
                                    startActivityForResult(intent, MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    Intent intent = new Intent(getActivity(), SupermarketNeighborhoods.class);
                    startActivityForResult(intent, MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
                }
            }
        });

        // Opens the dialer with the stored shop phone. ACTION_DIAL only fills in the number and
        // does not place the call, so it needs no call permission.
        title_iv2.setOnClickListener(new View.OnClickListener() {               //点击拨打电话
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without a stored number the dialer opens empty and the phone icon is hidden, so
                // it cannot be tapped again.
                if (MyApplication.sp.getString(Constant.SHOP_MOBILE, null) != null) {
                    title_iv2.setVisibility(View.VISIBLE);
                    intent.setData(Uri.parse("tel:" + MyApplication.sp.getString(Constant.SHOP_MOBILE, null)));
                } else {
                    title_iv2.setVisibility(View.GONE);
                    intent.setData(Uri.parse("tel:"));
                }
                startActivity(intent);
            }
        });
        //点击查询事件
        title_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity, so the search result is delivered to MainActivity
                // with request code SHOP_SERCH_KEY.
                Intent intent = new Intent(getActivity(), SupermarketSerach.class);
                getActivity().startActivityForResult(intent, MainActivity.SHOP_SERCH_KEY);

            }
        });
        // 下拉刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped by handler message 3 after 500 ms, whether or not the
                // goods request has answered. The reload uses the static selection, so it repeats
                // the current sort and sub-sort, or sort "-1" with sub-sort 0 before anything was
                // checked.
                handler.sendEmptyMessageDelayed(3, 500);
                initShopByOkhttp(left_Now_Select_RadioButton, right_Now_Select_Button);

            }
        });
        //点击更多
        my_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the current request; since "more" is only shown when the last response
                // filled the page, the request grows the page by 10 first.
                refresh();
            }
        });
    }

    // Sets a two-column grid on the RecyclerView and then requests the sorts; goods are only
    // requested once the sort response checks the first left button.
    public void intitData() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        initShopType();
    }

    // Requests the supermarket's sort tree. The signature is the MD5 of appcert, then the
    // key-value pairs appkey, format, method, sign_method, timestamp and ver joined without
    // separators in that alphabetical order, then appcert again. The mer_id body parameter selects
    // the community's merchant.
    private void initShopType() {
        //访问分类接口
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tag = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.sorts.listsign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);

        //进行md5加密
        String my_md5_two = utils.getMd5Value(tag);//加密;
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.sorts.list");
        para.addBodyParameter("timestamp", utils.getYearDateHourMinSS(System.currentTimeMillis()));
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        utils.l("new=======================" + my_md5_two);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.apiUrl,
                para,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A successful response stores the sorts and the count field, then
                            // builds the left buttons. A null sort list, a failed result or a
                            // parsing exception clears both bars and both goods lists, while a
                            // network failure only logs.
                            ShopTypeBean Result = utils.json2Bean(responseInfo.result, ShopTypeBean.class);
                            if (Result.isSuccess()) {                                                                //如果成功
                                sortList = (ArrayList) Result.getData().getSort();
                                shopParentType = Result.getData().getCount();
                                if (sortList == null) {
                                    removeAll();
                                }
                                // initLeft does nothing for a null list, so after the clearing
                                // above the screen stays empty.
                                initLeft(sortList);

                            } else {
                                removeAll();
                                utils.l("商品分类获取失败");
                            }
                        } catch (Exception e) {
                            removeAll();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        utils.l("商品分类获取失败！");
                    }
                });

    }


    // Clears both category bars and gives each goods list an adapter over a new empty list. The
    // goodsList1 and goodsList2 fields are left as they were; myAdaper1 and myAdaper2 are dropped,
    // so the next goods load sets its own adapters on the lists again.
    public void removeAll() {
        suparmart_linear_left.removeAllViews();
        suparmart_linear_right.removeAllViews();
        ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList1 = new ArrayList<>();
        ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList2 = new ArrayList<>();
        suparmarket_list1.setAdapter(new MyAdaper(goodsList1));
        suparmarket_list2.setAdapter(new MyAdaper(goodsList2));
        myAdaper1 = null;
        myAdaper2 = null;
    }

    // Builds one left RadioButton per top-level sort. Labels are read from the field sortList by index,
    // so the argument must be sortList or a list of the same length and order. Null does nothing. An
    // empty list throws when the first child is checked.
    private void initLeft(List<ShopTypeBean.DataBean.SortBean> shopNum) {
        if (shopNum != null) {
            suparmart_linear_left.removeAllViews();
            rg = new RadioGroup(getActivity());                                         //分类列表
            rg.removeAllViews();                                                                    //移除所有
            for (int i = 0; i < shopNum.size(); i++) {                                   //动态添加RadioButton
                RadioButton bt = new RadioButton(getActivity());
                // Each sort button is 50 dp tall, converted to pixels with DensityUtil, and has a
                // layout weight of 1.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dip2px(getActivity(), 50), 1);
                bt.setLayoutParams(lp);
                bt.setText(sortList.get(i).getSort_name());
                //字体大小
                bt.setTextSize(14);
                bt.setPadding(25, 0, 0, 0);
                //设置色彩
                bt.setTextColor(this.getActivity().getResources().getColorStateList(R.color.radio_selector));
                //去掉按钮前的图案
                bt.setButtonDrawable(android.R.color.transparent);
                bt.setBackgroundResource(R.drawable.tab_surpamarket__left);
                rg.addView(bt);
            }
            /**
             * 设置左侧rg点击监听事件  数据获取
             */
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A new top-level sort starts again from the smallest page of 6 goods.
                    goodSize = 6;
                    String now_id = null;
                    int left_radiobutton = 0;
                    RadioButton rBtn = (RadioButton) rg.findViewById(checkedId);         //选中的RadioButton
                    // The checked button is matched to a sort by its label, so if two sorts share
                    // a name the later one wins. The match updates the instance index and both
                    // static selection fields, and the sub-sort is reset to 0.
                    for (int i = 0; i < sortList.size(); i++) {
                        if (sortList.get(i).getSort_name().equals(rBtn.getText())) {
                            now_id = sortList.get(i).getId();                                     //得到商品的大分类id
                            left_now_select = i;
                            left_radiobutton = i;
                            left_Now_Select_RadioButton = sortList.get(i).getId();
                            right_Now_Select_Button = 0;
                        }
                    }
                    utils.l("left_Now_Select_RadioButton==222==" + left_Now_Select_RadioButton);
                    // Nothing happens when no sort name matched. Exceptions from building the
                    // sub-sort bar, such as a sort without children, are printed and ignored.
                    if (now_id != null) {
                        //根据id改变右侧分类
                        try {
                            Suparmart_Linear_Right3(sortList, now_id, left_radiobutton);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            //默认选中第一个分类
            ((RadioButton) rg.getChildAt(0)).setChecked(true);
            // The group is added to the left bar only after its buttons and listener are set up.
            suparmart_linear_left.addView(rg);
        }
    }

    // Builds the right bar of sub-sort buttons for the selected top-level sort. Button 0 is
    // labelled "全部" whatever child 0 is named, and the others use the child names. A sort with no
    // children still loads its goods but builds no buttons, and it throws at the highlight after
    // the loop; the caller catches this.
    public void Suparmart_Linear_Right3(final List<ShopTypeBean.DataBean.SortBean> shopNum, final String now_id, final int left_now_select) {
        if (shopNum != null) {
            suparmart_linear_right.removeAllViews();
            // Goods for the whole top-level sort are requested with sub-sort 0 before any sub-sort
            // button exists.
            sfirst_sort_id = shopNum.get(left_now_select).getId();
            ssort_id = 0;
            initShopByOkhttp(sfirst_sort_id, ssort_id);
            for (int i = 0; i < shopNum.get(left_now_select).getChild().size(); i++) {
                final Button bt = new Button(getActivity());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.setMargins(10,10,10,10);
                bt.setLayoutParams(lp);
                // These backgrounds are replaced by the gray one set just below; button 0 is made
                // white again after the loop.
                if (i == 0) {
                    bt.setText("全部");
                    bt.setTextColor(this.getActivity().getResources().getColorStateList(R.color.green));
                    bt.setBackgroundResource(R.color.white);

                } else {
                    bt.setText(sortList.get(left_now_select).getChild().get(i).getSort_name());
                    bt.setTextColor(this.getActivity().getResources().getColorStateList(R.color.btn_colors));
                }
                //字体大小
                bt.setTextSize(14);
                bt.setBackgroundResource(R.color.diandian_gray);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Clicking a sub-sort resets every button in the bar to gray with
                        // btn_colors text, then gives the clicked one a white background and green
                        // text, so only one looks selected.
                        for (int i = 0; i < suparmart_linear_right.getChildCount(); i++) {
                            Button bb = (Button) suparmart_linear_right.getChildAt(i);
                            bb.setTextColor(getActivity().getResources().getColorStateList(R.color.btn_colors));
                            suparmart_linear_right.getChildAt(i).setBackgroundResource(R.color.diandian_gray);
                        }
                        bt.setBackgroundResource(R.color.white);
                        bt.setTextColor(getActivity().getResources().getColorStateList(R.color.green));

                        // The scroll is posted 5 ms later so it runs after the click has been
                        // handled. It puts the clicked button about 100 px from the left edge,
                        // except for the first and sixth buttons, which are left where they are.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //控件布局完成后滚动横向视图到所点按钮
                                if (view != suparmart_linear_right.getChildAt(0) && view != suparmart_linear_right.getChildAt(5)) {
                                    home_hs.scrollTo(view.getLeft() - 100, 0);
                                }
                            }
                        }, 5);


                        //根据点击后的按钮生成对应数据
                        //得到对应的id
                        int child_button_id = 0;
                        for (int i = 0; i < sortList.get(left_now_select).getChild().size(); i++) {
                            if (bt.getText() == sortList.get(left_now_select).getChild().get(i).getSort_name()) {
                                child_button_id = i;

                            }
                        }
                        sfirst_sort_id = sortList.get(left_now_select).getId();
                        ssort_id = sortList.get(left_now_select).getChild().get(child_button_id).getId();
                        // Remembered in the static field so that pull-to-refresh and "more" repeat
                        // this sub-sort.
                        right_Now_Select_Button = ssort_id;
                        initShopByOkhttp(sfirst_sort_id, ssort_id);
                    }
                });
                suparmart_linear_right.addView(bt);
            }
            // A new bar always starts scrolled to the left edge.
            home_hs.scrollTo(0, 0);
            home_hs.smoothScrollTo(0, 0);
            Button button = (Button) suparmart_linear_right.getChildAt(0);

            button.setBackgroundResource(R.color.white);
        }
    }

    private void initShopByOkhttp(final String first_sort_id, final int sort_id) {
        // Grows the page before sending: when the last response filled goodSize exactly, the
        // request asks for 10 more. Example: 6 of 6 returned, so this request sends size 16 and
        // page 1, and it fetches the larger first page instead of the next page.
        if (goodsList != null) {
            if (goodsList.size() == goodSize) {
                goodSize += 10;
            }
        }
        // Same signature scheme as the sort request, with method kfa.app.goods.list;
        // first_sort_id, sort_id, page and size are sent but are not part of the signed string.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tag = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.goods.listsign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tag);//加密;

        OkHttpUtils

                .post()
                .url(Constant.apiUrl)
                .addParams("method", "kfa.app.goods.list")                       // sdk公共参数信息
                .addParams("timestamp", utils.getYearDateHourMinSS(System.currentTimeMillis()))
                .addParams("format", "json")
                .addParams("appkey", MyApplication.sp.getString("appkey", null))
                .addParams("ver", Constant.ver)
                .addParams("sign_method", Constant.sign_method)
                .addParams("sign", my_md5_two)
                .addParams("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null))
                .addParams("first_sort_id", first_sort_id + "")
                .addParams("sort_id", sort_id + "")
                .addParams("page", "1")
                .addParams("size", goodSize + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            MyGoodsBean Result = utils.json2Bean(response, MyGoodsBean.class);
                            if (Result.isSuccess()) {   //  判断是否成功
                                // goodsList takes the new response, and the column lists are
                                // emptied in place so adapters holding them see the new contents.
                                goodsList = Result.getData().getGoods();
                                goodsList1.clear();
                                goodsList2.clear();
                                if (goodsList != null) {
                                    // The grid gets a new MainAdapter on each response, built over
                                    // goodsList and sharing the badge and TopView so grid taps can
                                    // animate and update the cart too.
                                    MainAdapter adapter = new MainAdapter(getActivity(), (ArrayList<MyGoodsBean.DataBean.GoodsBean>) goodsList, Suparmarket_Fragment_New.this, badge8, topView);
                                    recyclerView.setAdapter(adapter);
                                    // Fewer goods than requested means the end was reached, so the
                                    // end label replaces "more". Exactly goodSize shows "more",
                                    // and a larger count leaves both labels as they were.
                                    if (goodsList.size() < goodSize) {
                                        my_tv.setVisibility(View.GONE);
                                        my_tv2.setVisibility(View.VISIBLE);
                                    } else if (goodsList.size() == goodSize) {
                                        my_tv.setVisibility(View.VISIBLE);
                                        my_tv2.setVisibility(View.GONE);
                                    }
                                    // Items alternate between the two columns. Example: 5 goods
                                    // put items 0, 2 and 4 in the first list and items 1 and 3 in
                                    // the second.
                                    for (int i = 0; i < goodsList.size(); i++) {
                                        if (i % 2 == 0) {
                                            goodsList1.add(Result.getData().getGoods().get(i));
                                        } else {
                                            goodsList2.add(Result.getData().getGoods().get(i));
                                        }
                                    }
                                }
                                if (goodsList1 != null) {
                                    // Adapters are built on the first response, and again after
                                    // removeAll drops them. Later responses just notify them and
                                    // rely on the in-place refill above.
                                    if (myAdaper1 == null) {
                                        myAdaper1 = new MyAdaper(goodsList1);
                                        suparmarket_list1.setAdapter(myAdaper1);
                                    } else {
                                        myAdaper1.notifyDataSetChanged();
                                    }
                                } else {
                                    suparmarket_list1.removeAllViews();
                                }
                                if (goodsList2 != null) {
                                    if (myAdaper2 == null) {
                                        myAdaper2 = new MyAdaper(goodsList2);
                                        suparmarket_list2.setAdapter(myAdaper2);
                                    } else {
                                        myAdaper2.notifyDataSetChanged();
                                    }

                                } else {
                                    suparmarket_list2.removeAllViews();
                                }
                                // Both lists are resized after their adapters change, because
                                // their heights are fixed to the full content and not measured by
                                // scrolling.
                                setListViewHeightBasedOnChildrenNet(suparmarket_list1);
                                setListViewHeightBasedOnChildrenNet(suparmarket_list2);

                            } else {
                                // A result marked unsuccessful shows the server's message as a
                                // toast and leaves the lists unchanged.
                                utils.t(Result.getMsg());
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });

    }


    // Sends the same goods request as initShopByOkhttp through xUtils HttpUtils and handles the
    // response the same way. The page size is grown just before "size" is added, and a network
    // failure does nothing.
    private void initShopAll(final String first_sort_id, final int sort_id) {

        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tag = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.goods.listsign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);

        //进行md5加密
        String my_md5_two = utils.getMd5Value(tag);//加密;
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.goods.list");//商品列表接口
        para.addBodyParameter("timestamp", utils.getYearDateHourMinSS(System.currentTimeMillis()));
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        para.addBodyParameter("first_sort_id", first_sort_id + "");
        para.addBodyParameter("sort_id", sort_id + "");
        para.addBodyParameter("page", "1");
        if (goodsList != null) {
            if (goodsList.size() == goodSize) {
                goodSize += 10;
            }
        }
        para.addBodyParameter("size", goodSize + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.apiUrl,
                para,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            MyGoodsBean Result = utils.json2Bean(responseInfo.result, MyGoodsBean.class);
                            if (Result.isSuccess()) {
                                // Same handling as the OkHttp path: goodsList is replaced, the
                                // columns are refilled in place, and the adapters are created or
                                // notified.
                                goodsList = Result.getData().getGoods();
                                goodsList1.clear();
                                goodsList2.clear();
                                if (goodsList != null) {
                                    MainAdapter adapter = new MainAdapter(getActivity(), (ArrayList<MyGoodsBean.DataBean.GoodsBean>) goodsList, Suparmarket_Fragment_New.this, badge8, topView);
                                    recyclerView.setAdapter(adapter);
                                    if (goodsList.size() < goodSize) {
                                        my_tv.setVisibility(View.GONE);
                                        my_tv2.setVisibility(View.VISIBLE);
                                    } else if (goodsList.size() == goodSize) {
                                        my_tv.setVisibility(View.VISIBLE);
                                        my_tv2.setVisibility(View.GONE);
                                    }
                                    for (int i = 0; i < goodsList.size(); i++) {
                                        if (i % 2 == 0) {
                                            goodsList1.add(Result.getData().getGoods().get(i));
                                        } else {
                                            goodsList2.add(Result.getData().getGoods().get(i));
                                        }
                                    }
                                }
                                if (goodsList1 != null) {
                                    if (myAdaper1 == null) {
                                        myAdaper1 = new MyAdaper(goodsList1);
                                        suparmarket_list1.setAdapter(myAdaper1);
                                    } else {
                                        myAdaper1.notifyDataSetChanged();
                                    }
                                } else {
                                    suparmarket_list1.removeAllViews();
                                }
                                if (goodsList2 != null) {
                                    if (myAdaper2 == null) {
                                        myAdaper2 = new MyAdaper(goodsList2);
                                        suparmarket_list2.setAdapter(myAdaper2);
                                    } else {
                                        myAdaper2.notifyDataSetChanged();
                                    }

                                } else {
                                    suparmarket_list2.removeAllViews();
                                }
                                setListViewHeightBasedOnChildrenNet(suparmarket_list1);
                                setListViewHeightBasedOnChildrenNet(suparmarket_list2);

                            } else {
                                utils.t(Result.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * 未选中分类时重新加载分类，否则按当前分类刷新商品
     */
    public void refresh() {
        // "-1" is the initial value of the static selection, set only before any sort button has
        // been checked.
        if (left_Now_Select_RadioButton.equals("-1")) {
            intitData();
        } else {
            initShopByOkhttp(left_Now_Select_RadioButton, right_Now_Select_Button);
        }
    }

    /**
     * 按所有子项的高度设置ListView的高度
     *
     * @param listView 要计算高度的ListView
     */

    public void setListViewHeightBasedOnChildrenNet(ListView listView) {

        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return;

        }

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目

            // Each row is created fresh with no convertView. For MyAdaper this also decodes the
            // stored cart and binds a new row per item, so the cost grows with the number of
            // goods.
            View listItem = listAdapter.getView(i, null, listView);

            // Zero for both specs means MeasureSpec.UNSPECIFIED with size 0, so each row reports
            // its natural height with no width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Rows plus the dividers between them. Example: three rows of 200 px with a 2 px divider
        // give 600 + 2 * 2 = 604 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // listView.getDividerHeight()获取子项间分隔符占用的高度

        // params.height最后得到整个ListView完整显示需要的高度

        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
        // Keeping the list unfocusable stops it from taking focus and pulling the surrounding
        // scroll position toward itself when it is rebuilt.
        listView.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hours label is shown only when a start time is stored; the end time is appended as
        // stored.
        if (MyApplication.sp.getString(Constant.SHOP_START_TIME, null) != null) {
            workTime.setText(MyApplication.sp.getString(Constant.SHOP_START_TIME, null) + "-" + MyApplication.sp.getString(Constant.SHOP_END_TIME, null));
            utils.l("SHOP_START_TIME=============" + MyApplication.sp.getString(Constant.SHOP_START_TIME, null) + "===.SHOP_END_TIME==" + MyApplication.sp.getString(Constant.SHOP_END_TIME, null));
        }

        String COMMUNITY = MyApplication.sp.getString(Constant.COMMUNITY, null);
        //  判断商超是否在营业时间
        if (isOpenFlag) {
            // Business hours are compared as integers with the colons removed. Example: a stored
            // "08:30" becomes 830 and "21:00" becomes 2100, and each is compared with the integer
            // form of the current time from getHourMinSS. Non-numeric stored times make
            // Integer.valueOf throw here.
            String mytime = utils.getHourMinSS(System.currentTimeMillis());
            String startTime = MyApplication.sp.getString(Constant.SHOP_START_TIME, null);
            String endTime = MyApplication.sp.getString(Constant.SHOP_END_TIME, null);
            if (startTime != null && endTime != null) {
                String startTime2 = startTime.replace(":", "");
                String endTime2 = endTime.replaceAll(":", "");
                utils.l("mytime=========================" + mytime + "========endTime2=============================" + endTime2);
                // Outside the range, UnBusinessTime is opened on every resume while isOpenFlag
                // stays true.
                if (Integer.valueOf(mytime) < Integer.valueOf(startTime2) || Integer.valueOf(mytime) > Integer.valueOf(endTime2)) {
                    Intent intent = new Intent(getActivity(), UnBusinessTime.class);
                    startActivity(intent);
                }
            }
        }

        // The chosen community's name replaces the selector text whenever one is stored.
        if (COMMUNITY != null) {
            neiborhod_choice_text.setText(COMMUNITY);
        }
    }

    // Created on the thread that builds the fragment, so messages run on the main looper; only
    // message 3 has an action, ending the refresh spinner.
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScroll(int l, int t) {
        // Pull-to-refresh is enabled only when the scroll view is within 10 px of its top, so
        // dragging down elsewhere scrolls the content instead of refreshing.
        if (t < 10) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        float alpha = y;
    }
}
