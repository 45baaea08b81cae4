/*
 * Creates one shared XmlyService on the first getApi call. The method is synchronized, so callers
 * racing on that first call cannot build two clients. The OkHttp client uses 15-second connect and
 * read timeouts and records timing through RequestTimingListener. It also gets a
 * XmlySameRequestInterceptor, whose condition object supplies a 3000 ms delay, a key made of the
 * method plus the full URL, and a filter that lets through only URLs under
 * /iot/openapi-smart-device-api/.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.util;

import com.dorbevan.media.provider.model.xmly.provider.request.net.RequestTimingListener;
import com.dorbevan.media.provider.model.xmly.provider.request.net.XmlySameRequestInterceptor;
import com.dorbevan.media.provider.model.xmly.provider.request.net.XmlyService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client of the Ximalaya open API once; identical GETs running at the same time
 * share one answer (XmlySameRequestInterceptor).
 */
public class XmlyApiClient {
    private static final String BASE_URL = "https://api.ximalaya.com/";
    private static XmlyService api;

    public static synchronized XmlyService getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .eventListenerFactory(RequestTimingListener.FACTORY)
                    .addInterceptor(new XmlySameRequestInterceptor(false, true, new XmlySameRequestInterceptor.RequestCondition() {
                        @Override
                        public long getDelayMillis() {
                            return 3000;
                        }

                        @Override
                        public String getKey(Request request) {
                            // The URL includes its query string, so requests that differ only in a
                            // parameter such as nonce or timestamp get different keys.
                            return request.method() + request.url();
                        }

                        @Override
                        public boolean onCondition(String url) {
                            return url.contains("/iot/openapi-smart-device-api/");
                        }
                    }))
                    .build();
            api = new Retrofit.Builder().baseUrl(BASE_URL).client(client).build().create(XmlyService.class);
        }
        return api;
    }
}
