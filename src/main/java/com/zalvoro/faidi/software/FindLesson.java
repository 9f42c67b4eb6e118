/*
 * Lets the user search the locally cached timetable for lessons by subject name and lesson type,
 * then lists every matching session. Each resume reads the Emploi collection from Firestore with
 * the network off and fills a fresh Collection. Once that load succeeds, it builds the name
 * suggestions and applies any subject name and type passed in the launching intent. Typing,
 * choosing a suggestion, changing the radio selection or pressing the find button all end in
 * updateListView, which installs a new CustomAdapter over the filtered, sorted lessons. The shared
 * field subjecttype carries the chosen type into these refreshes.
 */
package com.zalvoro.faidi.software;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FindLesson extends AppCompatActivity {
    ActionBar actionBar;

    /**
     * Null until the first resume, which CustomAdapter treats like an empty search; each resume
     * replaces it with a new Collection that setList fills.
     */
    Collection collection;
    AutoCompleteTextView autocomplete;
    ListView listView;
    Button btnfind;
    RadioButton rdbTD, rdbTP, rdbC, rdbCI, rdbTD_C;
    RadioGroup rdgroup;
    /**
     * Extras of the launching intent, read in onCreate and applied by updateListViewFromIntent
     * after data arrives, then cleared.
     */
    Bundle extras;
    /**
     * Type code last derived from the radio buttons (C, TD, TP, CI or TD/C), shared by the radio
     * handler, the text watcher and the suggestion click.
     */
    String subjecttype;
    /**
     * Used only as a helper to query the loaded Collection for lesson names and matching lessons.
     */
    private Emploi obj = new Emploi();
    InputStream inputStream = null;
    Tracker tracker = null;
    GoogleAnalytics sAnalytics;
    /**
     * Kept so the next call to buildAutoCompliteTextView can detach it before attaching a new one.
     */
    TextWatcher watcher;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onResume() {
        // read the timetable from the local Firestore cache only
        db.disableNetwork();
        super.onResume();
        // A new Collection on every resume keeps setList from appending to lessons loaded on an
        // earlier resume.
        collection = new Collection();
        // The query is asynchronous; suggestions and intent values are applied only when it
        // succeeds.
        setList(db);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_lesson);
        listView = findViewById(R.id.SubjectListView);
        autocomplete = findViewById(R.id.autoCompleteTextView2);
        btnfind = findViewById(R.id.find_button_2);
        rdbTD = findViewById(R.id.radioButtonTD);
        rdbTP = findViewById(R.id.radioButtonTP);
        rdbC = findViewById(R.id.radioButtonC);
        rdbCI = findViewById(R.id.radioButtonCI);
        rdbTD_C = findViewById(R.id.radioButtonTD_C);
        rdgroup = findViewById(R.id.radioGroup);
        // Reuses the tracker created by MainActivity when there is one; otherwise a tracker is set
        // up locally here.
        tracker = MainActivity.sTracker;
        extras = getIntent().getExtras();
        if (tracker == null) {
            sAnalytics = GoogleAnalytics.getInstance(this);
            // Queued hits are dispatched every 1800 seconds.
            sAnalytics.setLocalDispatchPeriod(1800);

            tracker = sAnalytics.newTracker("UA-000000000-0"); // Replace with actual tracker id
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle("Trouver un Leçon ");

        // Switching the type refreshes the list at once with the text already in the search field.
        rdgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateListViewWithGroupRadio();
            }
        });
        btnfind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateListViewWithGroupRadio();
            }
        });

    }

    /**
     * Maps the checked radio button to a type code, falling back to TD/C when none of the first
     * four is checked. It then hides the keyboard and reloads the list for the current search
     * text.
     */
    public void updateListViewWithGroupRadio() {
        if (rdbC.isChecked()) {
            subjecttype = "C";
        } else if (rdbTD.isChecked()) {
            subjecttype = "TD";
        } else if (rdbTP.isChecked()) {
            subjecttype = "TP";
        } else if (rdbCI.isChecked()) {
            subjecttype = "CI";
        } else {
            subjecttype = "TD/C";
        }
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
        updateListView(autocomplete.getText().toString(), subjecttype);
    }

    /**
     * Copies the intent's subject name and type into the search controls. Setting the text fires
     * the watcher, which lists with the current radio type. Checking a different button then fires
     * the radio listener, which lists again with the intent's type.
     */
    public void updateListViewFromIntent() {
        if (extras != null) {
            try {
                String subjectname = extras.getString("SubjectName");
                String subjecttype = extras.getString("SubjectType");
                autocomplete.setText(subjectname);
                // A missing type throws here, so the catch skips the remaining steps; a type
                // outside the five codes leaves the radio selection unchanged.
                if (subjecttype.equals("C")) {
                    rdgroup.check(rdbC.getId());
                } else if (subjecttype.equals("TD")) {
                    rdgroup.check(rdbTD.getId());
                } else if (subjecttype.equals("TP")) {
                    rdgroup.check(rdbTP.getId());
                } else if (subjecttype.equals("TD/C")) {
                    rdgroup.check(rdbTD_C.getId());
                } else if (subjecttype.equals("CI")) {
                    rdgroup.check(rdbCI.getId());
                }
                // Places the cursor after the copied name.
                autocomplete.setSelection(autocomplete.getText().length());
            } catch (Exception e) {

            }
            // Applied once, so a later resume keeps the user's own search.
            extras = null;
        }
    }

    /**
     * Each call builds a fresh adapter, so the filter and sort run again on every keystroke or
     * selection change.
     */
    public void updateListView(String subjectname, String subjecttype) {
        listView = findViewById(R.id.SubjectListView);
        CustomAdapter ca = new CustomAdapter(subjectname, subjecttype);
        listView.setAdapter(ca);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Holds the lessons matching one subject name and type, sorted with Lesson.compaire. Each
     * lesson is rendered either as a single card or, when its professor text contains a dash, as a
     * grid of sub-entries.
     */
    class CustomAdapter extends BaseAdapter {
        List<Lesson> list;

        public CustomAdapter(String subjectname, String subjecttype) {
            // An empty name, or no data loaded yet, gives an empty list without any lookup.
            if (subjectname.isEmpty() || collection == null)
                list = new LinkedList<>();
            else
                list = obj.getAllLessonWithSpecificSubjectName(collection, subjectname, subjecttype);

            Collections.sort(list, new Comparator<Lesson>() {
                public int compare(Lesson object1, Lesson object2) {
                    return Lesson.compaire(object1, object2);
                }
            });
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Rows are read from list directly in getView, so item lookup returns null and every id is
         * 0.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View vi = convertView;
            // A recycled view may be a grid row rather than a single card; the check further down
            // handles that.
            if (vi == null)
                vi = inflater.inflate(R.layout.customlistviewlayouversion4, null);


            String day = "";

            // Day numbers 1 to 6 map to Monday through Saturday and 0 to Sunday, in French; any
            // other value leaves the day blank.
            if (list.get(position).getDay() == 1) {
                day = "Lundi";
            } else if (list.get(position).getDay() == 2) {
                day = "Mardi";
            } else if (list.get(position).getDay() == 3) {
                day = "Mercredi";
            } else if (list.get(position).getDay() == 4) {
                day = "Jeudi";
            } else if (list.get(position).getDay() == 5) {
                day = "Vendredi";
            } else if (list.get(position).getDay() == 6) {
                day = "Samedi";
            } else if (list.get(position).getDay() == 0) {
                day = "Dimanche";
            }

            // No dash in the professor text means one session. Otherwise the subject, professor
            // and room strings hold several dash-separated entries.
            if (list.get(position).getProf().indexOf("-") == -1) {
                TextView text = vi.findViewById(R.id.group_textView4);
                // A recycled grid row lacks this view, so a single-lesson layout is inflated in
                // its place.
                if (text == null) {
                    vi = inflater.inflate(R.layout.customlistviewlayouversion4, null);
                    text = vi.findViewById(R.id.group_textView4);
                }
                text.setText(list.get(position).getGroup());
                TextView textsubject = vi.findViewById(R.id.nameOfsubject4);
                TextView textclass = vi.findViewById(R.id.nameOfclassRom4);
                TextView textprof = vi.findViewById(R.id.nameOfprof4);
                TextView times = vi.findViewById(R.id.StartAndEndTime4);
                TextView gettingday = vi.findViewById(R.id.TheDay4);
                TextView typeOftheLesson = vi.findViewById(R.id.LessonType4);
                typeOftheLesson.setText(list.get(position).getType());
                gettingday.setText(day);
                textsubject.setText(list.get(position).getSubject());
                textprof.setText(list.get(position).getProf());
                textclass.setText(list.get(position).getClassRoom());
                times.setText(String.format("%s --> %s", list.get(position).getStart(), list.get(position).getEnd()));
            } else {


                Lesson l = list.get(position);
                // The sub-entry count comes from the dash-separated subject parts, not from the
                // professor parts.
                CustomAdapterForGridview ca = new CustomAdapterForGridview(l);
                // For example, subject A-B-C gives three entries and the larger grid layout, while
                // A-B or a subject without dashes uses the two-element layout.
                if (ca.getCount() > 2) {
                    // Grid rows are always inflated fresh, never reusing convertView.
                    vi = inflater.inflate(R.layout.maingridviewlayout_v2, null);
                } else {
                    vi = inflater.inflate(R.layout.maingridviewlayout_for_two_element_v2, null);
                }
                TextView time = vi.findViewById(R.id.time_gridview);
                TextView typeOftheLesson = vi.findViewById(R.id.LessonType_gridview);

                TextView groupName = vi.findViewById(R.id.group_textView);
                TextView gettingday = vi.findViewById(R.id.TheDay_textView);
                gettingday.setText(day);
                groupName.setText(list.get(position).getGroup());
                time.setText(String.format("%s --> %s", list.get(position).getStart(), list.get(position).getEnd()));
                typeOftheLesson.setText(list.get(position).getType());
                GridView gridview = vi.findViewById(R.id.gridview);
                gridview.setAdapter(ca);
            }


            return vi;
        }

    }

    /**
     * Splits one combined lesson into sub-lessons, pairing the i-th dash-separated subject, room
     * and professor.
     */
    class CustomAdapterForGridview extends BaseAdapter {
        public Resources res = getResources();
        String[] listOfSubject;
        String[] listOfProf;
        String[] listOfClass;
        int day;
        LinkedList<Lesson> lessons = new LinkedList<>();
        Lesson lesson;

        CustomAdapterForGridview(Lesson l) {
            lesson = l;
            listOfSubject = lesson.getSubject().split("-");
            listOfProf = lesson.getProf().split("-");
            listOfClass = lesson.getClassRoom().split("-");
            // One entry is built per subject part. A room or professor list with fewer parts gets
            // a single space in the missing slot, via the caught index error. For example, subject
            // A-B-C with rooms R1-R2 gives rooms R1, R2 and a blank.
            for (int i = 0; i < listOfSubject.length; i++) {
                Lesson temp = new Lesson();
                try {
                    temp.setSubject(listOfSubject[i]);
                } catch (Exception e) {
                    temp.setSubject(" ");
                }

                try {
                    temp.setClassRoom(listOfClass[i]);
                } catch (Exception e) {
                    temp.setClassRoom(" ");
                }

                try {
                    temp.setProf(listOfProf[i]);
                } catch (Exception e) {
                    temp.setProf(" ");
                }
                lessons.add(temp);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell view is inflated for every position; convertView is not reused.
            View vi = getLayoutInflater().inflate(R.layout.gridviewlayout, null);

            TextView nameOfsubject = vi.findViewById(R.id.nameOfsubject);
            TextView nameOfclassRom = vi.findViewById(R.id.nameOfclassRom);
            TextView nameOfprof = vi.findViewById(R.id.nameOfprof);

            nameOfsubject.setText(lessons.get(position).getSubject());
            nameOfprof.setText(lessons.get(position).getProf().replaceAll("-", "\n"));
            nameOfclassRom.setText(lessons.get(position).getClassRoom());
            return vi;
        }
    }

    /**
     * Reads every document of the Emploi collection, records each group_name and converts the
     * document to an Emploi in the shared collection. The suggestions are built and the intent
     * applied only after all documents are added, because both read the filled collection. A
     * failure does nothing, leaving the list empty.
     */
    public void setList(FirebaseFirestore db) {

        db.collection("Emploi").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (QueryDocumentSnapshot document: queryDocumentSnapshots) {
                            collection.listofgroups.add(document.get("group_name").toString());
                            Emploi emploi = collection.getEmploiFromDocument(document);
                            collection.list.add(emploi);
                        }
                        buildAutoCompliteTextView();
                        updateListViewFromIntent();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });

    }

    /**
     * Fills the suggestion dropdown with every lesson name and attaches a watcher that refreshes
     * the list on each edit. A chosen suggestion is also logged to analytics.
     */
    public void buildAutoCompliteTextView() {

        List<String> nameoflesson = obj.getAllLessonName(collection);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameoflesson);
        // Suggestions appear from the first typed character.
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

                // Same mapping as updateListViewWithGroupRadio, but the keyboard stays open while
                // typing.
                if (rdbC.isChecked()) {
                    subjecttype = "C";
                } else if (rdbTD.isChecked()) {
                    subjecttype = "TD";
                } else if (rdbTP.isChecked()) {
                    subjecttype = "TP";
                } else if (rdbCI.isChecked()) {
                    subjecttype = "CI";
                } else {
                    subjecttype = "TD/C";
                }
                // Runs on every edit, including text set from the intent or by choosing a
                // suggestion.
                updateListView(s.toString(), subjecttype);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        autocomplete.addTextChangedListener(watcher);
        autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
                // The chosen suggestion text is sent to analytics as the search label.
                String thesubject = autocomplete.getText().toString();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Search")
                        .setAction("Search_for_Lesson")
                        .setLabel(thesubject)
                        .build());
                // Uses subjecttype as last set by the watcher or the radio handler.
                updateListView(thesubject, subjecttype);
            }
        });
        // Tapping a result only hides the keyboard.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
            }
        });
    }

}
