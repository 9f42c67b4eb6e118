/*
 * Walks the first run from start to finish with the clock set to Monday 09:00. MainActivity
 * finishes and starts Sync_setting with isFirstTime set. The sync passes the same flag on to
 * default_group_settings, and saving there starts MainActivity. The new start screen shows GL2's
 * three Monday lessons. Clicking the second one opens FindLesson with its subject and type, and
 * FindLesson lists that lesson's day.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class MainActivityTest extends ScreenTestBase {

    @Test
    public void firstRunSyncsChoosesAGroupThenListsItsLessonsOfTodayThatOpenFindLesson() {
        // Set before any screen is built, so MainActivity's day lookup selects Monday, week[1].
        at(Calendar.MONDAY, 9, 0);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNotNull(MainActivity.sTracker);
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isFirstTime", false));

        Sync_setting sync = sync(next);
        next = shadowOf(sync).getNextStartedActivity();
        assertEquals(default_group_settings.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirstTime", false));

        // Built from the intent that Sync_setting started, so it keeps the isFirstTime extra.
        default_group_settings settings = Robolectric.buildActivity(default_group_settings.class, next).setup().get();
        idle();
        settings.findViewById(R.id.button_save).performClick();
        next = shadowOf(settings).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals("GL2", main.getTitle().toString());
        ListView lessons = main.findViewById(R.id.MyListView);
        assertEquals(3, lessons.getCount());
        assertEquals("10:15 --> 11:45\nAlgo-Reseau (TP)\nTP1-TP2", lessons.getItemAtPosition(1));
        // Position 1 selects Algo-Reseau of type TP from the list field, which become the
        // FindLesson extras.
        lessons.performItemClick(null, 1, 1);
        next = shadowOf(main).getNextStartedActivity();

        FindLesson find = Robolectric.buildActivity(FindLesson.class, next).setup().get();
        idle();
        assertEquals("Algo-Reseau", text(find, R.id.autoCompleteTextView2));
        assertTrue(((RadioButton) find.findViewById(R.id.radioButtonTP)).isChecked());
        ListView found = find.findViewById(R.id.SubjectListView);
        assertEquals(1, found.getCount());
        assertEquals("Lundi", text(row(found, 0), R.id.TheDay_textView));
    }
}
