/*
 * Checks, under Robolectric, how PlaylistLoader builds a PlaylistCatalog from bundled assets, how
 * a catalog stored in default shared preferences replaces it, how PlaylistsViewModel and toJson
 * write it back, and how integer preferences react to unparsable text. Every test reads through
 * load(), so each assertion sees what was persisted, not the objects it edited.
 */
package ru.telrivik.vocalizzo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.content.PlaylistLoader;
import app.controller.PlaylistsViewModel;
import app.error.AppException;
import app.helper.EnglishNotation;
import app.model.Exercise;
import app.model.Playlist;
import app.model.PlaylistCatalog;
import ru.telrivik.vocalizzo.jplaylists.JExercise;
import ru.telrivik.vocalizzo.lite.R;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private PlaylistCatalog load() {
        return PlaylistLoader.loadPlaylists(app, app.getAssets());
    }

    private void store(String key, String value) {
        // commit writes synchronously, so the next load() sees the value.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Ids in playlist order, so assertions check ordering as well as membership.
     */
    private static List<String> ids(Playlist playlist) {
        List<String> ids = new ArrayList<>();
        for (Exercise exercise : playlist.exercises) {
            ids.add(exercise.id);
        }
        return ids;
    }

    @Test
    public void loadsBundledCatalogWithTextsFromResources() {
        PlaylistCatalog catalog = load();
        assertEquals(2, catalog.playlists.size());
        assertEquals(app.getString(R.string.playlist_warm_up), catalog.getPlaylist(0).name);
        assertEquals(List.of("five_tone_scale", "major_arpeggio"), ids(catalog.getPlaylist(0)));
        assertEquals(List.of("sustained_vowels", "octave_leap"), ids(catalog.getPlaylist(1)));
        Exercise scale = catalog.exercises.get("five_tone_scale");
        assertEquals(app.getString(R.string.five_tone_scale__description), scale.instructions);
        // stepCount entries carry lyric text, beat and measure: the second sits at beat 2, the
        // third in measure 1.
        assertEquals(5, scale.stepCount.size());
        assertEquals("me", scale.stepCount.get(1).text);
        assertEquals(2f, scale.stepCount.get(1).beat, 0f);
        assertEquals(1, scale.stepCount.get(2).measure);
    }

    @Test
    public void storedCatalogReplacesBundledOneAndDropsUnknownExercises() {
        // The stored playlist names octave_leap, an unknown id and five_tone_scale; the unknown
        // reference is dropped and the other two keep their order.
        store(app.getString(R.string.pref_playlists), "{\"playlists\":[{\"name\":\"Mine\",\"exerciseRefs\":"
                + "[{\"id\":\"octave_leap\"},{\"id\":\"gone\"},{\"id\":\"five_tone_scale\"}]}],\"customExercises\":[]}");
        PlaylistCatalog catalog = load();
        assertEquals(1, catalog.playlists.size());
        assertEquals("Mine", catalog.getPlaylist(0).name);
        assertEquals(List.of("octave_leap", "five_tone_scale"), ids(catalog.getPlaylist(0)));
        // All four bundled exercises stay loaded although the stored playlist refers to only two.
        assertEquals(4, catalog.exercises.size());
    }

    @Test
    public void savedCatalogLoadsBackWithNamesOrderAndExercises() {
        PlaylistsViewModel model = new PlaylistsViewModel(app);
        // A fresh LiveData holding the loaded catalog, so createPlaylist acts on the same objects
        // the next lines edit without saving.
        model.playlists = new MutableLiveData<>();
        PlaylistCatalog catalog = load();
        model.playlists.setValue(catalog);
        // Rename and swap touch only memory; the reload below shows that createPlaylist saved the
        // whole catalog with them.
        catalog.getPlaylist(0).name = "Morning";
        Collections.swap(catalog.getPlaylist(1).exercises, 0, 1);
        model.createPlaylist("Evening");
        try {
            // Playlist 0 is now Morning, so a second Morning throws AppException; the reload still
            // counts three playlists.
            model.createPlaylist("Morning");
            fail();
        } catch (AppException expected) {
        }

        PlaylistCatalog loaded = load();
        assertEquals(3, loaded.playlists.size());
        assertEquals("Morning", loaded.getPlaylist(0).name);
        assertEquals(List.of("five_tone_scale", "major_arpeggio"), ids(loaded.getPlaylist(0)));
        assertEquals(List.of("octave_leap", "sustained_vowels"), ids(loaded.getPlaylist(1)));
        assertEquals("Evening", loaded.getPlaylist(2).name);
        assertEquals(0, loaded.getPlaylist(2).size());
        // The stored exercise still takes its lyric text from resources after the round trip.
        assertEquals(app.getString(R.string.five_tone_scale__lyrics_1),
                loaded.getPlaylist(0).getExercise(0).stepCount.get(0).text);
    }

    @Test
    public void customExerciseOverridesBuiltInAndSurvivesSave() {
        // Parses the bundled octave_leap JSON with the app's mapper, marks it custom and renamed,
        // puts it under the same id so it replaces the built-in, and saves the catalog.
        JExercise custom = EnglishNotation.jsonMapper().fromJson(
                PlaylistLoader.readAssetFile(app.getAssets(), "exercises/octave_leap.json"), JExercise.class);
        custom.name = "My leap";
        custom.isCustom = true;
        PlaylistCatalog catalog = load();
        catalog.exercises.put(custom.id, Exercise.fromJson(custom));
        store(app.getString(R.string.pref_playlists), catalog.toJson());

        Exercise loaded = load().exercises.get("octave_leap");
        assertTrue(loaded.isCustom);
        assertEquals("My leap", loaded.name);
    }

    @Test
    public void stringPreferencesResetOrThrowOnUnparsableValues() {
        String notation = app.getString(R.string.pref_pitch_notation);
        store(notation, "two");
        // The unparsable value yields the default resource's value, which the test expects to be
        // 1, and the key is removed.
        assertEquals(1, PlaylistLoader.readIntPreferenceWithReset(app, R.string.pref_pitch_notation, R.string.pref_pitch_notation_default));
        assertFalse(prefs.contains(notation));

        String size = app.getString(R.string.pref_pda_buffer_size);
        store(size, "big");
        try {
            // Unlike the reset variant, this one throws with the bad text in its message and
            // leaves the stored value in place.
            PlaylistLoader.readIntPreferenceOrThrow(app, R.string.pref_pda_buffer_size, R.string.pref_pda_buffer_size_default);
            fail();
        } catch (AppException expected) {
            assertTrue(expected.getMessage().contains("big"));
        }
        assertEquals("big", prefs.getString(size, null));
        try {
            // A missing asset file surfaces as AppException.
            PlaylistLoader.readAssetFile(app.getAssets(), "exercises/none.json");
            fail();
        } catch (AppException expected) {
        }
    }
}
