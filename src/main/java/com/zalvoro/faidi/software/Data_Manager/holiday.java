/*
 * A holiday's name, start date and length, with the date and length kept as strings. DayLeft
 * parses starting as dd/MM/yyyy in the default time zone and returns the absolute whole-day gap to
 * now. A past date therefore also gives a positive count, and a start 10.5 days ahead gives 10.
 */
package com.zalvoro.faidi.software.Data_Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class holiday {

    private String name;
    private String starting;
    /**
     * Stored and returned as text only; DayLeft does not use it.
     */
    private String leng;

    public holiday(String name, String starting,String leng) {
        this.name = name;
        this.starting = starting;
        this.leng = leng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarting() {
        return starting;
    }

    public void setStarting(String starting) {
        this.starting = starting;
    }

    public String getLeng() {
        return leng;
    }

    public void setLeng(String leng) {
        this.leng = leng;
    }

    /**
     * Throws ParseException when starting does not begin with a date in the dd/MM/yyyy pattern.
     */
    public long DayLeft() throws ParseException {
        Date d2 = new Date();
        SimpleDateFormat formatter =  new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d1 = formatter.parse(starting);

        long time_difference = Math.abs(d1.getTime() - d2.getTime());
        long day_difference = TimeUnit.DAYS.convert(time_difference, TimeUnit.MILLISECONDS);

        return day_difference;
    }

}
