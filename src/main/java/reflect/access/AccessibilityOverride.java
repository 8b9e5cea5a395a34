/*
 * Picks once, when the class loads, the override for Java below 9 or for 9 and later; callers go
 * through INSTANCE.makeAccessible.
 */
package reflect.access;

import platform.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibilityOverride
{
    public static final AccessibilityOverride INSTANCE = (JavaVersion.majorVersion < 9 ?
            new PreJava9AccessibilityOverride() : new Java9AccessibilityOverride());

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
