/*
 * Checks that the manifest's launcher entry names MainActivity and that starting it from that
 * intent shows the app title and one row per bundled playlist, each row followed by its exercise
 * count in parentheses.
 */
package ru.telrivik.vocalizzo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.host.RowTexts;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherStartsMainActivityListingTheBundledPlaylists() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling runs any work the start posted, so the rows read are the ones a user would see.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Vocalizzo Lite", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)"), RowTexts.of(activity));
    }
}
