/*
 * Reads each list row's textView text, in child order, from the container that is the first child
 * of the screen's recyclerView view; only rows currently laid out are listed.
 */
package ru.telrivik.vocalizzo.host;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.telrivik.vocalizzo.lite.R;

/** The texts of a screen's list rows, as they show. */
public final class RowTexts {
    private RowTexts() {
    }

    public static List<String> of(Activity activity) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }
}
