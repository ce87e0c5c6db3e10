/*
 * Shows and edits the signed-in user's account page: nickname, avatar and sex, plus logging out.
 * onCreate binds the views, wires the click listeners and fires a signed POST to Constant.apiUrl
 * whose JSON reply fills in nickname, avatar and sex. Every call to the server builds the same MD5
 * signature from appcert, appkey, the method name, a timestamp and the version, all read from
 * MyApplication.sp. Avatar changes go camera or gallery, then the system crop activity, then
 * onActivityResult, which saves the cropped bitmap and uploads it. Two overlay layouts act as
 * popups (photo source and sex choice), and the back key closes them first.
 */
package com.raltebex.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.OutLoginBean;
import com.raltebex.mybean.UploadMyImageBean;
import com.raltebex.mybean.UserMessageBean;
import com.raltebex.mybean.UserNameUpdate;
import com.raltebex.shopmessage.ShopCouponRule;
import com.raltebex.shopmessage.UserNameSetting;
import com.raltebex.view.XListView;
import com.raltebex.wide.CircleImageView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;

/****
 * 个人中心
 *
 *
 */
public class UserMessage extends Activity {
    private XListView listView;
    private ImageView my_specialprice_back_img;//返回
    private TextView my_specialprice_choice_text, my_specialprice_right_text;
    /**
     * Row whose tap opens the photo-source panel (avatar_photo_camera_layout) to change the
     * avatar.
     */
    private RelativeLayout convert_coupon;//头像相片
    private Button avatar_picture, avatar_camera, avatar_cancel;
    /**
     * Overlay panel holding avatar_picture (camera), avatar_camera (gallery) and avatar_cancel;
     * shown or hidden by toggling visibility, not by a PopupWindow.
     */
    private RelativeLayout avatar_photo_camera_layout;
    private RelativeLayout avatar_photo_camera_layout2;//性别选择
    /**
     * Despite their names, these buttons pick male ("1"), female ("2") or cancel inside
     * avatar_photo_camera_layout2.
     */
    private Button avatar_picture2, avatar_camera2, avatar_cancel2;//性别选择
    private RelativeLayout name_convert_coupon;//用户昵称设置

    private Button out_login;
    /**
     * The camera writes its full-size shot to this name under external storage; onActivityResult
     * later crops from that same file.
     */
    private final String PHOTO_FILE_NAME = "avatar.png";
    /**
     * Set only when the camera button is pressed with storage mounted; both the crop step and the
     * delete after cropping read it.
     */
    private File tempFile;
    /**
     * Request codes that onActivityResult uses to tell the three image flows apart; each value
     * must differ from the others and from USER_NAME_SETTING.
     */
    public final int PHOTO_REQUEST_CAREMA = 4;
    public final int PHOTO_REQUEST_GALLERY = 5;
    public final int PHOTO_REQUEST_CUT = 66;
    private CircleImageView convert_avatar;
    private TextView nicheng, xingbie;
    private RelativeLayout sex_convert_coupon;


    /**
     * Request code for UserNameSetting; its result carries the new nickname under the "username"
     * extra.
     */
    public static final int USER_NAME_SETTING = 70;

    protected OSS oss;

