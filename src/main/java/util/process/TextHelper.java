/*
 * Counts text as empty after trim, which drops spaces and control characters at both ends, so text
 * of only spaces or line breaks is empty.
 */
package util.process;

public final class TextHelper {
    /**
     * Null, empty and blank text are empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
