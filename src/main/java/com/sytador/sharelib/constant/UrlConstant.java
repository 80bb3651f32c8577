package com.sytador.sharelib.constant;

/**
 * 服务器地址。均为可修改的设置，运行或测试时可指向本机。
 */
public class UrlConstant {
    /** 冀信鸟自身的服务器 */
    public static String JXN_BASE_URL = "https://api.mjxn.example/";
    /** 学校目录服务器(学校编码 -> 学校站点) */
    public static String SCHOOL_BASE_URL = "https://school.mjxn.example/";
    /** 学校站点(顶岗)，运行时由学校校验结果设置 */
    public static String BOSS_BASE_URL = "";
}
