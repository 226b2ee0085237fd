/*
 * Builds a RestTemplate whose HTTPS connections go through Apache HttpClient, using a TLS context
 * and hostname verifier that forward every check to the JVM's default trust manager and to
 * HttpClient's default verifier. create tries this path first. If the default trust store or TLS
 * algorithm cannot be obtained or initialised, it logs a warning and returns a plain RestTemplate
 * instead. The two nested classes are thin wrappers that hold no state beyond the looked-up
 * default.
 */
package com.vmware.ph.phservice.provider.nsx.client.rest.impl;

import com.vmware.ph.phservice.provider.nsx.client.rest.RestTemplateFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Returns a RestTemplate backed by Apache HttpClient that checks certificates and hostnames
 * against the platform defaults.
 */
public class SslBypassingRestTemplateFactoryImpl implements RestTemplateFactory {

   private static final Log _log = LogFactory.getLog(SslBypassingRestTemplateFactoryImpl.class);

   @Override
   public RestTemplate create() {
      RestTemplate result = null;
      try {
         result = getRestTemplateInstance();
      } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException ex) {
         _log.warn("Could not create a RestTemplate client with certification and hostname "
               + "checking. Creating a regular one and continuing.");
         result = new RestTemplate();
      }

      return result;
   }

   private RestTemplate getRestTemplateInstance() throws KeyStoreException,
         NoSuchAlgorithmException, KeyManagementException {
      SSLContext sslContext = createSslContext(new DelegatingTrustManager());
      HostnameVerifier hostNameVerifier = new DelegatingHostnameVerifier();
      return createRestTemplate(sslContext, hostNameVerifier);
   }

   private static SSLContext createSslContext(TrustManager trustManager)
         throws NoSuchAlgorithmException, KeyManagementException {
      // Null key managers and a null random source make init use the provider defaults, so only
      // the trust decision is replaced by the delegating manager.
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, new TrustManager[] {
            trustManager
      }, null);
      return sslContext;
   }

   private static RestTemplate createRestTemplate(SSLContext sslContext,
         HostnameVerifier hostNameVerifier) {
      SSLConnectionSocketFactory sslConnectionSocketFactory =
            new SSLConnectionSocketFactory(sslContext, hostNameVerifier);

      // Only the SSL socket factory is customised; all other HttpClient settings stay at the
      // builder defaults.
      CloseableHttpClient closeableHttpClient =
            HttpClientBuilder.create().setSSLSocketFactory(sslConnectionSocketFactory).build();

      HttpComponentsClientHttpRequestFactory httpClientRequestFactory =
            new HttpComponentsClientHttpRequestFactory(closeableHttpClient);

      return new RestTemplate(httpClientRequestFactory);
   }

   private static class DelegatingHostnameVerifier implements HostnameVerifier {

      @Override
      public boolean verify(String hostname, SSLSession session) {
         // Looks up HttpClient's default verifier on every call and returns its verdict unchanged.
         return SSLConnectionSocketFactory.getDefaultHostnameVerifier().verify(hostname, session);
      }
   }

   private static class DelegatingTrustManager implements X509TrustManager {

      private final X509TrustManager _defaultTrustManager;

      DelegatingTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
         TrustManagerFactory trustManagerFactory =
               TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the JVM's default trust store.
         trustManagerFactory.init((KeyStore) null);
         X509TrustManager defaultTrustManager = null;
         // The first X509TrustManager returned is kept. If there is none, the constructor throws,
         // and create catches that and falls back to the plain template.
         for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
               defaultTrustManager = (X509TrustManager) trustManager;
               break;
            }
         }
         if (defaultTrustManager == null) {
            throw new KeyStoreException("No default X509TrustManager available");
         }
         _defaultTrustManager = defaultTrustManager;
      }

      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
         _defaultTrustManager.checkClientTrusted(chain, authType);
      }

      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
         // Throws CertificateException when the default store does not accept the server chain,
         // which fails the handshake.
         _defaultTrustManager.checkServerTrusted(chain, authType);
      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {

         // Reports the issuers from the default trust store.
         return _defaultTrustManager.getAcceptedIssuers();
      }

   }
}
