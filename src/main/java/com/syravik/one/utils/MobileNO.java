/*
 * Returns true only for a non-null string of exactly 11 digits that starts with 1 followed by 3 to
 * 9. For example, "13000000000" passes, while "12345678" fails.
 */
package com.syravik.one.utils;

/**
 * 手机号校验：11位，以13~19开头
 */
public class MobileNO {

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
