// Stand-in for the AndroidX AppCompatActivity (with its ComponentActivity base): action bar, fragment manager, result launchers, view models and the LiveData owner lifecycle, on a framework Activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the framework Activity directly; AndroidX's AppCompatActivity extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {

    /** A LiveData observation bound to this activity: active from onStart to onStop, ended in onDestroy. */
    public interface LifecycleBinding {
        void setActive(boolean active);

        void detach();
    }

    private ActionBar supportActionBar;
    private Map<String, ViewModel> viewModelStore;
    private final List<LifecycleBinding> bindings = new ArrayList<>();
    // The index in this list is the request code.
    private final List<Registration<?>> registrations = new ArrayList<>();
    private boolean started;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained store is only handed over during creation.
        getViewModelStore();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        android.app.ActionBar bar = getActionBar();
        supportActionBar = bar != null ? new ActionBar(bar) : null;
    }

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        // Wraps the framework fragment manager in a new object on every call, whereas AndroidX
        // returns the same FragmentManager each time.
        return new FragmentManager(getFragmentManager());
    }

    /** Request codes are 0, 1, ... in call order, so a recreated activity that registers in the same order gets the same codes. */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Request codes are list indexes here, while AndroidX's registry picks random codes and
        // routes results itself.
        int requestCode = registrations.size();
        registrations.add(new Registration<>(contract, callback));
        return new ActivityResultLauncher<>(this, contract, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && requestCode < registrations.size()) {
            registrations.get(requestCode).deliver(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** View models by key, kept across configuration changes. */
    @SuppressWarnings("unchecked")
    public Map<String, ViewModel> getViewModelStore() {
        // A plain map keyed by string, where AndroidX returns a ViewModelStore object.
        if (viewModelStore == null) {
            Object last = getLastNonConfigurationInstance();
            viewModelStore = last instanceof Map ? (Map<String, ViewModel>) last : new HashMap<String, ViewModel>();
        }
        return viewModelStore;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return getViewModelStore();
    }

    /** Used by LiveData: the binding starts inactive, or active at once if the activity is started. */
    public void addLifecycleBinding(LifecycleBinding binding) {
        if (destroyed) {
            binding.detach();
            return;
        }
        bindings.add(binding);
        if (started) {
            binding.setActive(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        for (LifecycleBinding binding : new ArrayList<>(bindings)) {
            binding.setActive(true);
        }
    }

    @Override
    protected void onStop() {
        started = false;
        for (LifecycleBinding binding : new ArrayList<>(bindings)) {
            binding.setActive(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        for (LifecycleBinding binding : new ArrayList<>(bindings)) {
            binding.detach();
        }
        bindings.clear();
        // View models are cleared only when finishing without a configuration change; AndroidX
        // clears them on any destroy that is not a configuration change.
        if (isFinishing() && !isChangingConfigurations()) {
            for (ViewModel model : getViewModelStore().values()) {
                model.clear();
            }
            getViewModelStore().clear();
        }
        super.onDestroy();
    }

    private static final class Registration<O> {
        final ActivityResultContract<?, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
