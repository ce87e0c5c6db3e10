/*
 * Lets the user edit their nickname. The stored NICK_NAME, or a default, is shown in an EditText.
 * The button sends it in a signed kfa.app.user.updateinfo POST with an empty sex value. On success
 * the new name goes back to the caller in the "username" extra with result code
 * UserMessage.USER_NAME_SETTING, and the screen finishes. This activity does not write NICK_NAME
 * itself.
 */
package com.raltebex.shopmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.raltebex.message.UserMessage;
import com.raltebex.mybean.UserNameUpdate;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UserNameSetting extends Activity {
    private Button updateName;
    private ImageView my_specialprice_back_img;
    private TextView my_specialprice_choice_text;
    private EditText usernick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView sets the layout and finds the views, and it runs before initEvent and initData,
        // which both use those views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        my_specialprice_choice_text.setText("昵称");
        // The given default is shown when no nickname is stored.
        usernick.setText(MyApplication.sp.getString(Constant.NICK_NAME, "宅兔"));
    }

    private void initEvent() {

        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNameSetting.this.finish();
            }
        });

        updateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatUserName();
            }
        });
    }

    /**
     * Sends the nickname change and reports the outcome. Only a successful response closes the
     * screen. Failures only show a toast or write a log line.
     */
    private void updatUserName() {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

        // The signed string has the same layout as other requests: appcert, then each name and
        // value in alphabetical order of name, then appcert again. nick and sex are sent but are
        // not part of it.
        String tagMd5 = MyApplication.sp.getString("appcert", null)
                + "appkey" + MyApplication.sp.getString("appkey", null)
                + "format" + "json" + "method"
                + "kfa.app.user.updateinfosign_method" + Constant.sign_method + "timestamp"
                + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);

        // the signing string contains the app certificate, so it is not logged
        utils.l("updatUserName md5======================================");
        String my_md5_two = utils.getMd5Value(tagMd5);

        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.user.updateinfo");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        // The nickname is taken from the EditText as typed, without trimming or a length check, so
        // an empty name is sent as well.
        para.addBodyParameter("nick", usernick.getText().toString());
        para.addBodyParameter("sex", "");

        utils.l("new=======================" + MyApplication.sp.getString("sign", null));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        utils.l("UserNameSetting==================================1");
                        try {

                            UserNameUpdate Result = utils.json2Bean(
                                    responseInfo.result, UserNameUpdate.class);
                            utils.l("UserNameSetting==================================4" + Result.getMsg() + Result.getError_code());

                            // A response that parses but is not a success leaves the screen open
                            // without a toast.
                            if (Result.isSuccess()) {
                                utils.l("用户昵称修改成功");
                                Toast.makeText(UserNameSetting.this,
                                        "用户昵称修改成功！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // The new name is read from the EditText again when the response
                                // arrives, so an edit made while the request was running would be
                                // returned.
                                intent.putExtra("username", usernick.getText().toString());
                                setResult(UserMessage.USER_NAME_SETTING, intent);
                                UserNameSetting.this.finish();
                            } else {
                                utils.l("用户昵称修改失败");
                            }

                        } catch (Exception e) {
                            // Parse errors, such as a body that is not the expected JSON, show a
                            // failure toast.
                            Toast.makeText(UserNameSetting.this,
                                    "用户昵称修改失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures get a separate toast that asks the user to check the
                        // network.
                        Toast.makeText(UserNameSetting.this, "请检查您的网络！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {

        setContentView(R.layout.user_name_setting);

        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        updateName = (Button) findViewById(R.id.updateName);
        usernick = (EditText) findViewById(R.id.usernick);
    }
}
