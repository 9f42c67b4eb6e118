/*
 * Checks the Profs screen. Its suggestions list each prof alone, never the joined "Benali -
 * Saidi". Typing Saidi lists four rows in day order, and a lesson shared with other profs becomes
 * a row holding a grid of its three parts.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProfsTest extends ScreenTestBase {

    @Test
    public void typedProfListsTheirLessonsInOrderWithSharedOnesAsGrids() {
        sync(null);
        Profs screen = open(Profs.class);
        AutoCompleteTextView prof = screen.findViewById(R.id.autoCompleteTextView1);
        ListAdapter suggestions = prof.getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) names.add(suggestions.getItem(i));
        assertTrue(names.contains("Benali") && names.contains("Saidi"));
        assertFalse(names.contains("Benali - Saidi"));

        prof.setText("Saidi");
        ListView lessons = screen.findViewById(R.id.ProfsListView);
        assertEquals(4, lessons.getCount());
        View first = row(lessons, 0);
        assertEquals("GL3 Lundi Compilation", text(first, R.id.group_textView3) + " " + text(first, R.id.TheDay)
                + " " + text(first, R.id.nameOfsubject3));
        // The shared lesson's row uses other view ids for group and day than the single lesson's
        // row above.
        View shared = row(lessons, 1);
        assertEquals("GL2 Mercredi", text(shared, R.id.group_textView) + " " + text(shared, R.id.TheDay_textView));
        GridView parts = shared.findViewById(R.id.gridview);
        assertEquals(3, parts.getCount());
        assertEquals("Vendredi", text(row(lessons, 3), R.id.TheDay_textView));
    }
}
