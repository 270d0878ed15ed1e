/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV read from string
 * resources on every call. encrypt turns UTF-8 text into Base64 ciphertext, and decrypt reverses
 * both steps, so decrypt only accepts output made with the same key and IV. Both build a fresh
 * Cipher through getCipher, and the singleton holds no other state.
 */
package com.dalberia.zakerin.util;

import android.content.Context;
import android.util.Base64;

import com.dalberia.zakerin.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHandler {

    /**
     * PKCS5 padding fills out to 16-byte blocks, so the ciphertext length rounds up: 5 plain bytes
     * give 16, and 16 plain bytes give 32.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static CryptoHandler instance;

    public static synchronized CryptoHandler getInstance() {
        if (instance == null) {
            instance = new CryptoHandler();
        }
        return instance;
    }

    /**
     * Returns the ciphertext as single-line Base64.
     */
    public String encrypt(String plain, Context context)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, context);
        // NO_WRAP keeps the result on one line, because the default flags insert line breaks into
        // long output.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted, Context context)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, context);
        // DEFAULT decoding accepts line breaks in the input. A wrong key, a wrong IV or altered
        // input usually fails here with BadPaddingException.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
    }

    // Key and IV come from string resources and must be 16 characters each.
    private Cipher getCipher(int mode, Context context)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, UnsupportedEncodingException {
        // The key's byte length sets the AES key size: 16 UTF-8 bytes give AES-128, and any length
        // other than 16, 24 or 32 bytes throws InvalidKeyException. A non-ASCII character takes
        // more than one byte, so the 16-character rule holds only for ASCII text.
        SecretKeySpec key = new SecretKeySpec(context.getString(R.string.crypto_key).getBytes("UTF-8"), "AES");
        // The IV must be exactly 16 bytes, the AES block size, or init throws
        // InvalidAlgorithmParameterException.
        IvParameterSpec iv = new IvParameterSpec(context.getString(R.string.crypto_iv).getBytes("UTF-8"));
        // Each call gets a new Cipher, because a Cipher keeps state between init and doFinal and
        // one instance would clash across threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher;
    }
}
