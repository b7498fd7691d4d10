/*
 * URL roots that other classes prepend to endpoint paths; being public, static and non-final, they
 * can be reassigned at runtime.
 */
package com.mobile.androidapprecharge;

public class ApiConfig {
    // Static member with a default value
    public static String baseUrl = "https://recharge-portal.example/mobile4/";
    public static String baseUrl2 = "https://recharge-portal.example/mobile4/";
    public static String billInfoUrl = "https://billing.example/offer/";
    public static String storeUrl = "https://play.google.com/store/apps/";

}
