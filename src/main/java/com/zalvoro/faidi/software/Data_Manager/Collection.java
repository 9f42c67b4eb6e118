/*
 * Fetches every document of the Firestore "Emploi" collection and turns each one into an Emploi
 * timetable. setList runs the query asynchronously. When it succeeds, each document adds its
 * group_name to listofgroups and its parsed Emploi to list, so the two lists line up by index.
 * getEmploiFromDocument decodes the document's "lessons" array into seven day slots. findByGroup
 * only finds entries after that success callback has run.
 */
package com.zalvoro.faidi.software.Data_Manager;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Collection {
    /**
     * One Emploi per fetched document, in query order; the group name at the same index of
     * listofgroups belongs to it.
     */
    public List<Emploi> list;
    public List<String> listofgroups;

    public Collection() {
        list = new LinkedList<>();
        listofgroups = new LinkedList<>();
    }

    @Override
    public String toString() {
        return "Collection{" +
                "list=" + list +
                ", listofgroups=" + listofgroups +
                '}';
    }

    /**
     * Returns before any data arrives: both lists fill only inside the success callback. Each call
     * appends again, so calling it twice duplicates every group.
     */
    public void setList(FirebaseFirestore db) {
        CollectionReference result = db.collection("Emploi");
        result.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            listofgroups.add(document.get("group_name").toString());
                            list.add(getEmploiFromDocument(document));
                            Log.d("TAG","Successful \n");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // On failure both lists stay as they were, with no entry added.
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * The seven day objects are created before the try, so every week slot is non-null even when
     * parsing fails. Any exception in the try (no "lessons" key, a non-numeric field, a line with
     * too few fields) sets name to "Empty", but lessons added before the failure stay in week.
     * group_name is read outside the try, so a failure there is not caught here.
     */
    public Emploi getEmploiFromDocument(QueryDocumentSnapshot document){
        Emploi tmp_emp=new Emploi();


        day[] week = new day[7];
        String group_name=document.get("group_name").toString();


        for(int i=0;i<7;i++)
        {
            week[i] = new day();
        }

        try
        {

            Map<String,Object> map = document.getData();
            // Scans every entry for the key "lessons"; if none is found, list stays null, get(0)
            // below throws, and the catch names the timetable "Empty".
            Iterator iterator = map.entrySet().iterator();
            List list = null;
            while (iterator.hasNext()){
                Map.Entry mapElement = (Map.Entry)iterator.next();
                if(mapElement.getKey().equals("lessons")) list=(List) mapElement.getValue();
            }

            // first entry: number of days; each day: a header "x,day,count" followed by its lessons
            int count = 1;
            int day_num,nb_day,nb_lesson;
            // count is the read cursor: entry 0 holds the number of days, so reading starts at 1.
            // Example: ["1", "x,3,1", "Math,P1,A1,8,30,10,0,TD"] gives one day; the header puts
            // one lesson in week[2]. That lesson has subject Math, prof P1, room A1, start from 8
            // and 30, end from 10 and 0, and type TD.
            nb_day=Integer.parseInt((String) list.get(0));
        for(int i=0;i<nb_day;i++){

            String [] splited = ((String) list.get(count)).split(",");
            // The header's second field is a 1-based day number; a value outside 1..7 throws at
            // week[day_num - 1] and ends in "Empty".
            day_num=Integer.parseInt(splited[1]);
            nb_lesson=Integer.parseInt(splited[2]);
            count++;

            for(int j=0;j<nb_lesson;j++) {
                Lesson lesson = new Lesson();

                String line = (String) list.get(count);
                count++;

                String[] splited2 = line.split(",");
                lesson.setGroup(group_name.trim());
                lesson.setClassRoom(splited2[2].trim());
                lesson.setProf(splited2[1].trim());
                lesson.setSubject(splited2[0].trim());
                lesson.setStart(new TimeDate(Integer.parseInt(splited2[3]), Integer.parseInt(splited2[4])));
                lesson.setEnd(new TimeDate(Integer.parseInt(splited2[5]), Integer.parseInt(splited2[6])));
                // Stored 0-based, matching the index into week.
                lesson.setDay(day_num - 1);
                lesson.setType(splited2[7].trim());
                week[day_num - 1].addLesson(lesson);
            }
        }
            // Reached only when every day parsed without an exception.
            tmp_emp.name=group_name;

        }
        catch (Exception ex)
        {
            tmp_emp.name="Empty";
        }

        tmp_emp.week=week;
        return tmp_emp;
    }

    /**
     * Exact, case-sensitive match on name; the first match wins if names repeat. Returns null when
     * no group matches or before setList's callback has filled list.
     */
    public Emploi findByGroup(String s){

        for (Emploi e:list) {
            if (e.name.equals(s))
                return e;
        }

        return null;
    }

}
