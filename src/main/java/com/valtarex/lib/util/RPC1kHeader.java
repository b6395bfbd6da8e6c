/*
 * Reads a text stream line by line, finds a marker line, and parses the second line after it as a
 * fixed-layout header. The header holds a version at fixed character positions, then a
 * NUL-terminated product code and a signature, and the signature is checked against a stored
 * constant. The constructor sets defaults first, so the fields keep those values when no header
 * line is reached. readField moves the shared nextOffset cursor, so parseLine must read the
 * product code before the signature.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * RPC1kHeader reads the RPC1k Header information from an input stream.
 */
public class RPC1kHeader {

	private String version;

	private String country;

	private String language;

	private Date createDateTime;

	private int productFamilyCode;

	private int productOEMCode;

	private int flashFileType;

	/**
	 * Cursor set by readField to the index just past a field's trailing NULs; parseLine uses it as
	 * the start of the next field.
	 */
	private int nextOffset;

	private String productCode;

	private String signature;

	/**
	 * True only when the parsed signature equals the stored constant; stays false if no header
	 * line is parsed.
	 */
	private boolean signatureOK;

	private String signatureMsg;

	public static final String RPC1K_FAMILY_CODE = xorDecode(toCharArray(""));

	private static final String[] strings = new String[] {
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")),
		xorDecode(toCharArray("")) };

	/**
	 * Reads the stream up to the header line, which is the second line after the marker line, and parses it.
	 */
	public RPC1kHeader(InputStream inputStream) {

		// Defaults are set before reading so every getter returns a value even when the marker or
		// header line never appears or reading fails.
		this.version = strings[4];
		this.country = strings[1];
		this.language = strings[0];
		this.createDateTime = new Date();
		this.productFamilyCode = Integer.parseInt(RPC1K_FAMILY_CODE);
		this.productOEMCode = 0;
		this.flashFileType = 3;
		this.nextOffset = 0;
		this.productCode = "";
		this.signature = "";
		this.signatureOK = false;
		this.signatureMsg = "";

		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(inputStream));
			String strLine;
			boolean getHeader = false;
			boolean getSig = false;
			// Trace for a marker line M followed by lines A and B: M sets getSig, A sets getHeader
			// and is itself skipped, and B is parsed before the loop stops; if the stream ends
			// sooner, the defaults stay.
			while ((strLine = br.readLine()) != null) {
				if (getHeader) {
					parseLine(strLine);
					break;
				}
				if (getSig) {
					getHeader = true;
				}
				// The marker test runs after the flag checks, so a marker line only arms getSig
				// for the lines that follow it.
				if (strLine.startsWith(strings[3])) {
					getSig = true;
				}
			}
		} catch (FileNotFoundException e) {
			Trace.logError(strings[2], e.getMessage());
		} catch (IOException e) {
			Trace.logError(strings[2], e.getMessage());
		} finally {
			// Closing the BufferedReader also closes the InputStreamReader and the caller's
			// stream, so that stream cannot be read again after construction.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Trace.logError(strings[2], e.getMessage());
				}
			}
		}
	}

	/**
	 * Extracts the version, product code and signature from the header line.
	 */
	private void parseLine(String strLine) {
		// Characters 21 through 27 form the version; a line shorter than 28 characters makes
		// substring throw an unchecked exception, which the constructor's IOException catches do
		// not handle.
		this.version = strLine.substring(21, 28);
		this.productCode = readField(strLine, 41);
		// Starts where the product code's NUL run ended, so this call depends on the previous
		// readField having updated nextOffset.
		this.signature = readField(strLine, this.nextOffset);
		this.signatureOK = strings[6].equals(signature);
		if (!this.signatureOK) {
			this.signatureMsg = strings[5];
		}
	}

	/**
	 * Reads a NUL-terminated field starting at pos; nextOffset is set to the first character after the terminating NULs.
	 */
	private String readField(String strLine, int pos) {

		// Example: for the text AB, two NULs, then CD at pos 0, A and B give len 2, the NULs raise
		// len to 4 and numNulls to 2, and C stops the loop, so AB is returned and nextOffset
		// becomes 4. With no NULs the rest of the line is returned; NULs right at pos yield an
		// empty field.
		String str = "";
		try {
			int len = 0;
			boolean foundNulls = false;
			int numNulls = 0;
			for (int i = pos; i < strLine.length(); i++) {
				// Only the low 8 bits of each char are compared against zero.
				byte value = (byte) strLine.charAt(i);
				if (value == 0) {
					foundNulls = true;
					numNulls++;
				} else if (foundNulls) {
					break;
				}
				len++;
			}
			// numNulls counts only the trailing NUL run, since any non-NUL after it ends the loop,
			// so subtracting it leaves just the field text.
			str = strLine.substring(pos, pos + (len - numNulls));
			this.nextOffset = pos + len;
		} catch (Exception e) {
			Trace.logError(strings[8], strings[7]);
			Trace.logError(strings[8], e.getMessage());
		}

		return str;
	}

	public String getVersion() {

		return this.version;
	}

	public String getCountry() {

		return this.country;
	}

	public String getLanguage() {

		return this.language;
	}

	public Date getCreateDateTime() {

		return this.createDateTime;
	}

	public int getProductFamilyCode() {

		return this.productFamilyCode;
	}

	public int getProductOEMCode() {

		return this.productOEMCode;
	}

	public int getFlashFileType() {

		return this.flashFileType;
	}

	public boolean isSignatureOK() {

		return this.signatureOK;
	}

	public String getSignatureMsg() {

		return this.signatureMsg;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, then returns the
	 * interned string; the caller's array is modified.
	 */
	private static String xorDecode(final char[] chs) {
		char tmp;
		for (int n = 0, j = chs.length; n < j; n++) {
			switch (n % 5) {
				case 0:
					tmp = chs[n];
					tmp ^= '9';
					chs[n] = tmp;
					break;
				case 1:
					tmp = chs[n];
					tmp ^= 'B';
					chs[n] = tmp;
					break;
				case 2:
					tmp = chs[n];
					tmp ^= 'I';
					chs[n] = tmp;
					break;
				case 3:
					tmp = chs[n];
					tmp ^= 'R';
					chs[n] = tmp;
					break;
				default:
					tmp = chs[n];
					tmp ^= '5';
					chs[n] = tmp;
			}
		}
		return new String(chs).intern();
	}

	private static char[] toCharArray(final String str) {
		final char[] chs = str.toCharArray();
		// A one-character input is XORed with '5' here before xorDecode applies its position-0
		// key.
		if (chs.length == 1) {
			chs[0] ^= '5';
		}
		return chs;
	}
}
