package com.dorbevan.lanrovio.voice;

public final class R {
    public static final class drawable {
        public static final int icon = 2131232013;
    }
}
