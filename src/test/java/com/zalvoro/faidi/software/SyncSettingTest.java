/*
 * Checks Sync_setting. A sync against the sample data shows online, success, an enabled Finish and
 * data version 12, and afterwards Holidays still lists three entries from the cache when the
 * server file is missing. With no active network, the sync button is disabled. With unreadable
 * server data, the result shows failure and Finish stays disabled.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SyncSettingTest extends ScreenTestBase {

    @Test
    public void syncShowsVersionAndCachesHolidaysForOfflineReading() {
        Sync_setting screen = sync(null);
        assertEquals("En ligne", text(screen, R.id.textView_connection));
        assertEquals("Synchronisation réussie", text(screen, R.id.textView_result));
        assertTrue(screen.findViewById(R.id.button_finish).isEnabled());
        assertEquals("Version des données : 12", text(screen, R.id.textView_version_code));

        // Finish left the network disabled: with the server gone, Holidays reads the synced cache.
        System.setProperty("firestore.data", "missing.json");
        Holidays holidays = open(Holidays.class);
        assertEquals(3, ((ListView) holidays.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void noConnectionDisablesSync() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Tools.isNetworkConnected returns false when the screen is set
        // up.
        shadowOf(cm).setActiveNetworkInfo(null);
        Sync_setting screen = Robolectric.setupActivity(Sync_setting.class);
        assertEquals("Hors ligne", text(screen, R.id.textView_connection));
        assertFalse(screen.findViewById(R.id.button_sync).isEnabled());
    }

    @Test
    public void unreadableDataShowsFailureAndKeepsFinishDisabled() {
        // Set before the screen is built, so the sync reads a file that does not exist.
        System.setProperty("firestore.data", "missing.json");
        Sync_setting screen = Robolectric.setupActivity(Sync_setting.class);
        screen.findViewById(R.id.button_sync).performClick();
        idle();
        assertEquals("Échec de la synchronisation", text(screen, R.id.textView_result));
        assertFalse(screen.findViewById(R.id.button_finish).isEnabled());
    }
}
