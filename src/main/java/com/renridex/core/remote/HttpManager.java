/*
 * Server base addresses; the test address simply reuses the production one.
 */
package com.renridex.core.remote;

public class HttpManager {
    public static String BASE_PRODUCT_URL = "http://203.0.113.10:8080/treasure/";//正式接口地址
    public static String BASE_TEST_URL    = BASE_PRODUCT_URL;//测试接口地址
}
