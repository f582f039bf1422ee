/*
 * Holds one branch record, an int ID plus name, address and image Strings, all set by a
 * four-argument constructor and each with a getter and setter.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class HospitalEntity {

    private int BranchID;
    private String BranchName;
    private String BranchAddress;

    public HospitalEntity(int branchID, String branchName, String branchAddress, String image) {
        BranchID = branchID;
        BranchName = branchName;
        BranchAddress = branchAddress;
        // Image is declared further down, but Java lets the constructor assign it because field
        // visibility does not depend on position.
        Image = image;
    }

    public int getBranchID() {
        return BranchID;
    }

    public void setBranchID(int BranchID) {
        this.BranchID = BranchID;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String BranchName) {
        this.BranchName = BranchName;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public void setBranchAddress(String BranchAddress) {
        this.BranchAddress = BranchAddress;
    }

    /**
     * Declared after the accessors above; it is set through the constructor's fourth argument.
     */
    private String Image;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