    /**
     * Order matters: initView must run before initEvent because the listeners are attached to
     * fields that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which happens inside initView; requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //注解初始化了
        ViewUtils.inject(this);
        //初始化控件与监听器了
        initView();
        initEvent();

        //获取数据并绑定
        initData();

    }
    /**
     * Attaches every click handler; the panels are opened and closed only by changing visibility,
     * so all state lives in the two overlay layouts.
     */
    private void initEvent() {
        //左上角返回事件
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMessage.this.finish();

            }
        });

        //设置页面右上角优惠规则点击事件处理
        my_specialprice_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserMessage.this,ShopCouponRule.class);
                UserMessage.this.startActivity(intent);
            }
        });
        //兑换区头像
        convert_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearInterpolator lin = new LinearInterpolator();
                // Only reveals the photo-source panel; the actual choice happens in the
                // avatar_picture and avatar_camera handlers.
                avatar_photo_camera_layout.setVisibility(View.VISIBLE);// 显示 PopupWindow
            }
        });
        //拍照
        avatar_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When storage is mounted, EXTRA_OUTPUT makes the camera write to tempFile rather
                // than returning a thumbnail; onActivityResult then crops that file.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (hasSdcard()) {
                    // 指定调用相机拍照后照片的存储路径
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                }
                // The camera starts even without storage, but then no output file is set and
                // onActivityResult shows a toast instead of cropping.
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                avatar_photo_camera_layout.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });

        //相册选择
        avatar_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout.setVisibility(View.GONE);// 隐藏 PopupWindow

                // ACTION_PICK with an image type lets the user pick from the gallery; the chosen
                // item's Uri comes back in data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });
        //取消弹窗口
        avatar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearInterpolator lin = new LinearInterpolator();

                avatar_photo_camera_layout.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });

        // Nickname is edited on a separate screen; the result comes back through onActivityResult
        // with USER_NAME_SETTING.
        name_convert_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserMessage.this,UserNameSetting.class);
                startActivityForResult(intent,USER_NAME_SETTING);
            }
        });
        //性别
        xingbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout2.setVisibility(View.VISIBLE);// 显示 PopupWindow
            }
        });
        //男
        avatar_picture2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server takes sex as a code, "1" here and "2" for the female button;
                // updatUserSex maps the code back to a label once the server accepts it.
                updatUserSex("1");
                avatar_photo_camera_layout2.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });
        //女
        avatar_camera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatUserSex("2");
                avatar_photo_camera_layout2.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });
        //取消
        avatar_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout2.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });

        //性别
        sex_convert_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout2.setVisibility(View.VISIBLE);// 显示 PopupWindow
            }
        });
        // Tapping the dimmed overlay outside its buttons closes the panel, like tapping outside a
        // dialog.
        avatar_photo_camera_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout2.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });
        avatar_photo_camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_photo_camera_layout.setVisibility(View.GONE);// 隐藏 PopupWindow
            }
        });
        //退出登录
        out_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the user confirms; the negative button only closes the
                // dialog.
                new AlertDialog.Builder(UserMessage.this).setMessage("是否确认退出！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        out_login();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

    }

    /***
     * 退出登录
     */
    private void out_login(){
        // The user id is read before the prefs are cleared because the success callback needs it
        // to remove the push alias.
        final String user_id = MyApplication.sp.getString(Constant.USER_ID, null);
        //清除
        MyApplication.editor.putString("msg", null);
        MyApplication.editor.putString(Constant.USER_ID, null);
        MyApplication.editor.putString(Constant.USER_NAME, null);
        MyApplication.editor.putString(Constant.MOBILE, null);
        MyApplication.editor.putString(Constant.HEAD_IMG, null);
        MyApplication.editor.commit();

        //签名
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The signature string is appcert, then the key/value pairs concatenated with keys in
        // alphabetical order (appkey, format, method, sign_method, timestamp, ver), then appcert
        // again; any change in order or spelling yields a different digest.
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "format" + "json" + "method" + "kfa.app.user.logout" + "sign_method" + Constant.sign_method +"timestamp" + mytime+ "ver" + Constant.ver+MyApplication.sp.getString("appcert", null);

        // The same timestamp goes into both the digest and the timestamp body parameter, so both
        // must come from the single mytime value.
        String my_md5_two = utils.getMd5Value(tagMd5);

        RequestParams para = new RequestParams();

        para.addBodyParameter("method", "kfa.app.user.logout");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        utils.l("new=======================" + MyApplication.sp.getString("sign", null));
        HttpUtils http = new HttpUtils();
        // The callback runs after the request finishes and uses this activity for toasts and
        // finish(); a response that cannot be parsed lands in the catch and is only printed.
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                utils.l("login()==================================1");
                try {

                    OutLoginBean Result;
                    Result = utils.json2Bean(responseInfo.result, OutLoginBean.class);

                    utils.l("login()==================================4" + Result.getMsg() + Result.getError_code());
                    if(Result.isSuccess()){
                        utils.l("退出成功");
                        // Removes the push alias tied to the id captured before the prefs were
                        // cleared, so this device stops getting that user's pushes.
                        PushAgent.getInstance(UserMessage.this).deleteAlias(user_id, "belrovo_store");

                        // USER_ID was already cleared above; it is set to null again once the
                        // server confirms.
                        MyApplication.editor.putString(Constant.USER_ID, null);
                        MyApplication.editor.commit();
                        // The logout button is hidden before finish() closes the screen.
                        out_login.setVisibility(View.GONE);
                        Toast.makeText(UserMessage.this, "退出成功！",Toast.LENGTH_SHORT).show();
                        UserMessage.this.finish();
                    }else{
                        utils.l("退出失败");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only network or HTTP errors reach here; a server reply that says logout failed
                // goes to the else branch above and is only logged.
                Toast.makeText(UserMessage.this, "退出失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***
     * 修改用户性别
     * @param sex
     */
    private void updatUserSex(final String sex) {
        //签名
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // Same signature scheme as in out_login, but with method kfa.app.user.updateinfo; sex and
        // nick are sent as extra body fields and are not part of the digest.
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) +  "format" + "json" + "method" + "kfa.app.user.updateinfo" + "sign_method" + Constant.sign_method +"timestamp" + mytime+ "ver" + Constant.ver+ MyApplication.sp.getString("appcert", null);

        String my_md5_two = utils.getMd5Value(tagMd5);

        RequestParams para = new RequestParams();

        para.addBodyParameter("method", "kfa.app.user.updateinfo");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);

        // Nick is sent empty alongside sex on this request.
        para.addBodyParameter("nick", "");
        para.addBodyParameter("sex", sex);
        utils.l("new=======================" + MyApplication.sp.getString("sign", null) + "sex====" + sex);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                utils.l("UserNameSetting==================================1");
                try {

                    UserNameUpdate Result;
                    Result = utils.json2Bean(responseInfo.result, UserNameUpdate.class);

                    utils.l("UserNameSetting==================================4" + Result.getMsg() + Result.getError_code());
                    if (Result.isSuccess()) {
                        utils.l("用户性别修改成功");
                        Toast.makeText(UserMessage.this, "用户性别修改成功！", Toast.LENGTH_SHORT).show();
                        // The label is updated only after the server reports success, so a failed
                        // update leaves the old text.
                        if (sex.equals("1")) {
                            xingbie.setText("男");
                        } else {
                            xingbie.setText("女");
                        }
                    } else {
                        utils.l("用户性别修改失败");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only network-level failures show this toast; a rejected update is just logged.
                Toast.makeText(UserMessage.this, "请检查您的网络！",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads the profile once at startup; the reply sets the nickname, avatar image and sex label.
     */
    private void initData() {
        my_specialprice_choice_text.setText("账户信息");
        RequestParams para = new RequestParams();
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        //签名
        String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "format" + "json" + "method" + "kfa.app.user.info" + "sign_method" + Constant.sign_method +"timestamp" + mytime+ "ver" + Constant.ver+MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tagMd5);
        utils.l("tagMd5==============================" + my_md5_two);
        // The digest is also saved in prefs under "sign"; out_login and updatUserSex read that
        // saved value only for their log lines.
        MyApplication.editor.putString("sign", my_md5_two);
        MyApplication.editor.commit();
        utils.l("my_md5_two==============================" + MyApplication.sp.getString("sign", null));

        para.addBodyParameter("method", "kfa.app.user.info");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {

                Toast.makeText(UserMessage.this, "用户个人信息获取失败！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    UserMessageBean Result;
                    Result = utils.json2Bean(responseInfo.result, UserMessageBean.class);
                    utils.l("Error_code=============" + Result.getError_code());
                    utils.l("Msg=============" + Result.getMsg());

                    // Both checks call the same isSuccess, so the inner else is reached only if
                    // the result changes between calls; in practice a failed reply shows no toast
                    // here.
                    if (Result.isSuccess()) {
                        if (Result.isSuccess()) {
                            utils.l("个人信息获取成功=====================");
                            Toast.makeText(UserMessage.this, "用户信息获取成功", Toast.LENGTH_SHORT).show();
                            // Only the first userinfo entry is used; if the list is empty, get(0)
                            // throws and the catch below prints it, leaving the views unchanged.
                            nicheng.setText(Result.getUserinfo().get(0).getNick());

                            BitmapUtils bitmapUtils = new BitmapUtils(UserMessage.this);
                            utils.l("Result.getUserinfo().get(0).getHead_img()==============" + Result.getUserinfo().get(0).getHead_img());
                            // BitmapUtils loads the head_img address in the background and sets it
                            // on convert_avatar when ready.
                            bitmapUtils.display(convert_avatar, Result.getUserinfo().get(0).getHead_img());
                            // The sex value is shown exactly as the server sends it, while
                            // updatUserSex writes a label after a change.
                            xingbie.setText(Result.getUserinfo().get(0).getSex());
                        } else {
                            Toast.makeText(UserMessage.this, "用户个人信息获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 初始化
     */
    private void initView() {
        // Sets the layout before any findViewById; every lookup below would return null without
        // it.
        setContentView(R.layout.usermessager_layout);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);//标题
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);//返回键
        my_specialprice_right_text = (TextView) findViewById(R.id.my_specialprice_right_text);//优惠规则ID
        convert_coupon = (RelativeLayout) findViewById(R.id.convert_coupon);//头像相片
        avatar_picture = (Button) findViewById(R.id.avatar_picture);
        avatar_photo_camera_layout = (RelativeLayout) findViewById(R.id.avatar_photo_camera_layout);
        avatar_photo_camera_layout2 = (RelativeLayout) findViewById(R.id.avatar_photo_camera_layout2);
        avatar_camera = (Button) findViewById(R.id.avatar_camera);
        avatar_cancel = (Button) findViewById(R.id.avatar_cancel);
        name_convert_coupon = (RelativeLayout) findViewById(R.id.name_convert_coupon);//用户昵称设置
        nicheng = (TextView) findViewById(R.id.nicheng);
        xingbie = (TextView) findViewById(R.id.xingbie);
        avatar_picture2 = (Button) findViewById(R.id.avatar_picture2);
        avatar_camera2 = (Button) findViewById(R.id.avatar_camera2);
        avatar_cancel2 = (Button) findViewById(R.id.avatar_cancel2);
        convert_avatar = (CircleImageView) findViewById(R.id.convert_avatar);
        sex_convert_coupon = (RelativeLayout) findViewById(R.id.sex_convert_coupon);
        out_login = (Button) findViewById(R.id.out_login);//退出登录

    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // External storage counts as usable only in the MEDIA_MOUNTED state; read-only or removed
        // media return false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    /**
     * Starts the system crop activity with a 1:1 frame and a 250x250 PNG result; return-data true
     * makes the cropped bitmap come back in the "data" extra that onActivityResult reads.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so resultCode < 0 passes only a completed
        // capture, while a cancelled camera skips cropping.
        if (requestCode == PHOTO_REQUEST_CAREMA ) {//拍照
            if (resultCode < 0) {
                if (hasSdcard()) {
                    // Crops the file the camera wrote through EXTRA_OUTPUT; tempFile was set in
                    // the camera handler under the same storage check.
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(UserMessage.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {//从相册中选择
            if (data != null) {
                // Gallery results carry the picked image's Uri, which goes straight to the crop
                // step; a cancelled pick returns null data and does nothing.
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CUT ) {//结果
            if (data != null) {
                // The bitmap is read only if the crop activity returned it inline under "data";
                // the repeated checks below test the same conditions again.
                if (data.hasExtra("data")) {
                    if (data != null) {
                        if (data.hasExtra("data")) {
                            Bitmap bitmap = data.getParcelableExtra("data");
                            // 设置到ImageView上
                            convert_avatar.setImageBitmap(bitmap);
                            try {
                                // The cropped image is saved under a different name from the
                                // camera file, so deleting tempFile below leaves this upload copy
                                // in place.
                                File file = new File(Environment.getExternalStorageDirectory(),"avatar_shop.png");//保存裁剪过后的图片到名为avatar_shop的文件中，这里采用的是PNG格式
                                FileOutputStream out = new FileOutputStream(file);
                                // PNG is lossless, so the quality value 90 is ignored for this
                                // format.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                out.flush();
                                out.close();
                                // Uploading starts only after the stream is flushed and closed, so
                                // the whole file is on disk; any I/O error skips the upload and is
                                // only printed.
                                uploadAvastar(file);//保存成功后进行图片上传。

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Runs after every crop result, cancelled or not; if tempFile was never set because
            // only the gallery was used, the exception is caught and printed.
            try {
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == USER_NAME_SETTING && data != null) {
            // UserNameSetting returns the new nickname under "username"; a null data means the
            // user backed out and the label stays.
            nicheng.setText(data.getExtras().get("username").toString());
        }
    }
    /**
     * 上传Avatar
     *
     * @param path 裁剪过后的图片路径
     */
    public void uploadAvastar(File path) {


        // Uploads only when a user id is stored; after logout the id is null and nothing is sent.
        String userId = MyApplication.sp.getString(Constant.USER_ID, null);

        if (userId != null) {
            //签名
            String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
            // Same signature scheme as the other calls, with method kfa.app.uploads; the file is
            // not part of the digest.
            String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "format" + "json" + "method" + "kfa.app.uploads" + "sign_method" + Constant.sign_method +"timestamp" + mytime+"ver" + Constant.ver+MyApplication.sp.getString("appcert", null);

            String my_md5_two = utils.getMd5Value(tagMd5);

            RequestParams para = new RequestParams();
            para.addBodyParameter("method", "kfa.app.uploads");
            para.addBodyParameter("timestamp", mytime);
            para.addBodyParameter("format", "json");
            para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
            para.addBodyParameter("ver", Constant.ver);
            para.addBodyParameter("sign_method", Constant.sign_method);
            para.addBodyParameter("sign", my_md5_two);
            // Adding a File body parameter makes the request a multipart upload carrying the saved
            // PNG.
            para.addBodyParameter("upload_file", path);
            utils.l("new=======================" + my_md5_two + "文件路径========" + path);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {

                        UploadMyImageBean Result;
                        Result = utils.json2Bean(responseInfo.result, UploadMyImageBean.class);

                        // The avatar already shows the new bitmap locally; success or failure here
                        // is only logged, with no message to the user.
                        if (Result.isSuccess()) {
                            utils.l("头像上传成功==================================");

                        } else {
                            utils.l("头像上传失败");

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    utils.l("头像上传失败！");

                }
            });
        }
    }

    /***
     * 按返回键时，先关闭显示的Layout
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever overlay panel is open; only when none is visible does the
        // normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (avatar_photo_camera_layout.getVisibility() == View.VISIBLE || avatar_photo_camera_layout2.getVisibility() == View.VISIBLE) {
                avatar_photo_camera_layout.setVisibility(View.GONE);
                avatar_photo_camera_layout2.setVisibility(View.GONE);
            } else {
                // 用户退出处理
                return super.onKeyDown(keyCode, event);

            }
            // Because super.onKeyDown is not called on this branch, the default back handling that
            // closes the activity does not run for this press.
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

}
