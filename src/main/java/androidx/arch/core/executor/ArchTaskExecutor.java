/*
 * Lazily creates one shared executor object and tells whether the calling thread is the main
 * looper's thread.
 */
package androidx.arch.core.executor;

import android.os.Looper;

import java.util.Objects;

public final class ArchTaskExecutor extends TaskExecutor {

  public static volatile ArchTaskExecutor instance;

  /**
   * Only the identity of the current thread is checked; nothing is posted to the executor.
   */
  public final boolean isMainThread() {
    // Throws NullPointerException if defaultTaskExecutor was set to null after construction; the
    // constructor itself always fills it.
    Objects.requireNonNull(defaultTaskExecutor);
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked path see a fully built instance,
   * and the lock ensures only one is created.
   */
  public static ArchTaskExecutor getInstance() {
   // Reading the volatile field once into a local avoids a second volatile read on the fast path.
   ArchTaskExecutor localInstance = instance;
    if (localInstance != null) {
      return localInstance;
    }
    synchronized (ArchTaskExecutor.class) {
      if (instance == null) {
        instance = new ArchTaskExecutor();
      }
      localInstance = instance;
    }
    return localInstance;
  }

  public ArchTaskExecutor() {
    // One MainThreadExecutor is made per instance.
    MainThreadExecutor executor = new MainThreadExecutor();
    // Both fields refer to the same executor.
    defaultTaskExecutor = executor;
    delegate = defaultTaskExecutor;
  }

  public MainThreadExecutor delegate;
  public MainThreadExecutor defaultTaskExecutor;

}
