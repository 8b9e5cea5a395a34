/*
 * Holds one training session's state and publishes it as LiveData. setup loads a track, picks the
 * starting phrase, and publishes its notes, lyrics, duration, octave, direction, key range and the
 * singer's range. TrainingTask then updates the position, phrase and highlights on each frame,
 * while the pitch handler appends to pitchQueue and noteStats. Those two are concurrent
 * collections, and initialized and currentNote are volatile, because both paths read and write
 * them.
 */
package app.controller;

import android.annotation.SuppressLint;
import android.graphics.Interpolator;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import app.content.OptionalValue;
import midi.vocalise.Phrase;
import midi.vocalise.TimingInfo;
import midi.vocalise.VocaliseTrack;
import music.pitch.MidiPitch;
import score.Lyric;
import score.Note;
import android.util.Pair;

public final class TrainingViewModel extends ViewModel {

    public VocaliseTrack model;
    /**
     * currentSegment is the phrase on screen, and segmentStart and segmentEnd are its bounds
     * converted from ticks. Reaching segmentEnd makes the next frame update load a new phrase.
     */
    public Phrase currentSegment;
    public long segmentStart;
    public long segmentEnd;

    /**
     * latency is added both to pitch sample times and to the clock that drives interpolation.
     */
    public long latency;

    public MutableLiveData<List<Note>> segmentsLive = new MutableLiveData<>();
    public MutableLiveData<List<Lyric>> noteNamesLive = new MutableLiveData<>();
    public MutableLiveData<Long> durationLive = new MutableLiveData<>();
    public MutableLiveData<OptionalValue<Integer>> octaveLive = new MutableLiveData<>();
    public MutableLiveData<Long> positionLive = new MutableLiveData<>();

    public MutableLiveData<Deque<PitchSample>> pitchQueueLive = new MutableLiveData<>();

    public MutableLiveData<Map<Long, PitchHolder>> noteStatsLive = new MutableLiveData<>();

    public MutableLiveData<Integer> minKeyLive = new MutableLiveData<>();
    public MutableLiveData<Integer> maxKeyLive = new MutableLiveData<>();

    public MutableLiveData<Integer> lowestLive = new MutableLiveData<>();
    public MutableLiveData<Integer> rangeLive = new MutableLiveData<>();
    public MutableLiveData<Integer> midpointLive = new MutableLiveData<>();

    public MutableLiveData<List<Integer>> highlightLive = new MutableLiveData<>();

    public MutableLiveData<TimingInfo> timingLive = new MutableLiveData<>();

    public MutableLiveData<VocaliseTrack.Direction> currentNoteLive = new MutableLiveData<>();


    // Interpolator

    public Interpolator interpolator = new Interpolator(1, 2);
    /**
     * interpolated receives the single value the interpolator produces, which is read as the
     * playback position.
     */
    public float[] interpolated = new float[1];

    /**
     * Frame updates do nothing while initialized is false, and setup sets it false.
     */
    public volatile boolean initialized = false;
    /**
     * firstUpdate makes the first frame update reload phrase data even before segmentEnd is
     * reached; that update then clears it.
     */
    public boolean firstUpdate = true;

    @SuppressLint("NewApi")
    public Deque<PitchSample> pitchQueue = new ConcurrentLinkedDeque<>();
    /**
     * noteStats maps a note's start tick to its summed deviation and sample count.
     */
    public ConcurrentHashMap<Long, PitchHolder> noteStats = new ConcurrentHashMap<>();

    public volatile Note currentNote = null;

    public final void setup(VocaliseTrack model, OptionalValue<Integer> initialOctave, MidiPitch lowest, MidiPitch highest) {
        VocaliseTrack track = model;

        this.model = track;
        long segmentTick = 0;
        // Only a looped track starts at the root for the given octave, with an empty octave
        // counting as 0; other tracks start at tick 0.
        if (track.isLooped()) {
            Object value = initialOctave.value;
            if (value == null) {
                value = 0;
            }
            segmentTick = track.getRootAt((Integer) value).tick;
        }

        // The tick picks the phrase itself: ticks to ms and back truncate into the previous one.
        this.currentSegment = track.phrasesByTick.floorEntry(segmentTick).getValue();
        this.segmentStart = track.convertTime((this.currentSegment).startTick);
        this.segmentEnd = track.convertTime((this.currentSegment).endTick);

        (this.segmentsLive).setValue((this.currentSegment).getNotes());
        (this.noteStatsLive).setValue(Collections.emptyMap());
        (this.noteNamesLive).setValue((this.currentSegment).getLyrics());
        (this.durationLive).setValue(track.convertTime((this.currentSegment).endTick - (this.currentSegment).startTick));

        this.octaveLive.setValue(initialOctave);

        Object value = initialOctave.value;
        if (value == null) {
            value = -1;
        }
        // An empty octave asks for the direction at -1, the same as the frame update does.
        this.currentNoteLive.setValue(track.getDirection((Integer) value));

        TimingInfo timing = track.timing;
        MidiPitch highestPitch = timing.highestPitch;
        MidiPitch lowestPitch = timing.lowestPitch;
        // minKeyLive is the track's lowest pitch minus 2, and maxKeyLive is the span from lowest
        // to highest plus 3. For example, pitches 60 to 72 give 58 and 15.
        this.minKeyLive.setValue(((MidiPitch) new Pair<>(lowestPitch, highestPitch).first).value - 2);

        TimingInfo rangeTiming = track.timing;
        MidiPitch rangeHighest = rangeTiming.highestPitch;
        MidiPitch rangeLowest = rangeTiming.lowestPitch;
        Pair keyRange = new Pair<>(rangeLowest, rangeHighest);
        MidiPitch first = (MidiPitch) keyRange.first;
        this.maxKeyLive.setValue(((MidiPitch) keyRange.second).value - first.value + 2 + 1);

        this.timingLive.setValue(track.timing);

        int lowestValue = lowest.value;
        // The range is at least one octave: lowest 60 and highest 65 give 12, while 60 to 76 gives
        // 17.
        int rangeValue = Math.max(highest.value - lowestValue + 1, 12);

        lowestLive.setValue(lowestValue);
        rangeLive.setValue(rangeValue);

        // The midpoint is half the phrase count, rounded down by integer division.
        midpointLive.setValue(track.phraseCount / 2);

        highlightLive.setValue(Collections.emptyList());

        initialized = false;
    }

    public final void setCurrentNote(VocaliseTrack.Direction direction) {
        // Publishes only on a change. A direction identical to the current non-null value is
        // skipped, and the comparison is by reference.
        if (currentNoteLive.getValue() != null && currentNoteLive.getValue() == direction) {
            return;
        }
        currentNoteLive.setValue(direction);
    }
}
