/*
 * Rebuilds the RSA key from its base64 X.509 form, then checks the signature over the data's UTF-8
 * bytes; every failure path logs a warning and returns false.
 */
package hb;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase record against its signature with the app's base64 X.509 RSA public
 * key (SHA1withRSA). Anything missing or malformed fails the check.
 */
public final class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";

    private SignatureVerifier() {
    }

    public static boolean verifyPurchase(String signedData, String signature, String base64PublicKey) {
        // TextUtils.isEmpty is true for null as well as "", so no crypto call ever sees a missing
        // input.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64PublicKey)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers exactly these bytes, so the same text encoded in another
            // charset would not verify.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
