/*
 * Drives the teacher dashboard against the local server and reuses the drawer and logout checks
 * from DashBoardActivityTest. The first test blanks one employee's photo before sign-in. It then
 * checks the drawer header and period count, opens the staff profile, checks that no AlertDialog
 * came up, and logs out. The second test stores sessions without saving one. It checks that the
 * dashboard saves the first session on its own and names that session in a toast.
 */
package com.wellavan.imperialsc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.service.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher dashboard: header, session spinner and caches, the profile tile (staff profile), logout. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDashBoardActivityTest {

    @Test
    public void teacherDashboard() {
        // Blanks the photo of the employees row with emp_id 2 before sign-in, so the profile is
        // loaded without a picture.
        TestSupport.startServer().row("employees", "emp_id", "2").put("photo", "");    // no photo
        SessionManager sm = TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        TeacherDashBoardActivity activity = Robolectric.setupActivity(TeacherDashBoardActivity.class);
        // Checks the header lines against the session; the last argument, one, is the expected
        // count of the teacher's own periods.
        DashBoardActivityTest.drawer(activity, sm, "teacher(teacher)", "Designation : Teacher", 1); // its own periods

        // the profile tile opens the staff profile the server returns
        activity.findViewById(R.id.studentprofile).performClick();
        View page = activity.findViewById(R.id.nav_host_fragment_teacher);
        // The page inflates and fills the code from the server later, so both are polled before
        // the name is read.
        TestSupport.waitFor(() -> page.findViewById(R.id.emp_code) != null
                && "EMP002".equals(((TextView) page.findViewById(R.id.emp_code)).getText().toString()));
        assertEquals("Rahul Verma", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // An error message here would be an AlertDialog, so the latest dialog must be some other
        // type or none at all, since instanceof on null is false.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);    // no error message for the missing photo

        DashBoardActivityTest.logsOut(activity, sm);
    }

    @Test
    public void openedWithSessionsStoredItSavesTheFirst() {
        TestSupport.startServer();
        SessionManager sm = TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        // Sessions are stored with none chosen, so the dashboard has to pick one itself.
        DashBoardActivityTest.storeSessionsUnsaved(RuntimeEnvironment.getApplication(), sm);
        Robolectric.setupActivity(TeacherDashBoardActivity.class);
        // The choice is saved asynchronously; the poll ends when session id "1" is stored, and the
        // toast must name its year range.
        TestSupport.waitFor(() -> "1".equals(sm.getSessionId()));
        assertEquals("Selected session: 2024-2025", ShadowToast.getTextOfLatestToast());
    }
}
