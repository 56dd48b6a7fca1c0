/*
 * Carries the checkVersion answer. android_version is an int, the same kind of value checkVersion
 * sends as version, so the two compare as numbers.
 */
package com.melterio.calculator.piece.dto;

/**
 * The latest app version. android_download_url is a path under the host URL.
 */
public class UpdateBean {

    private int android_version;
    /**
     * It is joined to NetworkMaster.getHostUrl(), which drops a trailing slash, so the joined
     * address has a separating slash only if this path starts with one.
     */
    private String android_download_url;
    private String name;

    public int getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(int android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public void setAndroid_download_url(String android_download_url) {
        this.android_download_url = android_download_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
