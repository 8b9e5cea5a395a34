package app.threading;

import android.os.Looper;

import androidx.activity.result.c;

import java.util.Objects;

public final class MainThreadHelper extends c {

  public static volatile MainThreadHelper instance;

  /**
   * Only the identity of the current thread is checked; nothing is posted to the executor.
   */
  public final boolean isAtFront() {
    Objects.requireNonNull(filterHolder);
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
    MainThreadExecutor executor = new MainThreadExecutor();
    // Both fields refer to the same executor.
    filterHolder = executor;
    filter = filterHolder;
  }

  public MainThreadExecutor filter;
  public MainThreadExecutor filterHolder;

}
