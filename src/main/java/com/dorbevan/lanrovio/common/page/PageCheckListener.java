package com.dorbevan.lanrovio.common.page;

/**
 * Same callback as {@link com.dorbevan.lanrovio.common.page.listener.PageCheckListener}.
 */
public interface PageCheckListener extends com.dorbevan.lanrovio.common.page.listener.PageCheckListener {
}
