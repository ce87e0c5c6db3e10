/*
 * Binds a list of goods to rows that each show an image, name, spec, price and a quantity that
 * plus and minus buttons change. The cart is a JSON list of GoodsBean kept in shared preferences
 * under SHOPMESSAGEREAL, with a running item total under SHOP_CAR_NUMBER. Each click handler
 * reloads that list, changes it and writes it back, so rows never share cart state in memory.
 * Adding plays a curved red-dot flight from the plus button to the cart badge, and the total and
 * badge rise only when that animation ends. Tapping the image opens ShopCartMessage through the
 * fragment, which receives the result.
 */
package com.raltebex.listutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.fragment.Suparmarket_Fragment_New;
import com.raltebex.mybean.MyGoodsBean;
import com.raltebex.shopmessage.ShopCartMessage;
import com.raltebex.wide.BadgeView;
import com.raltebex.wide.TopView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder>
{
    private Context mContext;
    /**
     * Goods shown by the list, indexed by adapter position; every row's name, price, stock and id
     * come from here.
     */
    private ArrayList<MyGoodsBean.DataBean.GoodsBean> mDataSet;
    /**
     * Scratch copy of the stored cart, re-parsed from preferences at the start of each click so it
     * reflects the latest saved state.
     */
    private List<GoodsBean> mylist;
    /**
     * Cart snapshot read at bind time, used only to restore each row's shown quantity.
     */
    List<GoodsBean> mylistNew;
    /**
     * Cart badge: the fly-in animation ends at its position, and its count moves with the stored
     * total.
     */
    private BadgeView badge8;
    Suparmarket_Fragment_New suparmarket_fragment_new;
    /**
     * Overlay that runs the add-to-cart flight animation.
     */
    private TopView topView;
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE+1;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    /**
     * Holds the row's views: iv1 is the product image, iv2 the minus button, iv3 the plus button,
     * tv1 to tv4 the name, spec, price and quantity.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView recommand_iv1;
        public ImageView recommand_iv2;
        public ImageView recommand_iv3;
        public TextView recommand_tv1;
        public TextView recommand_tv2;
        public TextView recommand_tv3;
        public TextView recommand_tv4;

        public ViewHolder(View view)
        {
            super(view);

            recommand_iv1 = (ImageView) itemView.findViewById(R.id.recommand_iv1);
            recommand_iv2 = (ImageView) itemView.findViewById(R.id.recommand_iv2);
            recommand_iv3= (ImageView) itemView.findViewById(R.id.recommand_iv3);

            recommand_tv1 = (TextView) itemView.findViewById(R.id.recommand_tv1);
            recommand_tv2 = (TextView) itemView.findViewById(R.id.recommand_tv2);
            recommand_tv3 = (TextView) itemView.findViewById(R.id.recommand_tv3);
            recommand_tv4= (TextView) itemView.findViewById(R.id.recommand_tv4);

        }
    }

    /**
     * The fragment is kept so the detail screen can be started for result from it; the badge and
     * overlay are kept for the add animation.
     */
    public MainAdapter(Context context, ArrayList<MyGoodsBean.DataBean.GoodsBean> dataSet, Suparmarket_Fragment_New suparmarket_fragment_new, BadgeView badge8, TopView topView)
    {
        mContext = context;
        mDataSet = dataSet;

        this.badge8 = badge8;
        this.suparmarket_fragment_new = suparmarket_fragment_new;
        this.topView = topView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses one layout, so viewType is not consulted.
        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_layout_homepage_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,null);
        if(shopList != null){
            mylistNew = utils.json2List(shopList,new TypeToken<List<GoodsBean>>(){}.getType());
        }

        // Tapping the image builds a GoodsBean for this row with its current cart quantity and
        // opens the detail screen.
        holder.recommand_iv1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,null);
                String itemNum = "0";

                GoodsBean gbean = new GoodsBean();

                // With no stored cart the quantity passed on stays "0".
                if(shopList == null){
                    MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM,"0");
                }else{
                    mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>(){}.getType());


                    // If the cart held the same goods id more than once, the last match sets
                    // itemNum.
                    for (int i = 0; i < mylist.size(); i++) {
                        if (mylist.get(i).getGoods_id().equals(mDataSet.get(position).getGoods_id())) {
                            MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, mylist.get(i).getItem_num());
                            MyApplication.editor.commit();
                            itemNum = mylist.get(i).getItem_num();
                        }
                    }
                }

                gbean.setPromote_type(mDataSet.get(position).getPromote_type());
                gbean.setItem_num(itemNum);
                gbean.setUnit(mDataSet.get(position).getUnit());
                gbean.setGoods_id(mDataSet.get(position).getGoods_id());
                gbean.setGoods_name(mDataSet.get(position).getGoods_name());
                gbean.setImage(mDataSet.get(position).getImage());
                gbean.setPrice(mDataSet.get(position).getPrice());
                gbean.setSpec(mDataSet.get(position).getSpec());
                gbean.setGoods_num(mDataSet.get(position).getGoods_num());
                // The merchant id comes from preferences, not from the row's data.
                gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,null));


                Intent intent = new Intent(mContext, ShopCartMessage.class);
                Bundle bundle = new Bundle();
                bundle.putString("number","0");
                bundle.putSerializable("myGoodsList",gbean);
                intent.putExtras(bundle);
                // Request code 2 lets the fragment recognise this result; "number" is always sent
                // as "0".
                suparmarket_fragment_new.startActivityForResult(intent,2);
            }
        });

        holder.recommand_iv3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The shown quantity is the count being changed, so it must always hold an integer
                // string; binding sets it to "0" or to the cart's item_num.
                int count = Integer.parseInt(holder.recommand_tv4.getText().toString());

                // Stock is compared as an int: with goods_num "5", a shown 5 triggers the toast
                // and nothing changes, while a shown 4 becomes 5.
                if (count >= Integer.valueOf(mDataSet.get(position).getGoods_num())){

                    utils.t("库存不足");

                }else {

                    count++;

                    // Once the count is above zero, the row shows minus and quantity in place of
                    // the price.
                    holder.recommand_iv2.setVisibility(View.VISIBLE);
                    holder.recommand_tv3.setVisibility(View.GONE);
                    holder.recommand_tv4.setVisibility(View.VISIBLE);
                    holder.recommand_tv4.setText(count + "");

                    int startX, startY, endX, endY;
                    int[] startLocation = new int[2]; // 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    holder.recommand_iv3.getLocationInWindow(startLocation);// 获取按钮在屏幕的坐标

                    int[] endLocation = new int[2];

                    badge8.getWidth();

                    badge8.getLocationInWindow(endLocation);// 获取购物车图标在屏幕的坐标

                    // Both ends are raised by their own view's height. Example: plus at
                    // (600,1200), height 60, and badge at (900,100), height 40, give start
                    // (600,1140) and end (900,60).
                    startX = startLocation[0];
                    startY = startLocation[1] - holder.recommand_iv3.getHeight();

                    //购物车图标
                    endX = endLocation[0];
                    endY = endLocation[1] - badge8.getHeight();
                    PointF startPoint = new PointF(startX, startY);
                    //过程控制点
                    PointF controlPoint = new PointF(endX, startLocation[1]);
                    PointF endPoint = new PointF(endX, endY);


                    TopView.AnimationInfo animationInfo = new TopView.AnimationInfo.Builder().callback(new TopView.AnimationCallback() {
                        @Override
                        public void animationEnd() {

                            // A missing total reads as "0", so the first completed add stores "1"
                            // and shows the badge.
                            int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER,"0"));
                            shopCarNumber++;
                            //更新购物车数量
                            MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
                            MyApplication.editor.commit();
                            if (shopCarNumber > 0){
                                badge8.increment(1);
                                badge8.show();
                            }else {
                                badge8.hide();
                            }
                        }
                    }).resId(R.drawable.red_point).p0(startPoint).p1(controlPoint).p2(endPoint).create();


                    // The cart is re-read here rather than taken from the bind-time snapshot, so
                    // taps on other rows since binding are not lost.
                    String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,null);
                    GoodsBean gbean = new GoodsBean();
                    String itemNum = "0";
                    if(shopList == null){
                        mylist = new ArrayList<GoodsBean>();
                    }else {
                        mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>(){}.getType());
                    }
                    // goodflag stays true only when no cart entry has this goods id; then the new
                    // bean is appended with quantity "1".
                    boolean goodflag = true;
                    for (int i = 0; i < mylist.size(); i++) {
                        if (mylist.get(i).getGoods_id().equals(mDataSet.get(position).getGoods_id())) {
                            goodflag = false;
                            int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                            nowItemNum++;
                            itemNum = nowItemNum+"";
                            mylist.get(i).setItem_num(nowItemNum+"");
                        }
                    }
                    gbean.setPromote_type(mDataSet.get(position).getPromote_type());
                    gbean.setItem_num(itemNum);
                    gbean.setUnit(mDataSet.get(position).getUnit());
                    gbean.setGoods_id(mDataSet.get(position).getGoods_id());
                    gbean.setGoods_name(mDataSet.get(position).getGoods_name());
                    gbean.setImage(mDataSet.get(position).getImage());
                    gbean.setPrice(mDataSet.get(position).getPrice());
                    gbean.setSpec(mDataSet.get(position).getSpec());
                    gbean.setGoods_num(mDataSet.get(position).getGoods_num());
                    gbean.setMer_id(MyApplication.sp.getString(Constant.COMMUNITY_MER_ID,null));

                    if(goodflag){
                        gbean.setItem_num("1");
                        mylist.add(gbean);
                    }
                    // The list is committed before the animation starts, while the total is
                    // written only in animationEnd. If add throws, the trace is printed and the
                    // total and badge stay unchanged although the list already holds the new
                    // quantity.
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

        holder.recommand_iv2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The shown count is decremented separately from the stored item_num, and only it
                // decides the row's layout below.
                int count = Integer.parseInt(holder.recommand_tv4.getText().toString());
                count--;

                String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL,null);
                if(shopList == null){
                    mylist = new ArrayList<GoodsBean>();
                }else {
                    mylist = utils.json2List(shopList,new TypeToken<List<GoodsBean>>(){}.getType());
                }
                boolean inCart = false;
                // An entry whose item_num falls to zero is removed from the list; for example "1"
                // is removed and "3" becomes "2".
                for (int i = 0; i < mylist.size(); i++) {
                    if (mylist.get(i).getGoods_id().equals(mDataSet.get(position).getGoods_id())) {
                        inCart = true;
                        int nowItemNum = Integer.valueOf(mylist.get(i).getItem_num());
                        nowItemNum--;
                        if(nowItemNum == 0){
                            mylist.remove(i);
                        }else {
                            mylist.get(i).setItem_num(nowItemNum + "");
                        }
                    }
                }
                // The list is saved even when no entry matched, so an absent cart key becomes an
                // empty JSON list.
                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                MyApplication.editor.commit();
                int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER,"0"));
                // The total drops only for goods that were in the cart and never goes below zero;
                // at zero the badge is hidden and nothing is written.
                if (shopCarNumber > 0 && inCart){
                    badge8.increment(-1);
                    badge8.show();
                    shopCarNumber--;
                    //更新购物车数量
                    MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER,shopCarNumber+"");
                    MyApplication.editor.commit();
                }else if (shopCarNumber <= 0) {
                    badge8.hide();
                }


                // At zero the row goes back to showing the price and hides minus and the quantity.
                if(count == 0){
                    holder.recommand_iv2.setVisibility(View.GONE);
                    holder.recommand_tv3.setVisibility(View.VISIBLE);
                    holder.recommand_tv4.setVisibility(View.GONE);
                    holder.recommand_tv4.setText(count+"");
                }else {
                    holder.recommand_iv2.setVisibility(View.VISIBLE);
                    holder.recommand_tv3.setVisibility(View.GONE);
                    holder.recommand_tv4.setVisibility(View.VISIBLE);
                    holder.recommand_tv4.setText(count+"");
                }
            }
        });


        // Defaults reset the recycled holder to the not-in-cart look before the cart snapshot is
        // applied.
        holder.recommand_tv4.setText("0");
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        // Picasso loads the image URL into the image view asynchronously.
        Picasso.with(mContext).load(mDataSet.get(position).getImage()).into(holder.recommand_iv1);

        holder.recommand_iv2.setVisibility(View.GONE);
        holder.recommand_tv3.setVisibility(View.VISIBLE);
        holder.recommand_tv4.setVisibility(View.GONE);

        holder.recommand_tv1.setText(mDataSet.get(position).getGoods_name());
        holder.recommand_tv2.setText(mDataSet.get(position).getSpec());
        // The price is shown with a currency sign prefix.
        holder.recommand_tv3.setText("￥"+mDataSet.get(position).getPrice());


        // Any cart entry with this goods id switches the row to minus plus quantity, showing the
        // stored item_num.
        if (mylistNew != null){
            for (int i = 0; i < mylistNew.size(); i++) {
                if (mylistNew.get(i).getGoods_id().equals(mDataSet.get(position).getGoods_id())) {
                    holder.recommand_iv2.setVisibility(View.VISIBLE);
                    holder.recommand_tv3.setVisibility(View.GONE);
                    holder.recommand_tv4.setVisibility(View.VISIBLE);
                    holder.recommand_tv4.setText(mylistNew.get(i).getItem_num());
                }
            }
        }



    }

    @Override
    public int getItemCount()
    {
        // The row count is the data set's size; no extra header or footer rows are added.
        return mDataSet.size();
    }
}
