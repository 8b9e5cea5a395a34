/*
 * Copies observed values into the training activity's views and fields, with one observer instance
 * per value and the kind choosing which value it expects and where it goes. Kinds 0 to 13 each
 * cast the data to a fixed type, and any other kind sets the viewport's lowest pitch. An observer
 * registered on the wrong value therefore fails with ClassCastException on the first change.
 */
package app.controller;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import java.util.Deque;
import java.util.List;
import java.util.Map;

import app.content.OptionalValue;
import midi.vocalise.TimeConverter;
import midi.vocalise.VocaliseTrack;
import ru.telrivik.vocalizzo.gui.TrainingActivity;

/**
 * Passes changed values to the views of the training activity.
 * The kind selects which value is observed.
 */
public final class TrainingObserver implements Observer
{
  public final int kind;
  public final TrainingActivity activity;

  public TrainingObserver(TrainingActivity activity, int kind)
  {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public void onChanged(Object data)
  {
    switch (kind) {
      case 0:
        Integer viewPortHeightMidiPitch = (Integer) data;
        activity.vocaliseView.setViewPortHeightMidiPitch(viewPortHeightMidiPitch);
        break;

      case 1:
        Integer lowestPitch = (Integer) data;
        activity.keyboard.setLowestPitch(lowestPitch);
        break;

      case 2:
        Integer numKeys = (Integer) data;
        activity.keyboard.setNumPortraitKeys(numKeys);
        activity.keyboard.setNumLandscapeKeys(numKeys);
        // Portrait and landscape are both given the same key count.
        break;

      case 3:
        Integer numEnabledKeys = (Integer) data;
        activity.keyboard.setNumEnabledKeys(numEnabledKeys);
        break;

      case 4:
        List keysDown = (List) data;
        activity.keyboard.setKeysPressedDown(keysDown);
        break;

      case 5:
        activity.rootNoteMode = (VocaliseTrack.Direction) data;
        // UP checks the direction toggle and DOWN unchecks it. NONE disables and hides the toggle
        // instead, leaving its checked state as it was.
        switch (activity.rootNoteMode)
        {
          case UP:
            activity.directionButton.setChecked(true);
            break;
          case DOWN:
            activity.directionButton.setChecked(false);
            break;
          case NONE:
            activity.directionButton.setEnabled(false);
            activity.directionButton.setVisibility(View.GONE);
            break;
        }
        break;

      case 6:
        TimeConverter timeConverter = (TimeConverter) data;
        activity.vocaliseView.setMidiTickTimeConverter(timeConverter);
        break;
      case 7:
        List phraseNotes = (List) data;
        activity.vocaliseView.setPhraseNotes(phraseNotes);
        break;
      case 8:
        Deque pitchRecs = (Deque) data;
        activity.vocaliseView.setPitchRecs(pitchRecs);
        break;
      case 9:
        Map hits = (Map) data;
        activity.vocaliseView.setPhraseStats(hits);
        break;
      case 10:
        List phraseLyricsList = (List) data;
        activity.vocaliseView.setPhraseLyrics(phraseLyricsList);
        break;
      case 11:
        Long phraseDurationMillis = (Long) data;
        activity.vocaliseView.setPhraseDurationMillis(phraseDurationMillis);
        break;
      case 12:
        // Playback completion resets this to OptionalValue.EMPTY, and the play toggle then falls
        // back to the sequence's default start root.
        OptionalValue<Integer> currentRootIndex = (OptionalValue<Integer>) data;
        Log.d("TrainingActivity", "currentRootIndex changed to " + currentRootIndex);
        // Used as the root index when playback starts.
        activity.currentRoot = currentRootIndex;
        break;
      case 13:
        activity.vocaliseView.setTimeElapsedMillis((Long) data);
        break;
      // Any kind outside 0 to 13 lands here, so this branch also catches misnumbered observers.
      default:
        Integer viewPortMinYCoordMidiPitch = (Integer) data;
        activity.vocaliseView.setViewPortMinYCoordMidiPitch(viewPortMinYCoordMidiPitch);
    }
  }
}
