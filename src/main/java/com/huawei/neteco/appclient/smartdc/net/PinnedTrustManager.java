/*
 * Accepts a server only when its chain passes the platform's default validation against the given
 * trust store and the leaf certificate's RSA public key matches the key of the certificate passed
 * to the constructor. The constructor stores that key as a hex string and takes the first default
 * trust manager. checkServerTrusted copies each presented chain into certificates, which
 * getAcceptedIssuers returns.
 */
package com.huawei.neteco.appclient.smartdc.net;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinnedTrustManager implements X509TrustManager
{
    
    private List<X509Certificate> certificates = null;
    
    private X509TrustManager defaultTrustManager = null;
    
    private String publicKeyHex = "";
    
    public PinnedTrustManager(KeyStore trustStore, Certificate cer)
    {
        try
        {
            RSAPublicKey pubkey = (RSAPublicKey)cer.getPublicKey();
            // The encoded key bytes are read as an unsigned number and written in hex, the same
            // way checkServerTrusted encodes the server key, so the two strings compare directly.
            publicKeyHex = new BigInteger(1, pubkey.getEncoded()).toString(16);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trustStore);
            TrustManager[] trustManagerArr = factory.getTrustManagers();
            if (null != trustManagerArr && trustManagerArr.length > 0)
            {
                this.defaultTrustManager = (X509TrustManager)trustManagerArr[0];
            }
        }
        catch (KeyStoreException | NoSuchAlgorithmException e)
        {
            // On these failures defaultTrustManager stays null.
            this.publicKeyHex = "";
        }
    }
    
    public List<X509Certificate> getCertificates()
    {
        return certificates;
    }
    
    public void setCertificates(List<X509Certificate> certificates)
    {
        this.certificates = certificates;
    }
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
    }
    
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        boolean publicKeyEquals = false;
        if (chain != null && chain.length > 0)
        {
            List<X509Certificate> lists = new ArrayList<X509Certificate>();
            for (X509Certificate cer : chain)
            {
                lists.add(cer);
            }
            // The chain is recorded before it is checked, so a rejected chain still becomes what
            // getAcceptedIssuers returns.
            setCertificates(lists);
            // Default validation runs first and throws on its own; only a chain it accepts reaches
            // the key comparison, which looks at the first certificate only.
            this.defaultTrustManager.checkServerTrusted(chain, authType);
            RSAPublicKey pubkey = (RSAPublicKey)chain[0].getPublicKey();
            String serverPublicKey = new BigInteger(1, pubkey.getEncoded()).toString(16);
            publicKeyEquals = serverPublicKey.equalsIgnoreCase(publicKeyHex);
        }
        // A null or empty chain leaves the flag false and is rejected too.
        if (!publicKeyEquals)
        {
            throw new CertificateException("checkServerTrusted: check public key Expcetion ");
        }
    }
    
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Empty until the first checkServerTrusted call with a non-empty chain.
        return getCertificates() == null ? new X509Certificate[0] : getCertificates().toArray(new X509Certificate[0]);
    }
}
