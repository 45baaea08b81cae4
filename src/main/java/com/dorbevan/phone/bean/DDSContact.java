/*
 * Plain contact record: the constructor calls the no-argument super constructor, then stores its
 * six strings in inherited fields unchanged, nulls included.
 */
package com.dorbevan.phone.bean;

/** 联系人基本信息的数据结构  */
public class DDSContact extends IContact {

    public DDSContact(String name, String number, String type, String flag,
                      String location, String operator) {
        super();
        this.name = name;
        this.number = number;
        this.type = type;
        this.flag = flag;  
        this.location = location;
        this.operator = operator;
    }



   
}
