/*
 * A shared Runnable whose run does nothing; INSTANCE can be reused wherever a no-op task is
 * needed.
 */
package app.controller;

public final class EmptyTrainingTask implements Runnable {

    public static final EmptyTrainingTask  INSTANCE = new EmptyTrainingTask();

    @Override
    public final void run() {
        // do nothing
    }
}
