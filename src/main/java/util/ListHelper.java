/*
 * Compares every element with the first using Objects.equals, so null elements compare without
 * throwing. For an empty list the loop never runs, so index 0 is never read.
 */
package util;

import java.util.List;
import java.util.Objects;

public final class ListHelper {
    /**
     * True when every element equals the first; an empty list is all the same.
     */
    public static boolean isAllSame(List<?> list) {
        for (Object item : list) {
            if (!Objects.equals(item, list.get(0))) {
                return false;
            }
        }
        return true;
    }
}
