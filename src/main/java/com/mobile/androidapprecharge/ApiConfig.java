package com.mobile.androidapprecharge;

public class ApiConfig {
    // Static member with a default value
    public static String baseUrl = "http://recharge-portal.example/mobile4/";

}
