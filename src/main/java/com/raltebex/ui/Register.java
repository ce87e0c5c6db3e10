package com.raltebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.MyLoginBen;
import com.raltebex.mybean.MyLoginBenTwo;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面. An account is made by the phone number and its SMS code, through the same two calls as
 * Login: kfa.app.code.login sends the code, kfa.app.user.login checks it and returns the user,
 * whose fields are stored as Login stores them.
 */
public class Register extends Activity {
    private EditText username;
    private EditText password;
    private TextView my_specialprice_choice_text;
    private ImageView my_specialprice_back_img;
    private Button get_yanzhengma, login;
    private int defaultTime = 60;  //秒
    private TimerTask task = null;

    /**
     * Countdown of the code button, posted from the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                get_yanzhengma.setText(defaultTime-- + "秒后重发");
                if (defaultTime < 0) {
                    resetCode();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
        setContentView(R.layout.register_layout);
        initView();
        initEvent();
        my_specialprice_choice_text.setText("注册");
    }

    private void initView() {
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        get_yanzhengma = (Button) findViewById(R.id.get_yanzhengma);
        login = (Button) findViewById(R.id.login);
    }

    private void initEvent() {
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        get_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (username.getText().toString().length() > 10) {
                    Toast.makeText(Register.this, "已发送验证码申请", Toast.LENGTH_LONG).show();
                    get_yanzhengma.setEnabled(false);
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    };
                    new Timer(true).schedule(task, 0, 1000);
                    getSmsCode(username.getText().toString().trim());
                } else {
                    Toast.makeText(Register.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = username.getText().toString();
                String code = password.getText().toString();
                if (code.length() < 1) {
                    Toast.makeText(Register.this, "输入信息不合法！", Toast.LENGTH_SHORT).show();
                } else {
                    register(phone, code);
                }
            }
        });
    }

    /**
     * Stops the countdown and lets the user ask for a code again.
     */
    private void resetCode() {
        if (task != null) {
            task.cancel();
        }
        get_yanzhengma.setText("获取验证码");
        get_yanzhengma.setEnabled(true);
        defaultTime = 60; //复位计时器
    }

    /**
     * Asks for the SMS code; signed as in Login.
     */
    private void getSmsCode(String mobile) {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tagMd5 = MyApplication.sp.getString("appcert", null)
                + "appkey" + MyApplication.sp.getString("appkey", null)
                + "format" + "json"
                + "method" + "kfa.app.code.login"
                + "sign_method" + Constant.sign_method
                + "timestamp" + mytime
                + "ver" + Constant.ver
                + MyApplication.sp.getString("appcert", null);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.code.login");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", utils.getMd5Value(tagMd5));
        para.addBodyParameter("mobile", mobile);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(Register.this, "短信验证码获取失败！", Toast.LENGTH_SHORT).show();
                resetCode();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyLoginBen Result = utils.json2Bean(responseInfo.result, MyLoginBen.class);
                    utils.l("Msg=============" + Result.getMsg());
                    if (Result.isSuccess()) {
                        MyApplication.editor.putString("msg", Result.getMsg());
                        MyApplication.editor.commit();
                    } else {
                        utils.t(Result.getMsg());
                        resetCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the code; on success the user is stored as Login stores it and the screen closes.
     */
    private void register(final String phoneNumbertext, String passWordtext) {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null)
                + "code" + passWordtext + "format" + "json" + "method" + "kfa.app.user.login" + "mobile" + phoneNumbertext
                + "sign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.user.login");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", utils.getMd5Value(tagMd5));
        para.addBodyParameter("mobile", phoneNumbertext);
        para.addBodyParameter("code", passWordtext);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyLoginBenTwo Result = utils.json2Bean(responseInfo.result, MyLoginBenTwo.class);
                    if (Result.isSuccess()) {
                        MyLoginBenTwo.DataBean user = Result.getData().get(0);
                        MyApplication.editor.putString("msg", Result.getMsg());
                        MyApplication.editor.putString(Constant.USER_ID, user.getUser_id());
                        MyApplication.editor.putString(Constant.USER_NAME, user.getUser_name());
                        MyApplication.editor.putString(Constant.MOBILE, user.getMobile());
                        MyApplication.editor.putString(Constant.HEAD_IMG, user.getHead_img());
                        MyApplication.editor.putString(Constant.USER_PHONE_NUMBER, phoneNumbertext);
                        MyApplication.editor.commit();
                        Toast.makeText(Register.this, "注册成功！", Toast.LENGTH_SHORT).show();
                        PushAgent.getInstance(Register.this).setAlias(user.getUser_id(), "belrovo_store");
                        finish();
                    } else {
                        Toast.makeText(Register.this, Result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(Register.this, "注册失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
