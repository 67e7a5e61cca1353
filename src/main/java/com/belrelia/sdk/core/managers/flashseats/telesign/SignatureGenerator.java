/*
 * Stateless: each call builds its own Mac, so nothing is shared between calls.
 */
package com.belrelia.sdk.core.managers.flashseats.telesign;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs phone verification requests: HMAC-SHA256 of the text with the Base64-encoded customer
 * key, answered in Base64.
 */
public class SignatureGenerator {

    private static final String ALGORITHM = "HmacSHA256";

    public static String generateHmacSHA256Signature(String data, String key)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // A key that is not valid Base64 makes Android's Base64.decode throw
        // IllegalArgumentException.
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(keyBytes, ALGORITHM));
        // UTF-8 is fixed, so the signed bytes do not depend on the platform default charset.
        byte[] signature = mac.doFinal(data.getBytes(Charset.forName("UTF-8")));
        // The 32-byte MAC becomes 44 Base64 characters, and the DEFAULT flags also add a trailing
        // line break.
        return Base64.encodeToString(signature, Base64.DEFAULT);
    }
}
