package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DefaultGroupSettingsTest extends ScreenTestBase {

    @Test
    public void chosenGroupIsSavedByNameAndIndexAndPreselectedNextTime() {
        sync(null);
        default_group_settings screen = Robolectric.setupActivity(default_group_settings.class);
        idle();
        Spinner groups = screen.findViewById(R.id.groupSpiner);
        assertEquals(3, groups.getCount());
        groups.setSelection(1);
        idle();
        assertEquals("GL3", screen.getSharedPreferences("group_name", 0).getString("default", null));
        assertEquals("1", screen.getSharedPreferences("group_index", 0).getString("default", null));

        default_group_settings again = Robolectric.setupActivity(default_group_settings.class);
        idle();
        assertEquals("GL3", ((Spinner) again.findViewById(R.id.groupSpiner)).getSelectedItem());
    }
}
