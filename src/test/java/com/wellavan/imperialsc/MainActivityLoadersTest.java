/*
 * Calls every static loader of MainActivity against a freshly seeded stub server, then runs the
 * main looper until each cache reaches its seeded size and checks content and order. The loaders
 * finish asynchronously, so the results are read only through DatabaseHelper's readers, or
 * straight from the tables for routes and vehicles. The sessions loader reports through a callback
 * and also rewrites the session id in SessionManager, which the test checks against a different id
 * saved beforehand.
 */
package com.wellavan.imperialsc;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's static loaders fill DatabaseHelper's caches from the server, each prompt row first. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoadersTest {

    @Test
    public void eachLoaderCachesItsListPromptFirst() {
        TestSupport.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        SessionManager sm = TestSupport.signInAdmin(ctx);
        DatabaseHelper db = new DatabaseHelper(ctx, null, null, 0);
        // A one-element array, because a lambda may only capture effectively final locals but may
        // still change an element.
        boolean[] sessionsLoaded = {false};
        sm.saveSessionId("2"); // loadSessions chooses the first session

        // None of these calls waits on the one before, so the waitFor below covers all of them
        // together.
        MainActivity.loadSections(db, sm);
        MainActivity.loadDepartments(db, sm);
        MainActivity.loadTypes(db, sm);
        MainActivity.loadFees(db, sm);
        MainActivity.loadHouses(db, sm);
        MainActivity.loadSessions(sm, db, () -> sessionsLoaded[0] = true);
        MainActivity.loadStates(db, sm);
        MainActivity.loadStudents(db, "1", sm);
        MainActivity.loadClasses(db, "1", sm);
        MainActivity.loadBloodGroups(db, sm);
        MainActivity.loadCategories(db, sm);
        MainActivity.loadReligions(db, sm);
        MainActivity.loadRoutes(db, sm);
        MainActivity.loadTeachers(db, sm, () -> { });
        MainActivity.loadVehicles(db, sm);
        // Every count is checked in one condition, because any loader may finish last; counts
        // include a prompt row where a list has one (departments: one prompt and two departments
        // gives 3), and if any count is still short after about 10 s, waitFor throws an
        // AssertionError.
        waitFor(() -> sessionsLoaded[0] && names(db, "vehicles").size() == 3 && db.getSavedTeachers().size() == 2
                && names(db, "routes").size() == 3 && db.getReligions().size() == 3 && db.getReligionCategories().size() == 3
                && db.getBloodGroups().size() == 4 && db.getStaffBirthdays().size() == 1 && db.getStudentBirthdays().size() == 1
                && db.getStates().size() == 3 && db.getHouses().size() == 2 && db.getFeesTypes().size() == 3
                && db.getEmploymentTypes().size() == 3 && db.getDepartments().size() == 3 && db.getSections().size() == 3);

        // The order in toString must match exactly; sections, houses, sessions and teachers have
        // no prompt row.
        assertEquals("[Class 1 - A, Class 1 - B, Class 2 - A]", db.getSections().toString());
        assertEquals("[Select Department, Administration, Teaching]", db.getDepartments().toString());
        // The department prompt carries the id -1, which marks it as a placeholder rather than a
        // real department.
        assertEquals("-1", db.getDepartments().get(0).getDepartmentId());
        assertEquals("[Select Type, Admin, Teacher]", db.getEmploymentTypes().toString());
        assertEquals("[Select FEES, Regular, Scholarship]", db.getFeesTypes().toString());
        // The fees prompt's id is the word from its label, not -1, so prompt ids differ from list
        // to list.
        assertEquals("FEES", db.getFeesTypes().get(0).getId());
        assertEquals("[Red House, Blue House]", db.getHouses().toString());
        assertEquals("[2024-2025, 2023-2024]", map(db.getSessions(), s -> s.getSessionName()).toString());
        // Starting from the id 2 saved above, this shows that loadSessions replaced it with the id
        // of the first session.
        assertEquals("1", sm.getSessionId());
        assertEquals("[Select STATE, Punjab, Haryana]", db.getStates().toString());
        assertEquals("[Aman Gill]", map(db.getStudentBirthdays(), s -> s.getStudentName()).toString());
        assertEquals("[Rahul Verma]", map(db.getStaffBirthdays(), s -> s.getStaffName()).toString());
        assertEquals("[Select BLOOD, A+, B+, O+]", db.getBloodGroups().toString());
        assertEquals("[Select Category, General, OBC]", db.getReligionCategories().toString());
        assertEquals("[Select Religion, Hindu, Sikh]", db.getReligions().toString());
        assertEquals("[Select ROUTE, North Route, South Route]", names(db, "routes").toString());
        assertEquals("[Rahul Verma, Harpreet Kaur]", map(db.getSavedTeachers(), t -> t.getName()).toString());
        assertEquals("[Select VEHICLE, Bus PB-10-1234, Van PB-10-5678]", names(db, "vehicles").toString());
    }

    /**
     * Turns each item into a string with f, keeping the list's order, so lists of models can be
     * compared as text.
     */
    private static <T> List<String> map(List<T> items, Function<T, String> f) {
        List<String> out = new ArrayList<>();
        for (T item : items) out.add(f.apply(item));
        return out;
    }

    /** Routes and vehicles have no reader in the app, so their tables are read directly. */
    private static List<String> names(DatabaseHelper db, String table) {
        List<String> out = new ArrayList<>();
        // The table name is concatenated into the SQL, and this file only passes the constants
        // routes and vehicles; ordering by rowid gives insertion order, which puts the prompt row
        // first.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT name FROM " + table + " ORDER BY rowid", null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }
}
