package com.dorbevan.appconfig;

public final class R {
    public static final class string {
        public static final int base_url = 0x7f0e003a;
        public static final int default_contact_name = 0x7f0e0100;
        public static final int default_music_name = 0x7f0e0101;
        public static final int no_find_sim = 0x7f0e0207;
    }
}
