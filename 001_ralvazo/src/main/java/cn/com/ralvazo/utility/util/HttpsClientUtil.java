/*
 * Loads a trust store and a client key store from files once at construction, then builds mutually
 * authenticated HTTPS clients from them on demand. Both stores use the platform's default KeyStore
 * type and are kept in memory, so each createHttpsClient call reuses them without reading the
 * files again.
 */
package cn.com.ralvazo.utility.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpsClientUtil {
	private KeyStore trustStore;
	private KeyStore keyStore;
	private String clientTrustKeyStorePassword;
	private String clientKeyStorePassword;

	public HttpsClientUtil(String clientTrustKeyStore, String clientTrustKeyStorePassword, String clientKeyStore, String clientKeyStorePassword) throws Exception {
		this.clientKeyStorePassword = clientKeyStorePassword;
		this.clientTrustKeyStorePassword = clientTrustKeyStorePassword;

        // init inner trustStore
        trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // The finally block closes the stream even when load throws, as on a wrong password or
        // unreadable file; a missing file throws here before any stream exists.
        FileInputStream instream = new FileInputStream(new File(clientTrustKeyStore));
        try {  
            trustStore.load(instream, clientTrustKeyStorePassword.toCharArray());
        } finally {  
            instream.close();  
        }  
        
        // init inner keyStore
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());  
        FileInputStream keyStoreInput = new FileInputStream(new File(clientKeyStore));
        try {  
        	keyStore.load(keyStoreInput, clientKeyStorePassword.toCharArray());
        } finally {  
        	keyStoreInput.close();  
        }
	}

    /**
     * Each call builds a fresh SSLContext and client, which the caller owns and should release,
     * for example through closeHttpClient. The key store password is also passed as the private
     * key password, so both must match.
     */
    public CloseableHttpClient createHttpsClient() throws Exception {
        // Trust only certificates from the configured trust store
        SSLContext sslcontext = SSLContexts.custom()
                .loadTrustMaterial(trustStore)
                .loadKeyMaterial(keyStore, clientKeyStorePassword.toCharArray())
                .build();
        // Allow TLSv1.2, TLSv1.1 and TLSv1 protocols, highest version negotiated first
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, new String[] { "TLSv1.2", "TLSv1.1", "TLSv1" }, null, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
        
        return httpclient;
    }

	public void closeHttpClient(CloseableHttpClient httpclient) throws IOException {
		httpclient.close();
	}

}
