/*
 * Builds a "text" widget holding one "text" attribute plus optional extras, through a Builder
 * because the constructor is private.
 */
package com.dorbevan.aibase.component.voice.widget;

public class TextWidget2 extends WidgetBuilder {

    private TextWidget2() {
        super("text");
    }

    private TextWidget2 setText(String text) {
        return (TextWidget2) super.putAttr("text", text);
    }

    public static class Builder {
        private TextWidget2 widget = new TextWidget2();

        public TextWidget2 build() {
            return widget;
        }

        public Builder text(String text) {
            widget.setText(text);
            return this;
        }

        public Builder putExtra(String key, String value) {
            widget.putExtra(key, value);
            return this;
        }

        public Builder putExtras(String[] keys, String[] values) {
            if (keys != null && values != null) {
                // Pairs keys and values by index up to keys.length: a shorter values array throws
                // ArrayIndexOutOfBoundsException, extra values are ignored, and a null for either
                // array does nothing.
                for (int i = 0, size = keys.length; i < size; i++) {
                    widget.putExtra(keys[i], values[i]);
                }
            }
            return this;
        }
    }
}
