/*
 * Carries a position given at construction and a selected flag that stays false until setSelected
 * runs.
 */
package com.dorbevan.lanrovio.event;

public class SelectEvent {

    public int position = -1;
    public boolean selected = false;

    public SelectEvent(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
