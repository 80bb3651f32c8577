/*
 * One school-directory entry with site name, site URL and logo, filled by Gson from checkSchool
 * answers.
 */
package com.sytador.sharelib.data.bean;

public class SchoolCode {
    private String siteName;
    private String siteUrl;
    private String logo;

    public String getSiteName() {
        return siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getLogo() {
        return logo;
    }
}
