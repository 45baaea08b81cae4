/*
 * An event that carries a login state code, -1 by default, plus a fromUser flag set separately
 * through setFromUser.
 */
package com.dorbevan.lanrovio.event;

/**
 * 登陆事件
 */
public class LoginEvent {
    public int loginState = -1;
    /**
     * 是否是用户操作
     */
    public boolean fromUser = false;

    public LoginEvent(int loginState) {
        this.loginState = loginState;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }
}
