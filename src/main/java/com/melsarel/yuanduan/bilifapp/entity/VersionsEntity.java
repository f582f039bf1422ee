/*
 * Holds version data: the iOS edition as a String, the Android edition as an int and a download
 * URL, all set by one constructor; Config.versions holds one shared instance.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class VersionsEntity {

    private String IOSEdition;
    /**
     * AndroidEdition is an int, so comparing it is numeric, where 10 is greater than 9, while the
     * String IOSEdition compares by text, where "10" sorts before "9".
     */
    private int AndroidEdition;
    private String DownloadUrl;

    public VersionsEntity(String iOSEdition, int androidEdition, String downloadUrl) {
        IOSEdition = iOSEdition;
        AndroidEdition = androidEdition;
        DownloadUrl = downloadUrl;
    }

    public String getIOSEdition() {
        return IOSEdition;
    }

    public void setIOSEdition(String IOSEdition) {
        this.IOSEdition = IOSEdition;
    }

    public int getAndroidEdition() {
        return AndroidEdition;
    }

    public void setAndroidEdition(int androidEdition) {
        AndroidEdition = androidEdition;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }
}
