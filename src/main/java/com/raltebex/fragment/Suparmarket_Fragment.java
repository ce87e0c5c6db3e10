/*
 * Runs a supermarket goods screen. A signed POST loads the top-level categories into a left
 * RadioGroup. Checking a category builds a row of child-category buttons, and each choice sends a
 * second signed POST whose goods are split between two full-height ListViews inside one scroll
 * view. The row plus and minus buttons edit a cart kept in shared preferences: a JSON list of
 * GoodsBean under SHOPMESSAGEREAL and an item total under SHOP_CAR_NUMBER, which the badge from
 * MainActivity shows. Static selection fields keep the current category and child id, so later
 * refreshes reload the same goods.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment hands itself to super_scrollview as its scroll callback, and onScroll then receives
 * the vertical offset that decides whether pull-to-refresh is allowed.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class Suparmarket_Fragment extends Fragment implements OnScrollChangedCallback {

    private LinearLayout suparmart_linear_left;
    private LinearLayout suparmart_linear_right;
    public Button cartBadgeTarget;
    // The cart badge owned by MainActivity. The add handler's animation end and the minus handler
    // move it by one, in step with the SHOP_CAR_NUMBER preference.
    private BadgeView badge8;
    private RadioGroup rg;
    private RadioButton radio_shopping_center;
    private TextView neiborhod_choice_text;
    private HorizontalScrollView home_hs;
    private List<ShopTypeBean.DataBean.SortBean.ChildBean> childBeanList;
    // Filled from the category response. initLeft makes one radio button per entry, and the
    // listeners find the entry again by comparing its sort_name with a button's label.
    private List<ShopTypeBean.DataBean.SortBean> sortList;  //首页左侧分类
    private ListView suparmarket_list1;
    private TextView my_tv;
    private TextView my_tv2;
    private ListView suparmarket_list2;
    private ImageView title_iv1;
    private ImageView title_iv2;
    private ObservableScrollView left_scrollview;
    private ObservableScrollView super_scrollview;
    // Receives the count field of the category response.
    private int shopParentType;               //商品种类
    private int shopChildType;                //子类 目
    private TextView workTime;                //营业时间
    private int two_shop_id;
    private TopView topView;
    private List list;
    private MyAdaper my;
    private List<GoodsBean> mylist;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout my_ll_1;
    // Page size sent as the "size" parameter of the goods request. It is reset to 6 whenever a
    // category is checked and grows by 10 when the previous load returned exactly goodSize goods,
    // so "load more" asks for page 1 again with a bigger size.
    private int goodSize=6;
    private RelativeLayout super_rl_list;
    // Child category id of the current goods request. 0 is what Suparmart_Linear_Right3 sends for
    // the whole category before any child button is pressed.
    int ssort_id;
    // Id of the checked top-level category, sent as first_sort_id.
    String sfirst_sort_id;
    //第一次进来默认值
    //标识第一次进入
    public static boolean isOpenFlag = true;
    // Static id of the checked left category. It stays "-1" until a category is checked, and
    // refresh treats "-1" as "categories not loaded yet".
    public static String left_Now_Select_RadioButton = "-1";
    // Static child id of the last pressed child button. It is set back to 0 when a new left
    // category is checked.
    public static int right_Now_Select_Button = 0;
    // Even-indexed goods for the left column. The same list object is cleared and refilled on each
    // load, so an adapter already holding it only needs notifyDataSetChanged.
    ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList1 = new ArrayList<>();
    // Odd-indexed goods for the right column, refilled in place like goodsList1.
    ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList2 = new ArrayList<>();

    // Raw goods list of the last successful load. initShopAll compares its size with goodSize to
    // decide whether to ask for 10 more.
    private List<MyGoodsBean.DataBean.GoodsBean> goodsList = new ArrayList<>();
    private String TAG = "Suparmarket_Fragment";
    // Adapters of the two columns. null means the next goods load must create an adapter and
    // attach it; removeAll sets both to null.
    MyAdaper myAdaper1;
    MyAdaper myAdaper2;
    // Index in sortList of the last checked left category.
    private int left_now_select = 0;
    // Cart list parsed from SHOPMESSAGEREAL at the start of each getView. When that preference is
    // absent it keeps its previous value.
    List<GoodsBean> mylistNew;
    private String first_shop_id;
    private String[] scollviewName = {""};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because initEvent attaches listeners to the views it finds.
        // intitData then starts the category request, and message 2 scrolls super_scrollview back
        // to the top one second later.
        View v = inflater.inflate(R.layout.activity_layout_suparmart, container, false);
        initView(v);
        initEvent();
        intitData();
        handler.sendEmptyMessageDelayed(2,1000);
        return v;
    }


    private void initEvent() {
        this.super_scrollview.setOnScrollChangedCallback(this);
        // Returning true consumes the touch events that reach this list itself, so the ListView's
        // own onTouchEvent (its scrolling) never runs. Its height is later set to fit every row,
        // so the outer scroll view does the moving.
        suparmarket_list1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                /*界面处理*/
                }
                return true;
            }
        });
        suparmarket_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Same as for the left column: the right list consumes its own touches and scrolls only
        // with super_scrollview.
        suparmarket_list2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                /*界面处理*/
                }
                return true;
            }
        });

        // Opens SupermarketNeighborhoods with request code HOMEPAGE_CHOICE_NEIBOR_KEY. When the
        // stored cart total is not "0", the user must first confirm a dialog warning that
        // switching community empties the cart.
        neiborhod_choice_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart total is stored as a string. A missing value defaults to "0", so no
                // stored total counts as an empty cart and goes straight to the picker.
                if (!MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER,"0").equals("0")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setMessage("小心，切换小区会清空当前购物车").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), SupermarketNeighborhoods.class);
                                    startActivityForResult(intent,MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }else {
                    Intent intent = new Intent(getActivity(), SupermarketNeighborhoods.class);
                    startActivityForResult(intent,MainActivity.HOMEPAGE_CHOICE_NEIBOR_KEY);
                }
            }
        });


        // Opens the phone dialer with ACTION_DIAL, which only pre-fills the number and places no
        // call.
        title_iv2.setOnClickListener(new OnClickListener() { //电话layout
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 加上 FLAG_ACTIVITY_NEW_TASK
                // With a stored SHOP_MOBILE the dialer gets that number. Without one the icon is
                // hidden and the dialer opens with an empty "tel:" URI.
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


        // Started through the activity, so the search result comes back to MainActivity's
        // onActivityResult under SHOP_SERCH_KEY, not to this fragment.
        this.title_iv1.setOnClickListener(new OnClickListener() {  //搜索
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SupermarketSerach.class);
                getActivity().startActivityForResult(intent,MainActivity.SHOP_SERCH_KEY);
            }
        });

        // Message 3 stops the spinner 500 ms later whether or not the goods response has arrived.
        // The reload uses the static ids, so it repeats the current category and child choice.
        this.mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(3, 500);
                utils.l("left_Now_Select_RadioButton==11111=="+left_Now_Select_RadioButton);
                utils.l("right_Now_Select_Button==11111=="+right_Now_Select_Button);
                initShopAll(left_Now_Select_RadioButton, right_Now_Select_Button);
            }
        });
        // On finger lift, reaching the bottom loads more. For example, content 2000 px high in an
        // 800 px view scrolled to 1200 gives 2000 <= 2000, so refresh runs. Returning false lets
        // the scroll view still handle every event.
        super_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (my_ll_1.getMeasuredHeight() <= super_scrollview.getScrollY() + super_scrollview.getHeight()) {
                            refresh();
                        }
                        break;
                }
                return false;
            }
        });
        // my_tv is shown only when the last load filled the whole page, so tapping it reloads with
        // goodSize raised by 10.
        my_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //刷新
                refresh();

            }
        });

    }

    /**
     * 刷新
     */

    public void intitData() {
            // Only the categories are requested here. The goods follow when initLeft checks the
            // first category.
            initShopType();   //初始化左侧,右侧显示为全部{}
    }

    /**
     * 获取商圈分类  可以点击
     */
    private void initShopType() {
        // The sign is an MD5 of appcert, then each parameter name followed by its value in
        // alphabetical name order (appkey, format, method, sign_method, timestamp, ver), then
        // appcert again. mer_id and sign themselves are sent outside that string.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjson" + "method" + "kfa.app.sorts.list" + "sign_method" +
                Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.sorts.list");
        //时间
        para.addBodyParameter("timestamp", utils.getYearDateHourMinSS(System.currentTimeMillis()));
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        utils.l("new=======================" + my_md5_two);
        HttpUtils http = new HttpUtils();
        // The response arrives through xUtils' HttpUtils callback, and the view work below runs in
        // onSuccess after the request completes.
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    ShopTypeBean Result = utils.json2Bean(responseInfo.result, ShopTypeBean.class);
                    if (Result.isSuccess()) {
                        // The sort list must come back as an ArrayList for this cast.
                        sortList = (ArrayList<ShopTypeBean.DataBean.SortBean>) Result.getData().getSort();

                        shopParentType = Result.getData().getCount();
                        // A null sort list clears the screen. initLeft(null) then does nothing.
                        if (sortList == null)
                            removeAll();
                        initLeft(sortList);
                    } else {
                        // A response flagged as failed clears both the category column and the
                        // goods columns.
                        removeAll();
                        utils.l("商品分类获取失败");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the left column ends here, including
                    // the one thrown by initLeft for an empty category list, and leaves the screen
                    // cleared.
                    removeAll();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged, so whatever the screen showed before stays.
                utils.l("商品分类获取失败！");
            }
        });
    }


    // Clears the category rows and shows both goods columns empty through fresh adapters. The
    // field adapters are dropped, so the next goods load sets its own adapters again.
    public void removeAll() {

        suparmart_linear_left.removeAllViews();
        suparmart_linear_right.removeAllViews();
        // These locals hide the fields of the same name. The field lists keep their items until
        // the next goods load clears them.
        ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList1 = new ArrayList<>();
        ArrayList<MyGoodsBean.DataBean.GoodsBean> goodsList2 = new ArrayList<>();
        MyAdaper mAdaper1 = new MyAdaper(goodsList1);
        suparmarket_list1.setAdapter(mAdaper1);
        MyAdaper mAdaper2 = new MyAdaper(goodsList2);
        suparmarket_list2.setAdapter(mAdaper2);
        myAdaper1 = null;
        myAdaper2 = null;

    }


    /**
     * 初始化
     */
    public void initView(View v) {

        left_scrollview = (ObservableScrollView) v.findViewById(R.id.left_scrollview);
        super_scrollview = (ObservableScrollView) v.findViewById(R.id.super_scrollview);
        // This view is looked up in the activity, not in the fragment's own layout.
        radio_shopping_center = (RadioButton) getActivity().findViewById(R.id.radio_shopping_center);
        //购物车
        badge8 = ((MainActivity) getActivity()).getBadge8();
        badge8.setText(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
        suparmart_linear_left = (LinearLayout) v.findViewById(R.id.suparmart_linear_left);
        suparmart_linear_right = (LinearLayout) v.findViewById(R.id.suparmart_linear_right);
        neiborhod_choice_text = (TextView) v.findViewById(R.id.neiborhod_choice_text);
        home_hs = (HorizontalScrollView) v.findViewById(R.id.home_hs);
        title_iv1 = (ImageView) v.findViewById(R.id.title_iv1);
        title_iv2 = (ImageView) v.findViewById(R.id.title_iv2);
        suparmarket_list1 = (ListView) v.findViewById(R.id.suparmarket_list1);
        suparmarket_list2 = (ListView) v.findViewById(R.id.suparmarket_list2);
        workTime = (TextView) v.findViewById(R.id.workTime);
        // An overlay attached to the activity window. The plus handlers add their fly-to-cart
        // animation to it.
        topView = TopView.attach2Window(getActivity());
        // mSwipeLayout, my_ll_1 and the two texts below drive the refresh paths. my_tv is the
        // "load more" text and my_tv2 is shown when the last load returned fewer goods than
        // requested.
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        my_ll_1 = (LinearLayout) v.findViewById(R.id.my_ll_1);
        my_tv = (TextView) v.findViewById(R.id.my_tv);
        my_tv2 = (TextView) v.findViewById(R.id.my_tv2);
        super_rl_list = (RelativeLayout) v.findViewById(R.id.super_rl_list);

    }


    private void initLeft(List<ShopTypeBean.DataBean.SortBean> shopNum) {

        if (shopNum != null) {
            suparmart_linear_left.removeAllViews();
            // A new RadioGroup is built on every call, and the old one was removed from the column
            // just above.
            rg = new RadioGroup(getActivity());
            rg.removeAllViews();
            //标签

            for (int i = 0; i < shopNum.size(); i++) {
                RadioButton bt = new RadioButton(getActivity());
                // Each category row is 50 dp high, converted to pixels by DensityUtil, with weight
                // 1.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dip2px(getActivity(), 50), 1.0f);
                bt.setLayoutParams(lp);
                // Labels are read from sortList. The only caller passes sortList as shopNum, so
                // both lists are the same.
                bt.setText(sortList.get(i).getSort_name());
                bt.setTextSize(14);
                bt.setPadding(25, 0, 0, 0);
                bt.setTextColor(getActivity().getResources().getColorStateList(R.color.radio_selector));
                // The transparent button drawable hides the radio circle, so only the text and the
                // selector background show which category is checked.
                bt.setButtonDrawable(android.R.color.transparent);
                bt.setBackgroundResource(R.drawable.tab_surpamarket__left);
                rg.addView(bt);
            }
            // On each check the goods scroll back to the top, the page size returns to 6, and the
            // checked label is matched to a sortList entry to get its id and index. The static ids
            // are updated, and the child buttons and goods are rebuilt.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    super_scrollview.scrollTo(0,0);
                    goodSize=6;
                    String now_id  = null;
                    int left_radiobutton = 0;
                    // RadioGroup gives each added button a generated id, so checkedId finds the
                    // button. The category is then found by label text, and with duplicate names
                    // the last match wins.
                    RadioButton rBtn = (RadioButton) rg.findViewById(checkedId);
                    for (int i = 0; i< sortList.size(); i++)
                    {
                        if (sortList.get(i).getSort_name().equals(rBtn.getText()))
                        {
                            now_id  = sortList.get(i).getId();
                            left_now_select=i;
                            left_radiobutton=i;
                            left_Now_Select_RadioButton = sortList.get(i).getId();
                            // A new category starts on its whole listing, so the remembered child
                            // id goes back to 0.
                            right_Now_Select_Button = 0;
                        }
                    }
                    utils.l("left_Now_Select_RadioButton==222=="+left_Now_Select_RadioButton);
                    // now_id stays null only when no sortList name equals the label, in which case
                    // nothing is reloaded.
                    if (now_id != null)
                    {
                        try {
                            Suparmart_Linear_Right3(sortList,now_id,left_radiobutton);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            ((RadioButton) rg.getChildAt(0)).setChecked(true);
            suparmart_linear_left.addView(rg);

        }
    }






    // The parameter left_now_select hides the field of the same name. The goods of the whole
    // category (sort_id 0) are requested first, then one button is added per child entry of that
    // category.
    public void Suparmart_Linear_Right3(List<ShopTypeBean.DataBean.SortBean> shopNum, String now_id, int left_now_select) {
        if (shopNum != null) {
            suparmart_linear_right.removeAllViews();
            sfirst_sort_id = shopNum.get(left_now_select).getId();
            ssort_id = 0;
            initShopAll(sfirst_sort_id,ssort_id);
            // Each child entry gets one button, so a category with no child entries gets an empty
            // row.
            for (int i = 0; i < shopNum.get(left_now_select).getChild().size(); i++) {
                final Button bt = new Button(getActivity());
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.setMargins(10, 10, 10, 10);
                bt.setLayoutParams(lp);
                // The button for child 0 is labelled "全部" whatever that child's name is. Its click
                // still looks up an id from the children, as traced below.
                if (i == 0) {
                    bt.setText("全部");
                    bt.setTextColor(getActivity().getResources().getColorStateList(R.color.green));
                    bt.setBackgroundResource(R.color.white);
                } else {
                    bt.setText(sortList.get(left_now_select).getChild().get(i).getSort_name());
                    bt.setTextColor(getActivity().getResources().getColorStateList(R.color.btn_colors));
                }

                bt.setTextSize(14);
                // This gray background replaces the earlier one on every button. The first button
                // gets white again after the loop.
                bt.setBackgroundResource(R.color.diandian_gray);

                bt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Every child button is reset to gray with normal text before the pressed
                        // one is marked white and green. Each child of the row must therefore be a
                        // Button.
                        for (int j = 0; j < suparmart_linear_right.getChildCount(); j++) {
                            Button bb = (Button) suparmart_linear_right.getChildAt(j);
                            bb.setTextColor(getActivity().getResources().getColorStateList(R.color.btn_colors));
                            suparmart_linear_right.getChildAt(j).setBackgroundResource(R.color.diandian_gray);
                        }
                        bt.setBackgroundResource(R.color.white);
                        bt.setTextColor(getActivity().getResources().getColorStateList(R.color.green));
                        // After 5 ms the row scrolls so the pressed button sits about 100 px from
                        // the left edge. The first and sixth buttons are left where they are.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (v == suparmart_linear_right.getChildAt(0) || v == suparmart_linear_right.getChildAt(5)) {
                                } else {
                                    home_hs.scrollTo(v.getLeft() - 100, 0);
                                }
                            }
                        }, 5);
                        // child_button_id starts at 0, so when no child name matches the label, as
                        // with the "全部" button, child 0's id is used.
                        int child_button_id = 0;
                        for (int i = 0; i < sortList.get(left_now_select).getChild().size(); i++) {
                            if (bt.getText() == sortList.get(left_now_select).getChild().get(i).getSort_name()) {
                                child_button_id = i;
                            }
                        }

                        sfirst_sort_id = sortList.get(left_now_select).getId();
                        ssort_id=sortList.get(left_now_select).getChild().get(child_button_id).getId();
                        //右侧点击之后right_Now_Select_Button
                        right_Now_Select_Button = ssort_id;
                        initShopAll(sfirst_sort_id,ssort_id);

                    }
                });
                suparmart_linear_right.addView(bt);

            }
            // The child row is moved back to its start, both at once and smoothly.
            home_hs.scrollTo(0, 0);
            home_hs.smoothScrollTo(0, 0);
            ((Button) suparmart_linear_right.getChildAt(0)).setBackgroundResource(R.color.white);
        }
    }


    // Requests page 1 of a category's goods with the same signing scheme as initShopType, method
    // kfa.app.goods.list. More goods come from a bigger size, not a later page.
    private void initShopAll(String first_sort_id, int sort_id) {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjson" + "method" + "kfa.app.goods.list" + "sign_method" +
                Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.goods.list");
        //时间
        para.addBodyParameter("timestamp", utils.getYearDateHourMinSS(System.currentTimeMillis()));
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mer_id", MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        para.addBodyParameter("first_sort_id", "" + first_sort_id);
        para.addBodyParameter("sort_id", "" + sort_id);
        para.addBodyParameter("page", "1");
        // For example, 6 goods returned for size 6 means there may be more, so the next request
        // asks for 16. goodsList still holds the previous result when a category is checked, so a
        // previous full page of 6 makes the new category's first request ask for 16.
        if (goodsList!=null&&goodsList.size()==goodSize){
            goodSize+=10;
        }
        para.addBodyParameter("size", ""+goodSize);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyGoodsBean Result = utils.json2Bean(responseInfo.result, MyGoodsBean.class);
                    if (Result.isSuccess()) {
                        // The response list replaces goodsList, and the two columns are cleared
                        // before refilling so no goods of the previous request remain.
                        goodsList = Result.getData().getGoods();
                        goodsList1.clear();
                        goodsList2.clear();
                        if (goodsList != null) {
                            // Fewer goods than requested shows the end text my_tv2. Exactly
                            // goodSize shows the "load more" text my_tv. A larger result leaves
                            // both as they were.
                            if (goodsList.size()<goodSize){
                                my_tv.setVisibility(View.GONE);
                                my_tv2.setVisibility(View.VISIBLE);
                            }else if (goodsList.size()==goodSize){
                                my_tv.setVisibility(View.VISIBLE);
                                my_tv2.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < goodsList.size(); i++) {

                                // Goods alternate between columns. For example, 5 goods put
                                // indexes 0, 2 and 4 on the left and 1 and 3 on the right.
                                if (i % 2 == 0)

                                    goodsList1.add(Result.getData().getGoods().get(i));
                                else
                                    goodsList2.add(Result.getData().getGoods().get(i));

                            }
                        }
                        if (goodsList1 != null) {
                            // A null adapter exists on first load and after removeAll. Otherwise
                            // the existing adapter already points at the refilled list and only
                            // needs a redraw.
                            if (myAdaper1 == null) {
                                myAdaper1 = new MyAdaper(goodsList1);
                                suparmarket_list1.setAdapter(myAdaper1);
                            } else
                                myAdaper1.notifyDataSetChanged();

                        } else {
                            suparmarket_list1.removeAllViews();
                        }

                        if (goodsList2 != null) {
                            if (myAdaper2 == null) {
                                myAdaper2 = new MyAdaper(goodsList2);
                                suparmarket_list2.setAdapter(myAdaper2);
                            } else
                                myAdaper2.notifyDataSetChanged();
                        } else {
                            suparmarket_list2.removeAllViews();
                        }

                        // Both lists are resized to the height of all their rows, so the outer
                        // scroll view scrolls them together.
                        setListViewHeightBasedOnChildrenNet(suparmarket_list1);
                        setListViewHeightBasedOnChildrenNet(suparmarket_list2);
                    } else {
                        // A response flagged as failed shows the server message through utils.t
                        // and leaves the columns cleared.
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


    // Uses the static left id as the state check. "-1" means no category has been checked yet, so
    // categories are fetched again. Otherwise the current category and child goods are reloaded,
    // and goodSize grows if the last page was full.
    public void refresh(){
        if (left_Now_Select_RadioButton.equals("-1"))
            intitData();
        else
            initShopAll(left_Now_Select_RadioButton, right_Now_Select_Button);
    }


    @Override
    public void onScroll(int l, int t) {
        // Pull-to-refresh works only while the content is within 10 px of its top, so a downward
        // drag further down the page scrolls instead of refreshing.
        if (t < 10) {
            mSwipeLayout.setEnabled(true);
        } else {
            mSwipeLayout.setEnabled(false);
        }
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        float f = y;
    }


    /*************************************** 每次进入该页面的时候自动切换小区 和营业时间 **********************/

    @Override
    public void onResume() {
        // Shows the stored opening hours as "start-end" when a start time is stored, then puts the
        // stored community name in the title text.
        super.onResume();
        if (MyApplication.sp.getString(Constant.SHOP_START_TIME, null) != null) {
            workTime.setText(MyApplication.sp.getString(Constant.SHOP_START_TIME, null) + "-" + MyApplication.sp.getString(Constant.SHOP_END_TIME, null));
            utils.l("SHOP_START_TIME=============" + MyApplication.sp.getString(Constant.SHOP_START_TIME, null) + "===.SHOP_END_TIME==" + MyApplication.sp.getString(Constant.SHOP_END_TIME, null));
        }
        String COMMUNITY = MyApplication.sp.getString(Constant.COMMUNITY, null);
        if (isOpenFlag) {
            // The hours check runs only when isOpenFlag is set and both SHOP_STATE and
            // BUSSINESS_STATE are stored with a value other than "0".
            if (!MyApplication.sp.getString(Constant.SHOP_STATE,"0").equals("0") && !MyApplication.sp.getString(Constant.BUSSINESS_STATE,"0").equals("0")){
                String mytime = utils.getHourMinSS(System.currentTimeMillis());
                String startTime = MyApplication.sp.getString(Constant.SHOP_START_TIME, null);
                String endTime = MyApplication.sp.getString(Constant.SHOP_END_TIME, null);
                // The colons are removed and the times are compared as integers. For example,
                // "08:30" and "21:00" become 830 and 2100, and a current value of 2200 from
                // utils.getHourMinSS lies outside them and opens UnBusinessTime.
                String startTime2 = startTime.replace(":", "");
                String endTime2 = endTime.replaceAll(":", "");
                utils.l("mytime=========================" + mytime + "========endTime2=============================" + endTime2);
                if (Integer.valueOf(mytime) < Integer.valueOf(startTime2) || Integer.valueOf(mytime) > Integer.valueOf(endTime2)) {
                    Intent intent = new Intent(getActivity(), UnBusinessTime.class);
                    startActivity(intent);
                }

            }
        }

        if (COMMUNITY != null)
            neiborhod_choice_text.setText(COMMUNITY);

    }



    /**
     * 下拉刷新
     */

    private Handler handler = new Handler() {
        // Message 2 (sent from onCreateView) scrolls the goods back to the top. Message 3 (sent
        // from onRefresh) hides the refresh spinner. Other codes are ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    super_scrollview.smoothScrollTo(0,0);
                    break;
                case 3:
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    };






    // Holds a goods row's views after the first inflate, so a recycled row skips findViewById. The
    // adapters set the fields directly. iv1 is the image, iv2 the minus button, iv3 the plus
    // button, tv1 the name and tv2 the spec.
    class Holder {

        public TextView getRecommand_tv3() {
            return recommand_tv3;
        }

        public void setRecommand_tv3(TextView recommand_tv3) {
            this.recommand_tv3 = recommand_tv3;
        }

        ImageView recommand_iv1;
        ImageView recommand_iv3;
        ImageView recommand_iv2;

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

        //显示商品的价格
        TextView recommand_tv3;
        /**
         * Shows how many of this item are in the cart. The plus and minus handlers parse this text
         * as the current count, so it must hold an integer string.
         */
        TextView recommand_tv4;

        public TextView getRecommand_tv2() {
            return recommand_tv2;
        }

        public void setRecommand_tv2(TextView recommand_tv2) {
            this.recommand_tv2 = recommand_tv2;
        }

        TextView recommand_tv2;

        public TextView getRecommand_tv1() {
            return recommand_tv1;
        }

        public void setRecommand_tv1(TextView recommand_tv1) {
            this.recommand_tv1 = recommand_tv1;
        }

        TextView recommand_tv1;

    }


    // Adapter for one goods column. It keeps the list it is given, which is goodsList1 or
    // goodsList2 in the loading code, so refilling that list and calling notifyDataSetChanged
    // redraws the column.
    class MyAdaper extends BaseAdapter {
        private ArrayList<MyGoodsBean.DataBean.GoodsBean> goods;

        public MyAdaper(ArrayList<MyGoodsBean.DataBean.GoodsBean> goods) {

            this.goods = goods;
        }

        @Override
        public int getCount() {
            // A null list counts as no rows.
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
        public View getView(final int position, View view, ViewGroup parent) {
            //获取内存数据
            String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
            //加载数据
            if (shopListNew != null) {
                // The cart is parsed again for every row bound, so each row shows the count
                // currently stored rather than one cached when the adapter was made.
                mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                }.getType());
            }
            BitmapUtils bitmap = new BitmapUtils(getActivity());
            // A new row is inflated only when there is no view to recycle. Its image click
            // listener is set once, here.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_layout_homepage_item, null);
                Holder holder = new Holder();

                holder.recommand_iv1 = (ImageView) view.findViewById(R.id.recommand_iv1);
                holder.recommand_iv2 = (ImageView) view.findViewById(R.id.recommand_iv2);
                holder.recommand_iv3 = (ImageView) view.findViewById(R.id.recommand_iv3);
                holder.recommand_tv1 = (TextView) view.findViewById(R.id.recommand_tv1);
                holder.recommand_tv2 = (TextView) view.findViewById(R.id.recommand_tv2);
                holder.recommand_tv3 = (TextView) view.findViewById(R.id.recommand_tv3);
                holder.recommand_tv4 = (TextView) view.findViewById(R.id.recommand_tv4);

                // Opens ShopCartMessage under SHOP_KEY through the activity. It passes a GoodsBean
                // copied from this item plus its quantity already in the cart, "0" if absent.
                holder.recommand_iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //这个页面的 购物车图片点击事件
                        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                        GoodsBean gbean = new GoodsBean();
                        String itemNum = "0";
                        // With no stored cart, SHOP_MESSAGE_ITEM is set to "0". Otherwise the
                        // matching entry's item_num goes into that preference and into the bean.
                        if (shopList == null) {
                            MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, "0");
                        } else {
                            mylist = utils.json2List(shopList, new TypeToken<List<GoodsBean>>() {
                            }.getType());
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
                        Intent intent = new Intent(getActivity(), ShopCartMessage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("number", "0");
                        bundle.putSerializable("myGoodsList", gbean);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, MainActivity.SHOP_KEY);

                    }
                });
                
                view.setTag(holder);
            }

            final Holder holder = (Holder) view.getTag();
            //recommand_tv4=0
            holder.recommand_tv4.setText("0");
            holder.recommand_iv2.setVisibility(View.GONE);
            holder.recommand_tv3.setVisibility(View.VISIBLE);
            holder.recommand_tv4.setVisibility(View.GONE);
            holder.recommand_tv1.setText(goods.get(position).getGoods_name());
            holder.recommand_tv2.setText(goods.get(position).getSpec());
            holder.recommand_tv3.setText("￥" + goods.get(position).getPrice());
            Picasso.with(getActivity()).load(goods.get(position).getImage()).into(holder.recommand_iv1);
            // An item found in the stored cart swaps the price for the minus button and its cart
            // quantity. These lookups return the same views the holder already holds.
            if (mylistNew != null) {
                for (int i = 0; i < mylistNew.size(); i++) {
                    //如果当前的goodID在缓存中存在的话，那么直接Visible
                    if (mylistNew.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                        ImageView recommand_iv2 = (ImageView) view.findViewById(R.id.recommand_iv2);
                        TextView view1 = (TextView) view.findViewById(R.id.recommand_tv1);
                        TextView recommand_tv4 = (TextView) view.findViewById(R.id.recommand_tv4);
                        TextView recommand_tv3 = (TextView) view.findViewById(R.id.recommand_tv3);
                        recommand_iv2.setVisibility(View.VISIBLE);
                        recommand_tv3.setVisibility(View.GONE);
                        recommand_tv4.setVisibility(View.VISIBLE);
                        recommand_tv4.setText(mylistNew.get(i).getItem_num());
                    }
                }
            }

            //加入购物车的
            holder.recommand_iv3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取当前的数量
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
                    //判断当前的库存是否足够
                    if (count >= Integer.valueOf(goods.get(position).getGoods_num())) {
                        utils.t("库存不足");
                    } else {
                        count++;
                        holder.recommand_iv2.setVisibility(View.VISIBLE);
                        holder.recommand_tv3.setVisibility(View.GONE);
                        holder.recommand_tv4.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setText(count + "");
                        //－－－－－－－－－－－－－抛物线动画开始－－－－－－－－－－－－－－－－√
                        int[] start = new int[2];
                        start[0] = 0;
                        start[1] = 0;
                        holder.recommand_iv3.getLocationInWindow(start);
                        int[] end = {0, 0};
                        int width = badge8.getWidth();
                        badge8.getLocationInWindow(end);
                        final PointF p0 = new PointF(start[0], start[1] - holder.recommand_iv3.getHeight());
                        final PointF p1 = new PointF(end[0], start[1]);
                        final PointF p2 = new PointF(end[0], end[1] - badge8.getHeight());
                        final TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder().callback(new TopView.AnimationCallback() {
                            @Override
                            public void animationEnd() {
                                // The stored total and the badge rise only when the animation
                                // finishes, while the cart list below is saved at once.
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
                            }
                        }).resId(R.drawable.red_point).p0(p0).p1(p1).p2(p2).create();
                        //－－－－－－－－－－－－－抛物线动画结束－－－－－－－－－－－－－－－－√
                        //缓存:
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
                        for (int i = 0; i < mylist.size(); i++) {
                            if (mylist.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                                goodflag = false;
                                int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                                nowItemNum++;
                                itemNum = nowItemNum + "";
                                mylist.get(i).setItem_num(nowItemNum + "");
                            }
                        }
                        // The bean is filled in every case but is added to the cart list only when
                        // no entry for this goods_id was found.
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
            // Removes one of this item. The count comes from the row text, and a matching cart
            // entry whose item_num drops to 0 is removed from the stored list.
            holder.recommand_iv2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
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
                            if (--nowItemNum == 0) {
                                mylist.remove(i);
                            } else
                                mylist.get(i).setItem_num(nowItemNum + "");

                        }
                    }

                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();
                    // The total is lowered only for goods found in the stored cart and only while
                    // it is above 0. At 0 the badge is hidden.
                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    if (shopCarNumber > 0 && inCart) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber = shopCarNumber - 1;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else if (shopCarNumber <= 0) {
                        badge8.hide();
                    }
                    // When the shown count reaches 0 the row returns to the price view. Otherwise
                    // it keeps the minus button and shows the new count.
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
            return view;
        }
    }


    // Builds the same goods rows as MyAdaper from its own list. Its plus and minus handlers edit
    // the same SHOPMESSAGEREAL list and SHOP_CAR_NUMBER total.
    class MyAdaper2 extends BaseAdapter {
        private ArrayList<MyGoodsBean.DataBean.GoodsBean> goods;

        public MyAdaper2(ArrayList<MyGoodsBean.DataBean.GoodsBean> goods) {

            this.goods = goods;
        }

        @Override
        public int getCount() {
            return goods == null ? 0 : goods.size();
        }

        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            String shopListNew = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
            //加载数据
            if (shopListNew != null) {
                mylistNew = utils.json2List(shopListNew, new TypeToken<List<GoodsBean>>() {
                }.getType());
            }

            BitmapUtils bitmap = new BitmapUtils(getActivity());
            final Holder holder;
            // Name, spec, price, image, cart state and the image click listener are set only when
            // the row is first inflated. A recycled row keeps them.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_layout_homepage_item, null);
                holder = new Holder();

                holder.recommand_iv1 = (ImageView) view.findViewById(R.id.recommand_iv1);
                holder.recommand_iv2 = (ImageView) view.findViewById(R.id.recommand_iv2);
                holder.recommand_iv3 = (ImageView) view.findViewById(R.id.recommand_iv3);
                holder.recommand_tv1 = (TextView) view.findViewById(R.id.recommand_tv1);
                holder.recommand_tv2 = (TextView) view.findViewById(R.id.recommand_tv2);
                holder.recommand_tv3 = (TextView) view.findViewById(R.id.recommand_tv3);
                holder.recommand_tv4 = (TextView) view.findViewById(R.id.recommand_tv4);
                if (mylistNew != null) {
                    for (int i = 0; i < mylistNew.size(); i++) {
                        if (mylistNew.get(i).getGoods_id().equals(goods.get(position).getGoods_id())) {
                            ImageView recommand_iv2 = (ImageView) view.findViewById(R.id.recommand_iv2);
                            TextView view1 = (TextView) view.findViewById(R.id.recommand_tv1);
                            TextView recommand_tv4 = (TextView) view.findViewById(R.id.recommand_tv4);
                            TextView recommand_tv3 = (TextView) view.findViewById(R.id.recommand_tv3);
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
                Picasso.with(getActivity()).load(goods.get(position).getImage()).into(holder.recommand_iv1);
                // Like MyAdaper's image click: opens ShopCartMessage under SHOP_KEY with a copy of
                // this item and its cart quantity.
                holder.recommand_iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //这个页面的 购物车图片点击事件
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
                                    Integer.valueOf(mylist.get(i).getGoods_num()).intValue();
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
                // A recycled row takes its holder from the tag set when it was inflated.
                holder = (Holder) view.getTag();
            }

            // Every bind resets the row to the price view with count "0" and sets new plus and
            // minus listeners for this position.
            holder.recommand_tv4.setText("0");
            holder.recommand_iv2.setVisibility(View.GONE);
            holder.recommand_tv3.setVisibility(View.VISIBLE);
            holder.recommand_tv4.setVisibility(View.GONE);
            // Same steps as MyAdaper's plus handler: stock check against goods_num, count raised
            // on the row, path animation to the badge, and the cart entry raised or added.
            holder.recommand_iv3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取当前的数量
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
                    //判断当前的库存是否足够
                    if (count >= Integer.valueOf(goods.get(position).getGoods_num())) {
                        utils.t("库存不足");
                    } else {
                        count++;
                        holder.recommand_iv2.setVisibility(View.VISIBLE);
                        holder.recommand_tv3.setVisibility(View.GONE);
                        holder.recommand_tv4.setVisibility(View.VISIBLE);
                        holder.recommand_tv4.setText(count + "");
                        //－－－－－－－－－－－－－抛物线动画开始－－－－－－－－－－－－－－－－
                        int[] start = new int[2];
                        start[0] = 0;
                        start[1] = 0;
                        holder.recommand_iv3.getLocationInWindow(start);
                        int[] end = {0, 0};
                        int width = badge8.getWidth();
                        badge8.getLocationInWindow(end);
                        final PointF p0 = new PointF(start[0], start[1] - holder.recommand_iv3.getHeight());
                        final PointF p1 = new PointF(end[0], start[1]);
                        final PointF p2 = new PointF(end[0], end[1] - badge8.getHeight());
                        final TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder().callback(new TopView.AnimationCallback() {
                            @Override
                            public void animationEnd() {
                                // Raises the stored total and the badge by one when the animation
                                // ends.
                                int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                                shopCarNumber += 1;
                                MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                if (shopCarNumber > 0) {
                                    badge8.increment(1);
                                    badge8.show();
                                } else {
                                    badge8.hide();
                                }
                            }
                        }).resId(R.drawable.red_point).p0(p0).p1(p1).p2(p2).create();
                        //－－－－－－－－－－－－－抛物线动画结束－－－－－－－－－－－－－－－－
                        //缓存:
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
            // Same steps as MyAdaper's minus handler: the entry is lowered or removed, and the
            // total and badge drop only for goods found in the cart.
            holder.recommand_iv2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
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
                            if (--nowItemNum == 0) {
                                mylist.remove(i);
                            } else
                                mylist.get(i).setItem_num(nowItemNum + "");

                        }
                    }


                    MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                    MyApplication.editor.commit();
                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
                    if (shopCarNumber > 0 && inCart) {
                        badge8.increment(-1);
                        badge8.show();
                        shopCarNumber = shopCarNumber - 1;
                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();
                    } else if (shopCarNumber <= 0) {
                        badge8.hide();
                    }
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


            return view;
        }
    }

    // Sets a ListView's height to the height of all its rows, so it shows every row inside the
    // outer scroll view. A list without an adapter is left as it is.
    public void setListViewHeightBasedOnChildrenNet(ListView listView) {
        //获取Listview当中的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each pass measures a new view of position 0 with unspecified size in both
            // directions, so the total is the count times the first row's height.
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers come only between rows. For example, 3 rows of 200 px with 2 px dividers give
        // 600 + 2 * 2 = 604 px.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
        listView.setFocusable(false);
    }

}
