/*
 * Builds a "list" widget whose items are ListItem widgets of type "content"; when serialized,
 * WidgetBuilder puts the items under "content" together with a "count". Instances come only from
 * Builder, because the constructor is private.
 */
package com.dorbevan.aibase.component.voice.widget;

public class ListWidget2 extends WidgetBuilder {

    private ListWidget2() {
        super("list");
    }


    private ListWidget2 addItem(ListItem item) {
        return (ListWidget2) super.addChild(item);
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so calls on the Builder after build still
         * change the built widget.
         */
        private ListWidget2 widget = new ListWidget2();

        public ListWidget2 build() {
            return widget;
        }

        public Builder addItem(ListItem item) {
            widget.addItem(item);
            return this;
        }


        public Builder putExtra(String key, String value) {
            widget.putExtra(key, value);
            return this;
        }
    }

    public static class ListItem extends WidgetBuilder {

        public ListItem() {
            super("content");
        }


        public ListItem setTitle(String title) {
            // The cast holds because putAttr returns this; calling a setter again overwrites the
            // earlier value for that key.
            return (ListItem) putAttr("title", title);
        }

        public ListItem setSubTitle(String subTitle) {
            return (ListItem) putAttr("subTitle", subTitle);
        }

        public ListItem setLabel(String label) {
            return (ListItem) putAttr("label", label);
        }

        public ListItem setImageUrl(String imageUrl) {
            return (ListItem) putAttr("imageUrl", imageUrl);
        }

        public ListItem setLinkUrl(String linkUrl) {
            return (ListItem) putAttr("linkUrl", linkUrl);
        }

    }
}
