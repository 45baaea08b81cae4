package com.dorbevan.lanrovio.common.page;

/**
 * Same callback as {@link com.dorbevan.lanrovio.common.page.listener.PageShownListener}.
 */
public interface PageShownListener extends com.dorbevan.lanrovio.common.page.listener.PageShownListener {
}
