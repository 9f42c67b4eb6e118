/*
 * Keeps one weekday's lessons in the order they were added. dayMin returns a TimeDate built from
 * the first lesson's start, and dayMax one built from the last lesson's end. These give the day's
 * span only when lessons are in time order. An empty day gives TimeDate(0,0) for both, and dayMax
 * does not read the end field.
 */
package com.zalvoro.faidi.software.Data_Manager;

import java.util.LinkedList;
import java.util.List;

public class day {

    private int daynum;
    private List<Lesson> lessons;
    private TimeDate end=new TimeDate(0,0);

    public day() {
        this.lessons = new LinkedList<Lesson>();
    }

    public TimeDate getEnd() {
        return end;
    }

    public int getDaynum() {
        return daynum;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setDaynum(int daynum) {
        this.daynum = daynum;
    }

    public void setEnd(TimeDate end) {
        this.end = end;
    }

    /**
     * Replaces the list reference; later addLesson calls go into the list passed in.
     */
    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    /**
     * A day with no lessons, such as any slot the parser never filled.
     */
    public boolean isEmpty(){
        if(this.lessons.isEmpty()) return true;
        return false;
    }

    @Override
    public String toString() {
        return "day{" +
                "daynum=" + daynum +
                ", lessons=" + lessons +
                '}';
    }

    public TimeDate dayMin(){
        TimeDate t=new TimeDate(0,0);
        if(this.isEmpty()) return t;
        return new TimeDate(this.getLessons().get(0).getStart());
    }

    public TimeDate dayMax(){
        TimeDate t=new TimeDate(0,0);
        if(this.isEmpty()) return t;
        Lesson l=this.getLessons().get(this.getLessons().size()-1);
        return new TimeDate(l.getEnd());
    }

    public void addLesson(Lesson l){
        lessons.add(l);
    }

}
