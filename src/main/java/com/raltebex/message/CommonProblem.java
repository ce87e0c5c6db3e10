/*
 * Shows a static screen with a back image that closes it and a title set in code. onCreate hides
 * the window title, inflates the layout, wires the click and then fills the title. The two
 * list-listener callbacks have empty bodies, so the refresh and load-more hooks do nothing here.
 */
package com.raltebex.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.view.XListView;
import com.belrovo.raltebex.R;

public class CommonProblem extends Activity implements  XListView.IXListViewListener {
    private static final String TAG = "ShopCouponRule";
    private TextView my_specialprice_choice_text;
    private ImageView my_specialprice_back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView in initView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        my_specialprice_choice_text.setText("常见问题");
    }

    private void initView() {
        setContentView(R.layout.common_problem_layout);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);

    }
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }
}
