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
  /**
   * Selects which value is observed. data must have the type used by that kind, or the cast throws
   * ClassCastException.
   */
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
        TrainingActivity activity0 = activity;
        Integer viewPortHeightMidiPitch = (Integer) data;
        activity0.vocaliseView.setViewPortHeightMidiPitch(viewPortHeightMidiPitch);
        break;

      case 1:
        TrainingActivity activity1 = activity;
        Integer lowestPitch = (Integer) data;
        activity1.keyboard.setLowestPitch(lowestPitch);
        break;

      case 2:
        TrainingActivity activity2 = activity;
        Integer numKeys = (Integer) data;
        activity2.keyboard.setNumPortraitKeys(numKeys);
        // Portrait and landscape layouts get the same key count.
        activity2.keyboard.setNumLandscapeKeys(numKeys);
        break;

      case 3:
        TrainingActivity activity3 = activity;
        Integer numEnabledKeys = (Integer) data;
        activity3.keyboard.setNumEnabledKeys(numEnabledKeys);
        break;

      case 4:
        TrainingActivity activity4 = activity;
        List keysDown = (List) data;
        activity4.keyboard.setKeysPressedDown(keysDown);
        break;

      case 5:
        TrainingActivity trainingActivity = activity;
        trainingActivity.rootNoteMode = (VocaliseTrack.Direction) data;
        // UP checks the toggle and DOWN clears it. NONE disables and hides it, and no branch here
        // shows it again.
        switch (trainingActivity.rootNoteMode)
        {
          case UP:
            trainingActivity.directionButton.setChecked(true);
            break;
          case DOWN:
            trainingActivity.directionButton.setChecked(false);
            break;
          case NONE:
            trainingActivity.directionButton.setEnabled(false);
            trainingActivity.directionButton.setVisibility(View.GONE);
            break;
        }
        break;

      case 6:
        TrainingActivity activity6 = activity;
        TimeConverter timeConverter = (TimeConverter) data;
        activity6.vocaliseView.setMidiTickTimeConverter(timeConverter);
        break;
      case 7:
        TrainingActivity activity7 = activity;
        List phraseNotes = (List) data;
        activity7.vocaliseView.setPhraseNotes(phraseNotes);
        break;
      case 8:
        TrainingActivity activity8 = activity;
        Deque deque8 = (Deque) data;
        activity8.vocaliseView.setPitchRecs(deque8);
        break;
      case 9:
        TrainingActivity activity9 = activity;
        Map hits = (Map) data;
        activity9.vocaliseView.setPhraseStats(hits);
        break;
      case 10:
        TrainingActivity activity10 = activity;
        List phraseLyricsList = (List) data;
        activity10.vocaliseView.setPhraseLyrics(phraseLyricsList);
        break;
      case 11:
        TrainingActivity activity11 = activity;
        Long phraseDurationMillis = (Long) data;
        activity11.vocaliseView.setPhraseDurationMillis(phraseDurationMillis);
        break;
      case 12:
        TrainingActivity activity12 = activity;
        OptionalValue<Integer> currentRootIndex = (OptionalValue<Integer>) data;
        Log.d("TrainingActivity", "currentRootIndex changed to " + currentRootIndex);
        // Used as the root index when playback starts.
        activity12.currentRoot = currentRootIndex;
        break;
      case 13:
        TrainingActivity activity13 = activity;
        activity13.vocaliseView.setTimeElapsedMillis((Long) data);
        break;
      // Every kind above 13 lands here.
      default:
        TrainingActivity activity14 = activity;
        Integer viewPortMinYCoordMidiPitch = (Integer) data;
        activity14.vocaliseView.setViewPortMinYCoordMidiPitch(viewPortMinYCoordMidiPitch);
    }
  }
}
