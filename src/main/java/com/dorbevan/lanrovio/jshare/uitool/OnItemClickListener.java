package com.dorbevan.lanrovio.jshare.uitool;

/**
 * Click on a menu item; value is the item's value, e.g. a share platform name.
 */
public interface OnItemClickListener {
    void onClick(String value);
}
