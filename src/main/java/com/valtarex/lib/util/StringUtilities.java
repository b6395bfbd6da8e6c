package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * Description: Utilities that may not have been in the java.lang.String and other standard Java classes implementing "String" functionality...<br>
 * </p>
 */

public class StringUtilities {

	/**
	 * Converts a String to a "2 Byte Ascii Hex" (ASCII) representation, such as some of the security functions need to have.
	 * 
	 * @param text
	 *            String to be converted.
	 * @return Hex (ASCII) representation of the 'text' String passed in.
	 * @throws ExceptionInvalidArgument
	 *             if the text String is null, or 0 length
	 */
	public static String toTwoByteAsciiHex(String text) throws ExceptionInvalidArgument {

		if (null == text || text.length() == 0) {
			throw new ExceptionInvalidArgument();
		}

		return toTwoByteAsciiHex(text.getBytes());
	}

	/**
	 * Converts a byte array, such as a string, to a "2 Byte Ascii Hex" (ASCII) representation, such as some of the security functions need to have.
	 * 
	 * @param bytes
	 *            The byte array to be converted.
	 * @return Hex (ASCII) representation of the byte array passed in.
	 * @throws ExceptionInvalidArgument
	 *             if the byte array is null, or 0 length
	 */
	public static String toTwoByteAsciiHex(byte[] bytes) throws ExceptionInvalidArgument {

		if (null == bytes || bytes.length == 0) {
			throw new ExceptionInvalidArgument();
		}

		byte[] hex = new byte[bytes.length * 2];
		int hexCount = 0;
		int value = 0;
		int digit = 0;

		for (int i = 0; i < bytes.length; i++) {
			value = (bytes[i] & 0xFF);

			digit = (value & 0xf0) >> 4;
			if (digit >= 10) {
				digit = 'A' + (digit - 10);
			} else {
				digit = '0' + digit;
			}
			hex[hexCount++] = (byte) digit;

			digit = (value & 0x0f);
			if (digit >= 10) {
				digit = 'A' + (digit - 10);
			} else {
				digit = '0' + digit;
			}
			hex[hexCount++] = (byte) digit;
		}

		return new String(hex);
	}

	/**
	 * Converts a "2 Byte Ascii Hex" (ASCII) String into a String representation.
	 * 
	 * @param text
	 *            String to be converted.
	 * @return String representation of passed in 'text' Hex (ASCII) String.
	 * @throws ExceptionInvalidArgument
	 *             if text is null, 0 length, or not of proper format
	 */
	public static String fromTwoByteAsciiHex(String text) throws ExceptionInvalidArgument {

		if (null == text || text.length() == 0) {
			throw new ExceptionInvalidArgument();
		}

		try {
			byte[] bytes = text.getBytes();
			byte[] converted = new byte[bytes.length / 2];
			int convertedCount = 0;
			int word = 0;

			for (int i = 0; i < bytes.length; i++) {

				if (bytes[i] >= 'A' && bytes[i] <= 'F') {
					word = 10 + (bytes[i] - 'A');
				} else if (bytes[i] >= '0' && bytes[i] <= '9') {
					word = (bytes[i] - '0');
				} else {
					throw new ExceptionInvalidArgument();
				}

				word = (word << 4) & 0xf0;
				i++;

				if (bytes[i] >= 'A' && bytes[i] <= 'F') {
					word |= (10 + (bytes[i] - 'A'));
				} else if (bytes[i] >= '0' && bytes[i] <= '9') {
					word |= (bytes[i] - '0');
				} else {
					throw new ExceptionInvalidArgument();
				}

				converted[convertedCount++] = (byte) word;
			}

			return new String(converted);
		} catch (Exception e) {
			throw new ExceptionInvalidArgument();
		}
	}

