/*
 * Checks school list pages that read the local cache, the enquiry web page and the student leave
 * page, each against a fresh stub server. The cache test signs in an admin, waits for the
 * dashboard's fetch to fill the cache, then navigates the dashboard's NavController from page to
 * page, idling the main looper so that each page is shown before its list is read. The enquiry
 * test reads the HTML handed to the WebView; the leave test checks which fragment the student nav
 * host shows.
 */
package com.wellavan.imperialsc.activities.ui;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.DashBoardActivity;
import com.wellavan.imperialsc.activities.StudentsDashboardActivity;
import com.wellavan.imperialsc.activities.ui.leave.LeaveFragment;
import com.wellavan.imperialsc.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exam timetable, result, mark entry and events from what the app caches; the enquiry page; the leave page. */
@RunWith(RobolectricTestRunner.class)
public class SchoolListsTest {

    @Before
    public void setUp() {
        // Only the server starts here; each test signs in as the role its page needs.
        TestSupport.startServer();
    }

    @Test
    public void listsShowWhatTheAppCached() {
        TestSupport.signInAdmin(RuntimeEnvironment.getApplication());
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        // A helper over the app's database, through which the test watches the cache that the
        // dashboard fills.
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        // One Tuesday entry in the cache means the dashboard's timetable fetch has completed, so
        // the pages below have data to list.
        waitFor(() -> db.getTimetableByDay("Tuesday").size() == 1);
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_manager);

        nav.navigate(R.id.nav_exam_timetable);
        ListView subjects = shown(activity, R.id.day_wise_subject_list);
        assertEquals(3, subjects.getCount());
        // text reads a view from a freshly inflated adapter row, using the helper shared from the
        // homework test.
        assertEquals("Monday, Period 2", text(subjects, 1, R.id.period));
        assertEquals("Science", text(subjects, 2, R.id.subject));

        // the staff homework screen caches the session's homework, which the events page lists
        nav.navigate(R.id.nav_homework);
        // Opening the staff homework page caches the session's three homework rows, which the
        // events page then lists.
        waitFor(() -> db.getAllHomework().size() == 3);
        nav.navigate(R.id.nav_event);
        ListView homework = shown(activity, R.id.listview_homework);
        assertEquals(3, homework.getCount());
        assertEquals("Maths: table of 5", text(homework, 0, R.id.heading));

        // nothing in the app holds results or marks
        nav.navigate(R.id.nav_result);
        // The result and mark entry pages both use result_list, and each is looked up after its
        // own navigation.
        assertEquals(0, ((ListView) shown(activity, R.id.result_list)).getCount());
        nav.navigate(R.id.nav_mark_entry);
        assertEquals(0, ((ListView) shown(activity, R.id.result_list)).getCount());
    }

    @Test
    public void enquiryShowsTheServersEnquiries() {
        TestSupport.signInAdmin(RuntimeEnvironment.getApplication());
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        activity.findViewById(R.id.enquiry).performClick();
        WebView page = shown(activity, R.id.webview);
        // The page is filled through loadDataWithBaseURL once the enquiries arrive, so the test
        // waits for that call before reading its data.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The enquiry appears as a table row whose cells hold name, phone and class.
        assertTrue(html.contains("<td>Anita Rao</td><td>9876500011</td><td>Class 1</td>"));
        assertTrue(html.contains("Bus route to Sector 5"));
    }

    @Test
    public void leaveShowsItsPage() {
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        StudentsDashboardActivity activity = Robolectric.setupActivity(StudentsDashboardActivity.class);
        activity.findViewById(R.id.new_leave).performClick();
        // Idling the main looper lets the navigation that the click posted run.
        shadowOf(Looper.getMainLooper()).idle();
        // The nav host's primary navigation fragment is its current destination.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_student)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof LeaveFragment);
        assertTrue(shown.getView().isShown());
    }

    private static <T extends android.view.View> T shown(AppCompatActivity activity, int id) {
        // Idling first runs pending fragment transactions, so the view of the page just navigated
        // to can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }
}
