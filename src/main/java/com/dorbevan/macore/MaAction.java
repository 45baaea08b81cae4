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
    String getName();

    /**
     * @return 是否是异步MA, 异步的MA在请求之前优先调用该方法, 判断是否异步
     */
    boolean isAsync(Context context, RouterRequest<T> request);

    /**
     * MA根据请求参数, 真正的执行类, 内部需要根据请求类型, 区分方法进行处理
     */
    MaActionResult invoke(Context context, RouterRequest<T> request);
}
