/*
 * Single-method callback that hands over an arbitrary object on dismissal.
 */
package com.dorbevan.lanrovio.ui.widget.pickerview.listener;

/**
 * PickerView Dialog消失监听
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
