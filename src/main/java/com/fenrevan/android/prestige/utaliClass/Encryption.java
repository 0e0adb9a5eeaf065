/*
 * Turns strings into Base64 text using AES in CBC mode with PKCS5 padding, and turns such text
 * back into strings. The string methods take the class's fixed key, fit it to 16 bytes with
 * getKeyBytes and pass those bytes to the byte-array methods. The byte-array methods build a fresh
 * Cipher on every call and do the actual work. Text only decrypts with the same key derivation
 * that produced it.
 */
package com.fenrevan.android.prestige.utaliClass;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private final String characterEncoding = "UTF-8";

    private final String cipherTransformation = "AES/CBC/PKCS5Padding";

    private final String aesEncryptionAlgorithm = "AES";

    private final String secretKey = "YOUR_SECRET_KEY_HERE" ;



    /**
     * Reverses encrypt(byte[], ...), so key and initialVector must match those used to encrypt.
     * AES accepts 16, 24 or 32-byte keys and CBC needs a 16-byte vector, otherwise init throws. A
     * wrong key or damaged input usually surfaces as BadPaddingException from doFinal.
     */
    public byte[] decrypt(byte[] cipherText, byte[] key,
                          byte[] initialVector) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key,
                aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        cipherText = cipher.doFinal(cipherText);
        return cipherText;
    }

    public byte[] encrypt(byte[] plainText, byte[] key,
                          byte[] initialVector) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key,
                aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        // Output length is the input rounded up to the next multiple of 16, with a whole extra
        // block when already aligned: 5 bytes give 16, 16 bytes give 32.
        plainText = cipher.doFinal(plainText);
        return plainText;
    }

    private byte[] getKeyBytes() throws UnsupportedEncodingException {
        // Copies at most 16 bytes of the UTF-8 key into a zeroed array and always returns exactly
        // 16 bytes, giving AES-128. For example, a 10-byte key leaves the last 6 bytes zero, and a
        // 20-byte key loses its last 4.
        byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= secretKey.getBytes(characterEncoding);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }

    public String encrypt(String plainText) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] plainTextbytes = plainText.getBytes(characterEncoding);
        byte[] keyBytes = getKeyBytes();
        // Base64.DEFAULT inserts line breaks into longer output, and decrypt decodes with the same
        // flag, which tolerates them. Changing getKeyBytes breaks reading any text produced before
        // the change.
        return Base64.encodeToString(encrypt(plainTextbytes,keyBytes, keyBytes), Base64.DEFAULT);
    }

    public String decrypt(String encryptedText) throws GeneralSecurityException,
            IOException {
        // Any failure, such as invalid Base64, a wrong key or corrupt padding, is caught, its
        // stack trace printed and "" returned. The declared exceptions never reach the caller, and
        // a failed decrypt looks the same as an encrypted empty string.
        try {
            byte[] cipheredBytes = Base64.decode(encryptedText, Base64.DEFAULT);
            byte[] keyBytes = getKeyBytes();
            return new String(decrypt(cipheredBytes,keyBytes, keyBytes), characterEncoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  "";
    }




}
