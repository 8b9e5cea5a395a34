// Stand-in for the ConstraintLayout ConstraintHelper: a view that refers to other views of its ConstraintLayout by id.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import java.util.Arrays;

public abstract class ConstraintHelper extends View {

    /** The referenced view ids; the first mCount are in use. */
    public int[] mIds = new int[32];
    public int mCount;

    public ConstraintHelper(Context context) {
        super(context);
    }

    /**
     * Reads constraint_referenced_ids, a comma-separated list of id names, from the attributes.
     * Names that are not ids of this app are skipped.
     */
    public void init(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            // This stub resolves the names at once, from any attribute named
            // constraint_referenced_ids in any namespace; AndroidX reads the list through its
            // styleable.
            if ("constraint_referenced_ids".equals(attributeSet.getAttributeName(i))) {
                String ids = attributeSet.getAttributeValue(i);
                if (ids != null) {
                    for (String name : ids.split(",")) {
                        int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
                        if (id != 0) {
                            if (mCount == mIds.length) {
                                mIds = Arrays.copyOf(mIds, mIds.length * 2);
                            }
                            mIds[mCount++] = id;
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes this view's visibility and elevation on to the referenced views; elevation is added
     * to each view's translationZ.
     */
    public void applyLayoutFeatures() {
        ViewParent parent = getParent();
        if (!(parent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout layout = (ConstraintLayout) parent;
        int visibility = getVisibility();
        float elevation = getElevation();
        for (int n = 0; n < mCount; n++) {
            View view = layout.getViewById(mIds[n]);
            if (view != null) {
                view.setVisibility(visibility);
                if (elevation > 0.0f) {
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }
}
