package com.zalvoro.faidi.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, against the sample data of stubs/, and prints the
 * screen that shows and its title. Kept out of the test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (shown.isFinishing() && next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName() + ", title: " + shown.getTitle());
    }
}
