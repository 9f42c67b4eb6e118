/*
 * Shows one group's timetable for one weekday. On each resume it rebuilds a Collection from the
 * Firestore "Emploi" collection with the network turned off, so the read is answered from
 * Firestore's local cache. It then fills the group spinner with each document's group_name and
 * draws the list. A change to either spinner calls updateListView, which swaps in a new
 * CustomAdapter built from the chosen group's Emploi and day. A lesson whose prof holds a "-"
 * stands for several parallel lessons, and CustomAdapter hands it to CustomAdapterForGridview,
 * which splits the dash-joined fields into one grid cell each.
 */
package com.zalvoro.faidi.software;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.zalvoro.faidi.software.Data_Manager.Emploi;
import com.zalvoro.faidi.software.Data_Manager.Lesson;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class All_lessons extends AppCompatActivity {


    Spinner spiner_group , spiner_day;
    ListView listView;
    /**
     * Null until the first onResume; until then CustomAdapter finds no group and shows an empty
     * list.
     */
    Collection collection ;
    Calendar now = Calendar.getInstance();
    /**
     * Calendar counts Sunday as 1 and Monday as 2; onCreate shifts this to the day spinner's
     * Monday-first position.
     */
    int day_of_week = now.get(Calendar.DAY_OF_WEEK);
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onResume() {

        // Turned off before the reload below, so the get() in setList is served from Firestore's
        // local cache rather than the server.
        db.disableNetwork();
        super.onResume();
        // A new Collection on every resume keeps groups and timetables from being appended a
        // second time to the old lists.
        collection= new Collection();
        setList(db);
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_lessons);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Tous les emplois ");

        listView = findViewById(R.id.MyListView);
        spiner_group = findViewById(R.id.groupSpiner);
        spiner_day = findViewById(R.id.DaySpiner);



        spiner_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //position+1 du to i use the monday with index 0
                // The day is first chosen before the groups are loaded: no group is selected then,
                // and "null" finds no timetable.
                updateListView( position + 1, String.valueOf(spiner_group.getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spiner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Only reached once a group is chosen, so the selected item is non-null here; the
                // day gets the same +1 shift as in the day listener.
                updateListView( spiner_day.getSelectedItemPosition() + 1 , spiner_group.getSelectedItem().toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the Calendar day to a spinner position: Monday (2) becomes 0 and Friday (6) becomes
        // 4. The day listener above then loads that day.
        spiner_day.setSelection(day_of_week - 2);


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds a new adapter on every call rather than updating the old one; day is 1-based, with
     * Monday as 1.
     */
    public void updateListView(int day,String group)
    {
        CustomAdapter adapter = new CustomAdapter(day ,group);
        listView.setAdapter(adapter);
    }




    /**
     * Loads every Emploi document asynchronously; the spinner and list change only once the
     * success callback runs.
     */
    public void setList(FirebaseFirestore db){

        db.collection("Emploi")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        for( QueryDocumentSnapshot processedDocument : queryDocumentSnapshots)
                        {
                            // Group names and timetables are appended side by side, one pair per
                            // document.
                            collection.listofgroups.add(processedDocument.get("group_name").toString());
                            collection.list.add( collection.getEmploiFromDocument(processedDocument));
                        }

                        List<String> list = collection.listofgroups;

                        ArrayAdapter adapter = new ArrayAdapter(All_lessons.this,android.R.layout.simple_spinner_item,list);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The group spinner gets its items only here, so the list is redrawn right
                        // after with whatever group the spinner now selects.
                        spiner_group.setAdapter(adapter);
                        updateListView( spiner_day.getSelectedItemPosition() + 1, //position+1 du to i use the monday with index 0
                                        String.valueOf(spiner_group.getSelectedItem())
                         );



                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }






    /**
     * Lists one group's lessons for one weekday; a fresh instance is made for each selection
     * change.
     */
    class CustomAdapter extends BaseAdapter {
                        Emploi obj ;
        int day;

        public Resources res = getResources();
        List<Lesson> list;

        CustomAdapter(int day,String group_name)
        {
            if(collection != null){
                   obj = collection.findByGroup(group_name);
            }
            if(obj != null){
                this.day = day;
                // A day below 1 reads week[1]. With no day selected, getSelectedItemPosition
                // returns -1, so day is 0 and Monday's lessons are shown.
                int index = day < 1 ? 1 : day;
                     list = obj.week[index].getLessons();
            }else{
                // An unknown group, or no data loaded yet, gives an empty list instead of null, so
                // getCount and getView work on zero rows.
                list = new LinkedList<>();
            }

        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater layoutInflater = getLayoutInflater();

            // A prof field without "-" is a single lesson and gets the plain row; otherwise the
            // slot holds several lessons.
            if (list.get(i).getProf().indexOf("-") == -1) {
                view = layoutInflater.inflate(R.layout.customlistviewlayout, null);
                TextView nameOfSubjectTextView = view.findViewById(R.id.nameOfsubject);
                TextView nameOfprofTextView = view.findViewById(R.id.nameOfprof);
                TextView LessonTypeTextView = view.findViewById(R.id.LessonType);
                TextView nameOfclassRomTextView = view.findViewById(R.id.nameOfclassRom);
                TextView StartAndEndTime = view.findViewById(R.id.StartAndEndTime);

                nameOfSubjectTextView.setText(list.get(i).getSubject());
                nameOfprofTextView.setText(list.get(i).getProf().replaceAll("-", "\n"));
                LessonTypeTextView.setText(list.get(i).getType());
                nameOfclassRomTextView.setText(list.get(i).getClassRoom());
                StartAndEndTime.setText(list.get(i).getStart() + " --> " + list.get(i).getEnd());


            }else {
                   // several lessons share this slot: show them in a grid
                   Lesson lessonObj = list.get(i);
                   CustomAdapterForGridview customAdapterForGridview =  new CustomAdapterForGridview(lessonObj);
                   // The count comes from splitting the subject. For example, "Math-Physics" gives
                   // 2 and uses the two-element layout, while "A-B-C" gives 3 and uses the general
                   // grid layout.
                   if(customAdapterForGridview.getCount() > 2)
                      view = layoutInflater.inflate(R.layout.maingridviewlayout, null);
                   else
                      view = layoutInflater.inflate(R.layout.maingridviewlayout_for_two_element_v1,null);


                   TextView paternTimetextView = view.findViewById(R.id.time_gridview);
                   TextView patternLessontypetextView = view.findViewById(R.id.LessonType_gridview);

                   // Time and type belong to the whole slot, so they are set once on the row, not
                   // on each grid cell.
                   paternTimetextView.setText(list.get(i).getStart() + " --> " + list.get(i).getEnd());
                   patternLessontypetextView.setText(list.get(i).getType());
                   GridView gridView = view.findViewById(R.id.gridview);
                   gridView.setAdapter(customAdapterForGridview);

            }
            return view;
        }
    }

    /**
     * Turns one dash-joined lesson into a list of single lessons, one per subject, for the grid
     * inside a row.
     */
    class CustomAdapterForGridview extends BaseAdapter {
        Lesson lesson ;
        String listOfSubject[];
        String listOfProf[];
        String listOfClass[];
        LinkedList<Lesson> lessons = new LinkedList<>();
        String Type ;

        public Resources res = getResources();
        int day;

        CustomAdapterForGridview(Lesson lesson)
        {
            this.lesson = lesson ;
            listOfSubject =  this.lesson.getSubject().split("-");
            listOfProf =  this.lesson.getProf().split("-");
            listOfClass =  this.lesson.getClassRoom().split("-");
            Type = this.lesson.getType();


            // The subject split sets the number of cells. A shorter prof or room list makes the
            // array index throw, and that cell gets " ". For example, subject "Math-Physics" with
            // class "A1" gives the rooms "A1" and " ".
            for(int a =0; a < listOfSubject.length; a++)
            {
                Lesson self = new Lesson();
                try {
                    self.setSubject(listOfSubject[a]);
                }catch (Exception e){
                    self.setSubject(" ");
                }
                try {
                    self.setClassRoom(listOfClass[a]);
                }catch (Exception e){
                    self.setClassRoom(" ");
                }
                try {
                    self.setProf(listOfProf[a]);
                }catch (Exception e){
                    self.setProf(" ");
                }
                try {
                    self.setType(Type);
                }catch (Exception e){
                    self.setType(" ");
                }

                lessons.add(self);


            }

        }
        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int i) {
            return lessons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater layoutInflater = getLayoutInflater();
            // Reuses the recycled cell when the grid passes one in.
            if(view == null){
                view = layoutInflater.inflate(R.layout.gridviewlayout, null);
            }
            TextView nameOfSubjectTextView = view.findViewById(R.id.nameOfsubject);
            // A recycled view without the subject TextView comes from another layout, so a fresh
            // cell is inflated.
            if(nameOfSubjectTextView == null){
                view = layoutInflater.inflate(R.layout.gridviewlayout, null);
                nameOfSubjectTextView = view.findViewById(R.id.nameOfsubject);
            }

            TextView nameOfprofTextView = view.findViewById(R.id.nameOfprof);
            TextView nameOfclassRomTextView = view.findViewById(R.id.nameOfclassRom);

            nameOfSubjectTextView.setText(lessons.get(i).getSubject());
            nameOfprofTextView.setText(lessons.get(i).getProf().replaceAll("-","\n"));
            nameOfclassRomTextView.setText(lessons.get(i).getClassRoom());



            return view;
        }
    }

}
