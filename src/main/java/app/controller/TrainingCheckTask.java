/*
 * Runnable that sets the training activity's play/pause toggle: checked in mode 0, unchecked in
 * any other mode.
 */
package app.controller;

import ru.telrivik.vocalizzo.gui.TrainingActivity;

public final class TrainingCheckTask implements Runnable {
    public final int mode;
    public final TrainingActivity parent;

    /**
     * The mode is fixed at construction, so each instance always sets the same state.
     */
    public TrainingCheckTask(TrainingActivity parent, int mode) {
        this.mode = mode;
        this.parent = parent;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                parent.playPauseButton.setChecked(true);
                break;
            default:
                parent.playPauseButton.setChecked(false);
        }
    }
}
