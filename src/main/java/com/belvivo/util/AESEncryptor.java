package com.belvivo.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 偏好设置中字符串的加密：AES/CBC/PKCS5Padding，随机 IV 放在密文前面，整体 Base64(NO_WRAP)。
 * The AES key is the first 16 bytes of SHA-256(key). The signed variant appends an HMAC-SHA256
 * over IV + ciphertext, keyed with SHA-256 of the key string plus a fixed suffix. Every decrypt
 * throws for text that is not such a ciphertext, so callers can fall back to the raw value.
 */
public class AESEncryptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    public static String encrypt(String key, String plain) throws Exception {
        return Base64.encodeToString(encryptBytes(key, plain), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        return decryptBytes(key, decode(cipherText));
    }

    public static String encryptSigned(String key, String plain) throws Exception {
        byte[] body = encryptBytes(key, plain);
        byte[] mac = mac(key, body);
        byte[] out = new byte[body.length + mac.length];
        System.arraycopy(body, 0, out, 0, body.length);
        System.arraycopy(mac, 0, out, body.length, mac.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptSigned(String key, String cipherText) throws Exception {
        byte[] all = decode(cipherText);
        // The smallest valid input is a 16-byte IV, one 16-byte block and a 32-byte MAC: 64 bytes.
        if (all.length < IV_LENGTH + 16 + MAC_LENGTH) {
            throw new IllegalArgumentException("not a signed ciphertext");
        }
        // The MAC covers the IV as well as the ciphertext, so a changed IV fails the check too.
        byte[] body = Arrays.copyOfRange(all, 0, all.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(all, all.length - MAC_LENGTH, all.length);
        // Checked before decrypting, so an altered body never reaches the cipher.
        if (!MessageDigest.isEqual(mac, mac(key, body))) {
            throw new SecurityException("signature mismatch");
        }
        return decryptBytes(key, body);
    }

    /**
     * IV followed by the ciphertext.
     */
    private static byte[] encryptBytes(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on every call: the same text encrypted twice gives different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        // PKCS5 always adds 1 to 16 bytes: 5 bytes of text give 16, 16 bytes give 32, and empty
        // text gives one block.
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return out;
    }

    private static String decryptBytes(String key, byte[] data) throws Exception {
        // At least the IV and one whole block, and nothing but whole blocks after the IV.
        if (data.length < IV_LENGTH + 16 || (data.length - IV_LENGTH) % 16 != 0) {
            throw new IllegalArgumentException("not a ciphertext");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
    }

    /**
     * Strict Base64: anything that does not decode, or does not re-encode to the same text, is not
     * one of our ciphertexts.
     */
    private static byte[] decode(String text) {
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("empty");
        }
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        // Re-encoding rejects text the decoder accepts that is not in this exact NO_WRAP form.
        if (!Base64.encodeToString(data, Base64.NO_WRAP).equals(text)) {
            throw new IllegalArgumentException("not Base64");
        }
        return data;
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        // AES-128: only the first 16 of the 32 digest bytes are used.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    private static byte[] mac(String key, byte[] data) throws Exception {
        // The suffix makes the MAC key differ from the AES key derived from the same key string.
        byte[] macKey = MessageDigest.getInstance("SHA-256").digest((key + "#mac").getBytes(UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        return mac.doFinal(data);
    }
}
