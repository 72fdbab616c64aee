/*
 * Immutable menu entry with a fixed privacy-policy title, an icon resource id and a click
 * listener, whose equality and hashing use the title alone.
 */
package ui.menu;

import app.xiaomi.ads.ClickHandler;

import com.evrimex.core.interf.SingleClickListener;

public final class MenuItemInfo {
    public  final String title;

    public final SingleClickListener clickListener;

    public final int iconRes;

    public MenuItemInfo(final int icon, ClickHandler clickListener) {
        this.title = "隐私政策";
        this.iconRes = icon;
        this.clickListener = clickListener;
    }



    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Every instance gets the same title, so any two instances are equal and share one hash
        // code, and a set or map keeps at most one of them.
        return obj instanceof MenuItemInfo && ((MenuItemInfo) obj).title.equals(title);
    }

    @Override
    public final int hashCode() {
        return title.hashCode();
    }

    @Override
    public final String toString() {
        return "MenuItemInfo{" +
                "title='" + title + '\'' +
                ", titleColor=" + -1728053248 +
                ", bgColor=" + 0 +
                '}';
    }
}
