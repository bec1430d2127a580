package com.quavibex.apetamcor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encryption for the document signature. Failures come out as RuntimeException, so callers need
 * no try block.
 */
public class Crypto {

    /**
     * The IV is made of these characters only, so new String(iv.getIV()) gives its exact text.
     */
    private static final String IV_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * An AES key with the IV to use with it.
     */
    public static class CryptoKey {
        public SecretKey key;
        public IvParameterSpec iv;
    }

    /**
     * A random 128-bit AES key and a random 16-character IV.
     */
    public CryptoKey generateKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            SecureRandom random = new SecureRandom();
            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) IV_CHARACTERS.charAt(random.nextInt(IV_CHARACTERS.length()));
            }
            CryptoKey cryptoKey = new CryptoKey();
            cryptoKey.key = keyGenerator.generateKey();
            cryptoKey.iv = new IvParameterSpec(iv);
            return cryptoKey;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * RSA/ECB/PKCS1Padding with publicKey, an X.509 key in Base64. Returns Base64 on one line.
     */
    public String encryptRSAWithPublicKey(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * MD5 of the UTF-8 bytes of data, in lower-case hex.
     */
    public String getChecksumMD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * AES/CBC/PKCS5Padding with the key and IV of cryptoKey. Returns Base64 on one line.
     */
    public String encryptAESWithIv(String data, CryptoKey cryptoKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, cryptoKey.key, cryptoKey.iv);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
