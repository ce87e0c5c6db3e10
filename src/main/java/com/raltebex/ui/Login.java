/*
 * Signs a user in with a mobile number and an SMS verification code. Tapping the code button
 * checks the number, starts a one-second countdown, and posts a signed request for a code. The
 * countdown is driven by a Timer whose ticks reach the UI thread through handler. An SMS receiver
 * registered in onCreate pulls a six-digit code out of incoming messages and fills the password
 * field with it. Tapping login works only while the agreement radio is checked; it posts a signed
 * login request and, on success, saves the profile to shared preferences, sets the push alias and
 * finishes with result code 52.
 */
package com.raltebex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.ActivityWebView;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.MyLoginBen;
import com.raltebex.mybean.MyLoginBenTwo;
import com.raltebex.wide.ClearEditText;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends Activity {
    private EditText username;
    private ClearEditText password;
    private String name;
    private String pass;
    private TextView my_specialprice_choice_text;
    private TextView my_specialprice_right_text;
    private ImageView my_specialprice_back_img;
    private RadioButton login_radio;
    private TextView xieyi;
    private Button get_yanzhengma, login;
    /**
     * Countdown value in seconds shown on the code button. The handler decrements it on each tick,
     * and every path that stops the countdown resets it to 60.
     */
    private int defaultTime = 60;  //秒
    /**
     * Tracks the agreement radio: true while login is enabled, and flipped by each click on the
     * radio.
     */
    boolean loginEnabled = true;
    /**
     * Matches a run of exactly six digits not touching other digits. In "code 123456, ref 9876543"
     * it picks "123456" and skips the seven-digit run.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

    /**
     * Created as a field on the main thread, so messages sent from the Timer thread are handled on
     * the UI thread, where views may be touched. What 0 carries a parsed code and what 1 is a
     * countdown tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String code = msg.getData().getString("messagecode");
                    Log.d("得到的code",code);
                    // An auto-filled code ends the countdown early and re-enables the button so
                    // the user can request again.
                    password.setText(code);
                    if (task != null) task.cancel();
                    get_yanzhengma.setText("获取验证码");
                    get_yanzhengma.setEnabled(true);
                    defaultTime = 60; //复位计时器
                    break;
                case 1:
                    // The value is shown before it is decremented. Starting at 60, the button
                    // reads 60 down to 0; then defaultTime becomes -1, the task is cancelled and
                    // the label restored, so one countdown spans 61 ticks.
                    get_yanzhengma.setText(defaultTime-- + "秒后重发");
                    if (defaultTime < 0) {
                        task.cancel();
                        get_yanzhengma.setText("获取验证码");
                        get_yanzhengma.setEnabled(true);
                        defaultTime = 60; //复位计时器
                    }
            }
        }
    };
    private IntentFilter filter;
    private BroadcastReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
        setContentView(R.layout.activity_login);
        initView();
        initEvent();
        initData();
        //短信广播接收器
        filter = new IntentFilter();
        // Listens for the incoming-SMS broadcast with the highest filter priority, so this
        // receiver is ordered ahead of receivers with lower priority.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras hold the raw PDUs, and each one is decoded and scanned separately. A
                // message split into several parts is therefore examined part by part, and any
                // part containing a code posts it.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信内容
                    String message = sms.getMessageBody();
                    Log.d("短信内容", "message：" + message);
                    // 短信来源
                    String from = sms.getOriginatingAddress();

                    Log.d("短信来源", "from ：" + from);
                    // Messages with no sender address are ignored. Otherwise the body goes through
                    // patternCode, and only a non-empty match is sent to the handler.
                    if (!TextUtils.isEmpty(from)) {//来源不为空
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) { //验证码不为空
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("messagecode",code);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // lifetime of the activity.
        this.registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(smsReceiver);
    }
    //正则表达式解析验证码
    private String patternCode(String patternContent) {
        // Returns null for null or empty text, or when no six-digit run is found. The pattern is
        // compiled again on every call.
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
            }
        }
        return patternCode;
    }

    private void initData() {
        my_specialprice_choice_text.setText("登录");
        // Prefills the phone field with the number saved after the last successful login, if there
        // is one.
        if (MyApplication.sp.getString(Constant.USER_PHONE_NUMBER, null)!=null){

            username.setText(MyApplication.sp.getString(Constant.USER_PHONE_NUMBER, null));
        }

    }

    private void initEvent() {

        // The back arrow closes the screen without setting a result.
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        my_specialprice_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Register.class);
                startActivity(intent);
            }
        });

        get_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires more than ten characters, so an 11-digit number passes and a 10-digit
                // one is rejected. The characters themselves are not checked for digits.
                if (!username.getText().toString().isEmpty() && username.getText().toString().length() > 10) {
                    Toast.makeText(Login.this, "已发送验证码申请", Toast.LENGTH_LONG).show();
                    // The button stays disabled until one of three things happens: the countdown
                    // ends, a code is auto-filled, or the code request fails.
                    get_yanzhengma.setEnabled(false); //把按钮设为不可点击
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    };
                    // A daemon Timer fires its first tick immediately and then one every second.
                    // The task is kept in the task field so the other paths can cancel it, and
                    // each valid click creates a new Timer.
                    new Timer(true).schedule(task, 0, 1000); //延时，1000ms循环执行

                    GetSmsCode(username.getText().toString().trim());

                } else {
                    Toast.makeText(Login.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PhoneNumbertext = username.getText().toString();
                String PassWordtext = password.getText().toString();
                utils.l("PhoneNumbertext====" + PhoneNumbertext + "PassWordtext=====" + PassWordtext);

                // Nothing happens while the agreement radio is unchecked. When it is checked, only
                // an empty code is rejected; the phone number is sent as typed.
                if (login_radio.isChecked()) {

                    if (PassWordtext.length() < 1) {
                        Toast.makeText(Login.this, "输入信息不合法！", Toast.LENGTH_SHORT).show();
                    } else {
                        login(PhoneNumbertext, PassWordtext);
                    }
                }
            }
        });
        //复选框点击事件
        login_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio is toggled by hand from loginEnabled rather than from its own checked
                // state. Turning it off also disables the login button and swaps its background.
                if (loginEnabled) {
                    loginEnabled = false;
                    login_radio.setChecked(false);
                    login.setFocusable(false);
                    login.setEnabled(false);
                    login.setBackgroundResource(R.drawable.belrovo_circle_rectangle);
                    utils.l("1111111111111111111111111111111111111");

                } else {
                    loginEnabled = true;
                    login_radio.setChecked(true);
                    login.setFocusable(true);
                    login.setEnabled(true);
                    login.setBackgroundResource(R.drawable.btn_login_selector);
                    utils.l("2222222222222222222222222222222222222");

                }
            }
        });
//        登陆协议点击事件
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement in ActivityWebView, passing its title and url as
                // extras.
                Intent intent = new Intent(Login.this, ActivityWebView.class);
                intent.putExtra("titile", "用户协议");
                intent.putExtra("url", "http://testmall.shop.example/app.php?s=/user/agreement");
                startActivity(intent);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void login(String phoneNumbertext, String passWordtext) {
        // The same timestamp value is used both in the signed string and as a body parameter.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

        // The signed string is appcert, then each key followed by its value in alphabetical key
        // order, then appcert again. The keys are appkey, code, format, method, mobile,
        // sign_method, timestamp and ver, and the same values are sent as body parameters below.
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null)
                + "code" + passWordtext + "format" + "json" + "method" + "kfa.app.user.login" + "mobile" + phoneNumbertext
                + "sign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);


        //登录请求参数md5签名
        String my_md5_two = utils.getMd5Value(tagMd5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.user.login");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        // Logs the sign saved by the last code request, not the one computed here.
        utils.l("new" + "=======================" + MyApplication.sp.getString("sign", null));

        para.addBodyParameter("mobile", phoneNumbertext);
        para.addBodyParameter("code", passWordtext);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                utils.l("login()==================================1");
                MyLoginBenTwo Result = null;
                try {
                    // Any parse or access error, including an empty data list, falls into the
                    // catch below and is only printed, leaving the screen unchanged.
                    Result = utils.json2Bean(responseInfo.result, MyLoginBenTwo.class);
                    utils.l("login()==================================4" + Result.getMsg() + Result.getError_code());
                    if (Result.isSuccess()) {
                        utils.l("登录成功");
                        MyApplication.editor.putString("msg", Result.getMsg());
                        // All profile fields come from the first element of data and are committed
                        // together before the toast and finish.
                        MyApplication.editor.putString(Constant.USER_ID,Result.getData().get(0).getUser_id());
                        MyApplication.editor.putString(Constant.USER_NAME, Result.getData().get(0).getUser_name());
                        MyApplication.editor.putString(Constant.MOBILE, Result.getData().get(0).getMobile());
                        MyApplication.editor.putString(Constant.HEAD_IMG, Result.getData().get(0).getHead_img());
                        MyApplication.editor.putString(Constant.USER_PHONE_NUMBER, phoneNumbertext);
                        MyApplication.editor.commit();
                        Toast.makeText(Login.this, "登录成功！", Toast.LENGTH_SHORT).show();
                        // Registers the user id as the push alias under the belrovo_store alias
                        // type.
                        PushAgent.getInstance(Login.this).setAlias(Result.getData().get(0).getUser_id(),"belrovo_store");
                        // Before finishing, the calling activity receives result code 52 with an
                        // extra under the key "1111".
                        Intent indent = new Intent();
                        //！！将携带的键值对传回
                        indent.putExtra("1111", "11111");
                        //将返回的数据出入intent中；参数一：返回数据请求码(自己业务需求定义) 参数二： intent
                        setResult(52, indent);
                        finish();
                    } else {

                        Toast.makeText(Login.this, Result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only shows a toast, and no state is changed.
                Toast.makeText(Login.this, "登录失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by the code button, the handler and the code-request callbacks; it stays null until
     * the first code request.
     */
    private TimerTask task = null;

    private void GetSmsCode(String mobile) {
        RequestParams para = new RequestParams();
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

        // Uses the same signing scheme as login, but for kfa.app.code.login. The keys appkey,
        // format, method, sign_method, timestamp and ver sit between two copies of appcert.
        String tagMd5 = MyApplication.sp.getString("appcert", null)
                + "appkey" + MyApplication.sp.getString("appkey",null)
                + "format" + "json"
                + "method" + "kfa.app.code.login"
                + "sign_method" + Constant.sign_method
                + "timestamp" + mytime
                + "ver" + Constant.ver
                + MyApplication.sp.getString("appcert", null);

        //验证码请求参数md5签名
        String my_md5_two = utils.getMd5Value(tagMd5);

        utils.l("tagMd5" + "==============================" + my_md5_two);
        // The computed sign is saved in preferences under "sign", and login later logs this stored
        // value.
        MyApplication.editor.putString("sign",my_md5_two).commit();
        utils.l("my_md5_two" + "==============================" +  MyApplication.sp.getString("sign",null));
        para.addBodyParameter("method", "kfa.app.code.login");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("mobile", mobile);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(Login.this,"短信验证码获取失败！",Toast.LENGTH_SHORT).show();
                // A failed request stops the countdown and restores the button right away, so the
                // user can retry.
                task.cancel();
                get_yanzhengma.setText("获取验证码");
                get_yanzhengma.setEnabled(true);
                defaultTime = 60; //复位计时器
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyLoginBen Result = null;
                try {
                    Result = utils.json2Bean(responseInfo.result, MyLoginBen.class);
                    utils.l("Error_code=============" + Result.getError_code());
                    utils.l("Msg=============" + Result.getMsg());
                    // On success only the server message is stored. The countdown keeps running
                    // until it expires or an SMS code arrives.
                    if (Result.isSuccess()) {
                        MyApplication.editor.putString("msg", Result.getMsg());
                        MyApplication.editor.commit();
                    } else {
                        // When the server reports an error, its message is shown and the countdown
                        // is reset exactly as on a network failure.
                        utils.t(Result.getMsg());
                        task.cancel();
                        get_yanzhengma.setText("获取验证码");
                        get_yanzhengma.setEnabled(true);
                        defaultTime = 60; //复位计时器
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * Builds the code-request string wrapped in appcert, with mobile added between method and
     * sign_method, and returns its MD5 as lowercase hex. It returns an empty string if MD5 is
     * unavailable.
     */
    private String encryption(String phoneNumber, String timestamp) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "format" + "json" + "method" + "kfa.app.code.login" + "mobile" + phoneNumber + "sign_method" + Constant.sign_method + "timestamp" + timestamp + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);


            md.update(tagMd5.getBytes());

            byte[] b = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so negative values are shifted into 0–255 and values
                // below 16 get a leading zero. Byte -1 gives "ff" and byte 10 gives "0a", so each
                // byte takes two characters and the result has 32.
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }


    /**
     * 初始化界面
     */
    private void initView() {

        password = (ClearEditText) findViewById(R.id.password);
        username = (EditText) findViewById(R.id.username);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        my_specialprice_right_text = (TextView) findViewById(R.id.my_specialprice_right_text);
        login_radio = (RadioButton) findViewById(R.id.login_radio);
        xieyi = (TextView) findViewById(R.id.xieyi);
        get_yanzhengma = (Button) findViewById(R.id.get_yanzhengma);
        login = (Button) findViewById(R.id.login);
    }


    /**
     * Handles only the login id. It checks the username and then the password for emptiness, and
     * when both are present stores them in name and pass and passes them to init.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                if (username.getText().toString().isEmpty()) {
                    Toast.makeText(getBaseContext(), "请输入用户名", Toast.LENGTH_SHORT);
                } else if (password.getText().toString().isEmpty()) {
                    Toast.makeText(getBaseContext(), "请输入密码", Toast.LENGTH_SHORT);
                } else {
                    name = username.getText().toString();
                    pass = password.getText().toString();
                    init(name, pass);

                }
                break;

        }
    }

    private void init(String name, String pass) {

    }
}
