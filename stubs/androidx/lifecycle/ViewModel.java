// Stand-in for the AndroidX ViewModel: state kept across configuration changes, cleared when its activity finishes.
package androidx.lifecycle;

public abstract class ViewModel {

    public ViewModel() {
    }

    protected void onCleared() {
    }

    /** Called by the owning activity's store when it is discarded. */
    public final void clear() {
        // In this stub clear only calls onCleared; AndroidX also closes the Closeable values the
        // model holds.
        onCleared();
    }
}
