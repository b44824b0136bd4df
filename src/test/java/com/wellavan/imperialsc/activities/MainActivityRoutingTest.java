/*
 * Robolectric tests launch the splash MainActivity with title and message extras and check where
 * it routes after 3 s of main-looper time. Each test signs in an admin, a teacher or a student
 * through TestSupport, or no one, before route() runs. The dashboard that is started must carry
 * the extras under the upper-case keys TITLE and MESSAGE. With no active network the splash starts
 * nothing and shows a dialog instead.
 */
package com.wellavan.imperialsc.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wellavan.imperialsc.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The splash: after 3 s it routes by the stored sign-in, forwarding the notification extras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRoutingTest {
    /**
     * Application context used for sign-in and for the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub server starts before every test, though routing itself reads only the stored
        // sign-in.
        TestSupport.startServer();
    }

    /** Launches the splash with the notification extras and returns the screen it starts after 3 s. */
    private Intent route() {
        // The extras go in under lower-case keys title and message; the routed screen must receive
        // them upper-cased.
        Intent launch = new Intent(app, MainActivity.class).putExtra("title", "Notice").putExtra("message", "Holiday tomorrow");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Nothing may start straight away: routing must wait for the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the paused main looper by 3 s runs the delayed routing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutGoesToSignIn() {
        assertEquals(LoginTypeActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void adminGoesToTheAdminDashboardWithTheExtras() {
        TestSupport.signInAdmin(app);
        Intent next = route();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // Admin receives both extras, TITLE and MESSAGE.
        assertEquals("Notice", next.getStringExtra("TITLE"));
        assertEquals("Holiday tomorrow", next.getStringExtra("MESSAGE"));
    }

    @Test
    public void teacherGoesToTheTeacherDashboard() {
        TestSupport.signInTeacher(app);
        assertEquals(TeacherDashBoardActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void studentGoesToTheStudentDashboardWithTheExtras() {
        TestSupport.signInStudent(app);
        Intent next = route();
        assertEquals(StudentsDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Holiday tomorrow", next.getStringExtra("MESSAGE"));
    }

    @Test
    public void withoutNetworkItSaysSoAndStays() {
        // A null active network makes the splash's connectivity check fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // After 3 s nothing has been started, so route returns null.
        assertNull(route());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("NO INTERNET! PLEASE TRY AGAIN LATER", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
