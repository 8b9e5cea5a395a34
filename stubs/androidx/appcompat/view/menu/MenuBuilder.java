// Stand-in for the AndroidX appcompat MenuBuilder: a plain in-memory Menu that reports item clicks and overflow to its Callback.
package androidx.appcompat.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder implements Menu {

    public final Context mContext;
    /** Show-as-action flags given to each newly added item. */
    public int mDefaultShowAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
    public Callback mCallback;
    public boolean mQwertyMode;
    /** Items sorted by order; items of equal order keep the order they were added in. */
    public final ArrayList<MenuItemImpl> mItems = new ArrayList<>();

    public MenuBuilder(Context context) {
        mContext = context;
    }

    /** Receives item selections and the switch to the overflow menu. */
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuModeChange(MenuBuilder menu);
    }

    public MenuItemImpl addInternal(int groupId, int id, int order, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, groupId, id, order, title);
        item.setShowAsAction(mDefaultShowAsAction);
        int i = mItems.size();
        while (i > 0 && mItems.get(i - 1).getOrder() > order) {
            i--;
        }
        mItems.add(i, item);
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return addInternal(NONE, NONE, NONE, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return addInternal(NONE, NONE, NONE, mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addInternal(groupId, itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addInternal(groupId, itemId, order, mContext.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(NONE, NONE, NONE, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(NONE, NONE, NONE, mContext.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = addInternal(groupId, itemId, order, title);
        SubMenuBuilder subMenu = new SubMenuBuilder(mContext, this, item);
        item.mSubMenu = subMenu;
        return subMenu;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, mContext.getString(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivityOptions(caller, specifics, intent, 0);
        int count = found != null ? found.size() : 0;
        if ((flags & FLAG_APPEND_TO_GROUP) == 0) {
            removeGroup(groupId);
        }
        for (int i = 0; i < count; i++) {
            ResolveInfo ri = found.get(i);
            Intent itemIntent = new Intent(ri.specificIndex < 0 ? intent : specifics[ri.specificIndex]);
            itemIntent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName,
                    ri.activityInfo.name));
            MenuItem item = add(groupId, itemId, order, ri.loadLabel(pm))
                    .setIcon(ri.loadIcon(pm))
                    .setIntent(itemIntent);
            if (outSpecificItems != null && ri.specificIndex >= 0) {
                outSpecificItems[ri.specificIndex] = item;
            }
        }
        return count;
    }

    @Override
    public void removeItem(int id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getItemId() == id) {
                mItems.remove(i);
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getGroupId() == groupId) {
                mItems.remove(i);
            }
        }
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : mItems) {
            if (item.getGroupId() == group) {
                item.mExclusive = exclusive;
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItemImpl item : mItems) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : mItems) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    /** Unchecks the other items of an exclusive group when one of them is checked. */
    public void setExclusiveItemChecked(MenuItemImpl checked) {
        for (MenuItemImpl item : mItems) {
            if (item != checked && item.getGroupId() == checked.getGroupId() && item.mExclusive
                    && item.isCheckable()) {
                item.mChecked = false;
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItemImpl item : mItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : mItems) {
            if (item.getItemId() == id) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem found = item.getSubMenu().findItem(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return mItems.get(index);
    }

    /** The menu is not shown by itself, so there is nothing to close. */
    @Override
    public void close() {
    }

    /** The callback of the menu at the top of a sub-menu chain. */
    public Callback getRootCallback() {
        return mCallback;
    }

    /** Item click: the item's own listener first, then the callback, then the item's intent. */
    public boolean performItemAction(MenuItem item, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        MenuItemImpl impl = (MenuItemImpl) item;
        if (impl.mClickListener != null && impl.mClickListener.onMenuItemClick(item)) {
            return true;
        }
        MenuBuilder owner = impl.mMenu;
        Callback callback = owner.getRootCallback();
        if (callback != null && callback.onMenuItemSelected(owner, item)) {
            return true;
        }
        if (impl.getIntent() != null) {
            mContext.startActivity(impl.getIntent());
            return true;
        }
        return impl.getActionProvider() != null && impl.getActionProvider().onPerformDefaultAction();
    }

    /** Switch to the overflow menu: the callback prepares for it. */
    public void changeMenuMode() {
        Callback callback = getRootCallback();
        if (callback != null) {
            callback.onMenuModeChange(this);
        }
    }

    public MenuItemImpl findItemWithShortcut(int keyCode, KeyEvent event) {
        char wanted = mQwertyMode ? (char) event.getUnicodeChar() : event.getNumber();
        if (wanted == 0) {
            return null;
        }
        for (MenuItemImpl item : mItems) {
            if (item.hasSubMenu()) {
                MenuItemImpl found = ((MenuBuilder) item.getSubMenu()).findItemWithShortcut(keyCode, event);
                if (found != null) {
                    return found;
                }
            }
            char shortcut = mQwertyMode ? item.getAlphabeticShortcut() : item.getNumericShortcut();
            if (shortcut != 0 && Character.toLowerCase(shortcut) == Character.toLowerCase(wanted)
                    && item.isEnabled()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuItemImpl item = findItemWithShortcut(keyCode, event);
        return item != null && performItemAction(item, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return findItemWithShortcut(keyCode, event) != null;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return performItemAction(findItem(id), flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        mQwertyMode = isQwerty;
    }
}
