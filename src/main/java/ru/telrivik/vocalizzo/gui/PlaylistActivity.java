/*
 * Shows one playlist from the stored catalog as a list the user can reorder by dragging and swipe
 * to remove, and opens the training and exercise-selection screens from it. onCreate picks the
 * playlist index (intent extra, then saved preference, or the saved bundle on recreation) and
 * loads the catalog. It then wires ExerciseAdapter and ExerciseTouchCallback to the RecyclerView
 * and registers three PlaylistObserver instances: one on the view model's index LiveData and one
 * for each result launcher. onResume pushes the index into that LiveData, and onStop writes it
 * back to preferences, so the next plain launch reopens the same playlist.
 */
package ru.telrivik.vocalizzo.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.content.PlaylistLoader;
import app.controller.DebugViewModel;
import app.controller.DismissClickListener;
import app.controller.ExerciseClickListener;
import app.controller.PitchHandler;
import app.controller.PlaylistObserver;
import app.controller.SettingsActionTask;
import app.controller.StoreLinkClickListener;
import app.controller.ThemedActivity;
import app.helper.EnglishNotation;
import app.model.Exercise;
import model.JExerciseComparator;
import app.model.Playlist;
import app.model.PlaylistCatalog;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Collections;

import ru.telrivik.vocalizzo.jplaylists.JExercises;
import ru.telrivik.vocalizzo.jplaylists.JPaymentKind;
import ru.telrivik.vocalizzo.lite.R;

public class PlaylistActivity extends ThemedActivity {

    public static final int DEFAULT_INDEX = 0;
    private static final String TAG = "PlaylistActivity";

    /**
     * The same key names the index both in the saved-instance bundle and in default shared
     * preferences.
     */
    private static final String STATE_PLAYLIST_INDEX = "state_playlist_index";

    /**
     * The whole catalog, loaded in onCreate. Its exercises map feeds the selection screen, and
     * getPlaylist(playlistIndex) supplies the title and the already-checked ids.
     */
    public PlaylistCatalog playlistStore;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ExerciseAdapter adapter;
    public DebugViewModel viewModel;

    public ConstraintLayout adLayout;

    public int playlistIndex;

    /**
     * Both are registered in onCreate. startExercise and the add menu item launch through them,
     * and their results go to PlaylistObserver instances.
     */
    public ActivityResultLauncher trainingLauncher;
    public ActivityResultLauncher selectExercisesLauncher;

    /**
     * Serializes the entire catalog, not only the shown playlist, and stores it under
     * pref_playlists in default preferences. apply() writes to disk asynchronously, so the method
     * returns before the write completes.
     */
    public final void savePlaylists() {
        String json = playlistStore.toJson();
        String vocalizzoPlaylistsKey = getResources().getString(R.string.pref_playlists);

        SharedPreferences prefsVocalizzoPlaylists = PreferenceManager.getDefaultSharedPreferences(this);
        prefsVocalizzoPlaylists.edit()
                .putString(vocalizzoPlaylistsKey, json)
                .apply();
    }

