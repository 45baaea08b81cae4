/*
 * Supplies an SSL socket factory for HttpsURLConnection, and also implements X509TrustManager with
 * an empty issuer list. createSocketFactory builds an SSLContext from the platform's default trust
 * managers, which it looks up once and keeps in a static field. It then installs that context's
 * factory as the process-wide default and returns it.
 */
package com.dorbevan.aibase.http.http;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL可信任证书类
 */
public class TrustAllManager implements X509TrustManager {

    private static final X509Certificate[] EMPTY_CERTS = new X509Certificate[0];

    /**
     * Filled on the first createSocketFactory call from the default TrustManagerFactory with the
     * system key store, then reused.
     */
    private static TrustManager[] trustManagers;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return EMPTY_CERTS;
    }

    public static SSLSocketFactory createSocketFactory() {
        SSLContext sslContext = null;

        try {
            if (trustManagers == null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManagers = factory.getTrustManagers();
            }
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Changes the default for every HttpsURLConnection created later in the process, not only
        // the caller's; the return reads that default back.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
