/*
 * Copies the socket factory and trust manager from SslUtils.createDefaultSsl() into a new
 * SSLParams on each call.
 */
package com.dorbevan.aibase.http.http;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /**
     * Mutable holder with public fields, filled by getSslSocketFactory.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /** The TLS settings of SslUtils.createDefaultSsl(). */
    public static SSLParams getSslSocketFactory() {
        SslUtils.SslParams ssl = SslUtils.createDefaultSsl();
        SSLParams params = new SSLParams();
        params.sSLSocketFactory = ssl.socketFactory;
        params.trustManager = ssl.trustManager;
        return params;
    }
}
