/*
 * Exercises the data classes directly, without a screen. load enables the network, fills a new
 * Collection through setList and runs the main looper so that the Firestore answer has arrived
 * before any assertion. The tests cover group lookup, malformed timetables, time lookups within a
 * day, searches for profs and subjects across all groups, day bounds and lesson order, holiday day
 * counts and the encryption round trip. The emploi field is an empty Emploi, used only to call the
 * methods that search a whole Collection.
 */
package com.zalvoro.faidi.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zalvoro.faidi.software.Data_Manager.Collection;
import com.zalvoro.faidi.software.Data_Manager.Emploi;
import com.zalvoro.faidi.software.Data_Manager.Lesson;
import com.zalvoro.faidi.software.Data_Manager.MyEncryp;
import com.zalvoro.faidi.software.Data_Manager.TimeDate;
import com.zalvoro.faidi.software.Data_Manager.holiday;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class DataManagerTest extends ScreenTestBase {

    private final Emploi emploi = new Emploi();

    private static Collection load() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The screens leave the network disabled; without this, the read would come only from the
        // cache.
        db.enableNetwork();
        Collection collection = new Collection();
        collection.setList(db);
        // idle runs setList's success callback, so the collection is already filled when it is
        // returned.
        idle();
        return collection;
    }

    private static String describe(Lesson l) {
        return l.getGroup() + " " + l.getSubject() + " " + l.getProf() + " " + l.getClassRoom() + " " + l.getType()
                + " " + l.getStart() + " " + l.getEnd() + " " + l.getDay();
    }

    @Test
    public void parsesTimetableDocumentsAndFindsThemByGroup() {
        Collection collection = load();
        assertEquals(Arrays.asList("GL2", "GL3", "RT2"), collection.listofgroups);
        Emploi gl2 = collection.findByGroup("GL2");
        // Monday is day 2, kept in week[1]; the lesson's day is 0-based
        List<Lesson> monday = gl2.week[1].getLessons();
        assertEquals("GL2 Algorithmique Benali B12 C 08:30 10:00 1", describe(monday.get(0)));
        assertEquals("GL2 Algo-Reseau Haddad-Mansouri TP1-TP2 TP 10:15 11:45 1", describe(monday.get(1)));
        // Lookup is case-sensitive: "gl2" does not find GL2.
        assertNull(collection.findByGroup("gl2"));
    }

    @Test
    public void shortOrNonNumericLineNamesTheTimetableEmpty() throws Exception {
        // In A the lesson line has only five fields, and in B the hour field "h" is not a number;
        // either one makes the whole timetable Empty.
        serve("{\"Emploi\": {\"A\": {\"group_name\": \"A\", \"lessons\": [\"1\", \"x,2,1\", \"Math,P1,B1,8,30\"]},"
                + " \"B\": {\"group_name\": \"B\", \"lessons\": [\"1\", \"x,2,1\", \"Math,P1,B1,8,h,10,0,C\"]}}}");
        Collection collection = load();
        assertEquals("Empty", collection.list.get(0).name);
        assertEquals("Empty", collection.list.get(1).name);
        // A timetable named Empty no longer answers to its group name.
        assertNull(collection.findByGroup("A"));
        // no half-read lesson is kept for the searches over every timetable
        assertTrue(emploi.getAllProf(collection).isEmpty());
    }

    @Test
    public void findsTheLessonAtATimeTheNextOneAndEachGroupsCurrentOne() {
        Collection collection = load();
        Emploi gl2 = collection.findByGroup("GL2");
        // the start is inside the lesson, the end outside it
        assertEquals("Algorithmique", gl2.findByDate(2, new TimeDate(8, 30)).getSubject());
        // 10:00 is the end of the first lesson and comes before the second lesson's 10:15 start,
        // so no lesson is found.
        assertNull(gl2.findByDate(2, new TimeDate(10, 0)));
        // From 10:00, the next lesson is the one that starts at 10:15.
        assertEquals("Algo-Reseau", gl2.findNextLesson(2, new TimeDate(10, 0)).getSubject());
        assertNull(gl2.findNextLesson(2, new TimeDate(13, 0)));

        // GL2 and GL3 have a lesson running at 10:30 on Monday, RT2 only a later one
        List<Lesson> now = emploi.OtherPeopleAt(collection, new TimeDate(10, 30), 2);
        // Three lessons: the two that are running plus RT2's later one, which comes last.
        assertEquals(3, now.size());
        assertEquals("GL2 Algo-Reseau", now.get(0).getGroup() + " " + now.get(0).getSubject());
        assertEquals("RT2 Electronique", now.get(2).getGroup() + " " + now.get(2).getSubject());
        assertTrue(emploi.OtherPeopleAt(collection, new TimeDate(15, 0), 2).isEmpty());
    }

    @Test
    public void listsProfsAndSubjectsOnceEachAndSearchesThem() {
        Collection collection = load();
        List<String> profs = emploi.getAllProf(collection);
        assertTrue(profs.containsAll(Arrays.asList("Benali", "Saidi", "Haddad", "Mansouri")));
        // A lesson shared by two profs is listed under each name, not under the joined string.
        assertFalse(profs.contains("Benali - Saidi"));
        // The list is the same size as its set, so no name repeats.
        assertEquals(new HashSet<>(profs).size(), profs.size());
        // The search trims spaces and ignores case, so " saidi " finds all four of Saidi's
        // lessons.
        assertEquals(4, emploi.getAllProfLesson(" saidi ", collection).size());

        List<String> subjects = emploi.getAllLessonName(collection);
        assertTrue(subjects.containsAll(Arrays.asList("Algo", "Reseau", "Algorithmique")));
        assertEquals(new HashSet<>(subjects).size(), subjects.size());
        // the subject is a substring, the type must match in full
        assertEquals(1, emploi.getAllLessonWithSpecificSubjectName(collection, "algo", "tp").size());
        assertEquals(2, emploi.getAllLessonWithSpecificSubjectName(collection, "Algorithmique", "TD").size());
        assertEquals(0, emploi.getAllLessonWithSpecificSubjectName(collection, "Projet", "TD").size());
    }

    @Test
    public void dayBoundsAndLessonOrder() {
        Emploi gl2 = load().findByGroup("GL2");
        // The earliest start and the latest end of Monday; Sunday, week[0], has no lessons and
        // gives 00:00.
        assertEquals("08:30", gl2.week[1].dayMin().toString());
        assertEquals("14:30", gl2.week[1].dayMax().toString());
        assertEquals("00:00", gl2.week[0].dayMin().toString());

        Lesson mondayFirst = gl2.week[1].getLessons().get(0);
        Lesson mondayLast = gl2.week[1].getLessons().get(2);
        Lesson tuesdayFirst = gl2.week[2].getLessons().get(0);
        // compaire returns -1, 0 or 1, ordering by day first: Tuesday's first lesson comes after
        // Monday's last.
        assertEquals(-1, Lesson.compaire(mondayFirst, mondayLast));
        assertEquals(1, Lesson.compaire(tuesdayFirst, mondayLast));
        assertEquals(0, Lesson.compaire(mondayFirst, mondayFirst));
    }

    @Test
    public void holidayDaysLeftCountsWholeDaysEitherWay() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        // midnight of that day is 9 days and some hours away
        assertEquals(9, new holiday("a", format.format(day.getTime()), "1").DayLeft());
        day.add(Calendar.DAY_OF_MONTH, -20);
        // Ten days ago also counts 10, because the count is of whole days in either direction.
        assertEquals(10, new holiday("b", format.format(day.getTime()), "1").DayLeft());
        try {
            // A date that is not in dd/MM/yyyy throws ParseException instead of giving a count.
            new holiday("c", "2027-01-01", "1").DayLeft();
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void encryptionRoundTrip() {
        assertEquals("bca", MyEncryp.Encry("abc"));
        String data = "GL2,Algo-Reseau,B12";
        // Decrypting the encrypted line gives back the input, including its commas and dash.
        assertEquals(data, MyEncryp.RevEncry(MyEncryp.Encry(data)));
    }
}
