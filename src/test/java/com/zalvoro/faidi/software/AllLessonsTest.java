/*
 * Checks the All_lessons screen against the synced sample data. After selecting day 0, the list
 * has three rows, and the second row is a grid of two parallel lessons. Choosing the third group
 * leaves one Electronique row. An empty server document leaves the list empty.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class AllLessonsTest extends ScreenTestBase {

    @Test
    public void chosenGroupAndDayListTheirLessonsWithParallelOnesAsGrids() {
        sync(null);
        All_lessons screen = open(All_lessons.class);
        ((Spinner) screen.findViewById(R.id.DaySpiner)).setSelection(0);
        // idle lets the spinner's selection listener and any pending Firestore answer run before
        // the rows are counted.
        idle();
        ListView lessons = screen.findViewById(R.id.MyListView);
        assertEquals(3, lessons.getCount());
        View first = row(lessons, 0);
        assertEquals("Algorithmique", text(first, R.id.nameOfsubject));
        assertEquals("08:30 --> 10:00", text(first, R.id.StartAndEndTime));

        GridView parts = row(lessons, 1).findViewById(R.id.gridview);
        assertEquals(2, parts.getCount());
        View second = parts.getAdapter().getView(1, null, parts);
        assertEquals("Reseau Mansouri TP2", text(second, R.id.nameOfsubject) + " " + text(second, R.id.nameOfprof)
                + " " + text(second, R.id.nameOfclassRom));

        ((Spinner) screen.findViewById(R.id.groupSpiner)).setSelection(2);
        idle();
        assertEquals(1, lessons.getCount());
        assertEquals("Electronique", text(row(lessons, 0), R.id.nameOfsubject));
    }

    @Test
    public void noTimetableLeavesTheListEmpty() throws Exception {
        // Called before sync so that the sync reads the empty document instead of the sample data.
        serve("{}");
        sync(null);
        All_lessons screen = open(All_lessons.class);
        assertEquals(0, ((ListView) screen.findViewById(R.id.MyListView)).getCount());
    }
}
