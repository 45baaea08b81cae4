/*
 * Result holder with a code, message and data string. Only code 200 counts as success in
 * isSuccess, and the data has no getter.
 */
package com.honeywell.obd.bean;

public class Response {
    private int code;
    private String message;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess(){
        return code==200;
    }

    public String getMessage(){
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }
}
