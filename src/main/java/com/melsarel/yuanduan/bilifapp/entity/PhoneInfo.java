/*
 * Pair of a contact's display name and phone number, both fixed by the constructor.
 */
package com.melsarel.yuanduan.bilifapp.entity;

/**
 * 手机联系人
 */
public class PhoneInfo {

    private String name;
    private String number;

    public PhoneInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
