package com.qualedex.myapplication;

/**
 * 接口地址和签名密钥
 */
public class AppConstants {

    // URL base, ending in "/"; the k3.baseUrl system property points it at another server
    public static String baseUrl = System.getProperty("k3.baseUrl", "http://127.0.0.1:18089/");

    // Signing key: sign = md5(IMEI + timestamp + signKey)
    public static String signKey = "k3-standin-sign";
}
