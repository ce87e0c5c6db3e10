// Stand-in for xUtils 2's HttpUtils: sends the request through okhttp3 on okhttp's background
// executor and calls the RequestCallBack back on the main thread. Written from the app's calls
// (new HttpUtils(), send(POST, url, params, callback)).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Returns nothing and takes only a String callback. xUtils' send instead returns an
     * HttpHandler through which the request can be cancelled.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Request request;
        try {
            request = new Request.Builder().url(url).method(method.name(), body(params)).build();
        } catch (IllegalArgumentException e) {
            final HttpException error = new HttpException(e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 300) {
                            callBack.onFailure(new HttpException(code + " " + message), message);
                            return;
                        }
                        // Progress is reported once, after the whole body is read, with total and
                        // current both set to the body's length in characters. xUtils reports
                        // progress while it reads.
                        callBack.onLoading(text.length(), text.length(), false);
                        callBack.onSuccess(new ResponseInfo<String>(text));
                    }
                });
            }
        });
    }

    // Form-encoded body, or multipart/form-data when a File parameter was added. Parameters with
    // a null value are left out.
    private static RequestBody body(RequestParams params) {
        boolean hasFile = false;
        for (Object[] p : params.bodyParams) {
            hasFile |= p[1] instanceof File;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] p : params.bodyParams) {
                if (p[1] != null) {
                    form.add((String) p[0], (String) p[1]);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] p : params.bodyParams) {
            if (p[1] instanceof File) {
                File f = (File) p[1];
                multi.addFormDataPart((String) p[0], f.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), f));
            } else if (p[1] != null) {
                multi.addFormDataPart((String) p[0], (String) p[1]);
            }
        }
        return multi.build();
    }
}
