/*
 * Shows today's date and a list of holidays, each with its start date and the days left, drawn as
 * text and as a circular progress bar. onCreate requests the holidays document from Firestore.
 * When that document exists, its days array replaces the list and a new adapter is installed. Each
 * entry is a comma-separated string that getView splits into a holiday object.
 */
package com.zalvoro.faidi.software;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvoro.faidi.software.Data_Manager.holiday;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Holidays extends AppCompatActivity {
    TextView thisDay;
    ListView listView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Empty until the document loads, then replaced as a whole by the days array.
     */
    List<String> list = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Jours fériés");

        thisDay = findViewById(R.id.TextView_thisDay);
        // Today's date, formatted as day/month/year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        thisDay.setText("Aujourd'hui : " + sdf.format(date));

        listView = findViewById(R.id.listView);
        updateHolidays(db);

    }

    public void updateListView(){
        CustomAdapter ca = new CustomAdapter();
        listView.setAdapter(ca);
    }

    /**
     * A failed read or a missing document leaves the list view without an adapter.
     */
    public void updateHolidays(FirebaseFirestore db){
        db.collection("update").document("holidays").get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()){
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()){
                            list  = (List<String>)document.get("days");
                            updateListView();
                        }
                    }
                }
            });
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    class CustomAdapter extends BaseAdapter {
        public Resources res = getResources();

        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {

            int days;

            // A new row view is inflated for every position.
            vi = getLayoutInflater().inflate(R.layout.customlistviewlayoutforhoilday, null);

            TextView name = vi.findViewById(R.id.TextView_name);
            TextView date = vi.findViewById(R.id.TextView_date);
            TextView left = vi.findViewById(R.id.TextView_left);

            // Fields are name, start date and a third value passed to holiday. An entry with fewer
            // than three fields would make the index lookup throw.
            String [] listofDays = list.get(position).split(",");
            holiday holiday_1 = new holiday(listofDays[0],listofDays[1],listofDays[2]);
            name.setText(holiday_1.getName());
            date.setText(holiday_1.getStarting());

            // If DayLeft throws, the count falls back to 0 and the days label keeps its layout
            // text.
            try {
                days = (int) holiday_1.DayLeft();
                left.setText(String.format("%d\njours", days));
            } catch (Exception e) {
                days = 0;
            }

            ProgressBar pb = vi.findViewById(R.id.circularProgressbar);
            // With a maximum of 361, the bar fills as the holiday nears: 61 days left gives
            // progress 300, and 0 days left fills it.
            pb.setMax(361);
            pb.setProgress(361 - days);

            return vi;
        }
    }
}
