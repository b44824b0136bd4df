package com.wellavan.imperialsc.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The teacher dashboard: header, session spinner and caches, the profile tile (staff profile), logout. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDashBoardActivityTest {

    @Test
    public void teacherDashboard() {
        TestSupport.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class); // as the device does at start
        SessionManager sm = TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        TeacherDashBoardActivity activity = Robolectric.setupActivity(TeacherDashBoardActivity.class);
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("teacher(teacher)", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Designation : Teacher", ((TextView) header.findViewById(R.id.designation)).getText().toString());

        // the sessions arrive, the first is chosen and the birthday caches fill; the teacher's own periods are cached
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        Spinner spinner = header.findViewById(R.id.session);
        TestSupport.waitFor(() -> spinner.getCount() == 2 && !db.getStudentBirthdays().isEmpty()
                && !db.getStaffBirthdays().isEmpty() && db.getTimetableByDay("Monday").size() == 1);
        spinner.setSelection(1);
        TestSupport.waitFor(() -> "2".equals(sm.getSessionId()));

        // the profile tile opens the staff profile the server returns
        activity.findViewById(R.id.studentprofile).performClick();
        View page = activity.findViewById(R.id.nav_host_fragment_teacher);
        TestSupport.waitFor(() -> page.findViewById(R.id.emp_code) != null
                && "EMP002".equals(((TextView) page.findViewById(R.id.emp_code)).getText().toString()));
        assertEquals("Rahul Verma", ((TextView) page.findViewById(R.id.name)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sm.isLoggedIn());
    }
}
