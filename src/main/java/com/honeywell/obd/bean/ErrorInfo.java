/*
 * Builds error results as a numeric code plus a message, with two preset factories used when a
 * request lacks its parameter or the link is down.
 */
package com.honeywell.obd.bean;

public class ErrorInfo {
    private int code;
    private String message;

    public static ErrorInfo create(int code,String message){
        ErrorInfo errorInfo=new ErrorInfo();
        errorInfo.setCode(code);
        errorInfo.setMessage(message);
        return errorInfo;
    }

    public static ErrorInfo missingParam(){
       return create(400,"缺少必要参数");
    }
    public static ErrorInfo connectionError(){
        // 257 is the code callers receive when no link is up.
        return create(257,"连接异常");
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
