/*
 * Holds one user's record as a plain mutable bean: a Long row id plus string fields for identity,
 * avatar, gender, phone, car plate, session, QQ and WeChat login data, points and two tokens.
 * Nothing is validated or derived: each setter stores its argument as is, null included, and each
 * getter returns the stored value. UserInfoDataHelper treats the first loaded row as the current
 * user and replaces the table's contents whenever it changes one of these fields.
 */
package com.dorbevan.common.db.model;

/**
 * 用户信息表
 *
 */
public class UserInfo {

    /**
     * Boxed, so null means no id has been set; only the one-argument constructor, the full
     * constructor or set_id fill it.
     */
    private Long _id;

    /**
     * 用户uid
     */
    private String uid;
    private String avatar;
    //性别
    private String gender;
    private String username;
    private String mobile;

    /**
     * 车牌
     */
    private String carnumber;

    /**
     * 会话session
     */
    private String session;

    /**
     * QQ
     */
    private String qqtoken;
    private String qqname;
    private String qqid;
    private String qqdata;

    /**
     * 微信
     */
    private String wxtoken;
    private String wxname;
    private String wxid;
    private String wxdata;

    /**
     * 用户积分
     */
    private String userintegral;

    /**
     * Kept as given; UserInfoDataHelper.setUserToken rewrites it on the saved record.
     */
    private String usertoken;

    /**
     * 已记住登录的用户的token
     */
    private String rmemtoken;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public UserInfo() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public UserInfo(Long _id) {
        this._id = _id;
    }

    /**
     * Arguments map to fields in declaration order. Since all but the first are String, swapping
     * two of them still compiles yet stores each value in the wrong field, so call sites must keep
     * this exact order.
     */
    public UserInfo(Long _id, String uid, String avatar, String gender, String username, String mobile, String carnumber, String session, String qqtoken, String qqname, String qqid, String qqdata, String wxtoken, String wxname, String wxid, String wxdata, String userintegral, String usertoken, String rmemtoken) {
        this._id = _id;
        this.uid = uid;
        this.avatar = avatar;
        this.gender = gender;
        this.username = username;
        this.mobile = mobile;
        this.carnumber = carnumber;
        this.session = session;
        this.qqtoken = qqtoken;
        this.qqname = qqname;
        this.qqid = qqid;
        this.qqdata = qqdata;
        this.wxtoken = wxtoken;
        this.wxname = wxname;
        this.wxid = wxid;
        this.wxdata = wxdata;
        this.userintegral = userintegral;
        this.usertoken = usertoken;
        this.rmemtoken = rmemtoken;
    }

    /**
     * Returns the boxed id, which is null on an instance built by the no-argument constructor;
     * unboxing that to long throws NullPointerException.
     */
    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getQqtoken() {
        return qqtoken;
    }

    public void setQqtoken(String qqtoken) {
        this.qqtoken = qqtoken;
    }

    public String getQqname() {
        return qqname;
    }

    public void setQqname(String qqname) {
        this.qqname = qqname;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public String getQqdata() {
        return qqdata;
    }

    public void setQqdata(String qqdata) {
        this.qqdata = qqdata;
    }

    public String getWxtoken() {
        return wxtoken;
    }

    public void setWxtoken(String wxtoken) {
        this.wxtoken = wxtoken;
    }

    public String getWxname() {
        return wxname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public String getWxid() {
        return wxid;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public String getWxdata() {
        return wxdata;
    }

    public void setWxdata(String wxdata) {
        this.wxdata = wxdata;
    }

    public String getUserintegral() {
        return userintegral;
    }

    /**
     * Points are kept as text, so any arithmetic on them needs the caller to parse the value
     * first.
     */
    public void setUserintegral(String userintegral) {
        this.userintegral = userintegral;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getRmemtoken() {
        return rmemtoken;
    }

    public void setRmemtoken(String rmemtoken) {
        this.rmemtoken = rmemtoken;
    }
}
