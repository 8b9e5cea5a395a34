package s;

import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class e_2 extends androidx.constraintlayout.widget.a_2 {
    public boolean j;
    public boolean i;

    @Override
    public final void f(AttributeSet attributeSet) {
        super.f(attributeSet);
        // A null attribute set leaves both flags as they were.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, d_2.Z);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int n = 0; n < indexCount; n++) {
                int index = obtainStyledAttributes.getIndex(n);
                if (index == 6) {
                    this.i = true;
                } else if (index == 13) {
                    this.j = true;
                }
            }
            obtainStyledAttributes.recycle();
        }
    }

    // Passes this view's visibility and elevation on to the referenced views
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.i || this.j) {
            ViewParent parent = getParent();
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                // Elevation exists only from API 21 on; on older versions it stays 0 and no
                // translation is added.
                float elevation = Build.VERSION.SDK_INT >= 21 ? getElevation() : 0.0f;
                for (int n = 0; n < this.c; n++) {
                    View view = constraintLayout.d(this.b[n]);
                    // Ids that do not resolve to a view are skipped.
                    if (view != null) {
                        if (this.i) {
                            view.setVisibility(visibility);
                        }
                        if (this.j && elevation > 0.0f && Build.VERSION.SDK_INT >= 21) {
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
        // d() runs after super, so it sees the new elevation.
        d();
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        // d() runs after super, so it sees the new visibility.
        d();
    }

    protected e_2() {
        super(null);
    }
}
