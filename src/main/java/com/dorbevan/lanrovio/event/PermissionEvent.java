/*
 * Mutable pair of flags, one for whether to show a dialog and one for whether to show content;
 * both stay false until their setters run, and toString prints them for logging.
 */
package com.dorbevan.lanrovio.event;

public class PermissionEvent {
    private boolean showDialog;
    private boolean showContent;

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    @Override
    public String toString() {
        return "PermissionEvent{" +
                "isShowDialog=" + showDialog +
                ", isShowContent=" + showContent +
                '}';
    }
}
