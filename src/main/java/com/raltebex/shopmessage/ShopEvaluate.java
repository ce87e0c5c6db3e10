/*
 * Shows a shop's rating screen: a header with the shop's name, phone, notice, avatar, overall
 * score and two rows of five stars, and under it a list of customer comments. onCreate builds the
 * views, wires the back button and a scroll-to-bottom touch listener, then calls initData, which
 * sends two independent signed POST requests to Constant.apiUrl. The merchant response fills the
 * header and writes the shop's fields through MyApplication.editor. The comment response fills the
 * ListView through MyAdapter, whose Holder caches each row's views. The commentLimit field links
 * the scroll listener and the comment callback: each reload asks for page 1 with a limit that
 * grows by five while full pages keep arriving.
 */
package com.raltebex.shopmessage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.ShopEvaluateBean;
import com.raltebex.mybean.ShopStoreBean;
import com.raltebex.wide.CircleImageView;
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
 * All view fields stay null until initView runs, so initEvent and both request callbacks depend on
 * onCreate calling initView first.
 */
public class ShopEvaluate extends Activity {
    private TextView my_specialprice_choice_text;
    /**
     * Header stars: img1 to img5 show the average speed and img6 to img10 show the average
     * attitude. Only the merchant callback changes them.
     */
    private ImageView my_specialprice_back_img,shopEvaluate_img1,shopEvaluate_img2,shopEvaluate_img3,shopEvaluate_img4,
            shopEvaluate_img5,shopEvaluate_img6,shopEvaluate_img7,shopEvaluate_img8,shopEvaluate_img9,shopEvaluate_img10;
    private ListView listView;
    private CircleImageView evaluate_head;
    private TextView shopBossname;//店铺手机号
    private TextView shop;//店铺名称
    private TextView shopNotice;//商铺描述
    private TextView grade;//商铺的综合评分
    private TextView shopSpeed;
    private TextView shopAttibute;
    private ScrollView scrollView;
    /**
     * Layout whose measured height the touch listener compares with the scrolled position to
     * decide whether the bottom has been reached.
     */
    private LinearLayout evalue_liner;
    /**
     * Number of comments requested from page 1. It starts at 5 and grows by 5 each time a response
     * fills the current limit exactly.
     */
    private int commentLimit=5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView calls setContentView and Android rejects
        // window feature requests once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initEvent and initData use the fields that initView assigns, so initView has to come
        // first.
        initView();
        initEvent();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initEvent() {
        // Closes this activity and returns to the previous screen in the back stack.
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        //监听动摇到ScrollView底部时进行请求动作
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        // The content is fully shown when its height is no more than the scroll
                        // offset plus the visible height. For example, content 2000 px tall,
                        // viewport 800 px and scrollY 1200 gives 2000 <= 2000, so initData
                        // reloads.
                        if (evalue_liner.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            initData();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still handles its
                // own scrolling and flinging.
                return false;
            }
        });
    }

    /**
     * Called once from onCreate and again from the scroll listener at each bottom reach. Every
     * call re-requests both the shop header and the comment list.
     */
    private void initData() {
        my_specialprice_choice_text.setText("店铺评价");
        List<String> list = new ArrayList<String>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        //网络请求店铺信息
        initShopMessage();
        //请求评价信息
        initShopEvaluate();

    }
    //评价信息的请求
    private void initShopEvaluate() {
        // One timestamp string is used for both the digest and the body parameter. If they were
        // computed separately they could differ.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // Signing input: the appcert value, then each signed key followed by its value in
        // alphabetical key order (appkey, format, method, sign_method, timestamp, ver), then
        // appcert again. mer_id, page and limit are sent but are not part of this string.
        String tagMd5=MyApplication.sp.getString("appcert",null)+
                "appkey"+MyApplication.sp.getString("appkey",null)+
                "format"+"json"+
                "method"+"kfa.app.comment.list"+
                "sign_method"+Constant.sign_method+
                "timestamp"+mytime+
                "ver"+Constant.ver+
                MyApplication.sp.getString("appcert",null);
        // Its result travels as the "sign" parameter next to the fields it was computed from.
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method","kfa.app.comment.list");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format","json");
        para.addBodyParameter("appkey",MyApplication.sp.getString("appkey",null));
        para.addBodyParameter("ver",Constant.ver);
        para.addBodyParameter("sign_method",Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,null));
        // The page is always 1. More comments come from raising limit, so each response carries
        // the whole list from the top.
        para.addBodyParameter("page","1");
        para.addBodyParameter("limit", commentLimit+"");
        // send returns at once. The list changes only later, inside onSuccess.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.apiUrl, para, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try{
                            // If parsing fails or the result is missing, the exception is caught
                            // below, and the list and commentLimit stay as they were.
                            ShopEvaluateBean Result = utils.json2Bean(responseInfo.result, ShopEvaluateBean.class);
                            if (Result.isSuccess()) {
                                utils.l("评价信息获取成功=====================总评价数======="+responseInfo.result);
                                // A response that fills the limit exactly means more may exist.
                                // For example, with limit 5 and 5 orders returned, the next reload
                                // asks for 10. If 7 come back with limit 10, the limit stays at 10
                                // and the end-of-list message is shown instead.
                                if (commentLimit == Result.getData().getOrders().size()) {
                                    commentLimit = commentLimit + 5;
                                }else {
                                    utils.t("没有更多评价了哦~");
                                }
                                // A new adapter replaces the old one, so the list shows exactly
                                // this response, not an append. The cast requires getOrders to
                                // return an ArrayList, or the catch below takes over.
                                MyAdapter myAdapter = new MyAdapter((ArrayList<ShopEvaluateBean.DataBean.OrdersBean>) Result.getData().getOrders(),ShopEvaluate.this);
                                listView.setAdapter(myAdapter);
                                utils.setListViewHeightBasedOnChildren(listView);

                            }else {
                                utils.l("评价信息获取失败");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        utils.l("评价信息获取失败！");
                    }
                });

    }


    //店铺信息的请求
    private void initShopMessage() {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tagMd5=MyApplication.sp.getString("appcert",null)+
                "appkey"+MyApplication.sp.getString("appkey",null)+
                "format"+"json"+
                "method"+"kfa.app.index.merchant"+
                "sign_method"+Constant.sign_method+
                "timestamp"+mytime+
                "ver"+Constant.ver+
                MyApplication.sp.getString("appcert",null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method","kfa.app.index.merchant");
        para.addBodyParameter("timestamp",mytime);
        para.addBodyParameter("format","json");
        para.addBodyParameter("appkey",MyApplication.sp.getString("appkey",null));
        para.addBodyParameter("ver",Constant.ver);
        para.addBodyParameter("sign_method",Constant.sign_method);
        para.addBodyParameter("sign",my_md5_two);
        para.addBodyParameter("mer_id",MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,null));
        utils.l("new======================="+my_md5_two);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.apiUrl, para, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try{
                            // Only the first element of data is used. An empty data list makes
                            // get(0) throw, which the catch below absorbs.
                            ShopStoreBean Result = utils.json2Bean(responseInfo.result,ShopStoreBean.class);
                            if (Result.isSuccess()) {
                                utils.l("店铺信息获取成功=================================="+Result.getData().get(0).getMobile());
                                // The saving and display below happen only when the response also
                                // carries a non-null msg, even if isSuccess is true.
                                if(Result.getMsg() != null) {

                                    // Eight shop fields are stored under Constant keys so they can
                                    // be read elsewhere. The single commit after them writes them
                                    // together.
                                    MyApplication.editor.putString(Constant.SHOP_MOBILE,Result.getData().get(0).getMobile());
                                    MyApplication.editor.putString(Constant.SHOP_START_TIME,Result.getData().get(0).getBussiness_begin_time());
                                    MyApplication.editor.putString(Constant.SHOP_END_TIME,Result.getData().get(0).getBussiness_end_time());
                                    MyApplication.editor.putString(Constant.SHOP_NAME,Result.getData().get(0).getShop_name());
                                    MyApplication.editor.putString(Constant.NOTICE,Result.getData().get(0).getNotice());
                                    MyApplication.editor.putString(Constant.HEAD_SCULPTURE,Result.getData().get(0).getHead_sculpture());
                                    MyApplication.editor.putString(Constant.BUSSINESS_STATE,Result.getData().get(0).getBussiness_state());
                                    MyApplication.editor.putString(Constant.SHOP_STATE,Result.getData().get(0).getShop_state());
                                    MyApplication.editor.commit();
                                    utils.l("Result.getData().get(0).getNotice()========================"+Result.getData().get(0).getNotice());
                                    // Text views are set from the strings as received. Score,
                                    // speed and attitude are shown unformatted.
                                    shopNotice.setText(Result.getData().get(0).getNotice());
                                    shop.setText(Result.getData().get(0).getShop_name());
                                    shopBossname.setText(Result.getData().get(0).getMobile());
                                    grade.setText(Result.getData().get(0).getScore());
                                    shopSpeed.setText(Result.getData().get(0).getAvg_speed());
                                    shopAttibute.setText(Result.getData().get(0).getAvg_attitude());
                                    // A new BitmapUtils is created for each response and loads the
                                    // head_sculpture address into the round avatar view.
                                    BitmapUtils bitmapUtils = new BitmapUtils(ShopEvaluate.this);
                                    bitmapUtils.display(evaluate_head,Result.getData().get(0).getHead_sculpture());
                                    //星星的显示
                                    double shop_Speed = Double.valueOf(Result.getData().get(0).getAvg_speed());
                                    double shop_Attibute = Double.valueOf(Result.getData().get(0).getAvg_attitude());
                                    // Maps a score to the number of lit stars by rounding up
                                    // within 0 to 5. For example, 3.4 falls in (3, 4] and lights
                                    // four stars, and 0.2 lights one. A value of 0 or less, or
                                    // above 5, matches no branch and changes no star.
                                    if (shop_Speed > 0 && shop_Speed <= 1) {
                                       shopEvaluate_img1.setImageResource(R.drawable.evaluate);
                                    }else if (1 < shop_Speed && shop_Speed <= 2) {
                                        shopEvaluate_img1.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img2.setImageResource(R.drawable.evaluate);
                                    }else if (2 < shop_Speed && shop_Speed <= 3) {
                                        shopEvaluate_img1.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img2.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img3.setImageResource(R.drawable.evaluate);
                                    }else if (3 < shop_Speed && shop_Speed <= 4) {
                                        shopEvaluate_img1.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img2.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img3.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img4.setImageResource(R.drawable.evaluate);
                                    }else if (4 < shop_Speed && shop_Speed <= 5){
                                        shopEvaluate_img1.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img2.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img3.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img4.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img5.setImageResource(R.drawable.evaluate);
                                    }

                                    // Same mapping for the attitude average, using img6 to img10.
                                    if (shop_Attibute > 0 && shop_Attibute <= 1) {
                                        shopEvaluate_img6.setImageResource(R.drawable.evaluate);
                                    }else if (1 < shop_Attibute && shop_Attibute <= 2) {
                                        shopEvaluate_img6.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img7.setImageResource(R.drawable.evaluate);
                                    }else if (2 < shop_Attibute && shop_Attibute <= 3) {
                                        shopEvaluate_img6.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img7.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img8.setImageResource(R.drawable.evaluate);
                                    }else if (3 < shop_Attibute && shop_Attibute <= 4) {
                                        shopEvaluate_img6.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img7.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img8.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img9.setImageResource(R.drawable.evaluate);
                                    }else if (4 < shop_Attibute && shop_Attibute <= 5){
                                        shopEvaluate_img6.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img7.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img8.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img9.setImageResource(R.drawable.evaluate);
                                        shopEvaluate_img10.setImageResource(R.drawable.evaluate);
                                    }
                                }
                            }else {
                                utils.l("店铺信息获取失败");

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        utils.l("店铺信息获取失败！");
                    }
                });
    }

    /**
     * Inflates activity_mine_evaluate and caches every view this class later touches. All IDs must
     * exist in that layout, or the casts and later calls fail.
     */
    private void initView() {
        setContentView(R.layout.activity_mine_evaluate);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        listView = (ListView) findViewById(R.id.evalute_listview);
        evaluate_head = (CircleImageView) findViewById(R.id.evaluate_head);
        shopBossname = (TextView) findViewById(R.id.shopBossname);
        shop = (TextView) findViewById(R.id.shop);
        shopNotice = (TextView) findViewById(R.id.shopNotice);
        grade = (TextView) findViewById(R.id.grade);
        shopSpeed = (TextView) findViewById(R.id.shopSpeed);
        shopAttibute = (TextView) findViewById(R.id.shopAttibute);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        evalue_liner = (LinearLayout) findViewById(R.id.evalue_liner);
        shopEvaluate_img1 = (ImageView) findViewById(R.id.shopEvaluate_img1);
        shopEvaluate_img2 = (ImageView) findViewById(R.id.shopEvaluate_img2);
        shopEvaluate_img3 = (ImageView) findViewById(R.id.shopEvaluate_img3);
        shopEvaluate_img4 = (ImageView) findViewById(R.id.shopEvaluate_img4);
        shopEvaluate_img5 = (ImageView) findViewById(R.id.shopEvaluate_img5);
        shopEvaluate_img6 = (ImageView) findViewById(R.id.shopEvaluate_img6);
        shopEvaluate_img7 = (ImageView) findViewById(R.id.shopEvaluate_img7);
        shopEvaluate_img8 = (ImageView) findViewById(R.id.shopEvaluate_img8);
        shopEvaluate_img9 = (ImageView) findViewById(R.id.shopEvaluate_img9);
        shopEvaluate_img10 = (ImageView) findViewById(R.id.shopEvaluate_img10);
    }
    /**
     * Adapter over one response's comment list. It is rebuilt for each response, never updated in
     * place.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<ShopEvaluateBean.DataBean.OrdersBean> datalist;
        private Context context;
        public MyAdapter(ArrayList<ShopEvaluateBean.DataBean.OrdersBean> datalist, Context context) {
            this.datalist = datalist;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so ListView never calls getItem or getView for it.
            return datalist == null?0 : datalist.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getView index the list directly. They rely on getCount having already
            // guarded the null case.
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            Holder holder;
            if (v == null) {
                // Inflated without a parent, so the item layout's root layout parameters are not
                // applied against the ListView.
                v =  LayoutInflater.from(context).inflate(R.layout.activity_evalute_item, null);
                holder = new Holder();
                holder.account1 = (TextView) v.findViewById(R.id.account1);
                holder.account2 = (TextView) v.findViewById(R.id.account2);
                holder.content = (TextView) v.findViewById(R.id.content);
                holder.time = (TextView) v.findViewById(R.id.time);
                holder.nickname = (TextView) v.findViewById(R.id.nickname);
                holder.evaluate_item_head = (CircleImageView) v.findViewById(R.id.evaluate_item_head);
                holder.evaluate_item_iv1 = (ImageView) v.findViewById(R.id.evaluate_item_iv1);
                holder.evaluate_item_iv2 = (ImageView) v.findViewById(R.id.evaluate_item_iv2);
                holder.evaluate_item_iv3 = (ImageView) v.findViewById(R.id.evaluate_item_iv3);
                holder.evaluate_item_iv4 = (ImageView) v.findViewById(R.id.evaluate_item_iv4);
                holder.evaluate_item_iv5 = (ImageView) v.findViewById(R.id.evaluate_item_iv5);
                holder.evaluate_item_iv6 = (ImageView) v.findViewById(R.id.evaluate_item_iv6);
                holder.evaluate_item_iv7 = (ImageView) v.findViewById(R.id.evaluate_item_iv7);
                holder.evaluate_item_iv8 = (ImageView) v.findViewById(R.id.evaluate_item_iv8);
                holder.evaluate_item_iv9 = (ImageView) v.findViewById(R.id.evaluate_item_iv9);
                holder.evaluate_item_iv10 = (ImageView) v.findViewById(R.id.evaluate_item_iv10);
                // The holder travels with the view, so a recycled row skips the ten-plus
                // findViewById calls on later binds.
                v.setTag(holder);
            }else {
                holder = (Holder) v.getTag();
            }
            // Each bind creates a new BitmapUtils to load the commenter's head_img into the round
            // avatar.
            BitmapUtils bitmapUtils = new BitmapUtils(ShopEvaluate.this);
            bitmapUtils.display(holder.evaluate_item_head,datalist.get(position).getHead_img());
            holder.nickname.setText(datalist.get(position).getNick());
            holder.time.setText(datalist.get(position).getComment_time());
            holder.content.setText(datalist.get(position).getComment());
            //店铺服务速度评分
            int shopSpeed = Integer.valueOf(datalist.get(position).getSpeed());
            holder.account1.setText(datalist.get(position).getSpeed());
            //店铺服务态度评分
            int shopAttitude = Integer.valueOf(datalist.get(position).getAttitude());
            holder.account2.setText(datalist.get(position).getAttitude());
            // A recycled row may still show another score's stars, so all ten are emptied first.
            for (ImageView star : new ImageView[] {holder.evaluate_item_iv1, holder.evaluate_item_iv2, holder.evaluate_item_iv3,
                    holder.evaluate_item_iv4, holder.evaluate_item_iv5, holder.evaluate_item_iv6, holder.evaluate_item_iv7,
                    holder.evaluate_item_iv8, holder.evaluate_item_iv9, holder.evaluate_item_iv10}) {
                star.setImageResource(R.drawable.evaluate1);
            }
            // With integer scores the ranges reduce to exact counts: 1 lights iv1, 3 lights iv1 to
            // iv3, and 5 lights iv1 to iv5. A 0 or anything above 5 leaves all five stars in their
            // reset state.
            if (shopSpeed > 0 && shopSpeed <= 1) {
                holder.evaluate_item_iv1.setImageResource(R.drawable.evaluate);
            }else if (1 < shopSpeed && shopSpeed <= 2) {
                holder.evaluate_item_iv1.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv2.setImageResource(R.drawable.evaluate);
            }else if (2 < shopSpeed && shopSpeed <= 3) {
                holder.evaluate_item_iv1.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv2.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv3.setImageResource(R.drawable.evaluate);
            }else if (3 < shopSpeed && shopSpeed <= 4) {
                holder.evaluate_item_iv1.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv2.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv3.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv4.setImageResource(R.drawable.evaluate);
            }else if (4 < shopSpeed && shopSpeed <= 5){
                holder.evaluate_item_iv1.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv2.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv3.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv4.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv5.setImageResource(R.drawable.evaluate);
            }

            // Same counting for the attitude score on iv6 to iv10. For example, 4 lights iv6 to
            // iv9.
            if (shopAttitude > 0 && shopAttitude <= 1) {
                holder.evaluate_item_iv6.setImageResource(R.drawable.evaluate);
            }else if (1 < shopAttitude && shopAttitude <= 2) {
                holder.evaluate_item_iv6.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv7.setImageResource(R.drawable.evaluate);
            }else if (2 < shopAttitude && shopAttitude <= 3) {
                holder.evaluate_item_iv6.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv7.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv8.setImageResource(R.drawable.evaluate);
            }else if (3 < shopAttitude && shopAttitude <= 4) {
                holder.evaluate_item_iv6.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv7.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv8.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv9.setImageResource(R.drawable.evaluate);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.evaluate_item_iv9.getLayoutParams();
            }else if (4 < shopAttitude && shopAttitude <= 5){
                holder.evaluate_item_iv6.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv7.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv8.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv9.setImageResource(R.drawable.evaluate);
                holder.evaluate_item_iv10.setImageResource(R.drawable.evaluate);
            }
            return v;
        }
    }

   /**
    * Per-row view cache, filled once when a row is inflated and read back through getTag each time
    * the row is reused.
    */
   class Holder{
        /**
         * account1 shows the raw speed score string and account2 the raw attitude score string,
         * next to their star rows.
         */
        TextView account1;
        TextView account2;
        TextView content;
        TextView time;
        TextView nickname;
        CircleImageView evaluate_item_head;//评价列表中的用户头像
        ImageView evaluate_item_iv1,evaluate_item_iv2,evaluate_item_iv3,evaluate_item_iv4,evaluate_item_iv5;//服务速度的五角星
        ImageView evaluate_item_iv6,evaluate_item_iv7,evaluate_item_iv8,evaluate_item_iv9,evaluate_item_iv10;//服务态度的五角星
    }
 }
