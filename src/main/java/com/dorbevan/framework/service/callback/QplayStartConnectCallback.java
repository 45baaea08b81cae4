/*
 * Listener for QPlay connection progress: success with a hasCommand flag, errors, sending, not
 * installed, and lost-connection changes.
 */
package com.dorbevan.framework.service.callback;

public interface QplayStartConnectCallback {

    /**
     * 链接成功
     */
    void onSuccess(boolean hasCommand);

    /**
     * 链接错误
     */
    void onError(int errCode);

    /**
     * 发送命令中
     */
    void onSending();

    /**
     * 未安装
     */
    void onNotInstall();

    /**
     * 连接丢失
     */
    void onLost(boolean lost);

}
