/*
 * Puts one X.509 CA certificate into a key store and turns that store into an SSL socket factory
 * whose trust managers check server chains against that certificate. The singleton is created on
 * the first getInstance call. Its constructor first tries a certificate file in the app assets and
 * falls back to a certificate embedded as Base64 text. Both loaders return null instead of
 * throwing, so a missing key store only surfaces in createSslSocketFactory, as a RuntimeException.
 */
package com.evbenix.ads.internal.network;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds an SSL socket factory that trusts only the bundled CA certificate.
 */
public final class TrustedCertificates {
    /**
     * Set by the first getInstance call and reused afterwards. The Context passed on later calls
     * has no effect.
     */
    private static TrustedCertificates instance;

    /**
     * Null only when both the asset certificate and the embedded certificate fail to load.
     */
    private KeyStore keyStore;

    private TrustedCertificates(Context context) {
        keyStore = loadKeyStoreFromAssets(context);
        // The embedded certificate is used only when the asset path fails, for example when the
        // file is absent or unparsable.
        if (keyStore == null) {
            keyStore = createDefaultKeyStore();
        }
    }

    public static TrustedCertificates getInstance(Context context) {
        if (instance == null) {
            instance = new TrustedCertificates(context);
        }
        return instance;
    }

    /**
     * Any failure, whether a missing asset, a bad encoding or a key store error, returns null so
     * the constructor can fall back.
     */
    private static KeyStore loadKeyStoreFromAssets(Context context) {
        KeyStore keyStore;
        try {
            CertificateFactory ca = CertificateFactory.getInstance("X.509");
            Certificate cert;
            InputStream caInputStream = new BufferedInputStream(context.getAssets().open("ca.evbenix.der"));
            try {
                cert = ca.generateCertificate(caInputStream);
            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                caInputStream.close();
            }

            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty store. Without it, setCertificateEntry throws
            // because the store is not initialized.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cert);
        } catch (Exception e) {
            keyStore = null;
        }
        return keyStore;
    }

    /**
     * Follows the same steps as the asset loader but reads the certificate from the embedded
     * Base64 text, and likewise returns null on any failure.
     */
    private static KeyStore createDefaultKeyStore() {
        KeyStore keyStore;
        try {
            CertificateFactory ca = CertificateFactory.getInstance("X.509");
            Certificate cert;
            InputStream caInputStream = decodeBase64Stream("MIIDszCCApugAwIBAgIJALPJysejRnq0MA0GCSqGSIb3DQEBBQUAMFoxCzAJBgNVBAYTAlVTMQ0wCwYDVQQIDARBQkNEMQ0wCwYDVQQHDARBQkNEMQswCQYDVQQKDAJZWTELMAkGA1UECwwCWVkxEzARBgNVBAMMCllZIFJvb3QgQ0EwHhcNMTcwNjIzMDcyNTMwWhcNMjcwNjIzMDcyNTMwWjBaMQswCQYDVQQGEwJVUzENMAsGA1UECAwEQUJDRDENMAsGA1UEBwwEQUJDRDELMAkGA1UECgwCWVkxCzAJBgNVBAsMAllZMRMwEQYDVQQDDApZWSBSb290IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyTWd424i4ZRagiuFTDBxaRu6+/bLt0YV4Yboimq/DAC24ISxc4en3/9I2q337O7/J1GQEJKOY6ETP+mopdEgkbmdaZKN/zIaupQlopuP2QndLZeYsMg9zqSUm2uD9QKzpGAQ11gqj8zspp+Q5SAn9gu/iifwaDH71mgCFyBb2kOcgW8QpUyHeZTx3JVVNvDeleCUyMQKHeDRG+uVP5vX2IIPr5GAGGjj4sBytSaWOjyLLHNp47avq7FPLx3P1UcjLMgxHA9mOi8l9nIWpddWDo1eb00u6ux5q+PhdIIl+sOtSUYxUhUA7ipiD/QZ7u6NlsmtGobJuseCSK4fVbqcnQIDAQABo3wwejASBgNVHRMBAf8ECDAGAQH/AgEEMBEGCWCGSAGG+EIBAQQEAwICBDALBgNVHQ8EBAMCAQYwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMCUGCWCGSAGG+EIBDQQYFhZPcGVuU1NMIENBIENlcnRpZmljYXRlMA0GCSqGSIb3DQEBBQUAA4IBAQCV3jFiKUV6BgP6oLAkR8PbAutwdWs7vk7atDZPkPG7ZWTA/te3kZcR/LsDn+zQznhXGj/q7wJpaidZgZUI7hjopdbx84CUg4k2U3KRvGO0zqrhCDFQgItwwsWUiWZpRVXYytnRQi6TSTpWrSE2pTbhmANiTYPkyLH60M6xz5T9dYgdmQE5DOJwB4RoEAfMpvTQZhmYzPN4Zxllyw7JimiBQXZtsJbXKPPTJtkOZchdHYQqkQPKVYX4LCdlBL3gINlWzKQrG41Ump7sYx34X5EY3vekiegQMcwaUOvcjtyxS/H0uKkLdTN0/vBpItlSCyWl0duspfqaQRDnDKhZW2HZ");
            try {
                cert = ca.generateCertificate(caInputStream);
            } finally {
                // If decodeBase64Stream returned null, close throws here, and the catch below
                // turns that into a null key store.
                caInputStream.close();
            }

            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cert);
        } catch (Exception e) {
            keyStore = null;
        }
        return keyStore;
    }

    /**
     * Returns null instead of throwing when the text cannot be decoded.
     */
    private static InputStream decodeBase64Stream(String base64Cert) {
        InputStream inputStream = null;
        try {
            byte[] bytes = Base64.decode(base64Cert, Base64.DEFAULT);
            inputStream = new ByteArrayInputStream(bytes);
        } catch (Exception e) {

        }
        return inputStream;
    }

    public SSLSocketFactory createSslSocketFactory()
            throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        if (keyStore == null) {
            throw new RuntimeException("No KeyStore");
        }

        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing with this key store makes the trust managers validate chains against its
        // certificate rather than the system store.
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom uses
        // the default source.
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
