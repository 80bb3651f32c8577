// Stand-in for the bilibili socialize share library: small stand-in for a share image.
package com.bilibili.socialize.share.core.shareparam;

public class ShareImage {
    private final String netImageUrl;

    public ShareImage(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }
}