	/**
	 * Tests two Strings equality, checking for null values.
	 * 
	 * @param s1
	 *            The first String to be tested.
	 * @param s2
	 *            The second String to be tested.
	 * @return true if both Strings are equal...or are both null; false otherwise.
	 */
	public static boolean stringsEqual(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * Converts an array of objects to a comma seperated text String, surrounded by square brackets. The Objects should have object-specific 'toString'
	 * methods, otherwise the result will only be object default hash code values...
	 * <p>
	 * @param objects
	 *            The array of objects to be converted.
	 * @return The String representation of the array of objects.
	 */
	public static String arrayToString(Object[] objects) {
		StringBuffer buffer = new StringBuffer();
		buffer.append('[');
		for (int i = 0; i < objects.length; i++) {
			if (i > 0) {
				buffer.append(',');
			}
			buffer.append(objects[i]);
		}
		buffer.append(']');
		return buffer.toString();
	}

	/**
	 * Find if a given String occurs in an array of Strings.
	 * 
	 * @param findThis
	 *            String to look for.
	 * @param inThis
	 *            String array to look in.
	 * @return -1 if find String is not in 'inThis', or the array reference 'index' if found.
	 */
	public static int findStringInArray(String findThis, String[] inThis) {

		for (int index = 0; index < inThis.length; index++) {
			if (findThis.equals(inThis[index])) {
				return index;
			}
		}

		return -1;
	}

	/**
	 * Checks for null or empty String, i.e., describes 'found something' for processing...
	 * 
	 * @param stringCandidate
	 *            String value to parse for finding something (not null or empty).
	 */
	public static boolean isNotEmpty(String stringCandidate) {
		return (stringCandidate != null && stringCandidate.trim().length() > 0) ? true : false;
	}

	/**
	 * Return a String that identifies the given object: the simple class name followed by the object hash code in hex.
	 * 
	 * @param object
	 *            The object to describe.
	 * @return The simple class name of the given object with the object hash code appended.
	 */
	public static String toSystemString(Object object) {

		if (object == null) {
			return String.valueOf(object);
		}

		String className = object.getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1) + "" + Integer.toHexString(object.hashCode());
	}

