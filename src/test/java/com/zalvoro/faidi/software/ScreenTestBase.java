package com.zalvoro.faidi.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Runs the screens against the sample data of stubs/, with a clock that a test can set. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        System.clearProperty("firestore.data");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen and lets its Firestore read answer. */
    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.setupActivity(screen);
        idle();
        return activity;
    }

    /** Moves the clock, through the default time zone, to that weekday and time of this week. */
    static void at(int dayOfWeek, int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = utc.getTimeInMillis();
        utc.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        utc.set(Calendar.HOUR_OF_DAY, hour);
        utc.set(Calendar.MINUTE, minute);
        utc.set(Calendar.SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (utc.getTimeInMillis() - now), "test"));
    }

    /** Serves the given JSON as the Firestore server's data. */
    static void serve(String json) throws Exception {
        File file = File.createTempFile("firestore", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firestore.data", file.getPath());
    }

    /** Syncs through the app's own screen: Sync, then Finish, which leaves the network disabled. */
    static Sync_setting sync(Intent opened) {
        Sync_setting sync = Robolectric.buildActivity(Sync_setting.class, opened).setup().get();
        sync.findViewById(R.id.button_sync).performClick();
        idle();
        sync.findViewById(R.id.button_finish).performClick();
        return sync;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
