/*
 * Confirms a submitted order and sends the user onward. It reads an order id and a status text
 * from the intent, shows the text, and offers three exits: viewing that order in MyOrderDetail,
 * going to the MyOrder screen, or simply closing. Each exit calls finish, so this screen is
 * removed once the user moves on.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovo.raltebex.R;

/**
 * 订单提交成功
 */
public class OrderComplete extends Activity {
    private TextView my_specialprice_choice_text;
    private TextView my_specialprice_right_text;
    private ImageView my_specialprice_back_img;
    private TextView miaoshu;
    private Button chakandingdan;
    private String state;
    private String order_id;
    public static int OrderComplete_code = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_right_text = (TextView) findViewById(R.id.my_specialprice_right_text);
        miaoshu = (TextView) findViewById(R.id.miaoshu);
        chakandingdan = (Button) findViewById(R.id.chakandingdan);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        my_specialprice_choice_text.setText("提交成功");
        my_specialprice_right_text.setVisibility(View.VISIBLE);
        my_specialprice_right_text.setText("完成");
        Intent intent = getIntent();
        // May be null if the caller omits it; MyOrderDetail then shows its order-number error
        // instead of loading the order.
        order_id = intent.getStringExtra("order_id");
        state = intent.getStringExtra("state");
        // A null state leaves the description empty.
        miaoshu.setText(state);
        initClick();
    }

    public void initClick() {
        chakandingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The id goes under the key "order_sn" because that is the key MyOrderDetail reads
                // its order id from.
                intent.putExtra("order_sn",order_id);
                intent.setClass(OrderComplete.this, MyOrderDetail.class);
                startActivity(intent);
                finish();
            }
        });
        my_specialprice_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderComplete.this, MyOrder.class);
                startActivity(intent);
                finish();
            }
        });
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
