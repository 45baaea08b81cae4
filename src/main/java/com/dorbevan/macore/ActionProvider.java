package com.dorbevan.macore;

/**
 * 按handle/shouldIntercept命名的MA, 由路由与MaAction同样调用
 */
public interface ActionProvider<T> extends MaAction<T> {
}
