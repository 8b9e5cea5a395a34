// Stand-in for the AndroidX appcompat ActionMenuPresenter: shows a MenuBuilder's items in an overflow popup.
package androidx.appcompat.widget;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public class ActionMenuPresenter {

    public final MenuBuilder mMenu;
    public final View mAnchor;
    public PopupMenu mOverflowPopup;

    public ActionMenuPresenter(MenuBuilder menu, View anchor) {
        mMenu = menu;
        mAnchor = anchor;
    }

    /**
     * Opens the overflow popup under the anchor with every visible item; a click is performed on
     * the menu. False when it is already open, the anchor is not in a window or nothing is visible.
     */
    public boolean showOverflowMenu() {
        if (mOverflowPopup != null || mAnchor.getWindowToken() == null || !mMenu.hasVisibleItems()) {
            return false;
        }
        PopupMenu popup = new PopupMenu(mAnchor.getContext(), mAnchor);
        for (MenuItemImpl item : mMenu.mItems) {
            if (item.isVisible()) {
                popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle())
                        .setEnabled(item.isEnabled())
                        .setCheckable(item.isCheckable())
                        .setChecked(item.isChecked())
                        .setIcon(item.getIcon());
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem clicked) {
                return mMenu.performIdentifierAction(clicked.getItemId(), 0);
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mOverflowPopup = null;
            }
        });
        mOverflowPopup = popup;
        popup.show();
        return true;
    }
}
