package com.dorbevan.lanrovio.traffic.query;

/**
 * 交通路况查询回调
 */

public interface TrafficQueryListener {
    /**
     * 查询结果
     * @param code 返回码
     * @param traffic 交通路况
     * @param raw 查询返回原始内容
     */
    void onSuccess(int code, String traffic, Object raw);

    /**
     * 查询失败回调
     */
    void onError(int errorCode);
}
