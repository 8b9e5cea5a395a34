/*
 * A ConstraintHelper that can push its own visibility and elevation onto the views it references.
 * init sets two flags from the layout attributes, and onAttachedToWindow applies them to each
 * referenced view in the parent ConstraintLayout on every attach. Later visibility and elevation
 * changes go through applyLayoutFeatures instead.
 */
package androidx.constraintlayout.widget;

import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;


public abstract class VirtualLayout extends ConstraintHelper {
    /**
     * Both flags start false, and init only ever turns them on.
     */
    public boolean mApplyElevationOnAttach;
    public boolean mApplyVisibilityOnAttach;

    @Override
    public final void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        // A null attribute set leaves both flags as they were.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.ConstraintLayout_Layout);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int n = 0; n < indexCount; n++) {
                int index = obtainStyledAttributes.getIndex(n);
                // Index 6 enables visibility copying and index 13 enables elevation; other indexes
                // are ignored here.
                if (index == 6) {
                    this.mApplyVisibilityOnAttach = true;
                } else if (index == 13) {
                    this.mApplyElevationOnAttach = true;
                }
            }
            // Recycled after the loop, once every index has been read.
            obtainStyledAttributes.recycle();
        }
    }

    // Passes this view's visibility and elevation on to the referenced views
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mApplyVisibilityOnAttach || this.mApplyElevationOnAttach) {
            ViewParent parent = getParent();
            // Outside a ConstraintLayout the ids cannot be resolved, so nothing is applied.
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                // Elevation exists only from API 21 on; on older versions it stays 0 and no
                // translation is added.
                float elevation = Build.VERSION.SDK_INT >= 21 ? getElevation() : 0.0f;
                // Only the first mCount entries of mIds are used.
                for (int n = 0; n < this.mCount; n++) {
                    View view = constraintLayout.getViewById(this.mIds[n]);
                    // Ids that do not resolve to a view are skipped.
                    if (view != null) {
                        if (this.mApplyVisibilityOnAttach) {
                            // The view takes this helper's visibility at attach time, overwriting
                            // its own.
                            view.setVisibility(visibility);
                        }
                        // A zero or negative elevation adds nothing; since each attach adds again,
                        // a detach and reattach under elevation 4 raises a view from Z 2 to 6,
                        // then to 10.
                        if (this.mApplyElevationOnAttach && elevation > 0.0f && Build.VERSION.SDK_INT >= 21) {
                            // The elevation is added to the view's current translationZ, so a view
                            // at Z 2 under elevation 4 ends at 6.
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float f) {
        super.setElevation(f);
        // applyLayoutFeatures() runs after super, so it sees the new elevation.
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        // applyLayoutFeatures() runs after super, so it sees the new visibility.
        applyLayoutFeatures();
    }

    protected VirtualLayout() {
        super(null);
    }
}
