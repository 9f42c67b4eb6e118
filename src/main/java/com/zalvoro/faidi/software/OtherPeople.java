/*
 * Shows which groups have a lesson at the current moment, using data from the "Emploi" Firestore
 * collection. Each resume starts a fresh Collection and runs the query with the network disabled.
 * On success, every document is added as a group name plus a parsed Emploi, and the list view then
 * gets a new CustomAdapter. That adapter filters the lessons by the current weekday and time, and
 * updates the header text with the count. It renders each lesson either as one row or, when the
 * prof field joins several names with "-", as a grid built by CustomAdapterForGridview.
 */
package com.zalvoro.faidi.software;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.zalvoro.faidi.software.Data_Manager.Emploi;
import com.zalvoro.faidi.software.Data_Manager.Lesson;
import com.zalvoro.faidi.software.Data_Manager.TimeDate;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class OtherPeople extends AppCompatActivity {

    /**
     * Header wordings loaded in onCreate; showText combines them with the lesson count.
     */
    String NO_LESSON , ONE_LESSON , MANY_LESSON1 , MANY_LESSON2;
    /**
     * Replaced by a new empty instance on every resume, so reloading does not append the same
     * documents a second time; null until the first onResume.
     */
    Collection collection =null;
    private Emploi obj =new Emploi();

    private FirebaseFirestore db = FirebaseFirestore.getInstance();


    @Override
    protected void onResume() {
        // The network is switched off before the query, so the following get() is answered from
        // Firestore's local cache rather than the server.
        this.db.disableNetwork();
        super.onResume();
        this.collection=new Collection();
        this.setList(db);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_people);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle(getResources().getString(R.string.t2));



        NO_LESSON=getResources().getString(R.string.o1);
        ONE_LESSON=getResources().getString(R.string.o2);
        MANY_LESSON1=getResources().getString(R.string.o3);
        MANY_LESSON2=getResources().getString(R.string.o4);


    }
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * A new adapter is built on each call instead of refreshing the old one, because its
     * constructor reads the clock and also refreshes the header text.
     */
    public void updateListView(){
        ListView s3 = findViewById(R.id.OtherPeopleListView);
        CustomAdapter CA3 = new CustomAdapter();
        s3.setAdapter(CA3);
    }

    /**
     * Picks the header wording from the count: 0 gives the o1 text, 1 gives the o2 text, and any
     * other n gives o3, a space, n, a space, o4, so a count of 4 reads as the o3 text, then 4,
     * then the o4 text.
     */
    public void showText(int size){

        TextView textS=findViewById(R.id.otherpeopleTextBox);

        if (size==0){

           textS.setText(this.NO_LESSON);


        }
        else if (size==1){

            textS.setText(this.ONE_LESSON);

        }
        else {

            textS.setText(this.MANY_LESSON1+ " "+size+" "+this.MANY_LESSON2);


        }

    }


    /**
     * Runs asynchronously; updateListView is called only after every document of the snapshot has
     * been added, so the adapter sees the complete collection.
     */
    public void setList(FirebaseFirestore db){

        db.collection("Emploi")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {

                            // Both lists grow in step, one entry per document, in snapshot order.
                            collection.listofgroups.add(document.get("group_name").toString());
                            collection.list.add(collection.getEmploiFromDocument(document));

                        }

                        updateListView();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });


    }


    class CustomAdapter extends BaseAdapter{

        List<Lesson> list ;

        /**
         * The weekday and hour:minute are read once here, so the list reflects the moment the
         * adapter was built, not the moment rows are scrolled into view.
         */
        public CustomAdapter(){

            Calendar calendar =Calendar.getInstance();

           int day =calendar.get(Calendar.DAY_OF_WEEK); // day Sunday ==> 1 ;
            TimeDate time=new TimeDate(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));



            // A null collection gives an empty list and thus the no-lesson header text.
            if (collection==null)
                 list =new LinkedList<>();
            else
                list=obj.OtherPeopleAt(collection,time,day);


            // update the text field


            showText(list.size());

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            LayoutInflater inflater =getLayoutInflater();


            if (view==null){

                view = inflater.inflate(R.layout.customlistviewlayouversion2,null);


            }



            // A prof value without "-" is a single lesson drawn as one row; a value such as "X-Y"
            // means several profs share the slot and it goes to the grid branch.
            boolean item_is_group=  list.get(position).getProf().indexOf("-")==-1;

            if (item_is_group){

                TextView s=view.findViewById(R.id.nameOfsubject2);
                // A recycled view may come from one of the grid layouts, which has no
                // nameOfsubject2; the row layout is inflated again so the lookups below find their
                // views.
                if (s==null){

                    view = inflater.inflate(R.layout.customlistviewlayouversion2,null);

                    s=view.findViewById(R.id.nameOfsubject2);
                }




                TextView progroupimage=view.findViewById(R.id.group_textView2);

                TextView p =view.findViewById(R.id.nameOfprof2);
                TextView c =view.findViewById(R.id.nameOfclassRom2);

                TextView time=view.findViewById(R.id.StartAndEndTime2);


                TextView type=view.findViewById(R.id.LessonType2);


                type.setText(list.get(position).getType());

                s.setText(list.get(position).getSubject());
                p.setText(list.get(position).getProf());
                progroupimage.setText(list.get(position).getGroup());

                c.setText(list.get(position).getClassRoom());
                // Start and end are joined with an arrow between them.
                time.setText(String.format("%s --> %s",list.get(position).getStart() , list.get(position).getEnd()));


            }
            else {

                Lesson lessons =list.get(position);
                CustomAdapterForGridview adapterForGridview =new CustomAdapterForGridview(lessons);


                // Grid rows are always inflated fresh, never recycled; more than two split entries
                // use the larger grid layout, two or fewer the two-element one.
                if (adapterForGridview.getCount()>2){

                  view= inflater.inflate(R.layout.maingridviewlayout_v3,null);

                }
                else {

                  view= inflater.inflate(R.layout.maingridviewlayout_for_two_element_v3,null);
                }


                TextView groupImage=view.findViewById(R.id.group_textView);
                groupImage.setText(list.get(position).getGroup());

                TextView time=view.findViewById(R.id.time_gridview);
                TextView type=view.findViewById(R.id.LessonType_gridview);


                time.setText(String.format("%s --> %s",list.get(position).getStart() , list.get(position).getEnd()));
                type.setText(list.get(position).getType());

                GridView gridview=view.findViewById(R.id.gridview);
                gridview.setAdapter(adapterForGridview);


            }



            return view;
        }

    }

    /**
     * Expands one combined lesson into one cell per "-"-separated subject, pairing it with the
     * prof and classroom at the same index.
     */
    class CustomAdapterForGridview extends BaseAdapter{


        Lesson lesson;
        String[] listOfSubject;
        String[] listOfProf ;
        String[] listOfClass;
        int day;
        LinkedList<Lesson> lessons;

        /**
         * The cell count equals the number of subject parts, so that index never fails; a missing
         * prof or classroom part throws an index exception that is caught and replaced by " ". For
         * example, subject "A-B", prof "X-Y-Z" and classroom "R1" give (A, X, R1) and (B, Y, " "),
         * and Z is dropped. String.split also drops trailing empty parts, so "R1-" yields only one
         * part.
         */
        CustomAdapterForGridview(Lesson aLesson){

            lessons =new LinkedList<>();
            this.lesson =aLesson;

            this.listOfSubject= this.lesson.getSubject().split("-");
            this.listOfProf = this.lesson.getProf().split("-");
            this.listOfClass= this.lesson.getClassRoom().split("-");



            for (int i=0; i<this.listOfSubject.length;i++){

                Lesson l = new Lesson();

                try {
                    l.setSubject( this.listOfSubject[i]);
                }catch (Exception e){
                    l.setSubject(" ");
                }
                try {
                    l.setClassRoom(this.listOfClass[i]);
                }catch (Exception e){
                    l.setClassRoom(" ");

                }
                try {
                    l.setProf(this.listOfProf[i]);
                }catch (Exception e){
                    l.setProf(" ");

                }

                lessons.add(l);

            }



        }


        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Recycled views are reused as they are, since every cell uses the same gridviewlayout.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {


            LayoutInflater inflater =getLayoutInflater();
            if (view == null){

                view=inflater.inflate(R.layout.gridviewlayout,null);
            }

            TextView s=view.findViewById(R.id.nameOfsubject);
            TextView p =view.findViewById(R.id.nameOfprof);
            TextView c=view.findViewById(R.id.nameOfclassRom);



            s.setText(this.lessons.get(position).getSubject());
            p.setText(this.lessons.get(position).getProf().replaceAll("-","\n"));
            c.setText(this.lessons.get(position).getClassRoom());




            return view;
        }
    }

}
