// Stand-in for the AndroidX ViewModelProvider: finds or creates view models in the activity's store.
package androidx.lifecycle;

import android.app.Application;

import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

public final class ViewModelProvider {

    private final AppCompatActivity owner;

    public ViewModelProvider(AppCompatActivity owner) {
        this.owner = owner;
    }

    /** The cached instance for this class name, or a new one stored for next time. */
    public <T extends ViewModel> T get(Class<T> modelClass) {
        Map<String, ViewModel> store = owner.getViewModelStore();
        // This stub keys the store by the plain class name; AndroidX prefixes a default key, uses
        // the canonical name and refuses local and anonymous classes.
        String key = modelClass.getName();
        ViewModel cached = store.get(key);
        if (modelClass.isInstance(cached)) {
            return modelClass.cast(cached);
        }
        T created;
        try {
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                created = modelClass.getConstructor(Application.class).newInstance(owner.getApplication());
            } else {
                created = modelClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
        store.put(key, created);
        return created;
    }
}
