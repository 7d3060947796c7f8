// Stand-in for the xUtils 2 HTTP client: only the no-argument constructor the app calls.
package com.lidroid.xutils;

public class HttpUtils {

    public HttpUtils() {
    }
}
