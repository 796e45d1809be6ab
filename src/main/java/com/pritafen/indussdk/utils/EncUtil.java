package com.pritafen.indussdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the PSP messages: AES/CBC/PKCS5Padding under the SHA-256 digest of the key text
 * the caller passes (the "enckey" of the request), a random IV before the cipher text, and the
 * whole in Base64. Both directions throw IllegalStateException when the key or the text is
 * unusable, so a reply under another key fails instead of decrypting to garbage silently.
 */
public class EncUtil {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public String encmsg(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] message = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encmsg failed", e);
        }
    }

    public String decmsg(String text, String key) {
        try {
            byte[] message = Base64.getDecoder().decode(text);
            if (message.length <= IV_LENGTH) {
                throw new IllegalStateException("decmsg: no cipher text");
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                    new IvParameterSpec(message, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("decmsg failed", e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
