/*
 * Drives the class and staff attendance screens against the stub server, which is restarted and
 * reseeded before each test. Each test signs a user in, builds the activity, waits for the list
 * adapter to fill, picks yesterday's date through the picker, applies a bulk mark and overrides a
 * row, and submits. It then reads the stored attendance rows and push rows back from the server.
 * Two more cases cover a refused token, which leads to the login-type screen, and a stopped
 * server, which leaves marking and submit without effect.
 */
package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Taking class and staff attendance: pick the date, mark in bulk and per row, submit, one push per token. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTakingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A date other than today, so a stored row proves the picked date was used rather than the
     * default.
     */
    private final LocalDate yesterday = LocalDate.now().minusDays(1);

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void adminMarksAChosenSectionOnAPickedDate() {
        // The server's row is changed in memory before the screen loads, so the list receives an
        // empty photo path.
        server().row("students", "student_id", "1").put("photo", "");    // a student without a photo
        TestSupport.signInAdmin(app);    // the section cache is empty: the list shows once loaded
        AttendenceActivity activity = Robolectric.buildActivity(AttendenceActivity.class).setup().get();

        ListView sections = activity.findViewById(R.id.listview_homework);
        waitFor(() -> sections.getAdapter().getCount() == 3);
        // A null view, position 0 and id 0 are enough for the list's item click listener to pick
        // the first section.
        sections.performItemClick(null, 0, 0);    // Class 1 A
        ListView students = activity.findViewById(R.id.listview_student);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2);
        // The marks below come after the pick, so they act on the list reloaded for yesterday.
        pickYesterday(activity, students);
        // The screen-level button marks every row Leave; the row-level tap then changes only the
        // second student to Absent.
        activity.findViewById(R.id.student_leave).performClick();
        students.getAdapter().getView(1, null, students).findViewById(R.id.student_absent).performClick();
        // getView with no view to reuse builds a fresh row from the adapter's state, and an alpha
        // of 1 shows the chosen mark on that row.
        assertEquals(1f, students.getAdapter().getView(0, null, students).findViewById(R.id.student_leave).getAlpha(), 0);
        assertEquals(1f, students.getAdapter().getView(1, null, students).findViewById(R.id.student_absent).getAlpha(), 0);
        activity.findViewById(R.id.submit).performClick();

        // One push per student token; the attendance rows are checked only after both pushes
        // exist.
        waitFor(() -> server().rows("pushes").size() == 2);
        assertEquals("Leave", status("attendance", "student_id", "1"));
        assertEquals("Absent", status("attendance", "student_id", "2"));
        assertEquals(Set.of("device-student-1", "device-student-2"), tokens());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teacherGetsOwnClassAndARefusedSubmitSignsOut() {
        TestSupport.signInTeacher(app);    // the section cache is empty
        AttendenceActivity activity = Robolectric.buildActivity(AttendenceActivity.class).setup().get();
        ListView students = activity.findViewById(R.id.listview_student);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2);

        // The token changes after the list has loaded, so only the submit is refused.
        server().row("users", "username", "teacher").put("token", "expired");
        activity.findViewById(R.id.student_halfleave).performClick();
        activity.findViewById(R.id.submit).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Student 1's mark for today is still Present, so the half-day mark was not stored, and no
        // push was sent.
        assertEquals("Present", server().row("attendance", "student_id", "1", "date", LocalDate.now().toString()).get("attendance_status"));
        assertTrue(server().rows("pushes").isEmpty());
    }

    @Test
    public void staffAreMarkedOnAPickedDate() {
        server().row("employees", "emp_id", "3").put("photo", "");    // a teacher without a photo
        TestSupport.signInAdmin(app);
        EmployeeAttendenceActivity activity = Robolectric.buildActivity(EmployeeAttendenceActivity.class).setup().get();
        ListView staff = activity.findViewById(R.id.listview_student);
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 3);

        pickYesterday(activity, staff);
        // A bulk Present for all three staff, then the third row changed to Half Day.
        activity.findViewById(R.id.student_present).performClick();
        staff.getAdapter().getView(2, null, staff).findViewById(R.id.student_halfleave).performClick();
        activity.findViewById(R.id.submit).performClick();

        waitFor(() -> server().rows("pushes").size() == 2);
        assertEquals(Set.of("device-emp-2", "device-emp-3"), tokens());    // employee 1 has no device
        // Employee 1 gets no push, but its bulk mark is still stored.
        assertEquals("Present", status("emp_attendance", "emp_id", "1"));
        assertEquals("Half Day", status("emp_attendance", "emp_id", "3"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void markingAndSubmitDoNothingWhenTheClassListFailedToLoad() {
        TestSupport.signInTeacher(app);
        // The server stops before the activity is built, so the first load already fails.
        server().stop();    // the list cannot load
        AttendenceActivity activity = Robolectric.buildActivity(AttendenceActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);    // the error message
        activity.findViewById(R.id.student_present).performClick();
        activity.findViewById(R.id.submit).performClick();
        // The activity is still open, so submit did not go through.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void markingAndSubmitDoNothingWhenTheStaffListFailedToLoad() {
        TestSupport.signInAdmin(app);
        server().stop();    // the list cannot load
        EmployeeAttendenceActivity activity = Robolectric.buildActivity(EmployeeAttendenceActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);    // the error message
        activity.findViewById(R.id.student_absent).performClick();
        activity.findViewById(R.id.submit).performClick();
        assertFalse(activity.isFinishing());
    }

    /** The calendar icon opens the date picker on every tap; its OK reloads the list for that date. */
    private void pickYesterday(AppCompatActivity activity, ListView list) {
        // Two rounds check that the picker opens again on a second tap and that each OK loads a
        // new adapter, even for the same date.
        for (int tap = 0; tap < 2; tap++) {
            Object shown = list.getAdapter();
            activity.findViewById(R.id.calender).performClick();
            waitFor(() -> picker(activity) != null);
            // DatePicker counts months from 0 and LocalDate from 1, so March (3) is passed as 2.
            picker(activity).updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
            picker(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Reference comparison: a new adapter object is the sign that the list was reloaded.
            waitFor(() -> list.getAdapter() != shown);
        }
    }

    private static DatePickerDialog picker(AppCompatActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        // Returns null while the fragment is absent, its dialog is not yet created, or it has been
        // dismissed, so waitFor keeps polling.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : (DatePickerDialog) f.getDialog();
    }

    private static Set<Object> tokens() {
        // A set, so the comparison ignores order and counts a repeated token once; the number of
        // pushes is checked separately.
        Set<Object> tokens = new HashSet<>();
        for (Map<String, Object> push : server().rows("pushes")) tokens.add(push.get("token"));
        return tokens;
    }

    private String status(String table, String idField, String id) {
        // Looks up the row by id and yesterday's ISO date; null means nothing was stored for that
        // day.
        Map<String, Object> mark = server().row(table, idField, id, "date", yesterday.toString());
        return mark == null ? null : (String) mark.get("attendance_status");
    }
}
