/*
 * Holds a goods ID, a buy count and an image String, all set by one constructor and each with a
 * getter and setter.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class HotGoodsEntity {

    private int GoodsID;
    private int BuyNumber;
    private String Image;


    /**
     * goodsID and buyNumber are both ints, so passing them in the wrong order still compiles.
     */
    public HotGoodsEntity(int goodsID, int buyNumber, String image) {
        GoodsID = goodsID;
        BuyNumber = buyNumber;
        Image = image;
    }

    public int getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(int GoodsID) {
        this.GoodsID = GoodsID;
    }

    public int getBuyNumber() {
        return BuyNumber;
    }

    public void setBuyNumber(int BuyNumber) {
        this.BuyNumber = BuyNumber;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

}
