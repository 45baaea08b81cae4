// Stand-in for the speech SDK's text widget.
package com.quavador.dui.dsk.duiwidget;

public class TextWidget extends DuiWidget {
    public TextWidget() {
        super("text");
    }

    public void setText(String text) {
        put("text", text);
    }
}
