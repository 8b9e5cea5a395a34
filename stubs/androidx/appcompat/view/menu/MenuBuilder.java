// Stand-in for the AndroidX appcompat MenuBuilder: a plain in-memory Menu that reports item clicks to its Callback.
package androidx.appcompat.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

public class MenuBuilder implements Menu {

    public final Context mContext;
    /** Show-as-action flags given to each newly added item. */
    public int mDefaultShowAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
    public Callback mCallback;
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

    /**
     * Submenus are not supported and throw; AndroidX builds a SubMenuBuilder.
     */
    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        // Adds nothing and returns 0, whereas AndroidX adds an item for each matching activity.
        return 0;
    }

    /**
     * Does nothing here; AndroidX removes the item with this id.
     */
    @Override
    public void removeItem(int id) {
    }

    /**
     * Also does nothing, where AndroidX removes every item of the group.
     */
    @Override
    public void removeGroup(int groupId) {
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    /**
     * The group setters ignore their arguments here, unlike AndroidX.
     */
    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
    }

    @Override
    public boolean hasVisibleItems() {
        // Always false even when visible items exist, unlike AndroidX, which checks each item.
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : mItems) {
            if (item.getItemId() == id) {
                return item;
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

    /** Item click: the item's own listener first, then the callback. */
    public boolean performItemAction(MenuItem item, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        MenuItemImpl impl = (MenuItemImpl) item;
        if (impl.mClickListener != null && impl.mClickListener.onMenuItemClick(item)) {
            return true;
        }
        return mCallback != null && mCallback.onMenuItemSelected(this, item);
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // No shortcuts are matched; AndroidX looks up the item bound to the key.
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return performItemAction(findItem(id), flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }
}
