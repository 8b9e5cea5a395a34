/*
 * Launches whatever activity the manifest marks as the launcher, the way a home screen would, and
 * prints what appears: the action bar title, the main list's rows when the main screen opens, and
 * each dialog still showing. It then draws the whole window into a bitmap and writes it as a PNG,
 * so the start screen can be looked at without a device. Apart from the launcher entry existing,
 * nothing is asserted; the output is meant for reading.
 */
package ru.telrivik.vocalizzo.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.host.RowTexts;
import ru.telrivik.vocalizzo.lite.R;

/**
 * The start: runs MainActivity as the launcher would, prints what the screen shows and saves a
 * screenshot to target/start.png. Run it with `mvn -B -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // The class comes from the launch intent instead of being named here, so the run follows
        // the manifest if the launcher activity changes.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        if (activity instanceof MainActivity) {
            for (String row : RowTexts.of(activity)) {
                System.out.println("  " + row);
            }
        }
        // The shown-dialogs list keeps dialogs that were later dismissed, so only those still
        // showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + describe(dialog));
            }
        }

        View decor = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its width and height are the full window size; a
        // zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Builds one line such as "[Title] message [OK] [Cancel]": the title only when non-empty, the
     * text of the standard message view when present, then each visible alert button in positive,
     * neutral, negative order.
     */
    private static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        CharSequence title = shadowOf(dialog).getTitle();
        if (title != null && title.length() > 0) {
            text.append('[').append(title).append("] ");
        }
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            text.append(message.getText());
        }
        if (dialog instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    text.append(" [").append(button.getText()).append(']');
                }
            }
        }
        return text.toString();
    }
}
