package app.controller;

import ru.telrivik.vocalizzo.gui.TrainingActivity;

/**
 * Mode 0 checks the play/pause button and any other mode unchecks it. It touches a view, so it
 * must run on the UI thread.
 */
public final class TrainingCheckTask implements Runnable {
    public final int mode;
    public final TrainingActivity.PlaybackButtonUpdater parent;

    public TrainingCheckTask(TrainingActivity.PlaybackButtonUpdater parent, int mode) {
        this.mode = mode;
        this.parent = parent;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                parent.activity.playPauseButton.setChecked(true);
                break;
            default:
                parent.activity.playPauseButton.setChecked(false);
        }
    }
}
