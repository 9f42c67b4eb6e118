/*
 * Lets the user choose the file path the app starts with, either a document picked through the
 * system picker or a URI parsed from an empty string, and saves it behind a confirmation that
 * restarts the app. The picker result and the default button both write the static filedirection
 * and enable the save button. The save button only opens the dialog. The dialog's OK handler is
 * the one place that reads filedirection, writes it under "default" in the "file_path"
 * preferences, schedules MainActivity to start again and ends the process.
 */
package com.zalvoro.faidi.software;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

public class Settings extends AppCompatActivity {
    ImageButton load_settings;
    ImageButton default_settings_button;
    Button save_settings;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Request code that ties the picker launched in performFileSearch to the check in
     * onActivityResult.
     */
    private static final int READ_REQUEST_CODE = 42;
    /**
     * Pending choice, written by onActivityResult or the default button and read only by the
     * dialog's OK handler; being static, it outlives a recreation of this activity within the same
     * process.
     */
    private static Uri filedirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Settings !");
        load_settings = findViewById(R.id.load_settings_button);
        default_settings_button = findViewById(R.id.default_setting_button);
        save_settings = findViewById(R.id.save_settings_button);
        // Built once here and shown by the save button each time. Its OK handler does all the
        // saving, so nothing is stored if the user cancels the dialog, which setCancelable allows.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Attention !");
        builder.setMessage("L'application va redémarrer après avoir cliqué sur le bouton Ok");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // commit writes synchronously, so the value is on disk before System.exit
                        // below ends the process; an asynchronous write could be lost.
                        getSharedPreferences("file_path", MODE_PRIVATE).edit()
                                .putString("default", filedirection.toString()).commit();

                        // Schedule a relaunch of the main activity, then kill the process
                        Intent mStartActivity = new Intent(Settings.this, MainActivity.class);
                        int mPendingIntentId = 123456;
                        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same
                        // request code, so only one relaunch is queued; the alarm fires about 100
                        // ms later and starts MainActivity in a new process.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(Settings.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    }
                });
        load_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performFileSearch();
            }
        });
        default_settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the pending choice with a URI parsed from an empty string; it is stored
                // only once the user taps save and confirms.
                filedirection = Uri.parse("");
                Toast.makeText(Settings.this, "Cliquez sur le bouton Enregistrer maintenant ", Toast.LENGTH_SHORT).show();
                save_settings.setEnabled(true);
            }
        });
        save_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.show();
            }
        });
    }

    public void performFileSearch() {
        Intent intent;
        // Before KitKat only ACTION_GET_CONTENT exists; from KitKat the document picker is used
        // with a persistable grant, so onActivityResult can keep access after the restart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        // For every version: local files only, any MIME type, and read access on the returned URI;
        // the result comes back to onActivityResult tagged with READ_REQUEST_CODE.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("*/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Cancelled picks and other request codes are ignored, leaving filedirection and the save
        // button as they were.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri filenaame = null;
            if (resultData != null) {
                filenaame = resultData.getData();
                // Keeps only the read-grant bit of the result flags and takes it as persistable,
                // so the saved URI stays readable in the new process after the restart; that call
                // exists only from KitKat.
                final int takeFlags = resultData.getFlags()
                        & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    getContentResolver().takePersistableUriPermission(filenaame, takeFlags);
                filedirection = filenaame;
                // When VerifyTheFile accepts the picked URI the user is prompted to save;
                // otherwise the save button is disabled.
                if (VerifyTheFile()) {
                    save_settings.setEnabled(true);
                    Toast.makeText(this, "Cliquez sur le bouton Enregistrer maintenant ", Toast.LENGTH_SHORT).show();
                } else save_settings.setEnabled(false);
            }


        }
    }

    /**
     * Makes the toolbar's up arrow, enabled in onCreate, close this screen as back does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void move_to_temp() {
        File oldfile = new File(filedirection.getPath());
        Resources res = getResources();
    }

    public boolean VerifyTheFile() {
        return true;
    }


}
