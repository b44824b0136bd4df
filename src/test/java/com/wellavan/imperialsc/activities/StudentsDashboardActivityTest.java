/*
 * Drives the student dashboard against the local test server in one Robolectric test. Opening it
 * with TITLE and MESSAGE extras shows the message in a dialog. The timetable of the signed-in
 * student's class is cached in the local database. The profile tile moves the nav host to the user
 * page, which is filled from the server. The order matters: the server starts and the student
 * signs in before the activity is built, and the dialog is dismissed before the tile is clicked.
 */
package com.wellavan.imperialsc.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The student dashboard: the notification message, the class timetable cache, the profile tile (student profile). */
@RunWith(RobolectricTestRunner.class)
public class StudentsDashboardActivityTest {

    @Test
    public void studentDashboard() {
        TestSupport.startServer();
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentsDashboardActivity.class)
                .putExtra("TITLE", "Notice").putExtra("MESSAGE", "Holiday tomorrow");
        StudentsDashboardActivity activity = Robolectric.buildActivity(StudentsDashboardActivity.class, intent).setup().get();
        // The dialog body uses the platform id android.R.id.message, so this reads the MESSAGE
        // extra, not the TITLE.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Holiday tomorrow", message.getText().toString());
        // Dismissing it leaves no open dialog over the dashboard for the clicks that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // class 1 A: both Monday periods, not class 2's Tuesday period
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        // The timetable is stored after the server replies, so the count is polled rather than
        // asserted at once.
        TestSupport.waitFor(() -> db.getTimetableByDay("Monday").size() == 2);
        assertEquals(0, db.getTimetableByDay("Tuesday").size());

        activity.findViewById(R.id.studentprofile).performClick();
        assertEquals(R.id.nav_user, Navigation.findNavController(activity, R.id.nav_host_fragment_student)
                .getCurrentDestination().getId());
        View page = activity.findViewById(R.id.nav_host_fragment_student);
        // The name view exists only once the user page has inflated, and its text is set only
        // after the server replies, so both are checked in the poll.
        TestSupport.waitFor(() -> page.findViewById(R.id.name) != null
                && "Aman Gill".equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        assertEquals("Class 1 - A", ((TextView) page.findViewById(R.id.classes)).getText().toString());
        assertEquals("ENR001", ((TextView) page.findViewById(R.id.enrollment)).getText().toString());
    }
}
