package com.velravio.www.common;

import com.velravio.www.constant.NetworkConstant;

/**
 * Values shared across the app at run time. URL_ADDR_MAIN changes when developer mode picks
 * another server; USER_AGENT and SSO_KEY are filled as the app starts.
 */
public class StaticParameter {

    public static String URL_ADDR_MAIN = NetworkConstant.URL_ADDR_MAIN;

    public static final String START_URL = NetworkConstant.START_URL;

    public static final String SPLASH_URL = NetworkConstant.SPLASH_URL;

    public static String USER_AGENT;

    public static String SSO_KEY;

    //저사양 단말 여부 (InitPageActivity에서 설정)
    public static String ROW_MEMORY_DEVICE_YN = "N";

    public static final String URL_ADDR_REAL_SERVER = NetworkConstant.URL_ADDR_MAIN;
    public static final String URL_ADDR_STAGING_SERVER = "https://stg.mall.example";
    public static final String URL_ADDR_DEV_SERVER = "https://dev.mall.example";
}