    /**
     * Hides the ad row and sets the flag that onCreate checks on later launches. The shown-count
     * is left as it is; onCreate resets it to 0 each time it shows the ad again.
     */
    public void onButtonCloseAdClick(View view) {
        adLayout.setVisibility(View.GONE);

        String preferenceKey = getResources().getString(R.string.pref_hide_vocalizzo_full_ad);
        // This file name with MODE_PRIVATE is the file getDefaultSharedPreferences opens, so the
        // flag lands where onCreate reads it.
        SharedPreferences prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        prefs.edit()
            .putBoolean(preferenceKey, true)
            .apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate called, savedInstanceState is " + (savedInstanceState == null ? "null" : "aBundle"));

        setContentView(R.layout.playlist_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        adLayout = findViewById(R.id.adLayout);
        // While the hide flag is set, each onCreate, recreation included, bumps a stored counter.
        // Once the counter read exceeds 10, the flag is cleared, the counter is reset and the ad
        // is shown. Example: starting at 0, the ad stays hidden for counts 0 through 10, which is
        // 11 creations, and reappears on the 12th.
        if (PlaylistLoader.readBooleanPreference(this, R.string.pref_hide_vocalizzo_full_ad, R.bool.pref_hide_vocalizzo_full_ad_default)) {
            int adShownCount = PlaylistLoader.readIntPreference(this, R.string.pref_hide_vocalizzo_full_ad_count, R.integer.pref_hide_vocalizzo_full_ad_count_default);
            String adShownCountPreferenceKey = getString(R.string.pref_hide_vocalizzo_full_ad_count);
            SharedPreferences prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
            if (adShownCount <= 10) {
                prefs.edit()
                    .putInt(adShownCountPreferenceKey, adShownCount + 1)
                    .apply();
                adLayout.setVisibility(View.GONE);
            } else {
                String preferenceKey = getString(R.string.pref_hide_vocalizzo_full_ad);
                prefs.edit()
                    .putInt(adShownCountPreferenceKey, 0)
                    .putBoolean(preferenceKey, false)
                    .apply();
                adLayout.setVisibility(View.VISIBLE);
            }
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }

        // ViewModelProvider returns the same DebugViewModel across configuration changes. As a
        // result, the indexLiveData created below survives recreation and is only created while
        // still null.
        viewModel = new ViewModelProvider(this).get(DebugViewModel.class);

        if(savedInstanceState == null) {
            // обработка начального запуска
            Intent intent = getIntent();
            // -1 marks a missing extra, so an index of -1 can never come through the intent. The
            // fallback preference is the one onStop writes.
            playlistIndex = intent.getIntExtra("playlist_index", -1);
            if (playlistIndex == -1) {
                // не нашли индекс плейлиста в интенте - пробуем в настройках
                SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                playlistIndex = settingsPrefs.getInt(STATE_PLAYLIST_INDEX, 0);
            }
        } else {
            // обработка восстановления
            playlistIndex = savedInstanceState.getInt(STATE_PLAYLIST_INDEX);
        }

        // подключаем хранилище плейлистов
        playlistStore = PlaylistLoader.loadPlaylists(this, this.getAssets());

        // устанавливаем заголовок в зависимости от индекса плейлиста
        actionBar.setTitle(playlistStore.getPlaylist(playlistIndex).name);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // getItemCount, onBindViewHolder and clearView dereference the adapter's playlistStore and
        // onDragFinished. Both must therefore be assigned before the RecyclerView lays out or a
        // drag ends.
        adapter = new ExerciseAdapter(getSupportFragmentManager(), this);
        recyclerView.setAdapter(adapter);
        ExerciseTouchCallback callback = new ExerciseTouchCallback(adapter, recyclerView.getContext());
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        // наблюдаем за индексом плейлиста во ViewModel
        if (viewModel.indexLiveData == null) {
            viewModel.indexLiveData = new MutableLiveData<>();
        }
        // With this activity as LifecycleOwner, values are delivered only while it is at least
        // started, and the observer is removed on destroy.
        viewModel.indexLiveData.observe(this, new PlaylistObserver(this, 0));

        // Activity result launchers must be registered before the activity reaches STARTED, so
        // both are created here rather than when first used.
        trainingLauncher = registerForActivityResult(new StartTrainingContract(),
                new PlaylistObserver(this,1));

        selectExercisesLauncher = registerForActivityResult(new StartSelectExercisesContract(),
                new PlaylistObserver(this, 2));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called");

        // синхронизируем индекс плейлиста во ViewModel
        Integer savedIndex = viewModel.indexLiveData.getValue();
        // LiveData.setValue notifies active observers even when the value is unchanged, so the
        // comparison skips a redundant dispatch. null is tested first because comparing with the
        // int unboxes savedIndex.
        if (savedIndex == null || savedIndex != playlistIndex) {
            viewModel.indexLiveData.setValue(playlistIndex);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(TAG, "onPause called");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called");

        // commit the last selected playlist
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Written on every stop, so that a launch without a playlist_index extra reopens this
        // playlist.
        settingsPrefs.edit()
                .putInt(STATE_PLAYLIST_INDEX, playlistIndex)
                .apply();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState called");

        outState.putInt(STATE_PLAYLIST_INDEX, playlistIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy called");
    }

    /**
     * Packs the exercise as JSON, together with its list position and the two playback flags, into
     * a SavedState. StartTrainingContract turns these into intent extras, and the result goes to
     * the PlaylistObserver registered with trainingLauncher.
     */
    public final void startExercise(int position, Exercise exercise, boolean autoStartPlayBack, boolean finishAfterPlayback) {

        TrainingActivity.SavedState savedState = new TrainingActivity.SavedState();
        savedState.exerciseIndex = position;
        savedState.exerciseJson = EnglishNotation.jsonMapper().toJson(exercise.toJExercise());
        savedState.autostartPlayback = autoStartPlayBack;
        savedState.finishAfterPlayback = finishAfterPlayback;

        trainingLauncher.launch(savedState);
    }

    /**
     * The dialog uses the clicked view's context. Its neutral button runs StoreLinkClickListener,
     * and its positive button runs DismissClickListener.DISMISS_PLAYLIST.
     */
    public void onBuyVocalizzoFullAdClick(View view) {

        Context con = view.getContext();
        new AlertDialog.Builder(con)
                .setMessage(R.string.dialog_msg_there_are_more_paid_exercises)
                .setNeutralButton(R.string.dialog_button_go_to_play_market, new StoreLinkClickListener(this, con))
                .setPositiveButton(R.string.dialog_button_close, DismissClickListener.DISMISS_PLAYLIST)
                .show();
    }

    /**
     * Connects ItemTouchHelper gestures to the adapter's playlist: drags reorder it immediately,
     * while swipes only ask for confirmation.
     */
    public static final class ExerciseTouchCallback extends ItemTouchHelper.Callback {

        public final ExerciseAdapter adapter;

        public final Context context;

        public ExerciseTouchCallback(ExerciseAdapter adapter, Context context) {
            this.adapter = adapter;
            this.context = context;
        }

        // вызывается, когда перетаскивание или смахивание элемента завершено
        @Override
        public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Log.d(TAG, "clearView called, pos=" + viewHolder.getAdapterPosition());
            // clearView runs once per finished gesture, after the view is reset. onDragFinished
            // therefore fires after a whole drag, not after each intermediate onMove.
            super.clearView(recyclerView, viewHolder);

            // уведомляем о завершении перетаскивания
            adapter.onDragFinished.run();
        }

        // элемент перетащили на новую позицию
        @Override
        public final boolean onMove(RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {

            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();

            Log.d(TAG, "onMove called, posFrom=" + from + " posTo=" + to);

            // Removing and then inserting keeps the list in step with notifyItemMoved in both
            // directions, because after the removal the target index already reflects the shift.
            // Example: [A,B,C,D] with from=1 and to=3 becomes [A,C,D] and then [A,C,D,B], so B
            // ends at index 3.
            Exercise record = adapter.playlistStore.exercises.remove(from);
            adapter.playlistStore.exercises.add(to, record);
            adapter.notifyItemMoved(from, to);

            // Returning true tells ItemTouchHelper the move was applied, so it keeps issuing moves
            // as the drag continues.
            return true;
        }

        // элемент смахнули - спрашиваем подтверждение удаления
        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder) {

           int pos = viewHolder.getAdapterPosition();

            Log.d(TAG, "onSwiped called, pos=" + pos);

            // The list is not changed here. The message names the exercise at the swiped position,
            // and the dialog gets a PitchHandler built from the adapter and that position plus a
            // SettingsActionTask built from the adapter.
            ConfirmDialogFragment.newInstance(context.getString(R.string.are_you_sure_you_want_to_remove_name_exercise, adapter.playlistStore.getExercise(pos).name),
                    new PitchHandler(adapter, pos,1), new SettingsActionTask(adapter,1))
            .show(adapter.fragmentManager, null);
        }
    }

    public static final class ExerciseViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final ImageView newBadge;
        public final ImageView lockIcon;
        public final View itemView;

        /**
         * The click listener gets this holder, the activity and the playlist the adapter held when
         * the holder was created. The holder keeps that reference for its lifetime.
         */
        public ExerciseViewHolder(View v, final Playlist playlist, final PlaylistActivity activity) {
            super(v);

            itemView = v;

            v.setOnClickListener(new ExerciseClickListener(this, activity, playlist));

            titleView = v.findViewById(R.id.textView);
            newBadge = v.findViewById(R.id.imageViewNew);
            lockIcon = v.findViewById(R.id.imageViewLock);
        }
    }

    public static final class ExerciseAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {

        public final FragmentManager fragmentManager;
        public final PlaylistActivity activity;
        public Playlist playlistStore;
        /**
         * Run by ExerciseTouchCallback.clearView after each finished drag or swipe, so it must be
         * non-null by then.
         */
        public Runnable onDragFinished;

        public ExerciseAdapter(FragmentManager fragmentManager, PlaylistActivity activity) {
            this.fragmentManager = fragmentManager;
            this.activity = activity;
        }

        @Override
        public final ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View contactView = inflater.inflate(R.layout.exercise_item_view, parent, false);
            ExerciseViewHolder viewHolder = new ExerciseViewHolder(contactView, playlistStore, activity);
            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(ExerciseViewHolder holder, int position) {

            Log.d(TAG, "onBindViewHolder called, position=" + position);

            Exercise record = playlistStore.getExercise(position);

            holder.titleView.setText(record.name);
            if(record.isNew) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            // Both branches set every view's enabled state and the lock visibility because holders
            // are recycled; otherwise a row would keep the previous exercise's look. PAID rows are
            // disabled and show the lock.
            if(record.paymentKind == JPaymentKind.PAID) {
                holder.itemView.setEnabled(false);
                holder.titleView.setEnabled(false);
                holder.newBadge.setEnabled(false);
                holder.lockIcon.setEnabled(false);
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setEnabled(true);
                holder.titleView.setEnabled(true);
                holder.newBadge.setEnabled(true);
                holder.lockIcon.setEnabled(true);
                holder.lockIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public final int getItemCount() {
            return playlistStore.size();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.playlist_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The selection screen gets every exercise in the catalog as sorted JSON, plus the ids
        // already in the current playlist, which SelectExercisesActivity binds as checked.
        if (id == R.id.actionAdd) {

            // для диалога выбора новых упражнений нам надо составить список ID тех,
            // которые уже вошли в плейлист
            ArrayList<String> checkedExercisesIds = new ArrayList<>();
            for(Exercise exercise : playlistStore.getPlaylist(playlistIndex).exercises) {
                checkedExercisesIds.add(exercise.id);
            }

            SelectExercisesActivity.SelectExercisesResult savedState = new SelectExercisesActivity.SelectExercisesResult();

            // все упражнения хранилища, отсортированные, в виде JSON
            JExercises allExercises = new JExercises();
            for (Exercise exercise : playlistStore.exercises.values()) {
                allExercises.exercises.add(exercise.toJExercise());
            }
            // Sorting is needed because the exercises come from a map's values(), whose order the
            // Map interface does not fix.
            Collections.sort(allExercises.exercises, JExerciseComparator.INSTANCE);

            savedState.exercisesJson = EnglishNotation.jsonMapper().toJson(allExercises.exercises);
            savedState.checkedExercises = checkedExercisesIds;
            selectExercisesLauncher.launch(savedState);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
