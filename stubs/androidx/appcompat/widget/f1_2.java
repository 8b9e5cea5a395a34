// Stand-in for an AndroidX AppCompat compatibility switch class (obfuscated f1_2).
package androidx.appcompat.widget;

public final class f1_2 {

    /** Compatibility switch the app turns on for API 21 and older. */
    public static boolean b;

    private f1_2() {
    }
}
