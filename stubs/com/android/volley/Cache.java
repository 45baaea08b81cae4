// Stand-in for Volley's Cache (the app's Volley fork is served by no registry); nothing is cached here.
package com.android.volley;

import java.util.Map;

public interface Cache {
    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
