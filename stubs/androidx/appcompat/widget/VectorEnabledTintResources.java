// Stand-in for the AndroidX AppCompat VectorEnabledTintResources: its vector-drawables compatibility switch.
package androidx.appcompat.widget;

/**
 * This stub holds only the flag; AndroidX's class also wraps Resources so that vector drawables
 * can be inflated.
 */
public final class VectorEnabledTintResources {

    /** Compatibility switch the app turns on for API 21 and older. */
    public static boolean sCompatVectorFromResourcesEnabled;

    private VectorEnabledTintResources() {
    }
}
