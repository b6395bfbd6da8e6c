package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * PBEIOStreamFactory creates a PBE Stream according to the inputs
 * 
 */
public class PBEIOStreamFactory
{

    public static final String TRACE_CONTEXT = decode(toChars(""));
    // the length of the salt (random data)
    public static final int SALT_LENGTH = 8;

    // a list of string literal
    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            };

    /**
     * Creates a PBE InputStream
     * 
     * @param password
     *            password to encrypt/decrypt data
     * @param input
     *            input stream
     * 
     * @return InputStream instance
     * 
     * @throws IOException
     *             if an I/O error occurs
     * @throws Exception
     *             if a generic error occurs
     */
    public static InputStream getInputStream(char[] password, InputStream input)
            throws IOException, Exception
    {
        try
        {
            // get salt from input stream
            byte[][] salt = { new byte[SALT_LENGTH] };
            if (input.readNBytes(salt[0], 0, SALT_LENGTH) != SALT_LENGTH)
            {
                IOException ex = new IOException();
                Trace.logError(TRACE_CONTEXT, STRINGS[3], ex);
                throw ex;
            }
            Cipher ciph = createCipher(password, salt, false);
            return new CipherInputStream(input, ciph);
        }
        catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, STRINGS[2], ex);
            throw ex;
        }
        catch (Throwable th)
        {
            Trace.logError(TRACE_CONTEXT, STRINGS[4], th);
            throw new Exception();
        }
    }

    /**
     * Creates a PBE OutputStream
     * 
     * @param password
     *            password to encrypt/decrypt data
     * @param output
     *            output stream
     * 
     * @return OutputStream instance
     * 
     * @throws Exception
     *             if a generic error occurs
     */
    public static OutputStream getOutputStream(char[] password, OutputStream output)
            throws Exception
    {
        try
        {
            byte[][] salt = { new byte[] {} };
            Cipher ciph = createCipher(password, salt, true);

            output.write(salt[0]);
            return new CipherOutputStream(output, ciph);
        }
        catch (Throwable th)
        {
            Trace.logError(TRACE_CONTEXT, STRINGS[1], th);
            throw new Exception();
        }
    }

    /**
     * Creates a PBE cipher with an iteration count of 1000
     * 
     * @param password
     *            password to encrypt/decrypt data
     * @param salt
     *            a holder whose first element receives a newly generated
     *            salt when encrypting, or holds the salt used when
     *            decrypting
     * @param encrypt
     *            encrypt mode or decrypt mode
     * 
     * @return Cipher instance
     * 
     * @throws Exception
     *             if an error occurs
     */
    static Cipher createCipher(char[] password, byte[][] salt,
            boolean encrypt) throws Exception
    {
        if (encrypt && (salt == null || salt.length == 0))
        {
            throw new Exception();
        }
        if (encrypt)
        {
            byte[] newSalt = new byte[SALT_LENGTH];
            new SecureRandom().nextBytes(newSalt);
            salt[0] = newSalt;
        }
        int iterations = 1000;
        PBEKeySpec keySpec = new PBEKeySpec(password);
        SecretKeyFactory kf = SecretKeyFactory.getInstance(STRINGS[0]);
        SecretKey key = kf.generateSecret(keySpec);
        Cipher cip = Cipher.getInstance(STRINGS[0]);
        cip.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key,
                new PBEParameterSpec(salt[0], iterations));
        return cip;
    }

    private static char[] toChars(String s)
    {
        char[] r = s.toCharArray();
        if(r.length == 1)
            r[0]^=0x6f;
        return r;
    }

    private static String decode(char[] r)
    {
        for(int y=0, j=(r).length; y<j; y++)
            r[y]^=(y%5==0?38:y%5==1?121:y%5==2?63:y%5==3?127:111);
        return new String(r).intern(); 
    }
}
