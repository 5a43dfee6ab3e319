package com.evdarix.lib.mlkc.utilities.backup;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES encryption of short strings (the member password kept in the database). The
 * result is Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5 cipher text.
 */
public class AesCipher {

    private static final String TAG = AesCipher.class.getSimpleName();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The app's own fixed 128-bit key: it only keeps the stored value from being plain text.
     */
    private static final byte[] KEY = "mlkc:member-pass".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns null for null input or when encryption fails.
     */
    public static String encrypt(String value) {
        if (value == null) return null;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64Util.encode(result);
        } catch (GeneralSecurityException e) {
            LogExporter.logError(TAG, "Encryption failed: " + e);
            return null;
        }
    }

    /**
     * Returns null for null input or for a value encrypt did not produce.
     */
    public static String decrypt(String value) {
        if (value == null) return null;
        try {
            byte[] data = Base64Util.decode(value);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogExporter.logError(TAG, "Decryption failed: " + e);
            return null;
        }
    }
}
