// Stand-in for okhttputils' OkHttpUtils: post() starts the form POST builder chain the app uses
// (post().url(..).addParams(..).build().execute(StringCallback)); requests go through one shared
// okhttp3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
