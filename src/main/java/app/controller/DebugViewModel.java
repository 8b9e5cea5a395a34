/*
 * An Android view model that writes a debug log line under the tag "x" when it is constructed and
 * again when it is cleared, and exposes an index LiveData field.
 */
package app.controller;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class DebugViewModel extends AndroidViewModel
{
    public MutableLiveData<Integer> indexLiveData;

    public DebugViewModel(final Application application) {
        super(application);
        Log.d("x", "CTOR called");
    }

    @Override
    public final void onCleared() {
        Log.d("x", "onCleared called");
    }
}
