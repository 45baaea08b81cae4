/*
 * Contract for an MA that the router runs, in which every method has a default that delegates to
 * another. getName, getActionName and getProviderName call each other in a ring, and so do invoke,
 * handle and execute. An implementation must therefore override at least one method in each ring,
 * or a call recurses until the stack overflows. isAsync ends at shouldIntercept, which returns
 * false, and canHandle ends at canExecute, which returns true.
 */
package com.dorbevan.macore;

import android.content.Context;

import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

/**
 * MA执行类, 所有MA需要实现该接口
 */
public interface MaAction<T> {
    /**
     * @return MA名称
     */
    default String getName() {
        return getActionName();
    }

    default String getActionName() {
        return getProviderName();
    }

    default String getProviderName() {
        return getName();
    }

    /**
     * @return 是否是异步MA, 异步的MA在请求之前优先调用该方法, 判断是否异步
     */
    default boolean isAsync(Context context, RouterRequest<T> request) {
        return intercept(context, request);
    }

    default boolean intercept(Context context, RouterRequest<T> request) {
        return shouldIntercept(context, request);
    }

    default boolean shouldIntercept(Context context, RouterRequest<T> request) {
        return false;
    }

    /**
     * @return 是否能处理该请求, 不能处理时路由返回错误结果
     */
    default boolean canHandle(Context context, RouterRequest<T> request) {
        return canExecute(context, request);
    }

    default boolean canExecute(Context context, RouterRequest<T> request) {
        return true;
    }

    /**
     * MA根据请求参数, 真正的执行类, 内部需要根据请求类型, 区分方法进行处理
     */
    default MaActionResult invoke(Context context, RouterRequest<T> request) {
        return handle(context, request);
    }

    default MaActionResult handle(Context context, RouterRequest<T> request) {
        return execute(context, request);
    }

    default MaActionResult execute(Context context, RouterRequest<T> request) {
        return invoke(context, request);
    }
}
