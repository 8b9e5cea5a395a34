// Stand-in for the AndroidX appcompat ActionBarContextView: the bar showing an action mode's title, subtitle or custom view.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub lays the title block and the custom view out as a horizontal LinearLayout; in AndroidX
 * the bar extends AbsActionBarView and measures and places its children itself.
 */
public class ActionBarContextView extends LinearLayout {

    /** Presenter of the mode's overflow; nothing here sets it. */
    public ActionMenuPresenter mActionMenuPresenter;
    public boolean mTitleOptional;
    public final LinearLayout mTitleLayout;
    public final TextView mTitleView;
    public final TextView mSubtitleView;
    public View mCustomView;

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitleView = new TextView(context);
        mSubtitleView.setSingleLine(true);
        mSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitleView.setVisibility(GONE);
        mTitleLayout.addView(mTitleView);
        mTitleLayout.addView(mSubtitleView);
        addView(mTitleLayout);
    }

    /** Only recorded: this plain bar has no action buttons to make room for. */
    public void setTitleOptional(boolean titleOptional) {
        mTitleOptional = titleOptional;
    }

    /** A custom view takes the place of the title block; null brings the title back. */
    public void setCustomView(View view) {
        if (mCustomView != null) {
            removeView(mCustomView);
        }
        mCustomView = view;
        if (view != null) {
            addView(view);
        }
        mTitleLayout.setVisibility(view != null ? GONE : VISIBLE);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public CharSequence getSubtitle() {
        return mSubtitleView.getText();
    }
}
