/*
 * Supplies the server address that UpdateInfoService builds on; the static field is not final, so
 * other code in the package can replace it.
 */
package com.syravik.one.service;

public class GetServerUrl
{
    static String url="https://www.service-a.example/301.apk";
    public static String getUrl()
    {
     return url;
    }
}
