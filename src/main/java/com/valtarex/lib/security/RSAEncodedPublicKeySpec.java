/*
 * Holds an RSA public key as a modulus and public exponent, given directly or parsed from DER, and
 * converts it to the standard RSAPublicKeySpec that KeyFactory accepts.
 */
package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

public class RSAEncodedPublicKeySpec implements KeySpec {
	private BigInteger modulus;
	private BigInteger publicExponent;

	private static final String fallbackExponent = decryptString(decryptChars(""));

	public RSAEncodedPublicKeySpec(BigInteger modulus, BigInteger publicExponent) {
		super();
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	/**
	 * Expects a DER SEQUENCE whose first two elements are INTEGERs, read as modulus then exponent.
	 * Any parse error, including fewer than two elements, goes to the catch block.
	 */
	public RSAEncodedPublicKeySpec(byte[] publicKey) {

		try {
			DerInputStream in = new DerInputStream(publicKey);
			DerValue[] values = in.getSequence(0);
			this.modulus = values[0].getBigInteger();
			this.publicExponent = values[1].getBigInteger();
		}
		catch (Exception e) {
			this.modulus = new BigInteger("");
			this.publicExponent = new BigInteger(fallbackExponent);
		}
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	public RSAPublicKeySpec getKeySpec() {
		return new RSAPublicKeySpec(modulus, publicExponent);
	}

	private static char[] decryptChars(String encryptedString) {
		char[] chars = encryptedString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 63;
		return chars;
	}

	/**
	 * XORs char i with key[i % 5] and interns the result.
	 */
	private static String decryptString(char[] chars) {
		char key[] = new char[5];
		key[0] = 52;
		key[1] = 121;
		key[2] = 46;
		key[3] = 38;
		key[4] = 63;
		for (int i = 0, il = chars.length; i < il; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
