/*
 * Verifies a Base64 signature over a string with an RSA public key given as Base64 X.509 bytes.
 * verify rejects empty input, builds the key through generatePublicKey, decodes the signature and
 * runs SHA1withRSA over the data's bytes.
 */
package com.dralavo.googlebilling;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's original JSON was signed with the app's Play public key (RSA, SHA1withRSA).
 */
public class SignatureVerifier {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when the data, key and signature are all given and the signature matches.
     * A key that cannot be read throws IOException.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any null or empty argument returns false before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        // Read before the signature is decoded, so an unreadable key throws IOException even when
        // the signature is bad too.
        PublicKey key = generatePublicKey(base64PublicKey);
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Signature text that is not Base64 counts as a mismatch, not an error.
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // The data is hashed as bytes in the platform's default charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked rather than read as a mismatch.
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key unfit for verification or a malformed signature reads as a mismatch.
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // Bad Base64 and bytes that are not an X.509 public key both surface as IOException.
            throw new IOException("Invalid key specification: " + e);
        }
    }
}
