/*
 * Screen that pulls timetable data from Firestore. It turns network access on, shows whether the
 * device is online and fetches the version code shown under the result text. Pressing Sync, which
 * is enabled only when the device was online at creation, starts the holidays read and the
 * "Emploi" query together; only the query's outcome updates the status text and enables Finish.
 * Finish turns Firestore's network off again and either closes the screen or, on a first run
 * signalled by the "isFirstTime" extra, continues to default_group_settings with the same flag.
 */
package com.zalvoro.faidi.software;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class Sync_setting extends AppCompatActivity {
    /**
     * Status labels, filled from string resources in onCreate because resources are not available
     * while field initializers run.
     */
    String STAT_ONLINE ;
    String STAT_OFFLINE ;
    String LOADING_STATE_START ;
    String LOADING_STATE_SUCC ;
    String LOADING_STATE_FAIL ;
    String CODE ;

    Button finish;
    /**
     * Default Firestore instance, the same object TimeWidg gets from getInstance in this process.
     * The widget turns its network off, so onCreate turns it back on before any read here.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Receives one Emploi per document of the "Emploi" collection on each successful sync; entries
     * are appended and never removed here.
     */
    Collection collection = new Collection();
    TextView textView;
    TextView code;

    /**
     * True only when the starting intent carries "isFirstTime" set to true; it hides the up arrow
     * and changes what Finish does.
     */
    Boolean isFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        db.enableNetwork();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Sync Settings");

        STAT_ONLINE = getResources().getString(R.string.s4);
        STAT_OFFLINE = getResources().getString(R.string.s5);
        LOADING_STATE_START = getResources().getString(R.string.s6);
        LOADING_STATE_SUCC = getResources().getString(R.string.s7);
        LOADING_STATE_FAIL = getResources().getString(R.string.s8);
        CODE = getResources().getString(R.string.s9);

        isFirstTime = getIntent().getBooleanExtra("isFirstTime",false);
        if(isFirstTime){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }


        textView = findViewById(R.id.textView_result);
        code = findViewById(R.id.textView_version_code);
        Button sync = findViewById(R.id.button_sync);
        finish = findViewById(R.id.button_finish);
        // Finish stays disabled until setList succeeds, so a first run cannot move on without a
        // loaded timetable.
        finish.setEnabled(false);
        final TextView conn = findViewById(R.id.textView_connection);
        // Connectivity is checked once here; the label and the Sync button are not refreshed if
        // the connection changes while the screen is open.
        if (Tools.isNetworkConnected(this)) {
            conn.setTextColor(Color.GREEN);
            conn.setText(STAT_ONLINE);
            sync.setEnabled(true);
        } else {
            conn.setTextColor(Color.RED);
            conn.setText(STAT_OFFLINE);
            sync.setEnabled(false);
        }

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTextColor(Color.GRAY);
                textView.setText(LOADING_STATE_START);
                // Both reads run asynchronously and side by side; the gray loading text set just
                // above stays until setList's listeners replace it.
                updateHolidays(db);
                setList(db);
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the network off, later Firestore reads in this process are served from the
                // local cache until something turns the network on again.
                db.disableNetwork();
                if(isFirstTime){
                    Intent intent = new Intent(Sync_setting.this,default_group_settings.class);
                    intent.putExtra("isFirstTime",true);
                    startActivity(intent);
                }
                else finish();
            }
        });
        updateDataBaseVersionCode(db);
    }
    /**
     * The up arrow just closes the screen; unlike Finish, it leaves Firestore's network setting as
     * it is.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    /**
     * Reads update/updateVersion and shows the CODE label followed by the document's "code" field.
     * A missing document or a failed read is only logged and leaves the text unchanged. It is
     * called once from onCreate, whether or not the device is online.
     */
    public void updateDataBaseVersionCode(FirebaseFirestore db) {
        final DocumentReference docRef = db.collection("update").document("updateVersion");
        docRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                code.setText(CODE + document.get("code").toString());
                            } else {
                                Log.d("TAG", "No such document");
                            }
                        } else {
                            Log.d("TAG", "get failed with ", task.getException());
                        }
                    }
                });


    }

    public void setList(FirebaseFirestore db) {
        CollectionReference docRef = db.collection("Emploi");


        // Success fires once with all documents; the status turns green and Finish is enabled even
        // when the collection holds no documents.
        docRef.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        for (QueryDocumentSnapshot document : querySnapshot) {
                            collection.list.add(collection.getEmploiFromDocument(document));
                        }

                        textView.setTextColor(Color.GREEN);
                        textView.setText(LOADING_STATE_SUCC);
                        finish.setEnabled(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure Finish keeps its current state and Sync stays enabled, so the
                        // user can press Sync again.
                        textView.setText(LOADING_STATE_FAIL);
                        textView.setTextColor(Color.RED);
                    }
                });
    }

    public void updateHolidays(FirebaseFirestore db) {
        final DocumentReference docRef = db.collection("update").document("holidays");
        docRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                List<String> days = (List<String>) document.get("days");
                            }
                        }
                    }
                });
    }
}
