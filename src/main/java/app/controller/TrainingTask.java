/*
 * Runnable whose mode selects a step of training playback. Mode 0 starts playback and passes tasks
 * of modes 1 and 2, which check or uncheck the play toggle. Mode 3 is a frame tick that posts a
 * mode 4 update to the UI thread and redraws the vocalise view. Modes 4 and above read the
 * interpolated playback position and publish the position, pitch queue, note statistics and
 * highlighted notes. When a phrase ends, they also publish the next phrase's data.
 */
package app.controller;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.content.OptionalValue;
import midi.vocalise.Phrase;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import score.Note;

public final class TrainingTask implements Runnable {

    public final int mode;
    public final TrainingActivity activity;

    public TrainingTask(TrainingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TrainingActivity activity = this.activity;
                Log.i("TrainingActivity", "NEED TO START PLAYBACK");
                activity.doPlay(0, new TrainingTask(activity, 1), new TrainingTask(activity, 2));
                return;
            }
            case 1:
                activity.playPauseButton.setChecked(true);
                return;
            case 2:
                activity.playPauseButton.setChecked(false);
                return;
            case 3: {
                TrainingActivity activity = this.activity;
                try {
                    // The update is posted to the UI thread because LiveData setValue must be
                    // called on the main thread. Any exception from posting or drawing is logged
                    // and the tick ends quietly.
                    activity.runOnUiThread(new TrainingTask(activity, 4));
                    activity.vocaliseView.drawFrame();
                } catch (Exception e) {
                    Log.e("TrainingActivity", "Failed to updateLiveData", e);
                }
                return;
            }
            default:
                TrainingViewModel viewModel = activity.viewModel;
                // Until initialized is true the view model has no usable state, so the update does
                // nothing. Nor does an update still queued when playback stopped, so it cannot bring
                // back the root that completion forgot.
                if (!((viewModel).initialized) || !activity.playing) {
                    Log.i("j0", "Cannot updateLiveData, because animation did not started (yet?) by some reason");
                    return;
                }
                long latency = (viewModel).latency;
                // Latency is added to the current uptime before interpolating, so the position is
                // read that far ahead. interpolated[0] then holds the playback position.
                long interpolateSource = SystemClock.uptimeMillis() + latency;

                (viewModel).interpolator.timeToValues((int) interpolateSource, (viewModel).interpolated);

                long position = (long) (viewModel).interpolated[0];
                (viewModel).positionLive.setValue(position);
                (viewModel).pitchQueueLive.setValue((viewModel).pitchQueue);
                (viewModel).noteStatsLive.setValue((viewModel).noteStats);

                ArrayList<Integer> currentNotes = new ArrayList();

                // Takes the note set at the latest start tick not after the current tick and drops
                // notes that have already ended. For example, notes starting at 480 and ending at
                // 960 and 720 leave only the first at tick 800.
                long tick = (viewModel).model.timing.toTicks(position);
                Map.Entry<Long, Set<Note>> entry = (viewModel).currentSegment.notesByTick.floorEntry(tick);

                Set<Note> notes;
                if (entry == null) {
                    notes = Collections.emptySet();
                } else {
                    notes = new HashSet();

                    for (Note note : entry.getValue()) {
                        if (note.endTick <= tick) {
                            continue;
                        }
                        ((Set) (Set) notes).add(note);
                    }
                }

                // currentNote is set only when exactly one note sounds: the first note sets it and
                // any further note clears it, so chords leave it null. With no sounding note, it
                // keeps its previous value.
                boolean isFirst = true;
                for (Note note : notes) {
                    currentNotes.add(note.midiPitch);

                    if (!isFirst) {
                        (viewModel).currentNote = null;
                    }

                    if (isFirst) {
                        (viewModel).currentNote = note;
                        isFirst = false;
                    }
                }

                (viewModel).highlightLive.setValue(currentNotes);
                // Phrase data is reloaded on the first update, or once the position reaches the
                // current phrase's end. Otherwise only the per-frame values above change.
                if (((viewModel).firstUpdate) || position >= (viewModel).segmentEnd) {
                    (viewModel).currentSegment = (viewModel).model.findPhraseAt(position);

                    (viewModel).segmentStart = (viewModel).model.convertTime((viewModel).currentSegment.startTick);
                    (viewModel).segmentEnd = (viewModel).model.convertTime((viewModel).currentSegment.endTick);

                    (viewModel).segmentsLive.setValue((viewModel).currentSegment.getNotes());
                    (viewModel).noteNamesLive.setValue((viewModel).currentSegment.getLyrics());
                    (viewModel).durationLive.setValue((viewModel).model.convertTime((viewModel).currentSegment.endTick - (viewModel).currentSegment.startTick));

                    // count becomes the index, in phrasesByTick order, of the phrase containing
                    // the segment's start tick. If no phrase contains it, count equals the map
                    // size and the octave is empty.
                    int count = 0;
                    long segmentStartTick = (viewModel).currentSegment.startTick;
                    for (Phrase phrase : (viewModel).model.phrasesByTick.values()) {
                        if (phrase.startTick <= segmentStartTick && segmentStartTick < phrase.endTick) {
                            break;
                        }
                        ++count;
                    }

                    OptionalValue octave;
                    if (count == (viewModel).model.phrasesByTick.size()) {
                        octave = OptionalValue.EMPTY;
                    } else {
                        octave = new OptionalValue(Integer.valueOf(count));
                    }

                    (viewModel).octaveLive.setValue(octave);

                    // An empty octave maps to -1 when the track is asked for the direction.
                    Object value = octave.value;
                    if (value == null) {
                        value = -1;
                    }

                    (viewModel).currentNoteLive.setValue((viewModel).model.getDirection((Integer) value));
                    long minTime = (viewModel).segmentStart;

                    // Samples older than the new phrase's start are removed from the head of the
                    // queue, stopping at the first sample that is not older.
                    while ((!(viewModel).pitchQueue.isEmpty()) && (viewModel).pitchQueue.getFirst().timeMillis < minTime) {
                        (viewModel).pitchQueue.removeFirst();
                    }

                    (viewModel).firstUpdate = false;
                    return;
                }

                return;
        }
    }
}
