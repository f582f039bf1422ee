/*
 * Carries one image URL and one link as a mutable pair, set by the constructor and changeable
 * through setters.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class AdvertisementEntity {

    private String ImgUrl;
    private String link;

    public AdvertisementEntity(String imgUrl, String link) {
        // The field name differs from the parameter only in case, so no this is needed here.
        ImgUrl = imgUrl;
        this.link = link;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
