package com.sytador.sharelib.constant;

/**
 * 运行时的共享状态(推送、定位、接口初始化)
 */
public class Constant {
    /** 推送通道类型 */
    public static int registerType = 0;
    /** 推送注册失败的次数 */
    public static int registerCount = 0;
    /** 推送是否注册成功 */
    public static boolean pushRegisterSucccess = false;
    /** 推送别名是否已绑定 */
    public static boolean isBindAlias = false;
    /** 权限是否已授予 */
    public static boolean isPermissionSuccess = false;
    /** 推送别名 */
    public static String PUSH_ALIAS = "";
    /** 定位是否需要重启 */
    public static boolean locationRestart = false;
    /** 学校站点接口是否已初始化 */
    public static boolean APISERVICE_INIT = false;
}
