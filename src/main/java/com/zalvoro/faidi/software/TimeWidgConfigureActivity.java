package com.zalvoro.faidi.software;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * Configuration screen shown when a widget is placed. The user picks a group and sets a
 * notification switch, and both are stored under this widget's id before the widget is first
 * drawn.
 */
public class TimeWidgConfigureActivity extends Activity {

    private static final String PREFS_NAME = "com.sample.tellmetime.TimeWidg";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    private Spinner spinner1;
    public String setting="GL2";
    ArrayAdapter<String> dataAdapter;
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    Collection collection=null;

    public TimeWidgConfigureActivity() {
        super();
    }

    // Write the notification flag and the group to the SharedPreferences object for this widget
    static void saveTitlePref(Context context, int appWidgetId, String notif,String group)
    {
        // Keys are "appwidget_" + widget id + "NOTIF" or "GROUP", e.g. "appwidget_42GROUP", so
        // each widget instance keeps its own pair.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId+"NOTIF", notif);
        prefs.putString(PREF_PREFIX_KEY + appWidgetId+"GROUP", group);
        prefs.apply();
    }

    // Read a value from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadTitlePref(Context context, int appWidgetId,String identifier)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key, whether NOTIF or GROUP, yields the appwidget_text string rather than
        // null.
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId + identifier, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    static void deleteTitlePref(Context context, int appWidgetId,String identifier) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removes only one key, so clearing a widget takes one call for "NOTIF" and one for
        // "GROUP".
        prefs.remove(PREF_PREFIX_KEY + appWidgetId+identifier);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {

        setTheme(R.style.AppTheme);

        super.onCreate(icicle);

        // With the network disabled, this shared Firestore instance answers reads from its local
        // cache only, for the whole app.
        db.disableNetwork();

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.time_widg_configure);
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }




        // The group list loads asynchronously, and the spinner stays empty until onSuccess runs.
        setList(db);
    }



    public void setList(FirebaseFirestore db) {
        CollectionReference result = db.collection("Emploi");
        collection = new Collection();
        result.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            // Every document must have group_name, or this line throws inside the
                            // callback. Group names and parsed timetables are appended together,
                            // so index i in both lists belongs to the same document.
                            collection.listofgroups.add(document.get("group_name").toString());
                            collection.list.add(collection.getEmploiFromDocument(document));
                        }
                        setSpinerWidget();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(TimeWidgConfigureActivity.this, "Failed to Load DATA ! ", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void setSpinerWidget(){

        List<String> listofgroups = collection.listofgroups;

        spinner1 = findViewById(R.id.spinner1);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item , listofgroups);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner1.setAdapter(dataAdapter);
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            final Context context = TimeWidgConfigureActivity.this;

            spinner1 = findViewById(R.id.spinner1);
            // Before the list has loaded, or when it is empty, nothing is selected: the widget is
            // not confirmed, and the user can go back.
            if (spinner1.getSelectedItem() == null) return;
            String Selectedgroup = String.valueOf(spinner1.getSelectedItem());

            Switch switc = findViewById(R.id.switch1);
            String notf=switc.isChecked()?"true":"false";

            saveTitlePref(context, mAppWidgetId,notf,Selectedgroup);

            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Passes the shared collection, which holds whatever had loaded at the moment of the
            // click.
            TimeWidg.updateAppWidget(context, appWidgetManager, mAppWidgetId,collection);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // RESULT_OK with the widget id tells the host to keep the widget. Any other exit
            // leaves the earlier RESULT_CANCELED in place.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

}
