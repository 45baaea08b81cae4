// Stand-in for the Baidu navigation SDK (no registry serves it): the data models of the engine (none without an engine).
package com.baidu.navisdk.model;

public class NaviDataEngine {
    private static final NaviDataEngine INSTANCE = new NaviDataEngine();

    public static NaviDataEngine getInstance() {
        return INSTANCE;
    }

    public Object getModel(String name) {
        return null;
    }
}
