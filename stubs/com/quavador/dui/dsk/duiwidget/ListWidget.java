// Stand-in for the speech SDK's list widget: its items under "content", their number under "count".
package com.quavador.dui.dsk.duiwidget;

import org.json.JSONArray;

public class ListWidget extends DuiWidget {
    private final JSONArray content = new JSONArray();

    public ListWidget() {
        super("list");
        put("content", content);
        put("count", 0);
    }

    public void addContentWidget(ContentWidget widget) {
        content.put(widget.json);
        put("count", content.length());
    }

    public void addWidget(ContentWidget widget) {
        addContentWidget(widget);
    }
}
