// Stand-in for the AndroidX arch-core TaskExecutor: gives its subclass a main-thread Executor.
package androidx.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * This stub declares no abstract methods; AndroidX declares executeOnDiskIO, postToMainThread and
 * isMainThread.
 */
public abstract class TaskExecutor {

    public TaskExecutor() {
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
