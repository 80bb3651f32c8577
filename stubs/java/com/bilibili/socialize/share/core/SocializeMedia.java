// Stand-in for the bilibili socialize share library: small stand-in listing share targets.
package com.bilibili.socialize.share.core;

public enum SocializeMedia {
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_MONMENT("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    GENERIC(null),
    COPY(null);

    private final String appPackage;

    SocializeMedia(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
