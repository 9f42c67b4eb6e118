/*
 * Opens Holidays after a sync and checks the header and the first holiday row. The days-left text
 * comes from holiday.DayLeft, and the progress bar shows 361 minus that count, so the bar fills as
 * the date comes closer. A date that is not in dd/MM/yyyy leaves the text as "-" and the bar at
 * 361.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvoro.faidi.software.Data_Manager.holiday;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HolidaysTest extends ScreenTestBase {

    /**
     * Shared setup for both tests; it also checks that the header shows today's date.
     */
    private static View firstHoliday() {
        sync(null);
        Holidays screen = open(Holidays.class);
        assertEquals("Aujourd'hui : " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                text(screen, R.id.TextView_thisDay));
        return row((ListView) screen.findViewById(R.id.listView), 0);
    }

    @Test
    public void eachHolidayShowsItsDaysLeftAndABarThatFillsAsItNears() throws Exception {
        View row = firstHoliday();
        long days = new holiday("Nouvel an", "01/01/2027", "1").DayLeft();
        assertEquals("Nouvel an 01/01/2027", text(row, R.id.TextView_name) + " " + text(row, R.id.TextView_date));
        assertEquals(days + "\njours", text(row, R.id.TextView_left));
        assertEquals(361 - days, ((ProgressBar) row.findViewById(R.id.circularProgressbar)).getProgress());
    }

    @Test
    public void unreadableDateKeepsTheLayoutTextAndAFullBar() throws Exception {
        // Called before firstHoliday, so its sync reads this document.
        serve("{\"update\": {\"holidays\": {\"days\": [\"Fête,2027-01-01,1\"]}}}");
        View row = firstHoliday();
        assertEquals("-", text(row, R.id.TextView_left));
        assertEquals(361, ((ProgressBar) row.findViewById(R.id.circularProgressbar)).getProgress());
    }
}
