package com.wellavan.imperialsc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellavan.imperialsc.model.TimetableEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The timetable day pages: by class, section and day for admins and students, by day for teachers. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void timetableFiltersByClassSectionAndDay() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 0);
        db.insertTimetableEntry(entry("1", "Maths", "1", "A", "Monday"));
        db.insertTimetable(entry("2", "English", "1", "A", "Monday"));
        db.insertTimetableEntry(entry("1", "Science", "1", "B", "Monday"));
        db.insertTimetableEntry(entry("1", "History", "1", "A", "Tuesday"));

        ArrayList<TimetableEntry> monday1A = db.getTimetableByClassSectionDay("1", "A", "Monday");
        assertEquals(2, monday1A.size());
        assertEquals("Maths", monday1A.get(0).getSubjectName());
        assertEquals("English", monday1A.get(1).getSubjectName());
        assertEquals(3, db.getTimetableByDay("Monday").size());
        // no class matched in TimeTableFragment: the names stay null and nothing is shown
        assertTrue(db.getTimetableByClassSectionDay(null, null, "Monday").isEmpty());

        db.clearTimetable();
        assertTrue(db.getTimetableByDay("Monday").isEmpty());
    }

    private static TimetableEntry entry(String period, String subject, String className, String section, String day) {
        return new TimetableEntry("09:00", period, subject, "Teacher", "c" + className, className, "s" + section, section, day);
    }
}
