// Stand-in for the Material Components MaterialResources.getColorStateList: a colour attribute as a ColorStateList.
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public final class ResourceColors {

    private ResourceColors() {
    }

    /** A colour resource is loaded through the context (and its theme); a plain value comes from the array. */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resId = a.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = context.getColorStateList(resId);
                if (list != null) {
                    return list;
                }
            }
        }
        return a.getColorStateList(index);
    }
}
