/*
 * Encrypts and decrypts text symmetrically, with a fresh cipher built on every call, so no cipher
 * state is shared between threads. Any crypto failure surfaces as an IOException.
 */
package com.tencent.gsdk;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps every cloud body: AES/CBC/PKCS5 with the key and IV of CryptoKeys, then Base64. Without a
 * key or IV (libgem missing) the text passes unchanged.
 */
public final class Codec {

    public static String encode(String text) throws IOException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        if (cipher == null) {
            return text;
        }
        try {
            // PKCS5 pads the UTF-8 bytes to a multiple of 16: 5 bytes become 16, which Base64
            // makes 24 characters.
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException("encode failed", e);
        }
    }

    public static String decode(String text) throws IOException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        if (cipher == null) {
            return text;
        }
        try {
            // A malformed Base64 string (IllegalArgumentException) and a wrong key or bad padding
            // (GeneralSecurityException) both become IOException.
            byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("decode failed", e);
        }
    }

    /**
     * Returns null, meaning pass-through, only when the key or IV is absent or empty.
     */
    private static Cipher cipher(int mode) throws IOException {
        String key = CryptoKeys.getSecretKey();
        String iv = CryptoKeys.getIv();
        if (key == null || key.isEmpty() || iv == null || iv.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16, or init
            // throws and the call fails with "bad key or iv".
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException("bad key or iv", e);
        }
    }
}
