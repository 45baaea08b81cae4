package com.dorbevan.macore;

/**
 * 按execute/canHandle命名的MA, 由路由与MaAction同样调用
 */
public interface RouterAction<T> extends MaAction<T> {
}
