/*
 * Schedules and cancels a broadcast of TimeWidg.ACTION_AUTO_UPDATE that repeats every minute,
 * using ALARM_ID as the request code in both calls.
 */
package com.zalvoro.faidi.software;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AppWidgetAlarm {

    private Context mContext;
    private final int ALARM_ID = 55729;
    private final int INTERVAL_MILLIS = 60000;  // set for every minute

    public AppWidgetAlarm(Context context) {
        mContext = context;
    }

    public void startAlarm() {
        Calendar calendar = Calendar.getInstance();
        // The first broadcast fires one interval after now and then every 60 seconds; RTC alarms
        // do not wake a sleeping device.
        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        Intent alarmIntent = new Intent(TimeWidg.ACTION_AUTO_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                INTERVAL_MILLIS, pendingIntent);
    }

    public void stopAlarm() {
        // Rebuilt with the same action and request code, so AlarmManager.cancel matches the alarm
        // set by startAlarm.
        Intent alarmIntent = new Intent(TimeWidg.ACTION_AUTO_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
