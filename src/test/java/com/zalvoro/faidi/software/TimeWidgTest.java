/*
 * Drives the TimeWidg app widget and its configure screen under Robolectric, checking the texts it
 * shows through a day, how its height changes which views are visible, the one-minute alarm, the
 * lesson reminders and the preferences it saves and deletes. Each test places a widget through
 * configure(), which stores the new id in the field widget that the other helpers and assertions
 * read, so configure() or place() must run before refresh() or any check on that widget.
 * Broadcasts go through send(), and refresh() replays the alarm's broadcast and returns the
 * widget's new view. The reminder flag on TimeWidg is static, so it is reset before each test.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

public class TimeWidgTest extends ScreenTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow of the notification manager, used to count and read the notifications TimeWidg posts.
     */
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);
    /**
     * Id of the widget last created by configure(); it stays zero until a test calls it.
     */
    private int widget;

    @Before
    public void noReminderShownYet() {
        // Being static, the flag would otherwise carry a value left by an earlier test in the same
        // run into the next one.
        TimeWidg.isNotificationActive = false;
    }

    /** Places a widget and configures it for the first group through its configure screen. */
    private View place(boolean notify) {
        sync(null);
        TimeWidgConfigureActivity configure = configure();
        ((Switch) configure.findViewById(R.id.switch1)).setChecked(notify);
        configure.findViewById(R.id.add_button).performClick();
        // Read after the click, so the returned view is the one shown once configuration has
        // finished.
        return shadowOf(manager).getViewFor(widget);
    }

    /** Places a widget and opens its configure screen. */
    private TimeWidgConfigureActivity configure() {
        // Kept in a field because the configure screen, refresh() and the assertions must all
        // refer to this same widget.
        widget = shadowOf(manager).createWidget(TimeWidg.class, R.layout.time_widg);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        return Robolectric.buildActivity(TimeWidgConfigureActivity.class, intent).setup().get();
    }

    /** Sends as the system does: the alarm's AUTO_UPDATE implicitly, the widget host's to TimeWidg. */
    private void send(Intent broadcast) {
        // Only AUTO_UPDATE stays implicit, as the alarm sends it; host actions such as
        // APPWIDGET_UPDATE are aimed at TimeWidg explicitly. The action must not be null.
        if (!broadcast.getAction().equals(TimeWidg.ACTION_AUTO_UPDATE))
            broadcast.setClass(context, TimeWidg.class);
        context.sendBroadcast(broadcast);
        idle();
    }

    /** What the one-minute alarm sends. */
    private View refresh() {
        send(new Intent(TimeWidg.ACTION_AUTO_UPDATE));
        return shadowOf(manager).getViewFor(widget);
    }

    /**
     * Joins the four texts with "|", so an empty view leaves nothing between bars, e.g. "|Pas de
     * cours aujourd'hui||" when only the time view has text.
     */
    private static String shown(View widget) {
        return text(widget, R.id.Situation_textView) + "|" + text(widget, R.id.TimeTextView) + "|"
                + text(widget, R.id.Prof_TextView) + "|" + text(widget, R.id.ClassRoom_textView);
    }

    @Test
    public void configuredWidgetShowsCountdownCurrentAndNextLessonsAndDayMessages() {
        at(Calendar.MONDAY, 8, 5);
        View view = place(true);
        assertEquals("GL2", TimeWidgConfigureActivity.loadTitlePref(context, widget, "GROUP"));
        assertEquals("true", TimeWidgConfigureActivity.loadTitlePref(context, widget, "NOTIF"));
        assertEquals("GL2", text(view, R.id.Main_Title_TextView));
        // At 08:05 the first lesson is still ahead; a countdown of 00:25 puts its start at 08:30.
        assertEquals("Prochain cours : Algorithmique|Dans 00:25|Prof : Benali|Salle : B12", shown(view));

        at(Calendar.MONDAY, 9, 0);
        // Once a lesson has begun, the countdown runs to its end instead: 01:00 left at 09:00.
        assertEquals("Cours actuel : Algorithmique|Dans 01:00|Prof : Benali|Salle : B12", shown(refresh()));
        at(Calendar.MONDAY, 12, 0);
        assertEquals("Prochain cours : Analyse|Dans 01:00|Prof : Khelifi|Salle : A3", shown(refresh()));
        at(Calendar.MONDAY, 14, 30);
        // After the last lesson, and on a day without lessons, only the time view carries text.
        assertEquals("|Les cours sont finis pour aujourd'hui||", shown(refresh()));
        at(Calendar.SUNDAY, 10, 0);
        assertEquals("|Pas de cours aujourd'hui||", shown(refresh()));
    }

    @Test
    public void addWithNoGroupToChooseConfirmsNoWidget() throws Exception {
        serve("{}");
        sync(null);
        TimeWidgConfigureActivity configure = configure();
        configure.findViewById(R.id.add_button).performClick();
        // A cancelled result tells the host not to keep the widget, and nothing may be written to
        // its preference file.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertTrue(context.getSharedPreferences("com.sample.tellmetime.TimeWidg", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void heightDecidesTheViewsShownAndDeletingRemovesBothPrefs() {
        View view = place(false);
        Bundle options = new Bundle();
        // A minimum height of 150 keeps the title and room but hides the teacher and situation
        // lines.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 150);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        assertEquals(View.VISIBLE, view.findViewById(R.id.Main_Title_TextView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.Prof_TextView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.Situation_textView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ClassRoom_textView).getVisibility());

        // Deleting must remove both GROUP and NOTIF, so the whole preference file is checked
        // empty.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
        assertTrue(context.getSharedPreferences("com.sample.tellmetime.TimeWidg", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void anyBroadcastArmsTheMinuteAlarmAndTheLastWidgetGoneStopsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Any broadcast to TimeWidg arms the repeating alarm; 60000 ms is one minute.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        assertEquals("AUTO_UPDATE", shadowOf(alarm.operation).getSavedIntent().getAction());
        // DISABLED comes when the last widget instance is gone and must cancel that alarm.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void remindsOnceOneToFiveMinutesBeforeTheFirstLessonAndNotAtSix() {
        // 08:24 is six minutes before the 08:30 start, outside the one-to-five-minute window, so
        // placing the widget posts nothing.
        at(Calendar.MONDAY, 8, 24);
        place(false);
        assertEquals(0, notifications.size());
        // 08:27 is three minutes before the start, matching the title "Cours dans 3 minutes".
        at(Calendar.MONDAY, 8, 27);
        refresh();
        assertEquals(1, notifications.size());
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals("Cours dans 3 minutes", shadowOf(reminder).getContentTitle());
        assertEquals("Groupe GL2 : Algorithmique, salle B12", shadowOf(reminder).getBigText());
        // After clearing, a refresh at the same time must post nothing, so the reminder is sent
        // only once.
        notificationManager.cancelAll();
        refresh();
        assertEquals(0, notifications.size());
    }

    @Test
    public void remindsInAGapOnlyWhenTheWidgetAsksForIt() {
        // 12:57 is three minutes before the 13:00 Analyse lesson, which follows a gap after the
        // morning.
        at(Calendar.MONDAY, 12, 57);
        place(false);
        assertEquals(0, notifications.size());
        // Turning NOTIF on through the saved preference, without the screen, is what lets the gap
        // reminder fire on the next refresh.
        TimeWidgConfigureActivity.saveTitlePref(context, widget, "true", "GL2");
        refresh();
        assertEquals("Cours dans 3 minutes", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle());
    }
}
