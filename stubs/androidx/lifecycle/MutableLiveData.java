// Stand-in for the AndroidX MutableLiveData: a versioned value whose observers follow their activity's started state.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public class MutableLiveData<T> {

    private T value;
    private int version = -1;
    private final List<Binding> bindings = new ArrayList<>();
    private boolean dispatching;
    private boolean invalidated;

    public MutableLiveData() {
    }

    /** Stores the value and notifies the active observers; the same instance set again notifies too. */
    public void setValue(T value) {
        // This stub has no main-thread check; AndroidX throws IllegalStateException when setValue
        // is called off the main thread.
        this.value = value;
        version++;
        dispatch(null);
    }

    public T getValue() {
        return value;
    }

    /** Observes while the owner is started; the observer is dropped when the owner is destroyed. */
    public void observe(AppCompatActivity owner, Observer<? super T> observer) {
        // In this stub an observer added twice gets two bindings; AndroidX ignores a repeat with
        // the same owner and throws for a different owner.
        Binding binding = new Binding(observer);
        bindings.add(binding);
        owner.addLifecycleBinding(binding);
    }

    // A value set while observers are being notified restarts the round with the newest value.
    private void dispatch(Binding initiator) {
        if (dispatching) {
            invalidated = true;
            return;
        }
        dispatching = true;
        try {
            do {
                invalidated = false;
                if (initiator != null) {
                    initiator.considerNotify();
                    initiator = null;
                } else {
                    for (Binding binding : new ArrayList<>(bindings)) {
                        binding.considerNotify();
                        if (invalidated) {
                            break;
                        }
                    }
                }
            } while (invalidated);
        } finally {
            dispatching = false;
        }
    }

    private final class Binding implements AppCompatActivity.LifecycleBinding {
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        Binding(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void setActive(boolean active) {
            this.active = active;
            if (active) {
                dispatch(this);
            }
        }

        @Override
        public void detach() {
            active = false;
            bindings.remove(this);
        }

        void considerNotify() {
            if (active && lastVersion < version) {
                lastVersion = version;
                observer.onChanged(value);
            }
        }
    }
}
