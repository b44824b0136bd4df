package com.wellavan.imperialsc.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The admin dashboard: header, session spinner and caches, home tiles, logout; a stale token signs out. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class); // as the device does at start
    }

    @Test
    public void adminDashboard() {
        SessionManager sm = TestSupport.signInAdmin(app);
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("admin(admin)", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Designation : Admin", ((TextView) header.findViewById(R.id.designation)).getText().toString());
        assertEquals("Welcome admin", ((TextView) activity.findViewById(R.id.head_text)).getText().toString());

        // the sessions arrive, the first is chosen and the birthday and timetable caches fill
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        Spinner spinner = header.findViewById(R.id.session);
        TestSupport.waitFor(() -> spinner.getCount() == 2 && !db.getStudentBirthdays().isEmpty()
                && !db.getStaffBirthdays().isEmpty() && db.getTimetableByDay("Monday").size() == 2);
        spinner.setSelection(1);
        TestSupport.waitFor(() -> "2".equals(sm.getSessionId()));

        activity.findViewById(R.id.staff_detail).performClick();
        assertEquals(R.id.nav_staff_detail, Navigation.findNavController(activity, R.id.nav_host_fragment_manager)
                .getCurrentDestination().getId());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sm.isLoggedIn());
    }

    @Test
    public void aStatusFalseAnswerSignsOut() {
        SessionManager sm = TestSupport.signInAdmin(app);
        sm.createEmployeeSession("expired-token", "1", "Admin", null, "admin", null, null);
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        TestSupport.waitFor(() -> !sm.isLoggedIn());
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
