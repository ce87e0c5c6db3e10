/*
 * Checks the server for a newer Android build, asks the user, then downloads the package and hands
 * it to the system installer. update_apk signs a versions request with the stored appkey and
 * appcert. A higher server version code opens a confirm dialog, whose update button shows a
 * progress dialog and starts a background thread that writes the file to external storage. All
 * state sits in static fields shared by the UI callbacks and that thread, so showDownloadDialog
 * must set the progress bar and dialog before downloadApk starts the thread. installApk launches
 * the installer only for a file with this app's package name and signatures.
 */
package com.raltebex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltebex.bean.UpdateBean;
import com.raltebex.listutils.utils;
import com.raltebex.wide.CustomDialog;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.view.HorizontalProgressBarWithNumber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateAPK {

    /**
     * Last percentage pushed to the progress bar by the download thread.
     */
    private static int progress;
    public static String update_content;
    private static HorizontalProgressBarWithNumber mProgress;
    /**
     * Set by the cancel confirmation on the UI thread and checked by the download thread after
     * each written chunk. downloadApk clears it, so an earlier cancel does not stop a new
     * download.
     */
    private static boolean cancelUpdate = false;
    /**
     * Filled in by the download thread and read back by installApk to locate shop.apk.
     */
    private static String mSavePath;
    private static Dialog mDownloadDialog;

    /**
     * Builds and posts the signed version request, and the callback runs later. Any failure,
     * including a parse error or an empty data list, ends without a dialog.
     */
    public static void update_apk(final Context context){
            String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
            // Sign input is the appcert, then each parameter name followed by its value in
            // alphabetical name order (appkey, format, method, sign_method, timestamp, ver), then
            // the appcert again. mytime is reused in the body, so the signed and sent timestamps
            // are the same string.
            String tagMd5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "format" + "json" + "methodkfa.app.versions" + "sign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
            String my_md5_two = utils.getMd5Value(tagMd5);

        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.versions");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                utils.l("update_apk====="+responseInfo.result);
                try {
                    UpdateBean result=utils.json2Bean(responseInfo.result,UpdateBean.class);
                    if (result.isSuccess()) {
                        // Compares integer version codes. A server value of "12" against a local
                        // 11 shows the dialog, while 11 against 11 does nothing. A non-numeric
                        // value throws and is caught below.
                        int local_code = get_local_VerCode(context);
                        int net_code = Integer.parseInt(result.getData().get(0).getAndroid_last_version());
                        if (net_code>local_code){
                            dialog(context,result.getData().get(0).getAndroid_update_url());
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }
    //获取内部版本号
    public static int get_local_VerCode(Context context){
        // Stays -1 when the package lookup fails, so any server version of 0 or more counts as
        // newer.
        int verCode = -1;
        try {
            // Looks up a fixed package name rather than context.getPackageName().
            verCode = context.getPackageManager().getPackageInfo("com.belrovo.raltebex", 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }
    /**
     * Shows the update prompt, which an outside touch cannot dismiss; only the positive button
     * moves on to downloading.
     */
    public static void dialog(final Context context,final String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("有新版本软件，是否更新？");
        builder.setPositiveButton("立即更新", new
                android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog(context,url);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("残忍放弃",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog cdialog = builder.create();
        cdialog.setCanceledOnTouchOutside(false);
        cdialog.show();
    }

    /**
     * Inflates the progress layout and keeps its bar in mProgress for the download thread. It
     * wires the cancel text to the confirmation dialog, shows the dialog, and only then starts the
     * download.
     */
    public static void showDownloadDialog (final Context context,String url) {

        mDownloadDialog=new CustomDialog(context,R.style.Dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        mProgress = (HorizontalProgressBarWithNumber)v.findViewById(R.id.update_progress);
        final TextView update_quxiao=(TextView)v.findViewById(R.id.update_quxiao);
        mDownloadDialog.setContentView(v);
        update_quxiao.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 showQuXiaoDialog(context);
                                             }
                                         }
        );
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        downloadApk(url);
    }
    public static void showQuXiaoDialog (final Context context) {
        CustomDialog.Builder build = new CustomDialog.Builder(context);
        build.setMessage("确定要停止更新吗？");
        build.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The thread sees this after its current chunk and stops, leaving the
                        // partial file in place without installing it.
                        cancelUpdate = true;
                        mDownloadDialog.dismiss();
                        dialog.dismiss();
                    }
                });
        build.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog adialog = build.create();
        adialog.setCanceledOnTouchOutside(false);
        adialog.show();
    }
    private static void downloadApk (String url) {
        cancelUpdate = false;
        new downloadApkThread(url).start();
    }

    private static class downloadApkThread extends Thread {
        String url;
        public downloadApkThread(String url){
            this.url=url;

        }
        @Override
        public void run() {
            try {
                // Without mounted external storage nothing is downloaded, and the thread goes
                // straight to dismissing the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(this.url);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.connect();
                    // Content length from the response, used only as the denominator of the
                    // percentage.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, "shop.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[]buf=new byte[1024];
                    while (true) {
                        int numread = is.read(buf);
                        count+=numread;
                        // Example: 512000 of 1024000 bytes gives 0.5 times 100, so the bar shows
                        // 50.
                        progress=(int) (((float)count/length)*100);
                        mProgress.setProgress(progress);
                        // read returns -1 once the stream is exhausted. That counts as a finished
                        // download and calls installApk before the loop ends.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            installApk();
                            break;
                        }
                        // Only the bytes actually read in this pass are written, since the last
                        // chunk can be shorter than 1024.
                        fos.write(buf, 0, numread);
                        if (cancelUpdate) {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when the try block ends normally or through one of the two caught
            // exceptions. If installApk launched the installer, System.exit has already ended the
            // process.
            mDownloadDialog.dismiss();
        }
    };

    /**
     * Returns without doing anything when shop.apk is absent or fails the package and signature
     * check.
     */
    private static void installApk () {
        File apkfile = new File(mSavePath, "shop.apk");
        if (!apkfile.exists()) {
            return;
        }
        if (!matchesInstalledApp(apkfile)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the installer is started from the application context rather
        // than from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        MyApplication.getinstance().startActivity(i);
        // Ends this process right after handing the file to the installer.
        System.exit(0);
    }

    /**
     * True only when the archive parses with at least one signature, its package name equals this
     * app's, and its signature array equals the installed one element by element. Any exception
     * yields false.
     */
    private static boolean matchesInstalledApp(File apkfile) {
        try {
            PackageManager pm = MyApplication.getinstance().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            String packageName = MyApplication.getinstance().getPackageName();
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageName.equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
