// Stand-in for the AndroidX appcompat MenuItemImpl: one item of a MenuBuilder, holding its own state.
package androidx.appcompat.view.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class MenuItemImpl implements MenuItem {

    public final MenuBuilder mMenu;
    public final int mGroup;
    public final int mId;
    public final int mOrder;
    public CharSequence mTitle;
    public CharSequence mTitleCondensed;
    public Drawable mIcon;
    public Intent mIntent;
    public char mShortcutNumericChar;
    public char mShortcutAlphabeticChar;
    public boolean mCheckable;
    public boolean mExclusive;
    public boolean mChecked;
    public boolean mVisible = true;
    public boolean mEnabled = true;
    public SubMenuBuilder mSubMenu;
    public OnMenuItemClickListener mClickListener;
    public int mShowAsAction;
    public View mActionView;
    public ActionProvider mActionProvider;
    public OnActionExpandListener mOnActionExpandListener;
    public boolean mIsActionViewExpanded;

    public MenuItemImpl(MenuBuilder menu, int group, int id, int order, CharSequence title) {
        mMenu = menu;
        mGroup = group;
        mId = id;
        mOrder = order;
        mTitle = title;
    }

    @Override
    public int getItemId() {
        return mId;
    }

    @Override
    public int getGroupId() {
        return mGroup;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        mTitle = title;
        if (mSubMenu != null) {
            mSubMenu.setHeaderTitle(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(mMenu.mContext.getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        mTitleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return mTitleCondensed != null ? mTitleCondensed : mTitle;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        mIcon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        mIcon = iconRes != 0 ? mMenu.mContext.getDrawable(iconRes) : null;
        return this;
    }

    @Override
    public Drawable getIcon() {
        return mIcon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        mShortcutNumericChar = numericChar;
        mShortcutAlphabeticChar = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        mShortcutNumericChar = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return mShortcutNumericChar;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        mShortcutAlphabeticChar = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return mShortcutAlphabeticChar;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        mCheckable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    /** Checking an item of an exclusive group unchecks the others. */
    @Override
    public MenuItem setChecked(boolean checked) {
        if (checked && mExclusive) {
            mMenu.setExclusiveItemChecked(this);
        }
        mChecked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        mVisible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean hasSubMenu() {
        return mSubMenu != null;
    }

    @Override
    public SubMenu getSubMenu() {
        return mSubMenu;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mClickListener = listener;
        return this;
    }

    /** Only context menus carry extra info, and this item is not in one. */
    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        mShowAsAction = actionEnum;
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        mActionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        mActionView = LayoutInflater.from(mMenu.mContext).inflate(resId, null, false);
        return this;
    }

    @Override
    public View getActionView() {
        if (mActionView == null && mActionProvider != null) {
            mActionView = mActionProvider.onCreateActionView(this);
        }
        return mActionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        mActionProvider = actionProvider;
        mActionView = null;
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return mActionProvider;
    }

    /** Expands only an item that has an action view and is marked collapsible. */
    @Override
    public boolean expandActionView() {
        if ((mShowAsAction & SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW) == 0 || getActionView() == null
                || mIsActionViewExpanded) {
            return false;
        }
        if (mOnActionExpandListener != null && !mOnActionExpandListener.onMenuItemActionExpand(this)) {
            return false;
        }
        mIsActionViewExpanded = true;
        return true;
    }

    @Override
    public boolean collapseActionView() {
        if (!mIsActionViewExpanded) {
            return false;
        }
        if (mOnActionExpandListener != null && !mOnActionExpandListener.onMenuItemActionCollapse(this)) {
            return false;
        }
        mIsActionViewExpanded = false;
        return true;
    }

    @Override
    public boolean isActionViewExpanded() {
        return mIsActionViewExpanded;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        mOnActionExpandListener = listener;
        return this;
    }

    @Override
    public String toString() {
        return mTitle != null ? mTitle.toString() : "";
    }
}
