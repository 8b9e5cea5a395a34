// Stand-in for a three-value tuple from the AndroidX libraries (obfuscated e0_2).
package androidx.fragment.app;

public final class e0_2 {

    public final Object a;
    public final Object b;
    public final Object c;

    public e0_2(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
