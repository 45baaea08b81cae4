// Stand-in for the speech SDK's list item widget.
package com.quavador.dui.dsk.duiwidget;

public class ContentWidget extends DuiWidget {
    public ContentWidget() {
        super("content");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setSubTitle(String subTitle) {
        put("subTitle", subTitle);
    }

    public void setLabel(String label) {
        put("label", label);
    }

    public void setImageUrl(String imageUrl) {
        put("imageUrl", imageUrl);
    }

    public void setLinkUrl(String linkUrl) {
        put("linkUrl", linkUrl);
    }
}
