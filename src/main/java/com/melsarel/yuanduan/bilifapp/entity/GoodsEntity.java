/*
 * Holds one goods record of seven values: the ID and two counts as ints, and the name, image, unit
 * price and give name as Strings, all set by one constructor. Setters write fields directly, with
 * no range or null checks.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class GoodsEntity {

    private int GoodsID;
    private String GoodsName;
    private String IndexImage;
    /**
     * UnitPrice is a String, so any price calculation must parse it first, and a malformed value
     * fails only at that point.
     */
    private String UnitPrice;
    private int GiveNumber;
    private String GiveName;

    /**
     * BuyNumber is set by the constructor's last argument, after giveName.
     */
    private int BuyNumber;

    /**
     * The ints sit at positions 1, 5 and 7 and the Strings at 2, 3, 4 and 6, so swapping two ints,
     * such as giveNumber and buyNumber, still compiles and stores them in the wrong fields.
     */
    public GoodsEntity(int goodsID, String goodsName, String indexImage, String unitPrice, int giveNumber, String giveName, int buyNumber) {
        GoodsID = goodsID;
        GoodsName = goodsName;
        IndexImage = indexImage;
        UnitPrice = unitPrice;
        GiveNumber = giveNumber;
        GiveName = giveName;
        BuyNumber = buyNumber;
    }

    public int getBuyNumber() {
        return BuyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        BuyNumber = buyNumber;
    }

    public int getGoodsID() {
        return GoodsID;
    }

    /**
     * The parameter shares the field's name, so this is needed; without it the setter would leave
     * the field unchanged.
     */
    public void setGoodsID(int GoodsID) {
        this.GoodsID = GoodsID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getIndexImage() {
        return IndexImage;
    }

    public void setIndexImage(String IndexImage) {
        this.IndexImage = IndexImage;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public int getGiveNumber() {
        return GiveNumber;
    }

    public void setGiveNumber(int giveNumber) {
        GiveNumber = giveNumber;
    }

    public String getGiveName() {
        return GiveName;
    }

    public void setGiveName(String GiveName) {
        this.GiveName = GiveName;
    }
}
