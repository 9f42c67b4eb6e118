package com.zalvoro.faidi.software;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.LinkedList;
import java.util.List;

/**
 * Settings screen for the default group. The choice is stored twice, under the key "default": as a
 * name in the "group_name" prefs and as a spinner index in "group_index".
 */
public class default_group_settings extends AppCompatActivity {

    ListView listView;
    Spinner spiner_group;
    List<String> categories;
    Button btn_save;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    Boolean isFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_group_settings);

        // Reads are served from the local Firestore cache only.
        db.disableNetwork();

        Toolbar mToolbar = findViewById(R.id.toolbar);

// Set the support Action Bar to mToolbar
        setSupportActionBar(mToolbar);


        setTitle("settings");

        isFirstTime = getIntent().getBooleanExtra("isFirstTime",false);

        // On first launch the up arrow is hidden, so the save button is the way to move on.
        if (isFirstTime){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }else{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        listView = findViewById(R.id.MyListView);
        spiner_group = findViewById(R.id.groupSpiner);

        setList(db);

        btn_save=findViewById(R.id.button_save);

        spiner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires on every selection, including the one made by setSelection after the list
                // loads, so the stored group is rewritten before the user touches anything.
                saveSelectedGroup(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves again explicitly, then opens MainActivity as the only screen of the task,
                // so neither this screen nor an older main screen stays on the back stack.
                saveSelectedGroup(spiner_group.getSelectedItemPosition());
                Intent intent = new Intent(default_group_settings.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void saveSelectedGroup(int position){
        // nothing selected (no groups loaded)
        if (position < 0) return;

        SharedPreferences pref = getSharedPreferences("group_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("default", spiner_group.getItemAtPosition(position).toString()); // Storing group name
        // commit writes synchronously, so a later getLastSelectedItem already sees the new index.
        editor.commit(); // commit changes

        SharedPreferences pref_ = getSharedPreferences("group_index", MODE_PRIVATE);
        SharedPreferences.Editor editor_ = pref_.edit();
        // The index is stored as text, e.g. position 3 becomes "3", and getLastSelectedItem parses
        // it back.
        editor_.putString("default", Integer.toString(position)); // Storing index
        editor_.commit(); // commit changes
    }

    /**
     * Returns 0 when no index has been saved. The index follows the list order at the time of
     * saving, so it can point to another group if the collection changes.
     */
    private int getLastSelectedItem(){
        SharedPreferences pref =getSharedPreferences("group_index", MODE_PRIVATE);
        String prev=pref.getString("default", null);
        if(prev!=null){
            prev = pref.getString("default", "0");
        }else
            prev="0";

        return Integer.parseInt(prev);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    //----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS
    //----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS
    //----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS
    //----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS ----- LIST OF GROUPS

    public void setList(FirebaseFirestore db) {
        // Each call builds a fresh list, so a reload replaces the spinner contents rather than
        // extending them.
        categories = new LinkedList<String>();
        CollectionReference result = db.collection("Emploi");
        result.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            categories.add(document.get("group_name").toString());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(default_group_settings.this,android.R.layout.simple_spinner_item , categories);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spiner_group.setAdapter(dataAdapter);
                        // The saved index is applied only once the adapter exists, since before
                        // that there are no items to select.
                        spiner_group.setSelection(getLastSelectedItem());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // On failure the spinner stays empty, its position is -1, and saving writes
                    // nothing.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

}
