/*
 * Backs a shopping-cart list in which each row shows one GoodsBean's image, price, name, spec and
 * quantity, with minus and plus buttons to change that quantity. The adapter only reads mDatas.
 * Each click instead rewrites the persisted cart and adjusts the activity's badge8 counter. The
 * cart is a JSON list under Constant.SHOPMESSAGEREAL, with a running item count under
 * Constant.SHOP_CAR_NUMBER, both in MyApplication's shared preferences. Every getView call
 * recomputes the grand total over all rows into the activity's totalMoney view, and after a change
 * is saved, message 1 is posted to MainActivity.mhandler with a short delay.
 */
package com.raltebex.listutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.wide.BadgeView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    private static final String TAG = "MyAdapter";
    /**
     * Must be the hosting MainActivity, since the constructor and click handlers cast it to reach
     * views, the badge and the handler.
     */
    private Context mContext;

    /**
     * Rows shown by the list; its size is the row count, and getView sums prices over all of it,
     * not just the visible rows.
     */
    private List<GoodsBean> mDatas;
    private RadioButton radio_shopping_center;
    /**
     * Looked up from the activity's layout by R.id.bt when the adapter is built.
     */
    public Button cartBadgeTarget;
    /**
     * Found in the activity, not in the row, and assigned only when a new row is inflated; getView
     * writes the grand total to it on every call.
     */
    private TextView totalMoney;
    /**
     * Scratch copy of the persisted cart, reparsed from preferences on each click before being
     * edited and written back.
     */
    private List<GoodsBean> mylist;

    /**
     * Cart-count badge owned by MainActivity; the adapter shows it and steps it by one per click.
     */
    private BadgeView badge8;

    private LayoutInflater mInflater;

    /**
     * Expects context to be a MainActivity whose layout already holds the referenced views,
     * because it is cast and searched here; the badge is shown as soon as the adapter is built.
     */
    public MyAdapter(Context context, List<GoodsBean> goods) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatas = goods;

        radio_shopping_center = (RadioButton) ((Activity) mContext).findViewById(R.id.radio_shopping_center);
        cartBadgeTarget = (Button) (((MainActivity) mContext).findViewById(R.id.bt));

        badge8 = ((MainActivity)context).getBadge8();
        badge8.show();


    }


    @Override
    public int getCount() {
        return mDatas.size() == 0 ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so if the list changes, an id names a slot rather than a
        // particular item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with parent but not attached, as AdapterView requires; the holder stored in
            // the tag saves repeated findViewById calls on recycled rows.
            convertView = mInflater.inflate(R.layout.shoping_itme_list_new, parent, false);
            holder = new ViewHolder();
            holder.shopingImg = (ImageView) convertView.findViewById(R.id.shopingImg);
            holder.jian = (ImageView) convertView.findViewById(R.id.jian);

            holder.jia = (ImageView) convertView.findViewById(R.id.jia);
            totalMoney = (TextView) ((Activity) mContext).findViewById(R.id.totalMoney);

            holder.unitPrice = (TextView) convertView.findViewById(R.id.unitPrice);

            holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.unit = (TextView) convertView.findViewById(R.id.unit);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Total is summed in cents to limit rounding errors
        int totalCents = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            double price = Double.valueOf(mDatas.get(i).getPrice());

            // Each line is rounded to whole cents, e.g. price "12.5" times item_num "3" gives
            // 3750. A non-numeric price or quantity throws NumberFormatException.
            totalCents = totalCents + (int) Math.round(Double.valueOf(mDatas.get(i).getItem_num()) * price * 100);
        }
        // Dividing by 100.00 gives a double, e.g. 3750 becomes 37.5, shown as "37.5" rather than
        // "37.50".
        double total = totalCents / 100.00;
        totalMoney.setText(total + "");

        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        // The tag remembers the image URL last put in this view, so a recycled row showing the
        // same item does not start another load.
        if (holder.shopingImg.getTag() != null) {
            if (!holder.shopingImg.getTag().toString().equals(mDatas.get(position).getImage())) {
                bitmapUtils.display(holder.shopingImg, mDatas.get(position).getImage());
            }
        }else {
            bitmapUtils.display(holder.shopingImg, mDatas.get(position).getImage());
        }
        holder.shopingImg.setTag(mDatas.get(position).getImage());

        holder.unitPrice.setText(mDatas.get(position).getPrice());
        holder.shopName.setText(mDatas.get(position).getGoods_name());
        holder.unit.setText(mDatas.get(position).getSpec());
        // Both click handlers later read the current count from this shown text, not from mDatas.
        holder.totalNum.setText(mDatas.get(position).getItem_num());


        holder.jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Quantity is parsed from the row's text; at 1 a further decrease removes the
                // item, so a confirm dialog asks first.
                int num = Integer.valueOf(holder.totalNum.getText().toString());


                if (num == 1) {
                    new AlertDialog.Builder(mContext).setMessage("是否删除该商品").setPositiveButton("确定", new DialogInterface
                            .OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Read again at confirm time, giving 0 for a row that still shows 1.
                            int num = Integer.valueOf(holder.totalNum.getText().toString());
                            num = num - 1;
                            // The count is stored as a string and defaults to "0" when absent. It
                            // is lowered only while positive; once it is already 0, the badge is
                            // hidden instead.
                            int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));

                            if (shopCarNumber > 0) {

                                shopCarNumber = shopCarNumber - 1;


                                MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                                MyApplication.editor.commit();


                                // Badge and stored count move together, each lowered by one.
                                badge8.increment(-1);

                                badge8.show();

                            } else {
                                utils.l("badge8==hide=====");
                                badge8.setVisibility(View.INVISIBLE);
                                badge8.hide();

                            }
                            // 将这个被删除的对象从shopmessagereal中删除，
                            if (num == 0) {
                                // Removes only the first entry with this row's goods_id; if that
                                // empties the cart, the total is reset to "0.0" directly.
                                String gradeJson = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                                if (gradeJson != null) {
                                    mylist = utils.json2List(gradeJson, new TypeToken<List<GoodsBean>>() {
                                    }.getType());
                                    for (int ii = 0; ii < mylist.size(); ii++) {

                                        if (mylist.get(ii).getGoods_id().equals(mDatas.get(position).getGoods_id())) {
                                            mylist.remove(ii);
                                            if (mylist.size() == 0) {
                                                totalMoney.setText("0.0");
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Whatever mylist now holds is serialized and committed, replacing
                                // the stored cart.
                                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                                MyApplication.editor.commit();

                            } else {
                                String gradeJson = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                                if (gradeJson != null) {
                                    mylist = utils.json2List(gradeJson, new TypeToken<List<GoodsBean>>() {
                                    }.getType());
                                    for (int ii = 0; ii < mylist.size(); ii++) {

                                        // Unlike removal, this loop does not stop at a match, so
                                        // every entry with the same goods_id is decremented.
                                        if (mylist.get(ii).getGoods_id().equals(mDatas.get(position).getGoods_id())) {
                                            // item_num is kept as text, so it is parsed, lowered
                                            // and written back, e.g. "3" becomes "2".
                                            int num1 = Integer.valueOf(mylist.get(ii).getItem_num());
                                            num1 = num1 - 1;
                                            mylist.get(ii).setItem_num(num1 + "");
                                        }
                                    }
                                }

                                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                                // After this commit, the activity's handler receives message 1
                                // five milliseconds later, as on every quantity change.
                                MyApplication.editor.commit();
                            }
                            //由此可知，所有关于数量改动，都是会发生这一步操作的。
                            ((MainActivity) mContext).mhandler.sendEmptyMessageDelayed(1, 5);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {

                    // Quantity above 1: the same steps as the confirmed case run at once, without
                    // a dialog.
                    num = num - 1;
                    int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));

                    if (shopCarNumber > 0) {

                        shopCarNumber = shopCarNumber - 1;


                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        MyApplication.editor.commit();

                        badge8.increment(-1);
                        badge8.show();
                    } else {
                        utils.l("badge8==hide=====");
                        badge8.setVisibility(View.INVISIBLE);
                        badge8.hide();

                    }
                    // 将这个被删除的对象从shopmessagereal中删除，
                    if (num == 0) {
                        String gradeJson = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                        if (gradeJson != null) {
                            mylist = utils.json2List(gradeJson, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                            for (int ii = 0; ii < mylist.size(); ii++) {

                                if (mylist.get(ii).getGoods_id().equals(mDatas.get(position).getGoods_id())) {
                                    mylist.remove(ii);
                                    if (mylist.size() == 0) {
                                        totalMoney.setText("0.0");
                                    }
                                    break;
                                }
                            }
                        }
                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        MyApplication.editor.commit();

                    } else {
                        String gradeJson = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);

                        if (gradeJson != null) {
                            mylist = utils.json2List(gradeJson, new TypeToken<List<GoodsBean>>() {
                            }.getType());
                            for (int ii = 0; ii < mylist.size(); ii++) {

                                if (mylist.get(ii).getGoods_id().equals(mDatas.get(position).getGoods_id())) {
                                    int num1 = Integer.valueOf(mylist.get(ii).getItem_num());
                                    num1 = num1 - 1;
                                    mylist.get(ii).setItem_num(num1 + "");
                                }
                            }
                        }

                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        MyApplication.editor.commit();
                    }
                    //由此可知，所有关于数量改动，都是会发生这一步操作的。
                    ((MainActivity) mContext).mhandler.sendEmptyMessageDelayed(1, 5);
                }
            }
        });

        // Raises the quantity by one, provided preferences already hold a cart and the shown
        // quantity is below the stock in goods_num.
        holder.jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String gradeJson = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
                // With nothing stored yet, only an empty list is made; nothing is added, saved or
                // counted on this click.
                if (gradeJson == null) {

                    mylist = new ArrayList<>();

                } else {
                    mylist = utils.json2List(gradeJson, new TypeToken<List<GoodsBean>>() {
                    }.getType());
                    int item_Num = Integer.valueOf(holder.totalNum.getText().toString());
                    // Stock check: with goods_num "5", a row showing 5 refuses the click and shows
                    // a message, while at 4 it goes ahead.
                    if (item_Num >= Integer.valueOf(mDatas.get(position).getGoods_num())) {
                        utils.t("库存不足");

                    } else {
                        // 循环将购物车中的相同ID对象得数量+1
                        boolean goodflag = true;
                        // Every entry with a matching goods_id gains one. goodflag stays true only
                        // if none matched, and then the row's own bean is appended with its
                        // current item_num.
                        for (int ii = 0; ii < mylist.size(); ii++) {

                            if (mylist.get(ii).getGoods_id().equals(mDatas.get(position).getGoods_id())) {
                                goodflag = false;

                                int num = Integer.valueOf(mylist.get(ii).getItem_num());
                                num = num + 1;
                                mylist.get(ii).setItem_num(num + "");
                            }
                        }
                        if (goodflag) {
                            mylist.add(mDatas.get(position));
                        }
                        // Stays pending on the editor until the commit below, which saves the cart
                        // and the raised count together.
                        MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, utils.toJson(mylist));
                        int shopCarNumber = Integer.valueOf(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));

                        // For example, a stored "3" becomes "4"; unlike the minus button, no lower
                        // or upper guard is applied here.
                        shopCarNumber = shopCarNumber + 1;


                        MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, shopCarNumber + "");
                        // 存储了购物车中的商品数量
                        MyApplication.editor.commit();

                        ((MainActivity) mContext).mhandler.sendEmptyMessageDelayed(1, 50);
                        // Badge steps up by one, mirroring the stored count; the handler message
                        // on this path is delayed 50 ms instead of 5.
                        badge8.show();
                        badge8.increment(1);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Per-row cache of child views, kept in the row's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private ImageView shopingImg;
        private ImageView jian;
        private ImageView jia;
        private TextView unitPrice;
        private TextView totalNum;
        private TextView shopName;
        private TextView unit;
    }

}
