/*
 * Types subjects into FindLesson and checks the rows it lists across groups. With no type checked,
 * Projet gives one row. With TD checked, Algorithmique gives two rows ordered by day: GL3 on Lundi
 * before GL2 on Mercredi.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;

public class FindLessonTest extends ScreenTestBase {

    @Test
    public void typedSubjectListsItsLessonsOfTheCheckedTypeByDayAcrossGroups() {
        sync(null);
        FindLesson screen = open(FindLesson.class);
        AutoCompleteTextView subject = screen.findViewById(R.id.autoCompleteTextView2);
        ListView lessons = screen.findViewById(R.id.SubjectListView);
        // with no type checked, the type is TD/C
        subject.setText("Projet");
        assertEquals(1, lessons.getCount());

        ((RadioButton) screen.findViewById(R.id.radioButtonTD)).setChecked(true);
        // The type is checked before this text is set, so the search that the text triggers uses
        // TD.
        subject.setText("Algorithmique");
        assertEquals(2, lessons.getCount());
        View first = row(lessons, 0);
        assertEquals("GL3 Lundi 10:15 --> 11:45", text(first, R.id.group_textView4) + " " + text(first, R.id.TheDay4)
                + " " + text(first, R.id.StartAndEndTime4));
        assertEquals("GL2 Mercredi", text(row(lessons, 1), R.id.group_textView4) + " " + text(row(lessons, 1), R.id.TheDay4));
    }
}
