/*
 * Contact-number entry that fills all the inherited fields, storing the raw number type in type
 * and its readable form in detail.
 */
package com.dorbevan.phone.bean;

public class ContactInfo extends CallInfo {

    public ContactInfo(String name, String number, String phoneNumType,
                       String phoneNumTypeReadable, String location, String operator) {
        this.name = name;
        this.number = number;
        this.type = phoneNumType;
        this.detail = phoneNumTypeReadable;
        this.location = location;
        this.operator = operator;
    }
}