	/**
	 * Generate a SHA hash for a string.
	 * 
	 * @param input
	 *            String to be hashed.
	 * @return Byte array (MessageDigest) of SHA of passed in 'input'.
	 * @throws ExceptionRequestFailed
	 *             if unable to generate SHA hash
	 * @throws ExceptionInvalidArgument
	 *             if input String is null, or 0 length
	 */
	public static byte[] getShaHash(final String input) throws ExceptionRequestFailed, ExceptionInvalidArgument {
		if (input == null || input.length() == 0) {
			throw new ExceptionInvalidArgument();
		}

		try {
			final MessageDigest digest = MessageDigest.getInstance(strings[0]);
			digest.update(input.getBytes());
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Generate a SHA hash for a string, in a Hex String format.
	 * 
	 * @param input
	 *            String to be hashed.
	 * @return Hex (ASCII) representation of SHA hash of passed in 'input' String.
	 * @throws ExceptionRequestFailed
	 *             if unable to generate SHA hash
	 * @throws ExceptionInvalidArgument
	 *             if input String is null, or 0 length
	 */
	public static String getShaHashAsHexString(final String input) throws ExceptionRequestFailed, ExceptionInvalidArgument {
		if (input == null || input.length() == 0) {
			throw new ExceptionInvalidArgument();
		}

		try {
			final MessageDigest digest = MessageDigest.getInstance(strings[0]);
			digest.update(input.getBytes());
			byte[] result = digest.digest();
			return StringUtilities.toTwoByteAsciiHex(result);
		} catch (ExceptionInvalidArgument e) {
			// Should not happen...trapped above...
			throw new ExceptionRequestFailed();
		} catch (NoSuchAlgorithmException e) {
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Decode a string from BASE64 encoding scheme. This is a bytewise decoding with no attempt at character translation and will
	 * not under any condition return any error other than invalid argument if there are invalid characters in the input string.
	 * <p>
	 * @param src
	 *            The BASE64 encoded data
	 * @return The output binary data as an array of bytes.
	 * @throws ExceptionInvalidArgument
	 *             In the case that the character encoding is not valid
	 */
	public static byte[] decodeBase64(String src) throws ExceptionInvalidArgument {
		// chop off the trailing '=' padding
		String localSrc = src.trim();
		while (localSrc.length() > 0 && localSrc.charAt(localSrc.length() - 1) == '=') {
			localSrc = localSrc.substring(0, localSrc.length() - 1);
		}

		// 3 bytes out for every 4 characters in
		byte[] dst = new byte[(localSrc.length() * 3) / 4];

		// working variables, inBits is where we shift the 6 bits into.
		// bitCount is the number of usable bits in inBits, we
		// shift them out and write bytes when we reach 8
		int lastIn = 0;
		int inBits = 0;
		int bitCount = 0;
		int outIndex = 0;
		int currentByte = 0;

		// continue until we've used up our output
		while (outIndex < dst.length) {
			// get our next character out of the string
			lastIn = localSrc.charAt(currentByte++);

			// find it's index in encoding list 
			int val = strings[1].indexOf(lastIn);

			// if we didn't find this char in the encoding, raise an error
			if (val == -1) {
				throw new ExceptionInvalidArgument();
			}

			// add val onto our bit array
			inBits = inBits << 6; // shift up 6 bits
			inBits |= val & 0x3f; // or in the 6 bits
			bitCount += 6; // increment our total

			// if we have a byte ready to go, write it out 
			if (bitCount >= 8) {
				dst[outIndex++] = (byte) (inBits >> (bitCount - 8));
				bitCount -= 8;
			}
		}

		return dst;
	}

	/**
	 * Encode binary data to the BASE64 encoding scheme. This is a bytewise encoding with no attempt at character translation.
	 * <p>
	 * @param src
	 *            The binary encoded data
	 * @return The output as a string which is the BASE64 representation of the binary data..
	 * 
	 */
	public static String encodeAsBase64(byte[] src) {
		// we generate four characters for every 3 bytes in and add in a whole number of "=" for padding.
		StringBuffer buffer = new StringBuffer();
		int lastIn = 0;

		int currentByte = 0;

		int outValue = 0;
		int outBits = 0;
		int finalWriteBits = 0;

		while (currentByte < src.length) {
			lastIn = (lastIn << 8) | (src[currentByte++] & 0xff);
			outBits += 8;

			// have at least 6 bits to write out?
			while (outBits >= 6) {
				// generate the next character
				buffer.append(strings[1].charAt((lastIn >> (outBits - 6)) & 0x3f));

				// increment our used stats 
				outBits -= 6;
			}
		}

		// number of real data bits still waiting to be written
		finalWriteBits = outBits;

		// if there are any bits left do work on those
		while (outBits != 0) {
			lastIn = lastIn << 8;
			outBits += 8;

			while (outBits >= 6) {
				outValue = ((lastIn >> (outBits - 6)) & 0x3f);

				// if this is a zero and we're done then append a =
				if (outValue == 0 && finalWriteBits <= 0) {
					buffer.append('=');
				} else {
					buffer.append(strings[1].charAt(outValue));
				}

				// consume the bits just written
				outBits -= 6;
				finalWriteBits -= 6;
			}
		}

		return buffer.toString();
	}

	/**
	 * Generate a SHA hash for a byte[], in a Hex String format.
	 * 
	 * @param input
	 *            byte[] to be hashed.
	 * @return Hex (ASCII) representation of SHA hash of passed in 'input' byte[].
	 * @throws ExceptionRequestFailed
	 *             if unable to generate SHA hash
	 * @throws ExceptionInvalidArgument
	 *             if input byte[] is null
	 */
	public static String getShaHashAsHexStringFromByteArray(byte[] input) throws ExceptionRequestFailed, ExceptionInvalidArgument {
		if (input == null) {
			//length of 0 is ok
			throw new ExceptionInvalidArgument();
		}

		try {
			final MessageDigest digest = MessageDigest.getInstance(strings[0]);
			digest.update(input);
			byte[] result = digest.digest();
			return StringUtilities.toTwoByteAsciiHex(result);
		} catch (ExceptionInvalidArgument e) {
			// Should not happen...trapped above...
			throw new ExceptionRequestFailed();
		} catch (NoSuchAlgorithmException e) {
			throw new ExceptionRequestFailed();
		}
	}

	private static final String[] strings = new String[] {
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")) };

	private static String xorDecode(final char[] chs) {
		char tmp;
		for (int n = 0, j = chs.length; n < j; n++) {
			switch (n % 5) {
				case 0:
					tmp = chs[n];
					tmp ^= '\'';
					chs[n] = tmp;
					break;
				case 1:
					tmp = chs[n];
					tmp ^= '\u001d';
					chs[n] = tmp;
					break;
				case 2:
					tmp = chs[n];
					tmp ^= '\u0011';
					chs[n] = tmp;
					break;
				case 3:
					tmp = chs[n];
					tmp ^= 'q';
					chs[n] = tmp;
					break;
				default:
					tmp = chs[n];
					tmp ^= ';';
					chs[n] = tmp;
			}
		}
		return new String(chs).intern();
	}

	private static char[] toCharArray(final String str) {
		final char[] chs = str.toCharArray();
		if (chs.length == 1) {
			chs[0] ^= ';';
		}
		return chs;
	}
}
