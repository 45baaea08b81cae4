/*
 * Single-method callback that receives the index of the chosen item.
 */
package com.dorbevan.lanrovio.ui.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
