package app.threading;

import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.util.Objects;

public final class MainThreadHelper extends TaskExecutor {

  public static volatile MainThreadHelper instance;

  /**
   * Only the identity of the current thread is checked; nothing is posted to the executor.
   */
  public final boolean isMainThread() {
    Objects.requireNonNull(defaultTaskExecutor);
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked path see a fully built instance,
   * and the lock ensures only one is created.
   */
  public static MainThreadHelper getInstance() {
   MainThreadHelper localInstance = instance;
    if (localInstance != null) {
      return localInstance;
    }
    synchronized (MainThreadHelper.class) {
      if (instance == null) {
        instance = new MainThreadHelper();
      }
      localInstance = instance;
    }
    return localInstance;
  }

  public MainThreadHelper() {
    DefaultTaskExecutor executor = new DefaultTaskExecutor();
    // Both fields refer to the same executor.
    defaultTaskExecutor = executor;
    delegate = defaultTaskExecutor;
  }

  public DefaultTaskExecutor delegate;
  public DefaultTaskExecutor defaultTaskExecutor;

}
