/*
 * Data holder for one timetable entry, filled through its setters by Collection's parser. compaire
 * orders two lessons by day, then by start minute.
 */
package com.zalvoro.faidi.software.Data_Manager;

public class Lesson {

    /**
     * 0-based day index (the parser stores day_num - 1), matching the index into Emploi.week.
     */
    private int day=0;
    private String subject;
    private String ClassRoom;
    private String prof;
    private String group;
    private TimeDate start;
    private TimeDate end;
    private String type;



    /**
     * Leaves out prof, group and type.
     */
    @Override
    public String toString() {
        return "Lesson{" +
                "day=" + day +
                ", subject='" + subject + '\'' +
                ", ClassRoom='" + ClassRoom + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }



    public String getProf() {
        return prof;
    }

    public void setProf(String prof) {
        this.prof = prof;
    }

    public int getDay() {
        return day;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassRoom() {
        return ClassRoom;
    }

    public TimeDate getStart() {
        return start;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setClassRoom(String classRoom) {
        ClassRoom = classRoom;
    }

    public void setStart(TimeDate start) {
        this.start = start;
    }

    public void setEnd(TimeDate end) {
        this.end = end;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public TimeDate getEnd() {
        return end;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 1, -1 or 0 by day first, then by start.ToMinute(); end times are ignored, so two
     * lessons starting at the same minute on the same day compare as 0. The signature fits
     * Lesson::compaire as a Comparator for sorting.
     */
    public static int compaire(Lesson l1,Lesson l2){
        if(l1.getDay()>l2.getDay()) return 1;
        if(l1.getDay()<l2.getDay()) return -1;

        if (l1.getStart().ToMinute()>l2.getStart().ToMinute()) return 1;
        if (l2.getStart().ToMinute()>l1.getStart().ToMinute()) return -1;
        return 0;
    }


}
