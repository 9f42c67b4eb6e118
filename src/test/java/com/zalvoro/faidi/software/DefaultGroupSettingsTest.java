/*
 * Checks that choosing a group in default_group_settings saves its name under group_name and its
 * spinner index, as a string, under group_index. It then checks that reopening the screen
 * preselects the saved name, and that the save button starts MainActivity.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Spinner;

import org.junit.Test;

public class DefaultGroupSettingsTest extends ScreenTestBase {

    @Test
    public void chosenGroupIsSavedByNameAndIndexAndPreselectedNextTime() {
        sync(null);
        default_group_settings screen = open(default_group_settings.class);
        Spinner groups = screen.findViewById(R.id.groupSpiner);
        assertEquals(3, groups.getCount());
        groups.setSelection(1);
        // idle lets the selection listener store the choice before the preferences are read.
        idle();
        assertEquals("GL3", screen.getSharedPreferences("group_name", Context.MODE_PRIVATE).getString("default", null));
        assertEquals("1", screen.getSharedPreferences("group_index", Context.MODE_PRIVATE).getString("default", null));

        default_group_settings again = open(default_group_settings.class);
        assertEquals("GL3", ((Spinner) again.findViewById(R.id.groupSpiner)).getSelectedItem());
        again.findViewById(R.id.button_save).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
