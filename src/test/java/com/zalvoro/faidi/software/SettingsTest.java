/*
 * Drives the Settings screen, where the dialog's Ok schedules MainActivity through the
 * AlarmManager and ends the process. A SecurityManager installed before each test turns that exit
 * into a SecurityException, so saveAndRestart can catch it, check the scheduled alarm and read the
 * stored file_path. The tests cover a picked document and the default button, which stores an
 * empty path. The save button stays disabled until one of these has been used.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

public class SettingsTest extends ScreenTestBase {

    private final SecurityManager securityManager = System.getSecurityManager();
    /**
     * Built again for each test, as JUnit creates a new instance per test method.
     */
    private final Settings screen = Robolectric.setupActivity(Settings.class);

    @Before
    public void keepTheProcessExitFromEndingTheTests() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void allowExit() {
        // Puts back the manager that was saved when this test instance was built.
        System.setSecurityManager(securityManager);
    }

    /** Save, then Ok: returns the saved path, after checking that MainActivity is scheduled. */
    private String saveAndRestart() {
        screen.findViewById(R.id.save_settings_button).performClick();
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // Reached only if Ok did not try to end the process.
            fail("the process should have exited");
        } catch (SecurityException exited) {
        }
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        return screen.getSharedPreferences("file_path", Context.MODE_PRIVATE).getString("default", null);
    }

    @Test
    public void pickedFileEnablesSaveAndIsStoredBeforeTheRestart() {
        assertFalse(screen.findViewById(R.id.save_settings_button).isEnabled());
        screen.findViewById(R.id.load_settings_button).performClick();
        // The picker is started for a result, so its intent is taken from the activities started
        // for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // one file only: a multiple choice would come back without getData()
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        Uri file = Uri.parse("content://documents/document/timetable.json");
        // Answers the picker with a content URI and a read grant.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(file).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertTrue(screen.findViewById(R.id.save_settings_button).isEnabled());
        assertEquals(file.toString(), saveAndRestart());
    }

    @Test
    public void defaultButtonStoresAnEmptyPath() {
        screen.findViewById(R.id.default_setting_button).performClick();
        assertTrue(screen.findViewById(R.id.save_settings_button).isEnabled());
        assertEquals("", saveAndRestart());
    }
}
