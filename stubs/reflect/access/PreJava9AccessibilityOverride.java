// Stand-in for a reflection-access helper for runtimes before Java 9: plain setAccessible.
package reflect.access;

import java.lang.reflect.AccessibleObject;

public final class PreJava9AccessibilityOverride extends AccessibilityOverride {

    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
