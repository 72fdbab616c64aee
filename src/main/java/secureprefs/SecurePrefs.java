/*
 * Writes values to SharedPreferences encrypted with AES and Base64, removes keys, and reads back
 * the privacy-consent flag through AesUtils.decrypt.
 */
package secureprefs;

import android.content.SharedPreferences;
import android.util.Base64;

import com.evrimex.core.util.common.ZyLog;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SecurePrefs {
    /**
     * Must be assigned before any method runs, since every method uses it without a check.
     */
    public static SharedPreferences prefs;

    public static void putEncrypted(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Any value is stored in its string form. For example, true becomes "true", which
        // isPrivacyAgreed later parses.
        String plain = String.valueOf(value);
        String encrypted;
        try {
            // AES/ECB with a fixed key, Base64 without line breaks
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Charset charset = AesUtils.CHARSET;
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(AesUtils.KEY.getBytes(charset), "AES"));
            encrypted = Base64.encodeToString(cipher.doFinal(plain.getBytes(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            ZyLog.showException("AESUtils#encrypt", e);
            // On any encryption failure, null is passed to putString for the key.
            encrypted = null;
        }
        editor.putString(key, encrypted).apply();
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean isPrivacyAgreed() {
        String value = prefs.getString("KEY_AGREE_PRIVACY", null);
        if (value == null) {
            return false;
        }
        // parseBoolean returns true only for "true", ignoring case. Any other decrypted text, and
        // a null result, yields false.
        return Boolean.parseBoolean(AesUtils.decrypt(value));
    }
}
