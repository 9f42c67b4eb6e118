package com.zalvoro.faidi.software.Data_Manager;

/**
 * A time of day, hour and minute.
 */
public class TimeDate {

    private int hour;
    private int minute;

    public TimeDate(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public TimeDate(TimeDate t) {
        this(t.hour, t.minute);
    }

    // minutes since midnight
    public int ToMinute() {
        return hour * 60 + minute;
    }

    /**
     * This time minus t, in minutes: negative when this time comes before t.
     */
    public int compaire(TimeDate t) {
        return this.ToMinute() - t.ToMinute();
    }

    /**
     * The time from this one to t. Example: 08:05 deff 09:30 gives 01:25.
     */
    public TimeDate deff(TimeDate t) {
        int minutes = t.compaire(this);
        return new TimeDate(minutes / 60, minutes % 60);
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d", hour, minute);
    }
}
