/*
 * Drives an action mode whose title, subtitle and custom view live in an ActionBarContextView,
 * while its menu is a MenuBuilder that reports back to this object. Item selections go from the
 * menu through onMenuItemSelected to the supplied callback. invalidate re-runs the callback's
 * prepare step, and finish ends the mode by calling the callback's destroy step once. Getters
 * mostly read straight from the context view, so the view holds the text that is shown.
 */
package androidx.appcompat.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuPresenter;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in an ActionBarContextView. Menu events are forwarded to the supplied
 * callback.
 */
public final class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback
{
    /**
     * Used only to resolve string resource ids in setTitle and setSubtitle.
     */
    public Context context;
    public ActionBarContextView contextView;
    public ActionMode.Callback callback;
    /**
     * Set by finish and read only there.
     */
    public boolean finished;
    public MenuBuilder menu;
    public WeakReference<View> customViewRef;

    public StandaloneActionMode(Context context, ActionBarContextView contextView,
                               ActionMode.Callback callback)
    {
        super();

        this.context = context;
        this.contextView = contextView;
        this.callback = callback;

        // Built on the context view's context, the same one getMenuInflater uses, so items are
        // inflated with the context the menu was made with.
        MenuBuilder menu = new MenuBuilder(contextView.getContext());
        // Items show as actions whenever there is room unless they say otherwise.
        menu.mDefaultShowAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        this.menu = menu;
        // Routes menu events here so item clicks reach callback.onActionItemClicked.
        menu.mCallback = this;
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional)
    {
        // Kept in the inherited field as well as applied to the view.
        this.titleOptionalHint = titleOptional;
        contextView.setTitleOptional(titleOptional);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu)
    {
        // Re-prepares the menu before the overflow opens, so it shows the callback's current
        // items.
        invalidate();
        // The presenter may be null; then only the re-prepare runs and no overflow is shown.
        ActionMenuPresenter presenter = contextView.mActionMenuPresenter;
        if (presenter != null)
        {
            presenter.showOverflowMenu();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
    {
        // The callback's answer is passed back to the menu unchanged.
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void finish()
    {
        // onDestroyActionMode runs at most once. The flag is never reset, so a finished instance
        // stays finished.
        if (finished)
        {
            return;
        }
        finished = true;
        // Announced before the callback runs.
        contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView()
    {
        // Held weakly, so this can return null once the view is gone.
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu getMenu()
    {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        // A new inflater is made on every call.
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle()
    {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle()
    {
        return contextView.getTitle();
    }

    @Override
    public void invalidate()
    {
        // Only re-runs onPrepareActionMode; the context view itself is not refreshed here.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional()
    {
        // Reads the view's flag, not the inherited titleOptionalHint, so the view decides the
        // answer.
        return contextView.mTitleOptional;
    }

    @Override
    public void setCustomView(View view)
    {
        contextView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId)
    {
        // Resolved with this mode's context, not the context view's.
        contextView.setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle)
    {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId)
    {
        // Resolved with this mode's context, like setSubtitle.
        contextView.setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title)
    {
        contextView.setTitle(title);
    }
}
