/*
 * Launches MainActivity under Robolectric and prints the screen as text: the title, each list row
 * with a marker for its radio button, and any dialog showing at start-up. printTexts walks the
 * dialog's view tree depth first and prints each shown, non-empty TextView in layout order.
 */
package com.velnenor.fontselector;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test: launches MainActivity as the host does (create,
 * start, resume) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFontSelector {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getTitle());
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RadioButton radio = row.findViewById(R.id.radiobutton);
            TextView title = row.findViewById(android.R.id.title);
            // Prints "(*) " before the checked row and "( ) " before the others.
            System.out.println((radio.isChecked() ? "(*) " : "( ) ") + title.getText());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog appears at start-up only in some cases, such as the multi-user caution, so null
        // and hidden dialogs are skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(final View view) {
        // A TextView is a leaf here. Hidden or empty ones print nothing, and only ViewGroups are
        // walked into.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
