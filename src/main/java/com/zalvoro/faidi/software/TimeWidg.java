/*
 * Home-screen widget that shows, for the group saved per widget, the lesson under way or the next
 * one with a time figure, and posts a notification shortly before a lesson starts. Updates arrive
 * through onReceive: every broadcast restarts the AppWidgetAlarm, and an AUTO_UPDATE broadcast
 * runs onUpdate for all widget ids of this provider. onUpdate switches Firestore to its cache,
 * starts loading the "Emploi" collection and renders each widget. The load's success callback then
 * renders them again with the filled Collection. Static fields hold notification state shared by
 * all widgets, and onAppWidgetOptionsChanged hides text views as the widget gets shorter.
 */
package com.zalvoro.faidi.software;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.zalvoro.faidi.software.Data_Manager.Emploi;
import com.zalvoro.faidi.software.Data_Manager.Lesson;
import com.zalvoro.faidi.software.Data_Manager.TimeDate;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class TimeWidg extends AppWidgetProvider {

    /**
     * Last upcoming lesson and the TimeDate computed against its start, set by updateAppWidget
     * when it counts down to a lesson; static, so every widget id shares them.
     */
    static Lesson lesson_for_notif;
    static TimeDate rest;
    /**
     * Set when a notification is posted and cleared when the day is empty or over or a lesson is
     * under way, so one notification is posted per wait for a lesson; being static, it lasts only
     * as long as the process.
     */
    static boolean isNotificationActive = false ;
    /**
     * Fixed notification id, so each new notification replaces the previous one.
     */
    static int NotifID = 5508 ;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Instance state, kept only as long as this receiver object; setList replaces it with a
     * Collection that is filled asynchronously.
     */
    Collection collection = null ;
    NotificationManager notificationManager;
    /**
     * Broadcast action that makes onReceive refresh every widget of this provider.
     */
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";

    /**
     * Renders one widget from the collection and the current time. When there is no collection or
     * no schedule for the group, only the title is filled and the texts are blanked. It may also
     * post the lesson notification through should_I_Show_Notif.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId,Collection collection) {
        Intent intent = new Intent(context, TimeWidg.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,new int[]{appWidgetId});
        // Tapping the update button re-sends APPWIDGET_UPDATE for this id alone. Using the id as
        // the request code keeps each widget's PendingIntent separate, since intents that differ
        // only in extras would otherwise share one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String widgetText = context.getResources().getString(R.string.w1);
        String prof_string = context.getResources().getString(R.string.w2);
        String subject_string = context.getResources().getString(R.string.w3);
        String for_string = context.getResources().getString(R.string.w4);
        String classroom_string = context.getResources().getString(R.string.w5);
        String greeting = context.getResources().getString(R.string.w6);
        String after_string = context.getResources().getString(R.string.w7);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.time_widg);
        // Group name saved for this widget under "GROUP"; it also becomes the title.
        CharSequence groupname = TimeWidgConfigureActivity.loadTitlePref(context, appWidgetId,"GROUP");
        Emploi emploi = null  ;
        if(collection != null) {
            emploi = collection.findByGroup(groupname.toString());
        }
        Calendar calendar = Calendar.getInstance();
        views.setTextViewText(R.id.Main_Title_TextView, groupname);
        // Blanks the four texts, so the widget shows only the title when no schedule is found or
        // no branch below fills them.
        setTextsToWidget( views,"","","","");
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week[date-1] puts Sunday at
        // index 0; on a Wednesday date is 4 and week[3] is used.
        int date = calendar.get(Calendar.DAY_OF_WEEK);
        TimeDate now = new TimeDate(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
        // la date d'aujourde'hui
        if(emploi != null)  {
            rest = null ;
            // Four cases in order: no lessons today; before the day's first lesson (dayMin); at or
            // after dayMax; otherwise inside the day, either during a lesson or between two.
            if(emploi.week[date-1].getLessons().isEmpty()) {
                setTextsToWidget( views,"","",widgetText,"");
                isNotificationActive = false ;
            }
            else if(now.compaire(emploi.week[date-1].dayMin()) < 0) {
                // Before the first lesson, the countdown targets the first lesson in the list and
                // the notification check runs directly.
                Lesson lesson_next = emploi.week[date-1].getLessons().get(0);
                rest = now.deff(lesson_next.getStart());
                lesson_for_notif = lesson_next ;
                setTextsToWidget( views,prof_string+lesson_next.getProf(),subject_string+lesson_next.getSubject(),for_string+rest.toString(),classroom_string+lesson_next.getClassRoom());
                should_I_Show_Notif(context,lesson_next.getStart(),now,lesson_next);
            }
            else if(now.compaire(emploi.week[date-1].dayMax()) >= 0) {
                // The day is over: the greeting is shown and the notification flag is cleared for
                // the next day.
                setTextsToWidget( views,"","",greeting,"");
                isNotificationActive= false;
            }
            else
            {

                // Inside the day, findByDate looks for the lesson covering now; when one is found,
                // the time figure is taken against its end.
                Lesson lesson_curr = emploi.findByDate(date,now);
                if(lesson_curr != null) {
                    // fill all views
                    TimeDate tim = now.deff(lesson_curr.getEnd());
                    setTextsToWidget(views, prof_string + lesson_curr.getProf(), after_string + lesson_curr.getSubject(), for_string + tim.toString(), classroom_string + lesson_curr.getClassRoom());
                    isNotificationActive= false;
                }

                else {
                    // Between lessons, findNextLesson supplies the upcoming one; if it returns
                    // null, the texts stay blank.
                    Lesson lesson_next = emploi.findNextLesson(date,now);
                    if(lesson_next != null) {

                        rest = now.deff(lesson_next.getStart());
                        lesson_for_notif = lesson_next ;
                        setTextsToWidget(views, prof_string + lesson_next.getProf(), subject_string + lesson_next.getSubject(), for_string + rest.toString(), classroom_string + lesson_next.getClassRoom());
                        // In this branch the notification check runs only when the widget's
                        // "NOTIF" preference is the string "true".
                        CharSequence notif = TimeWidgConfigureActivity.loadTitlePref(context, appWidgetId,"NOTIF");
                        if (notif.toString().equals("true"))
                            should_I_Show_Notif(context, lesson_next.getStart(), now, lesson_next);
                    }

                }
            }
        }
        // Instruct the widget manager to update the widget
        views.setOnClickPendingIntent(R.id.button_update, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        db.disableNetwork();
        // setList assigns a new, empty Collection at once and fills it only when the query
        // completes. The loop below therefore renders with that empty collection first, and the
        // success callback renders every widget again. The disableNetwork call above makes that
        // query read Firestore's local cache.
        if(collection==null)
            setList(context,appWidgetManager,appWidgetIds,db);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, collection);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWId, Bundle newOptions) {
        // Show or hide the text views depending on the widget height
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.time_widg);

        // Heights are in dp; only the minimum height is used, turned into a cell count by
        // getCellsForSize.
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int cellHeight = getCellsForSize(minHeight);
        // Three or more cells show all four views, two cells hide the professor and situation
        // lines, and one cell hides all four; TimeTextView is never hidden here.
        if(cellHeight >= 3) {
            views.setViewVisibility(R.id.Prof_TextView , View.VISIBLE);
            views.setViewVisibility(R.id.Main_Title_TextView , View.VISIBLE);
            views.setViewVisibility(R.id.Situation_textView , View.VISIBLE);
            views.setViewVisibility(R.id.ClassRoom_textView , View.VISIBLE);
        }
        else if(cellHeight == 2) {
            views.setViewVisibility(R.id.Prof_TextView , View.GONE);
            views.setViewVisibility(R.id.Main_Title_TextView , View.VISIBLE);
            views.setViewVisibility(R.id.Situation_textView , View.GONE);
            views.setViewVisibility(R.id.ClassRoom_textView , View.VISIBLE);
        }
        else {
            views.setViewVisibility(R.id.Prof_TextView , View.GONE);
            views.setViewVisibility(R.id.Main_Title_TextView , View.GONE);
            views.setViewVisibility(R.id.Situation_textView , View.GONE);
            views.setViewVisibility(R.id.ClassRoom_textView , View.GONE);

        }
        appWidgetManager.updateAppWidget(appWId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            // Removes both keys stored for each deleted widget, GROUP and NOTIF.
            TimeWidgConfigureActivity.deleteTitlePref(context, appWidgetId,"GROUP");
            TimeWidgConfigureActivity.deleteTitlePref(context, appWidgetId,"NOTIF");
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every broadcast this receiver gets, not only AUTO_UPDATE, restarts the alarm. It does so
        // before super.onReceive, so that onDisabled can still stop it when the last widget goes.
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(context.getApplicationContext());
        appWidgetAlarm.startAlarm();
        super.onReceive(context,intent);
        // super.onReceive has already dispatched the standard widget actions; this adds a refresh
        // of every widget of this provider for AUTO_UPDATE.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE)) {
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(
                    context.getPackageName(), TimeWidg.class.getName()));
            onUpdate(context, widgetManager, widgetIds);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Starts the periodic alarm when the first widget of this provider is added.
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(context.getApplicationContext());
        appWidgetAlarm.startAlarm();
    }

    @Override
    public void onDisabled(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName compName = new ComponentName(context.getPackageName(), this.getClass().getName());
        int[] ids = manager.getAppWidgetIds(compName);
        // Stops the alarm only when the manager reports no remaining widget ids.
        if (ids.length == 0) {
            AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(context.getApplicationContext());
            appWidgetAlarm.stopAlarm();
        }
    }

    /**
     * Builds the reminder: the title format takes the minutes figure, and the expanded text takes
     * group, subject and classroom in that order. DEFAULT_ALL uses the default sound, vibration
     * and lights, and the notification is removed when tapped.
     */
    public static void notificationCall(Context context,Lesson lesson,int minutes){
        String title = context.getResources().getString(R.string.notif1);
        String bigprefix = context.getResources().getString(R.string.notif2);
        String ticket = context.getResources().getString(R.string.notif3);
        String minprefix = context.getResources().getString(R.string.notif4);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_notifications_black_24dp).setAutoCancel(true).setContentTitle(String.format(title,minutes)).setContentText(bigprefix).setTicker(ticket).setStyle(new NotificationCompat.BigTextStyle().bigText(
                String.format(minprefix,lesson.getGroup(),lesson.getSubject(),lesson.getClassRoom())
        ));
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels, then notifies under NotifID, so at most one reminder from this code is shown at
        // a time.
        notificationManager.cancel(NotifID);
        notificationManager.notify(NotifID, builder.build());
    }

    public static void should_I_Show_Notif(Context context,TimeDate start,TimeDate now,Lesson lesson){
        int minutes = start.compaire(now);
        // Notifies only when start.compaire(now) is 1 to 5 and no notification is marked active.
        // That same value is formatted into the title.
        if(minutes < 6 && minutes >0 && !isNotificationActive) {
            // The flag is set before posting, so later updates inside the same window do not post
            // again.
            isNotificationActive = true ;
            notificationCall(context,lesson,minutes);

        }
    }

    /**
     * Loads every document of "Emploi" into a new Collection, recording each "group_name" in
     * listofgroups and its Emploi in list, then renders the given widgets again. A failed read is
     * ignored, leaving the widgets as first rendered.
     */
    public void setList(final Context context, final AppWidgetManager appWidgetManager,
                        final int[] appWidgetIds, FirebaseFirestore db){
        CollectionReference docRef = db.collection("Emploi");
        collection = new Collection();


        docRef.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        for(QueryDocumentSnapshot document :querySnapshot) {
                            collection.listofgroups.add(document.get("group_name").toString());
                            collection.list.add(collection.getEmploiFromDocument(document));
                        }
                        for(int appWidgetId : appWidgetIds) {
                            updateAppWidget(context,appWidgetManager,appWidgetId,collection);
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }
    /**
     * Trims the four texts before showing them. The professor line drops to 10sp when its
     * untrimmed text, label included, is over 30 characters; otherwise it uses 14sp.
     */
    static void setTextsToWidget(RemoteViews views,String prof,String subject,String forIn,String classRoom){
        views.setTextViewText(R.id.Prof_TextView, prof.trim());
        views.setTextViewText(R.id.Situation_textView, subject.trim());
        views.setTextViewText(R.id.TimeTextView,forIn.trim());
        views.setTextViewText(R.id.ClassRoom_textView,classRoom.trim());
        if(prof.length()>30)
            views.setTextViewTextSize(R.id.Prof_TextView,TypedValue.COMPLEX_UNIT_SP,10);
        else
            views.setTextViewTextSize(R.id.Prof_TextView,TypedValue.COMPLEX_UNIT_SP,14);
    }
    /**
     * Returns n - 1 for the smallest n of at least 2 with 70n - 30 >= size: up to 110 dp gives 1
     * cell, 111 to 180 dp give 2, and 181 to 250 dp give 3.
     */
    private static int getCellsForSize(int size) {
        int n = 2;
        while (70 * n - 30 < size) {
            ++n;
        }
        return n - 1;
    }
}
