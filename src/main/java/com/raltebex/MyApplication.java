/*
 * Sets up process-wide state when the app starts. It opens the "client" preferences and may start
 * a one-time device registration over HTTP that stores an appkey and appcert. It then turns on
 * push messages with a click handler. The preferences and their editor sit in static fields, so
 * the update classes can read the stored credentials without a context. Activities add and remove
 * themselves from a list that finishActivity walks before killing the process.
 */
package com.raltebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.raltebex.listutils.utils;
import com.raltebex.mybean.MyRegisterBen;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;

public class MyApplication extends Application {
    public  static MyApplication instance;
    /**
     * Activities registered through addActivity; finishActivity finishes them in insertion order.
     */
    ArrayList<Activity> list=new ArrayList<>();
    public static SharedPreferences sp;
    /**
     * One editor is reused for every write; values put on it reach the preferences only when
     * commit is called, as in init's success path.
     */
    public static SharedPreferences.Editor editor;
    @Override
    public void onCreate(){
        super.onCreate();
        instance=this;
        sp=this.getSharedPreferences("client", Context.MODE_PRIVATE);
        editor=sp.edit();
        // Registration runs only when a credential is still empty, a network is connected and
        // JUDGE is still at its default of "0". Once both credentials are stored, this block is
        // skipped on later launches.
        if (sp.getString("appkey", "").isEmpty()||sp.getString("appcert", "").isEmpty()) {
            if (isNetworkAvailable()) {
                if (sp.getString(Constant.JUDGE, "0").equals("0")) {
                    init();
                }
            }
        }
        // Push is enabled on every start, whether or not registration ran.
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.enable();
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // For custom-action notifications the ticker text is shown as a long toast, and
                // the message is then handed to launchApp.
                Toast.makeText(context, msg.ticker, Toast.LENGTH_LONG).show();
                launchApp(getApplicationContext(),msg);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }
    /**
     * Returns the instance stored in onCreate, so it is null if called before the application
     * object has been created.
     */
    public static MyApplication getinstance(){

        return instance;
    }

    /**
     * Posts the register call with the TelephonyManager device id as serial_no. The request
     * carries no sign, since no appkey is stored yet. The result arrives later through the
     * callback below.
     */
    public void init () {
        TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        String m_szImei = TelephonyMgr.getDeviceId();
        RequestParams para = new RequestParams();
        para.addBodyParameter("method","kfa.app.register");
        para.addBodyParameter("timestamp",utils.getYearDateHourMinSS(System.currentTimeMillis()));
        para.addBodyParameter("format", "json");
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("os_name", "android");
        para.addBodyParameter("app_ver",Constant.APIVersion );
        para.addBodyParameter("serial_no",m_szImei);
        utils.l("timestamp======================================"+ utils.getYearDateHourMinSS(System.currentTimeMillis()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            // Failures are ignored, so JUDGE stays "0" and the next launch with a network tries
            // again.
            @Override
            public void onFailure(HttpException exception, String message) {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyRegisterBen result = utils.json2Bean(responseInfo.result, MyRegisterBen.class);
                    // Only a successful response with at least one info entry is stored. A parse
                    // error or a null field throws, is caught below and stores nothing.
                    if (result.isSuccess() && !result.getInfo().isEmpty()) {
                        // JUDGE moves from "0" to "1" on the first stored registration, and to "2"
                        // if it already held another value.
                        if (sp.getString(Constant.JUDGE, "0").equals("0")) {
                            editor.putString(Constant.JUDGE, "1");
                        } else {
                            editor.putString(Constant.JUDGE, "2");
                        }
                        editor.putString("appkey", result.getInfo().get(0).getAppkey());
                        editor.putString("appcert", result.getInfo().get(0).getAppcert());
                        editor.commit();
                        utils.l("Mappkey======================================" + result.getInfo().get(0).getAppkey());
                        utils.l("JUDGE=====================================================" + sp.getString(Constant.JUDGE, "123"));
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }


    public void removeActivity(Activity activity){
        list.remove(activity);
    }
    public void addActivity(Activity activity){
        list.add(activity);
    }
    /**
     * Finishes every tracked activity, skipping null entries, then kills this process.
     */
    public void finishActivity(){
        for (Activity activity:list){
            if(activity!=null){
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A missing
     * ConnectivityManager or an empty list gives false.
     */
    public boolean isNetworkAvailable() {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        bisConnFlag = true;
                        break;
                    }
                }
            }
        }
        return bisConnFlag;
    }
}
