/*
 * Builds an SSL socket factory and its matching X509 trust manager for HTTPS, returned together as
 * SslParams. buildSsl picks a trust manager in this order: one passed in, one made from supplied
 * certificate streams, or defaultTrustManager, which defers each check to the platform trust
 * store. An optional BKS client key store supplies key managers. createDefaultSsl passes no
 * certificates and no key store, so it yields a TLS context with no client key and the platform's
 * trust decisions.
 */
package com.dorbevan.aibase.http.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    //交由系统默认的证书校验
    public static X509TrustManager defaultTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // A new system trust manager is built on each call rather than cached.
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    //交由系统默认的主机名校验
    public static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * With nothing after the password argument, the certificates varargs is an empty array.
     * loadTrustManagers then returns null, so defaultTrustManager is used, and loadKeyManagers
     * also returns null, so no client key is offered.
     */
    public static SslParams createDefaultSsl() {
        return buildSsl(null, null, null);
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trust store.
     * Security errors, and a factory with no X509 manager, become CertificateException so the
     * check methods can rethrow them within their declared signatures.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        X509TrustManager manager;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            manager = findX509TrustManager(factory.getTrustManagers());
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        if (manager == null) {
            throw new CertificateException("No system X509TrustManager");
        }
        return manager;
    }

    private static SslParams buildSsl(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        SslParams sslParams = new SslParams();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            // An explicit trustManager wins. Otherwise, certificates that were absent or failed to
            // load give null here and fall back to the default.
            if (trustManager == null) {
                if (trustManagers == null) {
                    trustManager = defaultTrustManager;
                } else {
                    //提取其中的trustManager
                    trustManager = findX509TrustManager(trustManagers);
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the chosen manager is installed, so the context trusts exactly what SslParams
            // returns. A null keyManagers means no client certificate, and the null random uses
            // the default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.socketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers never handle a checked
            // error from this method.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Needs both the stream and the password; the same password unlocks the store and its keys.
     * Any failure is printed and yields null, which buildSsl treats as no client key.
     */
    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        if (bksFile != null && password != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                return keyManagerFactory.getKeyManagers();
            } catch (Exception e) {
                e.printStackTrace();
                //ignore
            }
        }
        return null;
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        // Null or empty input returns null, which buildSsl reads as no custom certificates.
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store for the certificates to go into.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases follow array order: three streams become "0", "1" and "2".
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                try {
                    // Each stream is closed here once parsed, so it is not usable afterwards; a
                    // close failure is only printed.
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // Any failure drops every supplied certificate, not just the bad one, and the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first X509TrustManager in array order, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Pairs the socket factory with the trust manager it was built from; buildSsl sets both
     * together.
     */
    public static class SslParams{
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
