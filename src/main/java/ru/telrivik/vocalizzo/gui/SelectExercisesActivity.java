/*
 * Lets the user tick exercises from a JSON list and returns the ticked ids. On first launch
 * onCreate takes the JSON and the initially checked ids from the intent; after recreation it takes
 * them from the saved bundle. It then parses the JSON into JExercise objects and hands the list
 * and the checkedIds set to SelectExercisesAdapter. The same set object is shared by the activity,
 * the adapter, every SelectableViewHolder and its ExerciseCheckListener, so checkbox changes reach
 * onSaveInstanceState and the Up handler without copying. The Up handler is the only place in this
 * class that sets a result.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.controller.ExerciseCheckListener;
import app.controller.ThemedActivity;
import app.helper.EnglishNotation;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.telrivik.vocalizzo.jplaylists.JExercise;
import ru.telrivik.vocalizzo.jplaylists.JPaymentKind;
import ru.telrivik.vocalizzo.lite.R;

public class SelectExercisesActivity extends ThemedActivity {

    private static final String TAG = "SelectExercisesActivity";

    /**
     * A set, so each id is held once and the lookups made during binding are constant time.
     */
    public HashSet<String> checkedIds = new HashSet<>();
    public RecyclerView recyclerView;
    /**
     * Kept as the raw JSON string, so onSaveInstanceState can store it unchanged instead of
     * re-serializing the list.
     */
    public String exercisesJson;
    public List<JExercise> exercises;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate called, savedInstanceState is " + (savedInstanceState == null ? "null" : "aBundle"));

        setContentView(R.layout.select_exercises_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // получаем ссылку на ActionBar
        ActionBar actionBar = getSupportActionBar();
        // include the "Up" Button
        actionBar.setDisplayHomeAsUpEnabled(true);

        ArrayList<String> initCheckedIds;
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            exercisesJson = intent.getStringExtra("exercises");
            // These extra keys match StartSelectExercisesContract. The bundle keys are the ones
            // onSaveInstanceState writes.
            initCheckedIds = intent.getStringArrayListExtra("checked_exercises");
        } else {
            exercisesJson = savedInstanceState.getString("state_exercises");
            initCheckedIds = savedInstanceState.getStringArrayList("state_checked_exercises_ids");
        }

        // ExercisesTypeToken carries the full generic type ArrayList<JExercise>, which Gson needs
        // in order to build JExercise elements rather than generic maps.
        exercises = (List<JExercise>) EnglishNotation.jsonMapper().fromJson(exercisesJson, new ExercisesTypeToken().getType());
        // initCheckedIds must be non-null: HashSet.addAll iterates its argument, so a null list
        // throws NullPointerException here.
        checkedIds.addAll(initCheckedIds);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SelectExercisesAdapter adapter = new SelectExercisesAdapter(exercises, this.checkedIds);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState called");

        outState.putString("state_exercises", exercisesJson);
        // так как HashSet не сериализуется в Bundle, сохраняем ArrayList
        ArrayList<String> checkedExercises = new ArrayList<>();
        // The copy follows HashSet iteration order, which need not match the order shown on screen
        // or the order given at start.
        for(String id : checkedIds) {
            checkedExercises.add(id);
        }
        outState.putStringArrayList("state_checked_exercises_ids", checkedExercises);
        super.onSaveInstanceState(outState);
    }

    /**
     * The input for StartSelectExercisesContract: the JSON of all exercises and the ids to show as
     * checked.
     */
    public static final class SelectExercisesResult {
        public String exercisesJson;
        public ArrayList<String> checkedExercises;
    }


        public static final class SelectableViewHolder extends RecyclerView.ViewHolder {

            public final TextView nameView;

            public final ImageView newBadge;

            public final ImageView lockIcon;

            public final CheckBox checkBox;

            public final Set<String> checkedIds;

            public SelectableViewHolder(View v, Set<String> checkedIds) {
                super(v);
                this.checkedIds = checkedIds;

                nameView = v.findViewById(R.id.textView);
                newBadge = v.findViewById(R.id.imageViewNew);
                lockIcon = v.findViewById(R.id.imageViewLock);

                checkBox = v.findViewById(R.id.checkBox);

                // The listener is attached once per holder and receives the holder itself, whose
                // exercise field is reassigned on every bind.
                checkBox.setOnCheckedChangeListener(new ExerciseCheckListener(this, checkedIds));
            }

            // упражнение, которое отображает этот view holder
            public JExercise exercise = null;
        }

        public static final class SelectExercisesAdapter extends RecyclerView.Adapter<SelectableViewHolder> {

            public final List<JExercise> exercises;

            public final Set<String> checkedIds;

            public SelectExercisesAdapter(List<JExercise> exercises, Set<String> checkedIds) {
                this.exercises = exercises;
                this.checkedIds = checkedIds;
            }

            @Override
            public final SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);

                View contactView = inflater.inflate(R.layout.select_exercise_item_view, parent, false);
                SelectableViewHolder viewHolder = new SelectableViewHolder(contactView, checkedIds);
                return viewHolder;
            }

            @Override
            public final void onBindViewHolder(SelectableViewHolder holder, final int position) {

                JExercise exercise = exercises.get(position);

                // exercise is assigned before setChecked below, which invokes the checked-change
                // listener when a recycled box flips state. The listener therefore already sees
                // the holder's new exercise.
                holder.exercise = exercise;
                if(exercise.isNew) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.newBadge.setVisibility(View.GONE);
                }
                // Both branches set every enabled flag and the lock visibility, so a recycled row
                // does not keep the previous exercise's look. The checkbox's enabled state is not
                // touched in either branch.
                if(exercise.paymentKind == JPaymentKind.PAID) {
                    holder.nameView.setEnabled(false);
                    holder.newBadge.setEnabled(false);
                    holder.lockIcon.setEnabled(false);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setEnabled(true);
                    holder.newBadge.setEnabled(true);
                    holder.lockIcon.setEnabled(true);
                    holder.lockIcon.setVisibility(View.GONE);
                }
                holder.nameView.setText(exercise.name);
                // The checked state comes only from the shared set, so a row scrolled away and
                // back is restored from the set, not from the recycled view.
                holder.checkBox.setChecked(holder.checkedIds.contains(exercise.id));
            }

            @Override
            public final int getItemCount() {
                return exercises.size();
            }
        }

    /**
     * Process selection on the action bar
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        Log.i(TAG, "onOptionsItemSelected called " + item.getItemId() + " home=" + android.R.id.home);

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up returns the current set as an ArrayList under the key that
                // StartSelectExercisesContract.parseResult reads, with RESULT_OK, and then
                // finishes. The order follows HashSet iteration.
                Intent returnIntent = new Intent();

                ArrayList<String> checkedExercises = new ArrayList<>();
                for(String id : checkedIds) {
                    checkedExercises.add(id);
                }
                returnIntent.putStringArrayListExtra("checked_exercises", checkedExercises);
                setResult(RESULT_OK, returnIntent);
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
