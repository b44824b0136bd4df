/*
 * Checks the staff classwork fragment with a teacher signed in: the class list, the classwork of a
 * tapped class, the add button's intent extras, Back returning to the class list, and swipe
 * deletion. Tests open the fragment in a bare activity, wait for both lists to fill from the stub
 * server, and tap the class row to switch to its classwork. The swipe and empty-class steps come
 * from the teacher homework test's helpers, which also serve the homework fragment.
 */
package com.wellavan.imperialsc.activities.ui.classwork;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.TeacherHomeworkActivity;
import com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Staff classwork: the teacher's class, its classwork only, Back to the classes, the add button's extras. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassworkFragmentTest {

    @Test
    public void listsAClassesClassworkAndGoesBack() {
        TestSupport.startServer();
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TeacherClassworkFragment()).commitNow();
        // Two lists share one page: the teacher's classes and the classwork entries.
        ListView classes = host.findViewById(R.id.listview_homework);
        ListView classwork = host.findViewById(R.id.homework_listview_data);
        // The wait holds until the class list and the classwork list each have one row from the
        // server.
        waitFor(() -> classes.getCount() == 1 && classwork.getCount() == 1);

        // Tapping the class row opens its classwork and shows the delete controls.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.list_delete_data).getVisibility());
        assertEquals(1, classwork.getCount()); // class 1 A only, not class 2's
        assertEquals("Reading: chapter 2", text(classwork, 0, R.id.heading));

        // The add button passes the open class on to the editor as class and section extras, with
        // CLASSWORK as the category.
        host.findViewById(R.id.add_homework).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherHomeworkActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("CLASSWORK", add.getStringExtra("CATEGORY"));
        assertEquals("1", add.getStringExtra("CLASSID"));
        assertEquals("A", add.getStringExtra("SECTIONID"));

        // Back from a class's classwork returns to the class view and hides the delete controls
        // instead of leaving the activity.
        host.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, host.findViewById(R.id.admin_attendence).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.list_delete_data).getVisibility());
    }

    @Test
    public void swipingARowAcrossDeletesItAndOpeningTheClassAgainLeavesItOut() {
        TestSupport.startServer();
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        // The shared host helper adds the fragment to an activity, as the first test does by hand.
        AppCompatActivity host = TestSupport.host(new TeacherClassworkFragment());
        ListView classes = host.findViewById(R.id.listview_homework);
        ListView classwork = host.findViewById(R.id.homework_listview_data);
        waitFor(() -> classes.getCount() == 1 && classwork.getCount() == 1);
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        // Waiting for a laid-out child is needed because the swipe is dispatched to that child
        // view.
        waitFor(() -> classwork.getChildCount() == 1);
        TeacherHomeworkFragmentTest.swipe(classwork, classwork.getChildAt(0));
        // Deletion must reach the server: the list is empty and the classwork row with hw_id 1 is
        // gone from the stub table.
        waitFor(() -> classwork.getCount() == 0 && TestSupport.server().rows("classwork", "hw_id", "1").isEmpty());

        host.getOnBackPressedDispatcher().onBackPressed();
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        // Reopening the class after Back must not restore the deleted row from the local cache.
        assertEquals(0, classwork.getCount()); // not back from the cache
    }

    @Test
    public void aClassOpenedAfterAnEmptyClassShowsItsClasswork() {
        // The shared helper opens a class with no entries, then one with entries, and returns the
        // entry list.
        ListView entries = TeacherHomeworkFragmentTest.afterAnEmptyClass(new TeacherClassworkFragment());
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals(1, entries.getCount());
        assertEquals("Art: colours", text(entries, 0, R.id.heading));
    }
}
