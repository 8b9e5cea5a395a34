/*
 * Builds the playlist catalog from the playlists JSON stored in default shared preferences,
 * falling back to the bundled default_playlists.json asset when nothing is stored. The stored
 * playlists are parsed, and their names are localized only if the stored text equals the default.
 * References are pruned to exercises named in the default asset. Each of those exercises is loaded
 * from its own asset and localized, and it is merged with the custom exercises into one id map
 * that the playlists are resolved against. The preference helpers all read the default shared
 * preferences file, with keys and defaults taken from resources.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import app.error.AppException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.model.Exercise;
import app.model.Playlist;
import app.model.PlaylistCatalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.telrivik.vocalizzo.jplaylists.JExercise;
import ru.telrivik.vocalizzo.jplaylists.JExerciseRef;
import ru.telrivik.vocalizzo.jplaylists.JExercises;
import ru.telrivik.vocalizzo.jplaylists.JLyric;
import ru.telrivik.vocalizzo.jplaylists.JPlaylist;
import ru.telrivik.vocalizzo.jplaylists.JPlaylists;
import ru.telrivik.vocalizzo.lite.R;

public final class PlaylistLoader {

  public static PlaylistCatalog loadPlaylists(Context context, AssetManager assetManager) {
    String defaultJson = readAssetFile(assetManager, "default_playlists.json");
    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    String json = defaultSharedPreferences.getString(context.getResources().getString(R.string.pref_playlists), defaultJson);
    // The comparison is on the exact text, so any change to the stored JSON, even whitespace,
    // makes it count as user data whose names are kept.
    boolean isDefault = defaultJson.equals(json);
    GsonBuilder builder = new GsonBuilder();
    builder.disableInnerClassSerialization();
    Gson mapper = builder.create();
    JPlaylists playlists = mapper.fromJson(json, JPlaylists.class);
    // Untouched default playlists get localized names
    if (isDefault) {
      Resources resources = context.getResources();
      for (JPlaylist playlist : playlists.playlists) {
        // getIdentifier returns 0 when no string has the playlist id as its name, and getString
        // then throws Resources.NotFoundException, so each default playlist id needs a matching
        // string resource.
        String name = resources.getString(resources.getIdentifier(playlist.id, "string", context.getPackageName()));
        if (name != null && !name.isEmpty()) {
          playlist.name = name;
        }
      }
    }
    // Built-in ids come from the bundled default asset, not from the stored JSON, so only
    // exercises referenced by a default playlist count as built in.
    ArrayList<String> builtInIds = new ArrayList<>();
    Iterator<JPlaylist> it2 = mapper.fromJson(defaultJson, JPlaylists.class).playlists.iterator();
    while (it2.hasNext()) {
      JPlaylist next = it2.next();
      Iterator<JExerciseRef> it3 = next.exerciseRefs.iterator();
      while (it3.hasNext()) {
        builtInIds.add(it3.next().id);
      }
    }
    // Drop references to exercises that are not built in
    for (JPlaylist jPlaylist : playlists.playlists) {
      // The loop walks backwards so that removing by index never shifts an entry it has not yet
      // visited. For example, with refs [a, x, b] where x is not built in: index 2 keeps b, index
      // 1 removes x, index 0 keeps a.
      for (int size = jPlaylist.exerciseRefs.size() - 1; size >= 0; size--) {
        if (!builtInIds.contains(jPlaylist.exerciseRefs.get(size).id)) {
          jPlaylist.exerciseRefs.remove(size);
        }
      }
    }
    JExercises jExercises = new JExercises();
    Iterator<String> it4 = builtInIds.iterator();
    while (true) {
      if (!it4.hasNext()) {
        break;
      }
      String id = it4.next();
      // Each built-in id must have an asset exercises/<id>.json, or readAssetFile throws
      // AppException and loading stops.
      jExercises.exercises.add(mapper.fromJson(readAssetFile(context.getAssets(), "exercises/" + id + ".json"), JExercise.class));
    }
    Resources resources2 = context.getResources();
    for (JExercise jExercise : jExercises.exercises) {
      // Unlike the description below, a missing name resource is not caught: id 0 makes getString
      // throw.
      String name = resources2.getString(ResourceIds.getStringResourceId(jExercise.getNameResId(), context));
      if (name != null && !name.isEmpty()) {
        jExercise.name = name;
      }
      int stringResourceId = ResourceIds.getStringResourceId(jExercise.getDescriptionResId(), context);
      String description = "";
      // The description is optional. A missing resource is swallowed, which leaves the description
      // from the exercise JSON in place.
      try {
        description = resources2.getString(stringResourceId);
      } catch (Resources.NotFoundException unused) {
      }
      if (description != null && !description.isEmpty()) {
        jExercise.description = description;
      }
      List<JLyric> list = jExercise.lyrics;
      if (list != null) {
        for (JLyric jLyric : list) {
          // Lyric text is always replaced from resources, with no empty check, so each lyricId
          // needs a matching string.
          jLyric.text = resources2.getString(ResourceIds.getStringResourceId(jExercise.getLyricTextResId(jLyric.lyricId), context));
        }
      }
    }
    // These are appended to any builtInExercises already parsed from the stored JSON.
    playlists.builtInExercises.addAll(jExercises.exercises);
    HashMap<String, Exercise> exerciseMap = new HashMap<>();
    for (JExercise jExercise2 : playlists.builtInExercises) {
      // Built-in exercises go in first, so a custom exercise with the same id (below) replaces the
      // built-in one in the map. Each collision is only logged.
      Exercise replaced = exerciseMap.put(jExercise2.id, Exercise.fromJson(jExercise2));
      if (replaced != null) {
        Log.e("e", "Duplicate built-in Exercise id, " + replaced.id);
      }
    }
    for (JExercise jExercise3 : playlists.customExercises) {
      Exercise replaced = exerciseMap.put(jExercise3.id, Exercise.fromJson(jExercise3));
      if (replaced != null) {
        Log.e("e", "Duplicate custom Exercise id, " + replaced.id);
      }
    }
    ArrayList<Playlist> playlistList = new ArrayList<>();
    for (JPlaylist jPlaylist2 : playlists.playlists) {
      ArrayList<Exercise> exercises = new ArrayList<>();
      for (JExerciseRef ref : jPlaylist2.exerciseRefs) {
        Exercise exercise = exerciseMap.get(ref.id);
        // A missing exercise is logged, but the null is still added, so each playlist keeps one
        // entry per reference, in order.
        if (exercise == null) {
          Log.e("c", "Exercise object id=" + ref.id + " not found");
        }
        exercises.add(exercise);
      }
      playlistList.add(new Playlist(jPlaylist2.name, exercises));
    }
    return new PlaylistCatalog(playlistList, exerciseMap);
  }


  /**
   * keyId is the key's string resource and defaultId is an integer resource used as the default.
   */
  public static int readIntPreference(Context context, int keyId, int defaultId) {
   // The preferences file is looked up by the default file name in mode 0 (private), which gives
   // the same store as getDefaultSharedPreferences.
   return context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0).getInt(context.getResources().getString(keyId), context.getResources().getInteger(defaultId));
  }





  /**
   * Turns the checked IOException into the unchecked AppException, adding the file name to the
   * message.
   */
  public static String readAssetFile(AssetManager assetManager, String fileName) {
    try {
      return readAssetText(assetManager, fileName);
    } catch (IOException e) {
      throw new AppException("Could not read json asset " + fileName, e);
    }
  }

  /**
   * Reads the asset as UTF-8, line by line, and appends System.lineSeparator after every line.
   * Original line endings are therefore replaced, and non-empty text always ends with a separator:
   * "a\r\nb" becomes "a" + sep + "b" + sep. An empty file gives "".
   */
  public static String readAssetText(AssetManager assetManager, String fileName) throws IOException {
    StringBuilder sb = new StringBuilder();
    // try-with-resources closes the reader and the stream even when reading fails.
    try (InputStream inputStream = assetManager.open(fileName);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
      while (true) {
        String line = bufferedReader.readLine();
        if (line == null) {
          break;
        }
        sb.append(line + System.lineSeparator());
      }
    }
    return sb.toString();
  }

  /**
   * The default is a boolean resource, read only when the key is absent.
   */
  public static boolean readBooleanPreference(Context context, int keyId, int defaultId) {
    return context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
        .getBoolean(context.getResources().getString(keyId), context.getResources().getBoolean(defaultId));
  }

  /**
   * The value is stored as a string and parsed. If it is not a number, for example "abc", the key
   * is removed with apply (asynchronously) and the parsed default is returned. The default string
   * itself must parse, or NumberFormatException escapes.
   */
  public static int readIntPreferenceWithReset(Context context, int keyId, int defaultId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
    String key = context.getResources().getString(keyId);
    String defaultValue = context.getResources().getString(defaultId);
    try {
      return Integer.parseInt(sharedPreferences.getString(key, defaultValue));
    } catch (NumberFormatException e) {
      Log.e(context.getClass().getSimpleName(), "Cannot parse integer, resetting to default value",
          e);
      SharedPreferences.Editor edit = sharedPreferences.edit();
      edit.remove(key);
      edit.apply();
      return Integer.parseInt(defaultValue);
    }
  }

  /**
   * Same lookup as above, but an unparsable value is left stored and reported as AppException
   * naming the value and the key.
   */
  public static int readIntPreferenceOrThrow(Context context, int keyId, int defaultId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
    String key = context.getResources().getString(keyId);
    String value = sharedPreferences.getString(key, context.getResources().getString(defaultId));
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw new AppException(
          "Cannot parse integer " + value + " value of setting " + key, e);
    }
  }
}
