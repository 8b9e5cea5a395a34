// Stand-in for the AndroidX core DrawableCompat: tinting a Drawable.
package drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableCompatHelper {

    private DrawableCompatHelper() {
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        // AndroidX calls this platform method only from API 21; this stub always does.
        drawable.setTintList(tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
