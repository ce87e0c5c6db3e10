package com.raltebex.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.utils;

import backend.Host;


import java.util.List;

/** What the shop and cart tests share: the stored cart, rows by name. */
public abstract class ShopSteps extends AppTest {
    /** The quantity of the goods in the stored cart (SHOPMESSAGEREAL), null when it is not there. */
    protected static String inCart(String goodsId) {
        String json = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
        if (json == null) {
            return null;
        }
        List<GoodsBean> cart = utils.json2List(json, new TypeToken<List<GoodsBean>>() {
        }.getType());
        for (GoodsBean g : cart) {
            if (g.getGoods_id().equals(goodsId)) {
                return g.getItem_num();
            }
        }
        return null;
    }

    /** The stored count of units in the cart (shopCarNumber). */
    protected static String units() {
        return MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, null);
    }

    /** The shown row of the lists whose TextView nameId reads the name. */
    protected static View row(String name, int nameId, ViewGroup... lists) {
        for (ViewGroup list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(nameId);
                if (label != null && name.equals(label.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the view and lets the looper run (a flying dot lands in 500 ms). */
    protected static void tap(View view) {
        view.performClick();
        Host.run(700);
    }
}
