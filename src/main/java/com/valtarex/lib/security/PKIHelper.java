/*
 * Static helpers build X.509 certificates whose issuer and subject are the same name, PKCS#10
 * requests from an existing certificate, and PEM text for RSA private keys, and hand out key pairs
 * from a 1024-bit and a 2048-bit pool. A certificate is assembled field by field into an
 * X509CertInfo and then signed. Each pool starts its producer thread during this class's static
 * initialization and reads the shared SecureRandom and pool size back through getRandom and
 * getPoolSize. Fixed text such as algorithm names and log messages comes from the strings table,
 * which decryptString builds at class load.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.security.pkcs10.PKCS10;
import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateIssuerName;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateSubjectName;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.Extension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class PKIHelper {

	private static SecureRandom random = new SecureRandom();
	/**
	 * Integer.getInteger gives 10 when the system property is missing or not a number; each pool's
	 * producer stops adding pairs at this count.
	 */
	private static final int poolSize = Integer.getInteger(decryptString(decryptChars("")), 10);
	/**
	 * Creating a pool starts its producer thread at once; that thread's calls to getRandom and
	 * getPoolSize wait until this class finishes initializing.
	 */
	private static Rsa1024KeyPairPool pool1024 = new Rsa1024KeyPairPool();
	private static Rsa2048KeyPairPool pool2048 = new Rsa2048KeyPairPool();

	public static boolean toggleFlag = false;

	private static final String[] strings = { decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")) };

	private PKIHelper() {
		super();
	}

	public static KeyPair getKeyPair() {
		return Rsa2048KeyPairPool.takeKeyPairFrom(pool2048);
	}

	/**
	 * Only exactly 1024 picks the 1024-bit pool, so 512 or 4096 both get a 2048-bit pair.
	 */
	public static KeyPair getKeyPair(int keySize) {
		if (keySize == 1024) {
			return Rsa1024KeyPairPool.takeKeyPairFrom(pool1024);
		}
		else
			return Rsa2048KeyPairPool.takeKeyPairFrom(pool2048);
	}

	public static KeyPair getKeyPairFor2048() {
		return Rsa2048KeyPairPool.takeKeyPairFrom(pool2048);
	}

	/**
	 * The pair goes to the 1024-bit pool whatever its size, and the producer's size check is
	 * skipped, so the pool can grow past getPoolSize.
	 */
	public static void recycleKeyPair(KeyPair keyPair) {
		Rsa1024KeyPairPool.addKeyPairTo(pool1024, keyPair);
	}

	public static X509Certificate generateCertificate(String dn, KeyPair keyPair) {
		return generateSignedCertificate(dn, keyPair, keyPair.getPrivate(), null);
	}

	public static X509Certificate generateCertificate(String dn, KeyPair keyPair, Map extensions) {
		return generateSignedCertificate(dn, keyPair, keyPair.getPrivate(), extensions);
	}

	public static X509Certificate generateSignedCertificate(String dn, KeyPair keyPair, PrivateKey privateKey) {
		return generateSignedCertificate(dn, keyPair, privateKey, null);
	}

	/**
	 * Issuer and subject are both dn, and keyPair supplies the certified public key. privateKey
	 * signs and need not belong to keyPair. The method logs and returns null if dn does not parse,
	 * the key does not suit the algorithm, or encoding fails.
	 */
	public static X509Certificate generateSignedCertificate(String dn, KeyPair keyPair, PrivateKey privateKey,
			Map extensions) {
		boolean b = toggleFlag;
		try {
			X500Name name = new X500Name(dn);
			Signature sig = Signature.getInstance(strings[11]);
			sig.initSign(privateKey);

			// Ten 365-day years. The (long) cast keeps the 315,360,000,000 ms product from
			// overflowing int, whose maximum is 2,147,483,647.
			CertificateValidity interval = new CertificateValidity(new Date(), new Date(System.currentTimeMillis()
					+ (long) 1000 * 60 * 60 * 24 * 365 * 10));

			X509CertInfo info = new X509CertInfo();
			info.set(strings[10], new CertificateVersion(CertificateVersion.V3));
			// The serial is the current epoch second cut to int, so certificates made within the
			// same second share it.
			info.set(strings[6], new CertificateSerialNumber((int) (System.currentTimeMillis() / 1000)));

			AlgorithmId algo = AlgorithmId.get(sig.getAlgorithm());
			info.set(strings[12], new CertificateAlgorithmId(algo));

			info.set(strings[9], new CertificateSubjectName(name));
			info.set(strings[2], new CertificateX509Key(keyPair.getPublic()));
			info.set(strings[3], interval);
			info.set(strings[5], new CertificateIssuerName(name));

			//Set extensions for certificate
			if (extensions != null && extensions.size() > 0) {
				// Keys must be dotted OID strings, and values must be byte[] or String. Each value
				// is wrapped in a DER octet string and added as a non-critical extension. Any
				// other value type throws ClassCastException, which the catch blocks below let
				// through.
				CertificateExtensions exts = new CertificateExtensions();
				Iterator itr = extensions.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry entry = (Map.Entry) itr.next();
					DerOutputStream extensionValue = new DerOutputStream();
					if (entry.getValue() instanceof byte[]) {
						extensionValue.putOctetString((byte[]) entry.getValue());
						if (b) {
							extensionValue.putOctetString(((String) entry.getValue()).getBytes(strings[0]));
						}
					}
					else {
						extensionValue.putOctetString(((String) entry.getValue()).getBytes(strings[0]));
					}
					exts.set((String) entry.getKey(),
							new Extension(ObjectIdentifier.of((String) entry.getKey()), false, extensionValue.toByteArray()));
					if (b) {
						break;
					}
				}
				info.set(strings[8], exts);
			}

			X509CertImpl cert = new X509CertImpl(info);
			cert.sign(privateKey, strings[11]);
			return cert;
		}
		catch (GeneralSecurityException gse) {
			Trace.logError(strings[1], strings[4], gse);
		}
		catch (IOException ioe) {
			Trace.logError(strings[1], strings[7], ioe);
		}
		return null;
	}

	public static byte[] getCertificateExtensionValue(X509Certificate cert, String oid) throws IOException {
		// The value comes back still wrapped in a DER octet string, or null when no extension has
		// this OID; one layer is stripped before returning.
		byte[] octet = cert.getExtensionValue(oid);
		if (octet == null) {
			return null;
		}
		return new DerInputStream(octet).getOctetString();
	}

	public static String getCertificateExtensionUTFValue(X509Certificate cert, String oid) throws IOException {
		byte[] b = getCertificateExtensionValue(cert, oid);
		if (b == null)
			return null;
		return new String(b, strings[0]);
	}

	public static String getCertificateSubjectCommonName(X509Certificate cert) {
		String dn = cert.getSubjectDN().getName();

		Pattern pattern = Pattern.compile(strings[13]);

		// Appending "" turns a null name into the text "null". The whole DN must match; group 3
		// wins, and group 4 is used when group 3 took no part.
		Matcher matcher = pattern.matcher(dn + "");

		if (matcher.matches()) {
			if (matcher.group(3) == null)
				return matcher.group(4);
			else
				return matcher.group(3);
		}
		else {
			return null;
		}
	}

	/**
	 * The request carries the certificate's public key and subject and is signed with privateKey,
	 * which must pair with that public key for the signature to verify. Key algorithms strings[20]
	 * or strings[17] sign with strings[21], and strings[22] signs with strings[11]; others throw
	 * NoSuchAlgorithmException.
	 */
	public static PKCS10 generateCSR(X509Certificate cert, PrivateKey privateKey) throws NoSuchAlgorithmException,
			CertificateException, InvalidKeyException, SignatureException, IOException {
		boolean b = toggleFlag;
		String algo;

		Trace.logInfo(strings[19], strings[18]);

		algo = privateKey.getAlgorithm();
		String sigalgo = "";
		boolean supported = false;

		if (algo.equalsIgnoreCase(strings[20]) || algo.equalsIgnoreCase(strings[17])) {
			sigalgo = strings[21];
			supported = !b;
		}
		if (!supported && algo.equalsIgnoreCase(strings[22])) {
			sigalgo = strings[11];
			supported = !b;
		}

		if (supported) {

			Trace.logInfo(strings[19], strings[16] + algo);

			PKCS10 pkcs10 = new PKCS10(cert.getPublicKey());

			Trace.logInfo(strings[19], strings[15]);

			Signature signature = Signature.getInstance(sigalgo);
			signature.initSign(privateKey);
			X500Name name = new X500Name(cert.getSubjectDN().toString());
			pkcs10.encodeAndSign(name, privateKey, sigalgo);

			if (Trace.debugEnabled) {
				toggleFlag = !b;
			}
			return pkcs10;
		}
		else {
			throw new NoSuchAlgorithmException(strings[14] + sigalgo);
		}
	}

	private static void writeLength(OutputStream o, int size) throws IOException {
		if (size <= 127) {
			o.write(size);
			return;
		}

		// long form: 0x80 | number of length bytes, then the length without its sign byte
		byte[] sizeBytes = new BigInteger(size + "").toByteArray();
		// 200 is 00 C8 with a sign byte and is written 81 C8. 300 is 01 2C with no sign byte, so
		// it skips this branch and is written 82 01 2C below.
		if (sizeBytes[0] == 0) {
			o.write(((sizeBytes.length - 1) & 0xFF) | 0x80);
			o.write(sizeBytes, 1, sizeBytes.length - 1);
			if (!toggleFlag) {
				return;
			}
		}
		o.write((sizeBytes.length & 0xFF) | 0x80);
		o.write(sizeBytes);
	}

	/**
	 * A DER INTEGER is tag 02, the length, then BigInteger's minimal two's-complement bytes. Zero
	 * becomes 02 01 00, and a value whose top bit is set keeps a leading 00.
	 */
	private static void writeInteger(OutputStream o, BigInteger bi) throws IOException {
		byte[] bytes = bi.toByteArray();
		o.write(0x2);
		writeLength(o, bytes.length);
		o.write(bytes);
	}

	/**
	 * Writes the PKCS#1 RSAPrivateKey fields in their fixed order, then Base64 in 64-character
	 * lines between strings[23] and strings[24]. The key must convert to RSAPrivateCrtKeySpec, or
	 * getKeySpec throws InvalidKeySpecException.
	 */
	public static String createRSAPrivateKeyPEM(RSAPrivateKey key) throws InvalidKeySpecException, NoSuchAlgorithmException,
			IOException {
		boolean b = toggleFlag;
		KeyFactory factory = KeyFactory.getInstance(key.getAlgorithm());
		RSAPrivateCrtKeySpec spec = factory.getKeySpec(key, RSAPrivateCrtKeySpec.class);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		writeInteger(o, BigInteger.ZERO); // version 0
		writeInteger(o, spec.getModulus());
		writeInteger(o, spec.getPublicExponent());
		writeInteger(o, spec.getPrivateExponent());
		writeInteger(o, spec.getPrimeP());
		writeInteger(o, spec.getPrimeQ());
		writeInteger(o, spec.getPrimeExponentP());
		writeInteger(o, spec.getPrimeExponentQ());
		writeInteger(o, spec.getCrtCoefficient());
		// The integers are written first so their total length is known. The buffer is then
		// refilled with SEQUENCE tag 30, that length and the saved bytes.
		byte[] secondSequenceBytes = o.toByteArray();
		o.reset();
		o.write(0x30);
		writeLength(o, secondSequenceBytes.length);
		o.write(secondSequenceBytes);

		char[] data = StringUtilities.encodeAsBase64(o.toByteArray()).toCharArray();

		StringBuffer sb = new StringBuffer();

		sb.append(strings[23]);

		int i = 0;
		int n = 64;
		// The strict < leaves the final 64 or fewer characters for after the loop, so 128
		// characters give two full lines and no empty one.
		while (i + n < data.length) {
			sb.append(data, i, n);
			sb.append('\n');
			i += n;
			if (b) {
				Trace.debugEnabled = !Trace.debugEnabled;
				break;
			}
		}
		sb.append(data, i, data.length - i);
		sb.append('\n');

		sb.append(strings[24]);

		return sb.toString();
	}

	static SecureRandom getRandom() {
		return random;

	}

	static int getPoolSize() {
		return poolSize;
	}

	/**
	 * Only a one-character input is changed, XORed with 56; any other input passes through
	 * unchanged to decryptString.
	 */
	private static char[] decryptChars(String encryptedString) {
		char[] chars = encryptedString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 56;
		return chars;
	}

	/**
	 * XORs char i with key[i % 5], so index 7 is XORed with key[2], which is 45, and the result is
	 * interned.
	 */
	private static String decryptString(char[] chars) {
		char key[] = new char[5];
		key[0] = 74;
		key[1] = 61;
		key[2] = 45;
		key[3] = 31;
		key[4] = 56;
		for (int i = 0, il = chars.length; i < il; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
