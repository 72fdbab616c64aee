/*
 * Handles account login and the exit prompt through MiCommplatform, each with a callback lambda
 * that receives a result code. On login code 0, login() sets up the shared FloatMenuManager
 * singleton with one policy menu item, window parameters and a position, then shows it. On -18006
 * it does nothing. On any other code it logs and calls onLoginFailed. loadExitAd() either ends the
 * activity and the process or reports a cancel.
 */
package app.xiaomi.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Process;
import android.view.Gravity;
import android.view.WindowManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.evrimex.base.R;
import com.evrimex.core.interf.normal.IExitListener;
import com.evrimex.core.util.common.ZyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ad.base.ExitAd;
import ad.ovm.LoginListenerAdapter;
import dock.DockSide;
import floatmenu.FloatMenuConfig;
import floatmenu.FloatMenuManager;
import ui.menu.MenuItemInfo;
import util.display.DisplayUtil;

public final class XiaomiPlatform extends ExitAd {
    // On a successful login the floating policy menu is shown before the listener is notified.
    @Override
    public final void login(Activity activity, LoginListenerAdapter adapter) {
        MiCommplatform.getInstance().miLogin(activity, (code, miAccountInfo) -> {

            switch (code) {
                // Code -18006 ends the callback without calling either adapter method.
                case -18006:
                    break;
                case 0: {
                    FloatMenuConfig menu = new FloatMenuConfig();

                    ArrayList<MenuItemInfo> items = new ArrayList<>();
                    // The one menu item is the policy icon. Its click goes to a ClickHandler bound
                    // to this activity.
                    items.add(new MenuItemInfo(R.drawable.zy_xm_policy, new ClickHandler(activity)));
                    menu.items = items;

                    // The manager is a singleton, so each successful login overwrites its config,
                    // window manager and layout params.
                    FloatMenuManager manager = FloatMenuManager.Holder.INSTANCE;
                    manager.config = menu;
                    // Each login binds the activity it is given and that activity's window manager;
                    // a menu shown in an earlier activity's window goes with that window.
                    if (manager.activityRef == null || manager.activityRef.get() != activity) {
                        manager.activityRef = new WeakReference<>(activity);
                        // The cached menu view belongs to the old activity, so it is dropped.
                        manager.menuView = null;
                    }
                    manager.windowManager = (WindowManager) manager.activityRef.get().getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    manager.layoutParams = params;
                    // TYPE_APPLICATION makes an ordinary application window, so no overlay
                    // permission is needed.
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.format = PixelFormat.RGBA_8888;
                    params.windowAnimations = android.R.style.Animation_Translucent;
                    // The window is not focusable and not touch-modal, so key input and touches
                    // outside the menu still reach the activity underneath.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // y is a quarter of (screen height minus 25 dp). For example, a height of 1920
                    // px with 25 dp giving 75 px yields (1920 - 75) / 2 / 2 = 461 by integer
                    // division.
                    int y = (DisplayUtil.getScreenHeight(manager.activityRef.get())
                            - DisplayUtil.dpToPx(manager.activityRef.get(), 25.0F)) / 2 / 2;
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // dock at the left edge, otherwise near the right edge
                    if (manager.config.position == DockSide.LEFT) {
                        params.x = 0;
                    } else {
                        // For example, a width of 1080 px with 50 dp giving 150 px puts x at 930.
                        params.x = DisplayUtil.getScreenWidth(manager.activityRef.get())
                                - DisplayUtil.dpToPx(manager.activityRef.get(), 50.0F);
                    }
                    params.y = y;
                    params.alpha = 1.0F;
                    manager.show();
                    adapter.onLoginSuccess();
                    break;
                }
                default:
                    ZyLog.showError("XMUser#login failed");
                    adapter.onLoginFailed(code, "login failed");
                    break;
            }
        });
    }

    // 10001 confirms the exit; any other code cancels it
    @Override
    public final void loadExitAd(Activity activity, IExitListener listener) {
        MiCommplatform.getInstance().miAppExit(activity, code -> {
            if (code == 10001) {
                listener.onExitSuccess();
                // onExitSuccess runs first, then finish() is requested and killProcess on the
                // app's own pid ends the process.
                activity.finish();
                Process.killProcess(Process.myPid());
            } else {
                listener.onExitCancel();
            }
        });
    }
}
