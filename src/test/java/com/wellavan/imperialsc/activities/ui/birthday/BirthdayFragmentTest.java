/*
 * Checks the birthday page against the stub server: on an empty cache it shows its empty texts
 * while a fetch fills the cache, and a later visit lists the cached names. The admin test adds the
 * fragment to a bare activity twice, once to trigger the fetch and once to read from the filled
 * cache; the student test relies on the student dashboard's own fetch before navigating to the
 * page. Both compare the single row of each list.
 */
package com.wellavan.imperialsc.activities.ui.birthday;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.StudentsDashboardActivity;
import com.wellavan.imperialsc.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Today's birthdays: an empty cache shows the empty texts and is fetched; the next visit lists them; the student dashboard fills them. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayFragmentTest {

    @Test
    public void listsTodaysStudentAndStaffBirthdaysFromTheCaches() {
        Application app = RuntimeEnvironment.getApplication();
        // startServer returns the server, so its rows can be edited in place; the empty photos
        // keep the rows free of image loading.
        TestSupport.startServer().row("students", "student_id", "1").put("photo", "");    // neither has a photo
        TestSupport.server().row("employees", "emp_id", "2").put("photo", "");
        TestSupport.signInAdmin(app);
        // Opens the same database that the fragment caches into, so the test can wait on its
        // contents.
        DatabaseHelper db = new DatabaseHelper(app, null, null, 0);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BirthdayFragment()).commitNow();
        // Both empty texts show because the cache has no birthdays on this first visit.
        assertEquals(View.VISIBLE, host.findViewById(R.id.student_text).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.teacher_text).getVisibility());
        // The first visit's fetch has filled both the student and the staff caches once each holds
        // a row.
        waitFor(() -> db.getStudentBirthdays().size() > 0 && db.getStaffBirthdays().size() > 0);

        // A new fragment replacing the first reads the now-filled cache when it starts.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BirthdayFragment()).commitNow();
        assertEquals(View.GONE, host.findViewById(R.id.student_text).getVisibility());
        // Each row reads name, then class or role in brackets, followed by a trailing space.
        assertEquals("Aman Gill (Class 1-A) ", row(host.findViewById(R.id.student_birthday_list)));
        assertEquals("Rahul Verma (Class Teacher) ", row(host.findViewById(R.id.teacher_birthday_list)));
    }

    @Test
    public void aStudentsFirstVisitListsTheBirthdaysThatTheDashboardCached() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        TestSupport.signInStudent(app);
        DatabaseHelper db = new DatabaseHelper(app, null, null, 0);
        StudentsDashboardActivity dashboard = Robolectric.setupActivity(StudentsDashboardActivity.class);
        // No birthday page is open yet, so these rows come only from the dashboard's own fetch.
        waitFor(() -> db.getStudentBirthdays().size() > 0 && db.getStaffBirthdays().size() > 0);

        Navigation.findNavController(dashboard, R.id.nav_host_fragment_student).navigate(R.id.nav_birthday);
        // The list exists only once the navigation's fragment has made its view.
        waitFor(() -> dashboard.findViewById(R.id.student_birthday_list) != null);
        assertEquals("Aman Gill (Class 1-A) ", row(dashboard.findViewById(R.id.student_birthday_list)));
        assertEquals("Rahul Verma (Class Teacher) ", row(dashboard.findViewById(R.id.teacher_birthday_list)));
    }

    private static String row(ListView list) {
        // Exactly one row is expected; the text is read from a freshly inflated row, not from the
        // list's laid-out children.
        assertEquals(1, list.getAdapter().getCount());
        TextView text = list.getAdapter().getView(0, null, list).findViewById(R.id.class_homework);
        return text.getText().toString();
    }
}
