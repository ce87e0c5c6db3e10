package com.raltebex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrovo.raltebex.R;

/**
 * 注册界面. A new phone gets its account as it logs in, by its SMS code (kfa.app.code.login, then
 * kfa.app.user.login), so this is the login screen under its own title.
 */
public class Register extends Login {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.my_specialprice_choice_text)).setText("注册");
        findViewById(R.id.my_specialprice_right_text).setVisibility(View.GONE);
    }
}
