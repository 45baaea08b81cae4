package com.quavador.dui.dds;

public final class R {

    public final static class drawable {

        public static final int icon = 2131232013;

    }
}
