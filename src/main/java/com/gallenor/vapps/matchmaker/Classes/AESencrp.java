package com.gallenor.vapps.matchmaker.Classes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESencrp {

    private static final byte[] keyValue =
            new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L','D','E','R','_','K','E','Y','0'};

    private static final String ALGO = "AES";

    /**
     * Decrypt a string with AES algorithm.
     *
     * @param encrptedData is a Base64 encoded string
     *
     * @return the decrypted string
     */
    public static String decrypt(String encrptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decValue = c.doFinal(Base64.decode(encrptedData,Base64.DEFAULT));
        return new String(decValue);
    }

    /**
     * Encrypt a string with AES algorithm.
     *
     * @param Data is a string
     * @return the encrypted string, Base64 encoded
     */
    public static String encrypt(String Data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes("UTF-8"));
        return Base64.encodeToString(encVal,Base64.DEFAULT);
    }

    /**
     * Build the encryption key from the fixed key bytes.
     */
    private static Key generateKey() {
        return new SecretKeySpec(keyValue, ALGO);
    }
}
