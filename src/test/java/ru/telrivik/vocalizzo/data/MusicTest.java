/*
 * Exercises MIDI parsing and the vocalise model on bundled exercise files, adding marker and lyric
 * events in memory to build phrases: TimingInfo's tick and millisecond conversions,
 * VocaliseTrack's phrases, roots and directions, its rejection of malformed markup,
 * MidiTrackConverter's merge of lyrics into notes, and note naming per notation preference.
 */
package ru.telrivik.vocalizzo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.content.PlaylistLoader;
import app.error.AppException;
import app.util.IndexHelper;
import midi.MidiFile;
import midi.MidiTrack;
import midi.event.MidiEvent;
import midi.event.meta.LyricEvent;
import midi.event.meta.MarkerEvent;
import midi.event.meta.TempoEvent;
import midi.vocalise.Phrase;
import midi.vocalise.TimingInfo;
import midi.vocalise.VocaliseTrack;
import music.notes.MidiTrackConverter;
import music.phrase.PhraseMarker;
import music.pitch.MidiPitch;
import pitch.notation.NotationSystems;
import ru.telrivik.vocalizzo.lite.R;
import score.Note;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a whole exercise asset; midi() parses a fresh copy on each call, so each case below
     * edits its own file.
     */
    private byte[] asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open("exercises/" + name)) {
            return in.readAllBytes();
        }
    }

    private MidiFile midi(String name) throws IOException {
        return new MidiFile(new ByteArrayInputStream(asset(name)));
    }

    /**
     * Adds one marker per text at the same tick, in argument order.
     */
    private static void mark(MidiTrack track, long tick, String... texts) {
        for (String text : texts) {
            track.addEvent(new MarkerEvent(tick, 0, text));
        }
    }

    @Test
    public void timingAndVocaliseTrackFollowTheMarkedPhrases() throws IOException {
        MidiFile file = midi("five_tone_scale.mid");
        TimingInfo timing = TimingInfo.fromMidiFile(file);
        assertEquals(120, timing.tempo);
        assertEquals(1920, timing.getBarTicks());
        assertEquals(3, timing.countBars());
        assertEquals(6000, timing.getMsPerBeat());
        // 480 ticks convert to 500 ms and back, one beat at tempo 120.
        assertEquals(500, timing.convert(480));
        assertEquals(480, timing.toTicks(500));
        assertEquals(List.of(60, 67), List.of(timing.lowestPitch.value, timing.highestPitch.value));

        MidiTrack track = file.tracks.get(0);
        // Phrase one runs from 0 to 3840 on root 60 and phrase two from 3840 to 5760 on root 64,
        // two bars and one bar of 1920 ticks.
        mark(track, 0, "phrase_begin", "phrase_root=60");
        mark(track, 3840, "phrase_root=64", "phrase_begin", "phrase_end");
        mark(track, 5760, "phrase_end");
        // A lyric at the second phrase's first tick, read back below through that phrase.
        track.addEvent(new LyricEvent(3840, 0, "ля"));
        VocaliseTrack vocalise = new VocaliseTrack(file);
        assertTrue(vocalise.isLooped());
        assertEquals(2, vocalise.phraseCount);
        assertEquals(1, vocalise.calcStartRootIndex());
        assertEquals(3840, vocalise.getRootAt(1).tick);
        assertEquals(new MidiPitch(64), vocalise.getRootAt(1).pitch);
        // Rising roots, 60 then 64, make phrase 0 UP and phrase 1 DOWN; adjusting index 0 to DOWN
        // gives 1 and to UP leaves 0.
        assertEquals(VocaliseTrack.Direction.UP, vocalise.getDirection(0));
        assertEquals(VocaliseTrack.Direction.DOWN, vocalise.getDirection(1));
        assertEquals(1, vocalise.adjustToDirection(0, VocaliseTrack.Direction.DOWN));
        assertEquals(0, vocalise.adjustToDirection(0, VocaliseTrack.Direction.UP));

        // The phrase changes between ticks 3999 and 4000, not at the 3840 boundary.
        Phrase first = vocalise.findPhraseAt(3999);
        assertEquals(3840, first.endTick);
        assertEquals(8, first.getNotes().size());
        Phrase second = vocalise.findPhraseAt(4000);
        assertEquals(5760, second.endTick);
        Note note = second.getNotes().get(0);
        // The second phrase's first note fills it, 3840 to 5760 at pitch 60.
        assertEquals(List.of(3840L, 5760L, 60), List.of(note.startTick, note.endTick, note.midiPitch));
        assertEquals("ля", second.getLyrics().get(0).text);
    }

    /**
     * Compares the exact class thrown, so a subclass of the expected type fails.
     */
    private static void assertRejected(Class<? extends Throwable> type, MidiFile file) {
        try {
            new VocaliseTrack(file);
            fail();
        } catch (Throwable thrown) {
            assertEquals(type, thrown.getClass());
        }
    }

    @Test
    public void vocaliseTrackRejectsBadFiles() throws IOException {
        MidiFile open = midi("octave_leap.mid");
        List<MidiEvent> events = open.tracks.get(0).events;
        // Drops the track's last event and opens a phrase that never ends; compare plain below,
        // which keeps that event.
        events.remove(events.size() - 1);
        mark(open.tracks.get(0), 0, "phrase_begin");
        assertRejected(AppException.class, open);

        MidiFile rootless = midi("octave_leap.mid");
        mark(rootless.tracks.get(0), 0, "phrase_begin", "phrase_root=60");
        // The second phrase has no root marker.
        mark(rootless.tracks.get(0), 960, "phrase_end", "phrase_begin");
        assertRejected(AppException.class, rootless);

        MidiFile named = midi("octave_leap.mid");
        mark(named.tracks.get(0), 0, "phrase_begin", "verse");
        // An unknown marker text fails with AssertionError rather than AppException.
        assertRejected(AssertionError.class, named);

        MidiFile tempoless = midi("octave_leap.mid");
        tempoless.tracks.get(0).events.removeIf(event -> event instanceof TempoEvent);
        // Without tempo events the tempo defaults to 120.
        assertEquals(120, TimingInfo.fromMidiFile(tempoless).tempo);

        MidiFile twoSignatures = midi("octave_leap.mid");
        // The track's first event is added a second time.
        twoSignatures.tracks.get(0).addEvent(twoSignatures.tracks.get(0).events.get(0));
        assertRejected(AppException.class, twoSignatures);

        MidiFile plain = midi("octave_leap.mid");
        mark(plain.tracks.get(0), 0, "phrase_begin");
        // A single phrase with no root and no end is accepted but not looped, has no direction and
        // no start root.
        VocaliseTrack unlooped = new VocaliseTrack(plain);
        assertFalse(unlooped.isLooped());
        assertEquals(VocaliseTrack.Direction.NONE, unlooped.getDirection(0));
        try {
            unlooped.calcStartRootIndex();
            fail();
        } catch (AppException expected) {
        }
    }

    /** Lyrics merged into the phrase of a looped exercise: each lyric's delta is from the event before it. */
    @Test
    public void converterPutsLyricsBeforeALeadingRest() throws IOException {
        MidiFile rest = midi("octave_leap.mid");
        // Removes the events at indices 3 and 4; per the method name this leaves a leading rest.
        rest.tracks.get(0).events.subList(3, 5).clear();
        // Marker b at beat 2.25 reaching tick 1080 means 2.25 * 480, so this file has 480 ticks
        // per beat, and c at 2.5 gives 1200.
        MidiTrackConverter converter = new MidiTrackConverter(rest, new MidiPitch(60), new MidiPitch(72),
                List.of(new PhraseMarker(0, 0f, "a"), new PhraseMarker(0, 2.25f, "b"), new PhraseMarker(0, 2.5f, "c")));
        List<Long> deltas = new ArrayList<>();
        for (MidiEvent event : converter.noteSequence.events.subList(0, 6)) {
            deltas.add(event.delta.value);
        }
        // a at 0; notes at 480, 960 and 960; b at 1080 and c at 1200.
        assertEquals("c", ((LyricEvent) converter.noteSequence.events.get(5)).text);
        // Deltas are differences of those ticks: 480 - 0, 960 - 480, 960 - 960, 1080 - 960 and
        // 1200 - 1080.
        assertEquals(List.of(0L, 480L, 480L, 0L, 120L, 120L), deltas);
    }

    @Test
    public void noteNamesFollowTheNotationPreference() {
        Resources resources = app.getResources();
        String key = app.getString(R.string.pref_pitch_notation);
        String[] sharpC4 = {"", "C\u266f4", "do\u266f\u00b9"};
        String[] naturalE2 = {"", "E2", "Mi"};
        // Each stored index is read back through the reset-aware reader and picks a notation;
        // index 0 names nothing, matching the empty strings.
        for (int pref = 0; pref < 3; pref++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, String.valueOf(pref)).commit();
            pitch.notation.NoteFormatter notation = NotationSystems.getNotation(IndexHelper.values(3)[
                    PlaylistLoader.readIntPreferenceWithReset(app, R.string.pref_pitch_notation, R.string.pref_pitch_notation_default)]);
            assertEquals(sharpC4[pref], notation.formatNote(new MidiPitch(61), resources));
            // (3, 4) is the natural E2, value 40.
            assertEquals(naturalE2[pref], notation.formatNote(new MidiPitch(3, 4), resources));
        }
    }
}
