/*
 * Checks two security helpers. The first test builds a DER SEQUENCE that holds the modulus and
 * public exponent of a newly generated 1024-bit RSA key, then expects RSAEncodedPublicKeySpec to
 * read the same two numbers back, both directly and through the key spec it produces. The second
 * test loads an X.509 certificate from a test resource. It expects PKIHelper to return a given
 * extension's value as bytes and to return null for an OID the certificate does not carry.
 */
package com.valtarex.lib.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

import sun.security.util.DerOutputStream;

class SecurityTest {

    @Test
    void encodedPublicKeySpecReadsModulusAndExponent() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();

        // The INTEGER fields are written first and then wrapped, because the SEQUENCE tag 0x30
        // needs the finished contents to know its length.
        DerOutputStream fields = new DerOutputStream();
        fields.putInteger(key.getModulus());
        fields.putInteger(key.getPublicExponent());
        DerOutputStream sequence = new DerOutputStream();
        sequence.write((byte) 0x30, fields);

        RSAEncodedPublicKeySpec spec = new RSAEncodedPublicKeySpec(sequence.toByteArray());
        assertEquals(key.getModulus(), spec.getModulus());
        assertEquals(key.getPublicExponent(), spec.getPublicExponent());
        assertEquals(key.getModulus(), spec.getKeySpec().getModulus());
    }

    @Test
    void certificateExtensionValue() throws Exception {
        X509Certificate cert;
        // try-with-resources closes the resource stream once the certificate has been parsed.
        try (InputStream in = SecurityTest.class.getResourceAsStream("/extension.pem")) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // the extension was made with keytool -ext 1.2.3.4=0403010203
        assertArrayEquals(new byte[] { 4, 3, 1, 2, 3 }, PKIHelper.getCertificateExtensionValue(cert, "1.2.3.4"));
        assertNull(PKIHelper.getCertificateExtensionValue(cert, "1.2.3.5"));
    }
}
