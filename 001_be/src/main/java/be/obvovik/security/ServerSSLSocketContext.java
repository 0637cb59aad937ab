/*
 * Builds an IAIK SSL server context from a PKCS#12 store. The constructor reads the store's
 * certificate bags and orders them into a chain, then registers that chain with the store's
 * private key as the server credentials. Next it installs a nested verifier for client certificate
 * chains, which passes every check to the library's ChainVerifier. A static block sets Java URL
 * protocol handler lookup to the IAIK protocol package when the class loads.
 */
package be.obvovik.security;

import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.CipherSuite;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLTransport;
import iaik.utils.Util;

import java.security.cert.X509Certificate;

public class ServerSSLSocketContext extends SSLServerContext {
        /**
         * Lists RSA, fixed DH, ephemeral DH and anonymous DH suites, covering null,
         * export-strength and full-strength ciphers.
         */
        CipherSuite cipherSuites[]={
//SSL_NULL ...
CipherSuite.SSL_RSA_WITH_NULL_MD5,
CipherSuite.SSL_RSA_WITH_NULL_SHA,
//SSL_EXPORT_with_RC4_40
CipherSuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5,
//SSL_RC4... no export!!
CipherSuite.SSL_RSA_WITH_RC4_MD5,
CipherSuite.SSL_RSA_WITH_RC4_SHA,
//SSL_RC2_CBC
CipherSuite.SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5,
//SSL_IDEA...
CipherSuite.SSL_RSA_WITH_IDEA_CBC_SHA,
//SSL_DES...
CipherSuite.SSL_RSA_EXPORT_WITH_DES40_CBC_SHA,
CipherSuite.SSL_RSA_WITH_DES_CBC_SHA,
CipherSuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA,

CipherSuite.SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA,
CipherSuite.SSL_DH_DSS_WITH_DES_CBC_SHA,
CipherSuite.SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA,
CipherSuite.SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA,
CipherSuite.SSL_DH_RSA_WITH_DES_CBC_SHA,
CipherSuite.SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA,
CipherSuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA,
CipherSuite.SSL_DHE_DSS_WITH_DES_CBC_SHA,
CipherSuite.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA,
CipherSuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA,
CipherSuite.SSL_DHE_RSA_WITH_DES_CBC_SHA,
CipherSuite.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA,
//DH_anon ...
CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5,
CipherSuite.SSL_DH_anon_WITH_RC4_MD5,
CipherSuite.SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA,
CipherSuite.SSL_DH_anon_WITH_DES_CBC_SHA,
CipherSuite.SSL_DH_anon_WITH_3DES_EDE_CBC_SHA,
		};
        static{
            // Runs once when the class loads, before any context is built; put replaces any
            // earlier value of this property instead of adding to it.
            System.getProperties().put("java.protocol.handler.pkgs","iaik.protocol");
        }
        // verifies the certificate chain presented by a client
        static class JCommerceServerChainVerifier extends ChainVerifier{
            JCommerceServerChainVerifier(ServerSSLSocketContext outer){
                this.outer=outer;
            }
            private final ServerSSLSocketContext outer;
            /**
             * Adds no checks of its own, so a chain is accepted exactly when the base
             * ChainVerifier accepts it.
             */
            public boolean verifyChain( X509Certificate[] chain, SSLTransport transport ) {
                return super.verifyChain(chain, transport);
            }
        }

        public ServerSSLSocketContext(PKCS12 pk12){
                super();
                updateCipherSuites();
                // prepare certificate chain of server, its own certificate first
                CertificateBag[] cb = pk12.getCertificateBags();
                X509Certificate[] chain = Util.arrangeCertificateChain(CertificateBag.getCertificates(cb), false);
                // Registers the ordered chain, together with the private key from the store's key
                // bag, as this context's server identity.
                this.addServerCredentials(chain,pk12.getKeyBag().getPrivateKey());
                // Each context gets its own verifier instance, which holds a reference back to the
                // context that created it.
                this.setChainVerifier(new JCommerceServerChainVerifier(this));
        }
        

}
