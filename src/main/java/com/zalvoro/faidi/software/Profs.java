/*
 * Lets the user search for a professor by name and lists that professor's lessons. Each resume
 * starts a new Collection and loads the "Emploi" Firestore collection with the network disabled,
 * so data come from the local cache. Once the load finishes, the autocomplete field is filled with
 * every prof name and wired so that each text change or picked suggestion rebuilds the list
 * through a new CustomAdapter. That adapter fetches the matching lessons, sorts them, and shows
 * each one either as a row with its weekday or, when the prof field joins several names with "-",
 * as a grid from CustomAdapterForGridview. Picked suggestions are also sent as analytics events.
 */
package com.zalvoro.faidi.software;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.zalvoro.faidi.software.Data_Manager.Emploi;
import com.zalvoro.faidi.software.Data_Manager.Lesson;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Profs extends AppCompatActivity {

    GoogleAnalytics sAnalytics;
    ListView listView;
    ActionBar actionBar;
    AutoCompleteTextView autocomplete ;

    private Emploi obj =new Emploi();

    InputStream inputStream =null;
    /**
     * The shared tracker from MainActivity when it exists, otherwise a local one built in
     * onCreate.
     */
    Tracker tracker=null;
    /**
     * Recreated on every resume so reloading does not append duplicates; null until the first
     * onResume, a case CustomAdapter checks for.
     */
    Collection collection =null;
    /**
     * Kept in a field so the next build can detach it before attaching a new one.
     */
    TextWatcher watcher;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();


    @Override
    protected void onResume() {
        // Disabling the network makes the following get() read from Firestore's local cache.
        this.db.disableNetwork();
        super.onResume();
        this.collection=new Collection();
        this.setList(db);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profs);


        this.listView =findViewById(R.id.ProfsListView);


        //config tracking
        this.tracker= MainActivity.sTracker;


        // A separate tracker is made only when MainActivity has not set its static one; it
        // dispatches hits every 1800 seconds and reports exceptions and activity screens
        // automatically.
        if(this.tracker==null){
            sAnalytics = GoogleAnalytics.getInstance(this);
            sAnalytics.setLocalDispatchPeriod(1800);
            this.tracker = sAnalytics.newTracker("UA-XXXXXXXXX-X");
            this.tracker.enableExceptionReporting(true);
            this.tracker.enableAutoActivityTracking(true);
        }


        // creation de the back button

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle("Trouver un Prof !");


        Button find_button =findViewById(R.id.find_button);

        find_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    /**
     * Each call replaces the adapter; an empty string gives an empty list, so clearing the field
     * clears the results.
     */
    public void updateListView(String aString){


        listView =findViewById(R.id.ProfsListView);

        CustomAdapter CA2 = new CustomAdapter(aString);

        listView.setAdapter(CA2);

    }

    @Override
    public boolean onSupportNavigateUp(){

        this.finish();

        return true;

    }

    private InputStream getInputStreamFromUri(Uri uri) throws IOException {

        ContentResolver cr = getContentResolver();
        return cr.openInputStream(uri);

    }


    /**
     * Asynchronous: buildAutoCompliteTextView runs only after every document in the snapshot has
     * been added, so the suggestions cover the whole collection.
     */
    public void setList(FirebaseFirestore db){

        db.collection("Emploi")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {

                            // One group name and one Emploi per document, appended in snapshot
                            // order.
                            collection.listofgroups.add(document.get("group_name").toString());
                            collection.list.add(collection.getEmploiFromDocument(document));

                        }

                        buildAutoCompliteTextView();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });


    }

    /**
     * Has to run after the collection is loaded, because the suggestion list is taken from it once
     * here; the next resume reloads the data and builds the suggestions again.
     */
    public void buildAutoCompliteTextView(){


        List<String> list = obj.getAllProf(this.collection);

        autocomplete = findViewById(R.id.autoCompleteTextView1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        // Android treats a threshold below 1 as 1, so suggestions appear from the first typed
        // character.
        autocomplete.setThreshold(0);
        autocomplete.setAdapter(adapter);
        // Each resume builds this again, so the previous watcher goes first.
        autocomplete.removeTextChangedListener(watcher);
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rebuilds the lesson list on every change, using the whole current text as the
                // search key.
                updateListView(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        autocomplete.addTextChangedListener(watcher);

        autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InputMethodManager keyboard =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(autocomplete.getWindowToken(),0);


                String s = autocomplete.getText().toString();

                // The picked text becomes the label of a "Search" / "Search_for_Prof" event, sent
                // before the list is rebuilt.
                Profs.this.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Search")
                        .setAction("Search_for_Prof")
                        .setLabel(s)
                        .build());

                updateListView(s);

            }
        });


        // Tapping a result only hides the keyboard; listView was already set in onCreate, so it is
        // available here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                InputMethodManager keyboard =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(autocomplete.getWindowToken(),0);

            }
        });





    }

    class CustomAdapter extends BaseAdapter {

        List<Lesson> list ;

        /**
         * Empty search text gives an empty list without touching the collection; otherwise the
         * lessons come from getAllProfLesson for that text and are put in the order defined by
         * Lesson.compaire.
         */
        public CustomAdapter(String aString){


            if (aString.isEmpty()){

                this.list =new LinkedList<Lesson>();

            }
            else{

                if (collection==null)
                    list =  new LinkedList<>();
                else {

                    this.list= obj.getAllProfLesson(aString,collection);

                    Collections.sort(this.list, new Comparator<Lesson>() {
                        @Override
                        public int compare(Lesson lesson, Lesson t1) {
                            return Lesson.compaire(lesson,t1);
                        }
                    });
                }

            }


        }

        @Override
        public int getCount() {
            return this.list.size();
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {


            LayoutInflater inflater = getLayoutInflater();

            if (view == null){

                view = inflater.inflate(R.layout.customlistviewlayouversion3,null);

            }

            // getDay is mapped to French weekday names, with 0 as Sunday through 6 as Saturday;
            // any other value leaves the day label empty.
            int day = this.list.get(position).getDay();
            String jour ="";


            switch (day){
                case 0 :
                    jour="Dimanche";
                    break;
                case 1 :
                    jour="Lundi";
                    break;
                case 2 :
                    jour="Mardi";
                    break;
                case 3 :
                    jour="Mercredi";
                    break;
                case 4 :
                    jour="Jeudi";
                    break;
                case 5 :
                    jour="Vendredi";
                    break;
                case 6 :
                    jour="Samedi";
                    break;
            }



            // A prof field without "-" is one lesson and gets the row layout with its day; one
            // with "-" names several profs and is split into a grid.
            boolean item_is_group = this.list.get(position).getProf().indexOf("-")==-1;

            if (item_is_group){

                TextView s=view.findViewById(R.id.nameOfsubject3);

                // A recycled view from a grid layout has no nameOfsubject3, so the row layout is
                // inflated again before it is filled.
                if (s==null){

                    view = inflater.inflate(R.layout.customlistviewlayouversion3,null);

                    s=view.findViewById(R.id.nameOfsubject3);
                }

                TextView group_image=view.findViewById(R.id.group_textView3);
                group_image.setText(this.list.get(position).getGroup());

                TextView p =view.findViewById(R.id.nameOfprof3);
                TextView c =view.findViewById(R.id.nameOfclassRom3);


                TextView time=view.findViewById(R.id.StartAndEndTime3);


                TextView jourTextView=view.findViewById(R.id.TheDay);

                TextView type =view.findViewById(R.id.LessonType3);
                type.setText(this.list.get(position).getType());



                jourTextView.setText(jour);
                s.setText(this.list.get(position).getSubject());
                p.setText(this.list.get(position).getProf());
                c.setText(this.list.get(position).getClassRoom());
                time.setText(String.format("%s --> %s",this.list.get(position).getStart() , this.list.get(position).getEnd()));

            }
            else {

                Lesson lessons =this.list.get(position);
                CustomAdapterForGridview adapterForGridview =new CustomAdapterForGridview(lessons);



                // Grid rows are inflated fresh every time; more than two entries pick the larger
                // grid layout, otherwise the two-element layout.
                if (adapterForGridview.getCount()>2){

                    view= inflater.inflate(R.layout.maingridviewlayout_v2,null);
                }
                else {
                    view= inflater.inflate(R.layout.maingridviewlayout_for_two_element_v2,null);

                }

                TextView time=view.findViewById(R.id.time_gridview);
                TextView type=view.findViewById(R.id.LessonType_gridview);

                TextView jourTextView=view.findViewById(R.id.TheDay_textView);
                TextView group_image=view.findViewById(R.id.group_textView);
                group_image.setText(this.list.get(position).getGroup());

                jourTextView.setText(jour);
                time.setText(String.format("%s --> %s",this.list.get(position).getStart() , this.list.get(position).getEnd()));
                type.setText(this.list.get(position).getType());
                GridView gridview=view.findViewById(R.id.gridview);
                gridview.setAdapter(adapterForGridview);

            }

            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Splits one combined lesson into grid cells, one per "-"-separated subject, with the prof and
     * classroom taken from the same index.
     */
    class CustomAdapterForGridview extends BaseAdapter{


        public Resources res;
        Lesson lesson;
        String[] listOfSubject;
        String[] listOfProf ;
        String[] listOfClass;
        LinkedList<Lesson> lessons;

        /**
         * The number of cells follows the subject parts. A prof or classroom list that is shorter
         * is padded with " " through the caught index exception, and extra parts are ignored. For
         * example, subject "M-P", prof "X" and classroom "R1-R2" give (M, X, R1) and (P, " ", R2).
         */
        CustomAdapterForGridview(Lesson aLesson){


            res = Profs.this.getResources();

            lessons =new LinkedList<Lesson>();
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
            return this.lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Recycled cells are reused directly, since every cell shares gridviewlayout; the three
         * text fields are overwritten for the new position.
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
