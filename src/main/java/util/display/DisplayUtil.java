/*
 * Reads the context's current display metrics on every call. dpToPx rounds by adding 0.5 before
 * the cast, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, which casts to 5.
 */
package util.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp and screen sizes in px.
 */
public final class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The short and long side ignore orientation: a 1080 by 2340 screen gives 1080 and 2340 either
     * way.
     */
    public static int getShortSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getLongSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
}
