/*
 * Builds the start screen from the cached timetable. onCreate reads the saved default group, and
 * when none is saved it starts Sync_setting with isFirstTime set and finishes. Otherwise it wires
 * the lesson list and the navigation buttons. Each onResume disables the Firestore network,
 * replaces the collection with a new Collection and queries "Emploi". The success callback fills
 * collection.list and calls updateListView, which shows today's lessons of the group. The fields
 * collection and list are shared by these callbacks, and the item click handler reads list by row
 * position.
 */
package com.zalvoro.faidi.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.zalvoro.faidi.software.Data_Manager.Emploi;
import com.zalvoro.faidi.software.Data_Manager.Lesson;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Start screen: today's lessons of the default group and a button for every screen. On first run,
 * with no default group saved yet, it hands over to Sync_setting.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares one tracker; only the first onCreate in a process creates
     * it.
     */
    public static Tracker sTracker;
    ListView listView;
    String group_name;
    Collection collection;
    /**
     * The lessons shown, in row order; the item click handler reads the subject and type from it
     * by position.
     */
    List<Lesson> list;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onResume() {
        // read the timetable from the local Firestore cache only
        db.disableNetwork();
        super.onResume();
        // A new Collection on each resume, because setList appends to collection.list: reusing the
        // old one would add every timetable again on each return to this screen.
        collection = new Collection();
        setList(db);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        if (sTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Hits are sent in batches every 1800 seconds, that is every 30 minutes.
            analytics.setLocalDispatchPeriod(1800);
            sTracker = analytics.newTracker("UA-000000000-0"); // Replace with actual tracker id
            sTracker.enableExceptionReporting(true);
            sTracker.enableAutoActivityTracking(true);
        }

        // Null until default_group_settings has stored a group under the key "default" of the
        // "group_name" preferences.
        group_name = getSharedPreferences("group_name", MODE_PRIVATE).getString("default", null);
        // First run: sync, then choose the default group, which comes back here.
        if (group_name == null) {
            Intent intent = new Intent(this, Sync_setting.class);
            intent.putExtra("isFirstTime", true);
            startActivity(intent);
            // finish removes this screen, and return stops before the layout is set, so no view
            // below is looked up.
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(group_name);

        listView = findViewById(R.id.MyListView);
        // position indexes list, which updateListView built in the same order as the adapter rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, FindLesson.class);
                intent.putExtra("SubjectName", list.get(position).getSubject());
                intent.putExtra("SubjectType", list.get(position).getType());
                startActivity(intent);
            }
        });

        // buttons[i] opens screens[i], so both arrays must keep the same length and the same
        // order.
        int[] buttons = {R.id.open_all_lessons, R.id.open_find_lesson, R.id.open_profs, R.id.open_other_people,
                R.id.open_holidays, R.id.open_sync_setting, R.id.open_default_group_settings, R.id.open_settings};
        final Class[] screens = {All_lessons.class, FindLesson.class, Profs.class, OtherPeople.class,
                Holidays.class, Sync_setting.class, default_group_settings.class, Settings.class};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so that each anonymous listener captures its own screen
            // class.
            final Class screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }

    /**
     * Shows the default group's lessons of today, one row each: time, subject, type and room.
     */
    public void updateListView() {
        // Null when the cached timetables have no group of this exact name; the list is then
        // empty.
        Emploi emploi = collection.findByGroup(group_name);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6. For
        // example, Monday is 2, which reads week[1].
        list = emploi == null ? new LinkedList<Lesson>()
                : emploi.week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1].getLessons();
        List<String> rows = new LinkedList<>();
        for (Lesson l : list) {
            // For example, Algo-Reseau of type TP in room TP1-TP2 from 10:15 to 11:45 gives "10:15
            // --> 11:45\nAlgo-Reseau (TP)\nTP1-TP2".
            rows.add(l.getStart() + " --> " + l.getEnd() + "\n" + l.getSubject() + " (" + l.getType() + ")\n" + l.getClassRoom());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    public void setList(FirebaseFirestore db) {
        // The read is asynchronous and has only a success listener, so a failed read leaves the
        // list as it was.
        db.collection("Emploi").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            // Appends to the collection that onResume created just before this
                            // query.
                            collection.list.add(collection.getEmploiFromDocument(document));
                        }
                        updateListView();
                    }
                });
    }
}
