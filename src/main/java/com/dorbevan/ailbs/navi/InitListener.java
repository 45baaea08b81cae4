package com.dorbevan.ailbs.navi;

/**
 * 初始化监听.
 */

public interface InitListener {
}
