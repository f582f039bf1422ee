/*
 * Holds five String values set together by one constructor, each with a getter and setter and no
 * checks. GiveSpecs and GiveValue are declared below their accessors, which Java allows because
 * fields are visible throughout the class.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class GiveEntity {


    private String GiveImage;
    private String GiveStartNumber;
    private String GiveNote;

    public String getGiveSpecs() {
        return GiveSpecs;
    }

    public void setGiveSpecs(String giveSpecs) {
        GiveSpecs = giveSpecs;
    }

    public String getGiveValue() {
        return GiveValue;
    }

    public void setGiveValue(String giveValue) {
        GiveValue = giveValue;
    }

    /**
     * Declared after the accessors that use them; moving these lines up would not change
     * behaviour.
     */
    private String GiveSpecs;
    private String GiveValue;

    /**
     * All five parameters are Strings, so swapping two still compiles and stores values in the
     * wrong fields.
     */
    public GiveEntity(String giveImage, String giveStartNumber, String giveNote, String giveSpecs, String giveValue) {
        GiveImage = giveImage;
        GiveStartNumber = giveStartNumber;
        GiveNote = giveNote;
        GiveSpecs = giveSpecs;
        GiveValue = giveValue;
    }

    public String getGiveImage() {
        return GiveImage;
    }

    public void setGiveImage(String GiveImage) {
        this.GiveImage = GiveImage;
    }

    public String getGiveStartNumber() {
        return GiveStartNumber;
    }

    public void setGiveStartNumber(String GiveStartNumber) {
        this.GiveStartNumber = GiveStartNumber;
    }

    public String getGiveNote() {
        return GiveNote;
    }

    public void setGiveNote(String GiveNote) {
        this.GiveNote = GiveNote;
    }
}
