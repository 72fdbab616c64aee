/*
 * Mutable menu settings: the items, shown in list order, and the docking side.
 */
package floatmenu;

import java.util.ArrayList;
import java.util.List;

import dock.DockSide;
import ui.menu.MenuItemInfo;

public final class FloatMenuConfig {
    public List<MenuItemInfo> items = new ArrayList<>();
    public DockSide position = DockSide.LEFT;
}
