/*
 * Mirrors a checkbox on an exercise selection row into a set of selected exercise ids that the
 * constructor receives from outside. Checking adds the row's exercise id and unchecking removes
 * it.
 */
package app.controller;

import android.widget.CompoundButton;

import java.util.Set;

import ru.telrivik.vocalizzo.gui.SelectExercisesActivity;

public final class ExerciseCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final SelectExercisesActivity.SelectableViewHolder viewHolder;

    public final Set selectedIds;

    /**
     * Set semantics make repeated calls harmless: adding an id twice keeps one entry, and removing
     * an absent id changes nothing.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // The id is read from the holder's exercise at the moment of the change, so a recycled
        // holder reports the exercise it is bound to now.
        final String id = this.viewHolder.exercise.id;
        if (isChecked) {
            this.selectedIds.add(id);
        }
        else {
            this.selectedIds.remove(id);
        }
    }

    public ExerciseCheckListener(final SelectExercisesActivity.SelectableViewHolder viewHolder, final Set selectedIds) {
        this.viewHolder = viewHolder;
        this.selectedIds = selectedIds;
    }
}
