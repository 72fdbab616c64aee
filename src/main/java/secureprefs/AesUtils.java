/*
 * Turns Base64 text back into a string. It decodes the text without line breaks, decrypts the
 * bytes with AES in ECB mode with PKCS5 padding under the UTF-8 bytes of KEY, and reads the result
 * as UTF-8.
 */
package secureprefs;

import android.util.Base64;

import com.evrimex.core.util.common.ZyLog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads back what SecurePrefs#putEncrypted stores: AES/ECB with the same fixed key, Base64
 * without line breaks.
 */
public final class AesUtils {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final String KEY = "PLACEHOLDER_AES_KEY_32_BYTES_000";

    /**
     * @return the plain text, or null when the text does not decrypt
     */
    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES takes a 16, 24 or 32 byte key; any other KEY length makes init throw, and
            // decrypt then returns null.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes(CHARSET), "AES"));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), CHARSET);
        } catch (Exception e) {
            ZyLog.showException("AESUtils#decrypt", e);
            return null;
        }
    }
}
