// Stand-in for a reflection-access helper for Java 9 and later: setAccessible, where the module system allows it.
package reflect.access;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InaccessibleObjectException;

public final class Java9AccessibilityOverride extends AccessibilityOverride {

    /** A member of a closed module stays inaccessible; the failure is ignored. */
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        try {
            accessibleObject.setAccessible(true);
        } catch (InaccessibleObjectException | SecurityException e) {
            // left as it was
        }
    }
}
