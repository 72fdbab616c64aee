/*
 * Holds one shared manager whose show builds a vertical column of icon views from config.items. It
 * adds the column to the window manager with layoutParams, taking down the column it added before.
 * menuView is the state that links one show call to the next.
 */
package floatmenu;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import ui.menu.MenuItemInfo;
import util.display.DisplayUtil;

/**
 * A small floating window with the items' icons; a click on an icon runs the item's listener.
 * The caller sets config, activityRef, windowManager and layoutParams before show.
 */
public final class FloatMenuManager {

    /**
     * The instance is made when Holder is first touched.
     */
    public static final class Holder {
        public static final FloatMenuManager INSTANCE = new FloatMenuManager();
    }

    public FloatMenuConfig config;
    public WeakReference<Activity> activityRef;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View menuView;

    /**
     * Puts the menu up, in place of one shown before.
     */
    public void show() {
        Activity activity = activityRef.get();
        // The activity is held weakly; once it is gone, show does nothing and any earlier menu
        // stays up.
        if (activity == null) {
            return;
        }
        if (menuView != null) {
            windowManager.removeView(menuView);
            menuView = null;
        }
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Each icon is a 50 dp square, e.g. 138 px at density 2.75 (137.5 + 0.5 cast down).
        int size = DisplayUtil.dpToPx(activity, 50);
        for (MenuItemInfo item : config.items) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.iconRes);
            icon.setContentDescription(item.title);
            icon.setOnClickListener(item.clickListener);
            menu.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        windowManager.addView(menu, layoutParams);
        menuView = menu;
    }
}
