package com.dorbevan.lanrovio.common.page;

/**
 * Callbacks of the selector pages, usable wherever the listener package types are expected.
 */
public final class PageCallbacks {

    private PageCallbacks() {
    }

    /**
     * Implement either onPageData or onItemCall; a click goes to onPageData, which by default
     * passes it on to onItemCall.
     */
    public interface PageDataListener<T> extends com.dorbevan.lanrovio.common.page.listener.PageDataListener<T> {

        @Override
        default void onPageData(int index, T data) {
            onItemCall(index, data);
        }

        default void onItemCall(int index, T data) {
        }
    }

    public interface PageCheckListener extends com.dorbevan.lanrovio.common.page.listener.PageCheckListener {
    }

    public interface PageShownListener extends com.dorbevan.lanrovio.common.page.listener.PageShownListener {
    }
}
