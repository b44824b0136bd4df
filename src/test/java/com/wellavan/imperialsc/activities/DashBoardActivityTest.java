/*
 * Robolectric tests drive the admin dashboard against the stub server, which setUp starts before
 * each test. The adminDashboard test signs an admin in, opens the activity, and hands it to the
 * static helpers drawer and logsOut. Those helpers take the expected name, designation and Monday
 * period count as arguments, so any test in the package can call them for another role. The other
 * tests check three cases: the session spinner re-reading stored sessions on resume, the first
 * stored session being saved when none is saved, and a refused token signing the user out.
 */
package com.wellavan.imperialsc.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.SessionItem;
import com.wellavan.imperialsc.service.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin dashboard: header, session spinner and caches, home tiles, logout; a stale token signs out. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    /**
     * Application context used by the sign-in helpers and the local database helpers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The dashboard fetches sessions and caches as soon as it starts, so the server must be up
        // before any activity is built.
        TestSupport.startServer();
    }

    @Test
    public void adminDashboard() {
        // Blanks the photo in the stub server's employees row where emp_id is 1. It runs before
        // sign-in and activity start, so the header is built without a photo.
        TestSupport.server().row("employees", "emp_id", "1").put("photo", "");    // no photo
        SessionManager sm = TestSupport.signInAdmin(app);
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        // For this admin the drawer must show "admin(admin)", the Admin designation and exactly 2
        // Monday periods in the cached timetable.
        drawer(activity, sm, "admin(admin)", "Designation : Admin", 2);
        assertEquals("Welcome admin", ((TextView) activity.findViewById(R.id.head_text)).getText().toString());

        // The staff tile navigates inside the dashboard's nav host, so the check reads the
        // controller's current destination rather than a started intent.
        activity.findViewById(R.id.staff_detail).performClick();
        assertEquals(R.id.nav_staff_detail, Navigation.findNavController(activity, R.id.nav_host_fragment_manager)
                .getCurrentDestination().getId());
        // Logout is checked last because it clears the sign-in that the earlier steps read.
        logsOut(activity, sm);
    }

    /**
     * A staff drawer: the header, then the sessions arrive, the first is chosen, the birthday and timetable
     * caches fill, and choosing another session saves it.
     */
    static void drawer(Activity activity, SessionManager sm, String name, String designation, int mondayPeriods) {
        // The name, designation and session spinner live in the NavigationView's first header
        // view, not in the activity layout.
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(name, ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals(designation, ((TextView) header.findViewById(R.id.designation)).getText().toString());
        // A separate helper over the app's database lets the test read the caches that the
        // dashboard fills in the background.
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        Spinner spinner = header.findViewById(R.id.session);
        // Polls until both seeded sessions fill the spinner and every cache is loaded. With
        // mondayPeriods 2, Monday must hold exactly two rows, so a timetable stored twice would
        // fail the wait.
        TestSupport.waitFor(() -> spinner.getCount() == 2 && !db.getStudentBirthdays().isEmpty()
                && !db.getStaffBirthdays().isEmpty() && db.getTimetableByDay("Monday").size() == mondayPeriods
                && !db.getHouses().isEmpty()); // and the records screens' lookup lists
        // Picking the second entry must store its id, "2", as the chosen session.
        spinner.setSelection(1);
        TestSupport.waitFor(() -> "2".equals(sm.getSessionId()));
        // the chosen session 2 has no birthdays: session 1's are not kept for it
        TestSupport.waitFor(() -> db.getStudentBirthdays().isEmpty());
    }

    /** Logout from the menu clears the sign-in and opens the sign-in choice in a fresh task. */
    static void logsOut(Activity activity, SessionManager sm) {
        // action_settings asks for confirmation first; only the dialog's positive button performs
        // the logout.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the logout runs before the started intent is
        // read.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginTypeActivity.class.getName(), next.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TASK is set whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(sm.isLoggedIn());
        // The chosen session id is cleared together with the sign-in, not only the login flag.
        assertEquals(null, sm.getSessionId());
    }

    @Test
    public void theSpinnerShowsASessionStoredWhileAway() {
        TestSupport.signInAdmin(app);
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        View header = ((NavigationView) controller.get().findViewById(R.id.nav_view)).getHeaderView(0);
        Spinner spinner = header.findViewById(R.id.session);
        // Waits for the two seeded sessions first, so the later count can only change through
        // resume.
        TestSupport.waitFor(() -> spinner.getCount() == 2);
        // Stores a third session behind the paused activity; it is inserted after the first load,
        // so only a reload can show it.
        new DatabaseHelper(app, null, null, 0).insertSession(new SessionItem("3", "2022-2023"));
        // Pause then resume must re-read the stored sessions: 2 seeded plus 1 inserted gives 3
        // entries.
        controller.pause().resume();
        assertEquals(3, spinner.getCount());
    }

    @Test
    public void openedWithSessionsStoredItSavesTheFirst() {
        SessionManager sm = TestSupport.signInAdmin(app);
        storeSessionsUnsaved(app, sm);
        Robolectric.setupActivity(DashBoardActivity.class);
        // With sessions stored but none saved, the dashboard saves the first, id "1", and names
        // its label in a toast.
        TestSupport.waitFor(() -> "1".equals(sm.getSessionId()));
        assertEquals("Selected session: 2024-2025", ShadowToast.getTextOfLatestToast());
    }

    /** The seeded sessions stored locally, as a sign-in before this one left them, and none saved. */
    static void storeSessionsUnsaved(Context ctx, SessionManager sm) {
        DatabaseHelper db = new DatabaseHelper(ctx, null, null, 0);
        db.insertSession(new SessionItem("1", "2024-2025"));
        db.insertSession(new SessionItem("2", "2023-2024"));
        // Clearing the saved id leaves sessions stored locally but none chosen, which is the state
        // this helper sets up.
        sm.saveSessionId(null);
    }

    @Test
    public void aStatusFalseAnswerSignsOut() {
        SessionManager sm = TestSupport.signInAdmin(app);
        // Replaces the admin sign-in with one whose token the stub server answers with status
        // false.
        sm.createEmployeeSession("expired-token", "1", "Admin", null, "admin", null, null);
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        // The sign-out happens after the server answers, so the test polls before reading the
        // started screen.
        TestSupport.waitFor(() -> !sm.isLoggedIn());
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
