// Stand-in for the Baidu navigation SDK (no registry serves it): an internal dialog helper of the SDK (inert).
package com.baidu.navisdk.ui.routeguide.a;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void F() {
    }
}
