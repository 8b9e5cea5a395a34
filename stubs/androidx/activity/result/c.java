// Stand-in for the AndroidX arch-core task-executor base (obfuscated name c): gives its subclass a main-thread Executor.
package androidx.activity.result;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class c {

    public c() {
    }

    /** Runs each task on the main thread, in the order given. */
    public static class MainThreadExecutor implements Executor {

        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
