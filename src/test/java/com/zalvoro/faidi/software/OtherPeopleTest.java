/*
 * Checks the status line and rows of OtherPeople at three clock settings. Monday 10:30 gives three
 * lessons, with RT2's next lesson last. Saturday 13:30 gives one, and Monday 15:00 gives none.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Calendar;

public class OtherPeopleTest extends ScreenTestBase {

    @Test
    public void listsEachGroupsRunningOrNextLessonUnderAStatusLine() {
        sync(null);
        at(Calendar.MONDAY, 10, 30);
        OtherPeople screen = open(OtherPeople.class);
        assertEquals("Il y a 3 cours maintenant", text(screen, R.id.otherpeopleTextBox));
        ListView lessons = screen.findViewById(R.id.OtherPeopleListView);
        assertEquals("GL2", text(row(lessons, 0), R.id.group_textView));
        View next = row(lessons, 2);
        assertEquals("RT2 Electronique 13:00 --> 14:30", text(next, R.id.group_textView2) + " "
                + text(next, R.id.nameOfsubject2) + " " + text(next, R.id.StartAndEndTime2));

        // A new screen is opened after each clock change, so it reads the new time.
        at(Calendar.SATURDAY, 13, 30);
        assertEquals("Un cours maintenant", text(open(OtherPeople.class), R.id.otherpeopleTextBox));
        at(Calendar.MONDAY, 15, 0);
        assertEquals("Aucun cours maintenant", text(open(OtherPeople.class), R.id.otherpeopleTextBox));
    }
}
