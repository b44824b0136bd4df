/*
 * Robolectric tests sign in through LoginTypeActivity against the stub server. setUp starts the
 * server and builds a fresh activity for each test. The static signIn helper picks Student or
 * Staff by the view id passed, fills the user name and password and taps sign-in. It then waits
 * until the activity finishes or a dialog appears. Each test checks the screen that was started
 * and what SessionManager stored, or, for a wrong password, the dialog text and that no one is
 * signed in.
 */
package com.wellavan.imperialsc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.service.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in through the stub server: Student or Staff, user name and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTypeActivityTest {
    /**
     * Rebuilt in setUp, so each test starts from an empty form.
     */
    private LoginTypeActivity activity;

    @Before
    public void setUp() {
        // The server must be running before the activity exists, since sign-in talks to it.
        TestSupport.startServer();
        activity = Robolectric.setupActivity(LoginTypeActivity.class);
    }

    /** Fills the form, signs in and returns the screen started, or null once the server's message shows. */
    static Intent signIn(LoginTypeActivity activity, int type, String username, String password) {
        // type is the view id of the Student or Staff choice; it is clicked before the form is
        // filled.
        activity.findViewById(type).performClick();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        // Either outcome ends the wait: a successful sign-in finishes the activity, while a
        // refused one shows the server's message in a dialog.
        TestSupport.waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null);
        // Null when nothing was started, which the wrong-password test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void studentSignsInToTheStudentDashboard() {
        Intent next = signIn(activity, R.id.type_student, "student", "student123");
        assertEquals(StudentsDashboardActivity.class.getName(), next.getComponent().getClassName());
        // A new SessionManager on the same context reads back what the sign-in stored.
        SessionManager sm = new SessionManager(activity);
        assertEquals("tok-student", sm.getStudentDetails().get("student_token"));
        assertEquals("1", sm.getStudentDetails().get("student_class_id"));
        // Student sign-in also stores session id "1" and college code IMPSC alongside the token
        // and class id.
        assertEquals("1", sm.getSessionId());
        assertEquals("IMPSC", sm.getCollegeCode());
    }

    @Test
    public void staffSignsInToTheDashboardOfTheRole() {
        Intent next = signIn(activity, R.id.type_staff, "teacher", "teacher123");
        assertEquals(TeacherDashBoardActivity.class.getName(), next.getComponent().getClassName());
        SessionManager sm = new SessionManager(activity);
        // Staff details are read from getUserDetails, not getStudentDetails, keyed by token,
        // emp_type and username.
        assertEquals("tok-teacher", sm.getUserDetails().get("token"));
        assertEquals("Teacher", sm.getUserDetails().get("emp_type"));
        assertEquals("teacher", sm.getUserDetails().get("username"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSignsNoOneIn() {
        // A refused sign-in starts no screen, so signIn returns null.
        assertNull(signIn(activity, R.id.type_staff, "admin", "wrong"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid username or password", message.getText().toString());
        // The refused attempt must leave no stored sign-in behind.
        assertFalse(new SessionManager(activity).isLoggedIn());
    }
}
