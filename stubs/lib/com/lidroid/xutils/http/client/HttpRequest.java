// Stand-in for xUtils 2's HttpRequest: only the HttpMethod enum, with the method the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
