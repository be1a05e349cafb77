package com.fenvozo.stovesdkcore.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String crypto of the SDK's files and requests:
 * - encrypt/decrypt: AES-128/CBC with a key derived (SHA-256) from a seed; Base64 of IV + data.
 * - encodeTextBase64/decodeTextBase64: the UTF-8 text XOR-ed with the seed, then Base64.
 * - encryptRSA: RSA/ECB/PKCS1 with the server's client key (Base64 X.509 public key); Base64.
 */
public class StoveSimpleCrypto {
    private static final String TAG = "StoveSimpleCrypto";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int BLOCK = 16;

    private static SecretKeySpec secretKey(String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, BLOCK), "AES");
    }

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] iv = new byte[BLOCK];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(seed), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));

        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Surrounding white space (the line breaks a file reader adds) is ignored.
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted.trim(), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(seed), new IvParameterSpec(in, 0, BLOCK));
        return new String(cipher.doFinal(in, BLOCK, in.length - BLOCK), "UTF-8");
    }

    private static byte[] xor(String seed, byte[] data) throws Exception {
        byte[] key = seed.getBytes("UTF-8");
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static String encodeTextBase64(String seed, String text) throws Exception {
        return Base64.encodeToString(xor(seed, text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decodeTextBase64(String seed, String text) throws Exception {
        return new String(xor(seed, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * Returns null when the key or the text is missing or the key is not a valid RSA public key.
     */
    public static String encryptRSA(String clientKey, String text) {
        if (StoveUtils.isNull(clientKey) || text == null) {
            return null;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(clientKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            StoveLogger.w(TAG, "encryptRSA : " + e.getMessage(), e);
            return null;
        }
    }
}
