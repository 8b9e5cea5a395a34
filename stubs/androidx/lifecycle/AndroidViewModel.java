// Stand-in for the AndroidX AndroidViewModel: a ViewModel holding the Application.
package androidx.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {

    /**
     * AndroidX keeps the application private and exposes it through getApplication(), which this
     * stub lacks.
     */
    public final Application context;

    public AndroidViewModel(Application application) {
        this.context = application;
    }
}
