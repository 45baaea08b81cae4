/*
 * Integer error codes that the API classes report through their listeners, in the ranges 101–129
 * and 257–265 plus 500. DetectionManager and FuelManager send paramsError for rejected arguments,
 * and FuelManager sends other when a remote call fails.
 */
package com.honeywell.obd.api;

/**
 * Values are not unique: sessionIdError and NotLogin are both 123, and notEnoughDetectiveTimes and
 * NotEnoughDetectiveTimes are both 126, so a receiver cannot tell those pairs apart by value.
 */
public class ErrorCode {
    //网络错误
    public static final int NETError = 263;
    //未找到OBD
    public static final int NotFindOBD = 111;
    //格式无效
    public static final int InvalidTimeFormat = 112;
    //请求字段缺失
    public static final int RequestFieldMissing = 113;
    //无效的请求格式
    public static final int InvalidRequestFormat = 114;
    //用户名未注册成用户
    public static final int UserNotRegister = 115;
    //用户名存在
    public static final int UserExists = 116;
    //无效的用户名或密码
    public static final int InvalidUserNameOrPasswd = 117;
    //车辆未绑定到用户
    public static final int CarNotBind = 118;
    //胎压设备和当前用户已绑定
    public static final int TireHasBound = 119;
    //无效的输入参数
    public static final int InvalidInputPara = 120;
    //组织不存在
    public static final int TenantNotExist = 121;
    //租户已存在
    public static final int TenantExists = 122;
    //Session ID验证错误
    public static final int sessionIdError = 123;
    //组织，车辆数已满，无法注册
    public static final int RegisterCarMoreThanLimit = 124;
    //用户未登录
    public static final int NotLogin = 123;
    //OBD设备无效
    public static final int OBDInvalid = 125;
    //检测次数不足
    public static final int notEnoughDetectiveTimes = 126;
    /**
     * Same value as notEnoughDetectiveTimes, so a comparison against either name matches the same
     * error.
     */
    public static final int NotEnoughDetectiveTimes = 126;
    //设备授权过期
    public static final int LicenseExpired = 127;
    //OBD设备不属于组织
    public static final int OBDNotBelongToCurrentTenant = 128;
    //OBD绑定数已满
    public static final int OBDBindCountFull = 129;
    public static final int startHot = 260;
    //其他
    public static final int other = 261;
    public static final int connectError = 257;
    //vin码有问题
    public static final int vinError = 262;
    public static final int InvalidPhoneNumber = 101;
    //params 错误
    public static final int paramsError = 264;

    //无效的手机号或用户名
    public static final int InvalidPhoneNumberOrUserName = 102;
    public static final int InvalidVcode = 103;

    //phone number已被注册
    public static final int PhoneNumberHasRegister = 104;
    public static final int InvalidNickName = 105;
    //nick name已存在
    public static final int NickNameExists = 106;
    //vin码解析错误
    public static final int VinParseError = 107;
    //没有权限对当前用户进行操作
    public static final int NoPermission = 108;
    //没有数据
    public static final int NoData = 109;
    //用户已绑定OBD
    public static final int UserHasBindOBD = 110;
    public static final int invalidError = 265;


    /**
     * Same number as the HTTP status for an internal server error.
     */
    public static final int InternalServerError = 500;
}
