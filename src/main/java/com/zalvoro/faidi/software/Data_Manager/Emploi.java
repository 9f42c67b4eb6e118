/*
 * Holds one group's week: seven day slots, where day n of the 1-based data lives at week[n-1], and
 * a group name. findByDate and findNextLesson scan one day's lessons in stored order and return
 * the first that fits. The other queries take a Collection and walk every Emploi's seven days,
 * gathering lessons or names. The name-list queries drop duplicates while keeping first-seen
 * order.
 */
package com.zalvoro.faidi.software.Data_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Emploi {

    public day[] week;
    public String name;

    public Emploi() {
        // All seven slots start null; the methods below read week[i], so they need the slots
        // filled, as Collection.getEmploiFromDocument does.
        week = new day[7];
    }

    @Override
    public String toString() {
        // Prints only the week, not name.
        return "Emploi{" +
                "week=" + Arrays.toString(week) +
                '}';
    }

    /**
     * day is 1-based and read at week[day-1]; day 1 returns null without looking. If lessons
     * overlap, the first one in list order that passes both comparisons is returned.
     */
    public Lesson findByDate(int day,TimeDate t){
        if(day==1) return null;
        for (Lesson e:this.week[day-1].getLessons()
             ) {
            if(t.compaire(e.getStart())>=0 && t.compaire(e.getEnd())<0 )
                return e;
        }
        return null;
    }

    /**
     * Returns the first lesson in list order whose start compares after t. This is the earliest
     * upcoming lesson only if the day's lessons are stored in start order, which the parser takes
     * from the document's order.
     */
    public Lesson findNextLesson(int day,TimeDate t){
        if(day==1) return null;
        for (Lesson e:this.week[day-1].getLessons()
             ) {
            if(t.compaire(e.getStart())<0 )
                return e;
        }
        return null;
    }

    /**
     * For each timetable in the collection, adds the lesson running at time, or else that day's
     * next lesson. Timetables with neither add nothing, and this timetable is included if it is in
     * the collection.
     */
    public List<Lesson> OtherPeopleAt(Collection collection,TimeDate time,int day){
        List<Lesson> tmp=new LinkedList<Lesson>();
        List<Emploi> emplois = this.getAllEmploi(collection);

        for (Emploi emploi :emplois
             ) {
            Lesson l=emploi.findByDate(day,time);
            if(l==null)
                l=emploi.findNextLesson(day,time);
            if(l!=null)
                tmp.add(l);
        }

        return tmp;
    }

    /**
     * New list holding the same Emploi objects, so changing one changes the collection's copy too.
     */
    public List<Emploi> getAllEmploi(Collection collection){
        List<Emploi> tmp =new LinkedList<Emploi>();
        List<Emploi> l2=collection.list;
        for (Emploi e :l2
             ) {
            tmp.add(e);
        }
        return tmp;
    }


    /**
     * Prof fields are split on "-", so "P1 - P2" yields "P1" and "P2"; the LinkedHashSet then
     * keeps each name once, in first-seen order.
     */
    public List<String> getAllProf(Collection collection){
        List<Emploi> emplois = collection.list;
        List<String> s=new ArrayList<String>();
        for (Emploi a :emplois
        ) {
            for (int i=0;i< 7;++i){

                for (Lesson l :a.week[i].getLessons() ) {
                    String[] p=l.getProf().split("-");
                    for (int j=0;j<p.length;j++){
                        s.add(p[j].trim());
                    }

                }
            }
        }

// remove duplicates, keeping the order
        Set<String> hs = new LinkedHashSet<>(s);
        s.clear();
        s.addAll(hs);

        return s;
    }

    /**
     * Case-insensitive substring match: "p1" finds "P1 - P2" and also "P10". A blank prof matches
     * every lesson, since indexOf("") is 0.
     */
    public List<Lesson> getAllProfLesson(String prof,Collection collection){
        List<Emploi> emplois = collection.list;
        List<Lesson> s=new LinkedList<Lesson>();
       prof=prof.trim();
        for (Emploi a :emplois
        ) {
            for (int i=0;i< 7;++i){

                for (Lesson l :a.week[i].getLessons() ) {
                    if(l.getProf().toLowerCase().indexOf(prof.toLowerCase())!=-1) {
                        s.add(l);
                    }
                }
            }
        }
        return s;
    }




    /**
     * Same splitting and de-duplication as getAllProf, applied to subjects.
     */
    public List<String> getAllLessonName(Collection collection){
        List<Emploi> emplois = collection.list;
        List<String> s=new ArrayList<String>();
        for (Emploi a :emplois
        ) {
            for (int i=0;i< 7;++i){

                for (Lesson l :a.week[i].getLessons() ) {
                    String[] p=l.getSubject().split("-");
                    for (int j=0;j<p.length;j++){
                        s.add(p[j].trim());
                    }
                }
            }
        }

// remove duplicates, keeping the order
        Set<String> hs = new LinkedHashSet<>(s);
        s.clear();
        s.addAll(hs);

        return s;
    }

    /**
     * Subject matches by case-insensitive substring after trimming; type must be equal ignoring
     * case, and it is not trimmed.
     */
    public List<Lesson> getAllLessonWithSpecificSubjectName(Collection collection,String subject,String type){
        List<Emploi> emplois = collection.list;
        List<Lesson> s=new LinkedList<Lesson>();
        subject=subject.trim();

        for (Emploi a :emplois
        ) {
            for (int i=0;i< 7;++i){

                for (Lesson l :a.week[i].getLessons() ) {
                    if(l.getSubject().toLowerCase().indexOf(subject.toLowerCase())!=-1 && l.getType().toLowerCase().equals(type.toLowerCase())) {
                        s.add(l);
                    }
                }
            }
        }

        return s;
    }



}
