/*
 * Drives the teacher homework fragment through its two lists. The first is the class list from the
 * server; after a class is tapped, the second shows that class's homework, and Back returns from
 * the entries to the classes. open signs in a teacher, waits until the one class and the two
 * cached entries are in, then opens the class, so every test starts inside the entries. The static
 * helpers are public: afterAnEmptyClass walks an admin through an empty class and back into a full
 * one, swipe drags a row across a list, and text reads a freshly bound row.
 */
package com.wellavan.imperialsc.activities.ui.teacher_homework;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.FullscreenImageActivity;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.adapter.SiblingAdapter;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.StudentSession;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Staff homework: the teacher's classes from the server, a class's homework, refresh, Back, photo, swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkFragmentTest {

    /**
     * These fields are set by open before each test, and the tests use them after open has already
     * clicked into the class.
     */
    private AppCompatActivity host;
    private TeacherHomeworkFragment fragment;
    private ListView classes, homework;

    @Before
    public void open() {
        TestSupport.startServer();
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new TeacherHomeworkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        classes = host.findViewById(R.id.listview_homework);
        homework = host.findViewById(R.id.homework_listview_data);
        // the teacher's one class (class 1 A) from the server; its homework is cached meanwhile
        waitFor(() -> classes.getCount() == 1 && homework.getCount() == 2);
        // A class row reads the class, a dash, then the section.
        assertEquals("Class 1 - A", text(classes, 0, R.id.class_homework));
        // Tapping the class switches from the class list to its homework list, which every test
        // expects to be open.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
    }

    @Test
    public void listsAClassesHomeworkRefreshesGoesBackAndOpensAPhoto() {
        // The delete layout shows only while a class's entries are open; Back hides it again.
        assertEquals(View.VISIBLE, host.findViewById(R.id.list_delete_data).getVisibility());
        assertEquals("Maths: table of 5", text(homework, 0, R.id.heading));
        assertEquals("English: my school", text(homework, 1, R.id.heading));

        Map<String, Object> added = new HashMap<>(Map.of("session_id", "1", "class_id", "1", "section_id", "A",
                "heading", "Art: a kite", "message", "Colour the kite."));
        server().insert("homework", "hw_id", added);
        // onRefresh is called directly rather than through a pull gesture.
        fragment.onRefresh();
        waitFor(() -> homework.getCount() == 3);
        // The new entry comes last, at position 2.
        assertEquals("Art: a kite", text(homework, 2, R.id.heading));

        homework.performItemClick(homework.getChildAt(0), 0, 0);
        Intent photo = shadowOf(host).getNextStartedActivity();
        assertEquals(FullscreenImageActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/img/hw-1.png", photo.getStringExtra("IMAGE"));
        assertEquals("Maths: table of 5", photo.getStringExtra("TITLE"));

        // Back while entries are open must return to the class list rather than leave the
        // activity.
        host.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, host.findViewById(R.id.admin_attendence).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.list_delete_data).getVisibility());
        // and again, from the same class list
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        // The second Back must land on the class list again.
        host.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, host.findViewById(R.id.admin_attendence).getVisibility());
    }

    @Test
    public void swipingARowAcrossDeletesItOnTheServer() {
        // getChildCount counts rows that are actually laid out, and swipe needs the first row's
        // on-screen position.
        waitFor(() -> homework.getChildCount() == 2);
        swipe(homework, homework.getChildAt(0));
        assertEquals(1, homework.getCount()); // told of the removal at once
        // The delete then has to reach the server, which drops row hw_id 1.
        waitFor(() -> server().rows("homework", "hw_id", "1").isEmpty());
        // The count is still 1 after the server has answered, so nothing removed a second row or
        // brought the deleted one back.
        assertEquals(1, homework.getCount());
        assertEquals("English: my school", text(homework, 0, R.id.heading));
        // Only that row is gone from the server's table; two remain.
        assertEquals(2, server().rows("homework").size());

        // opened again before a refresh, the class does not get the row back from the cache
        host.getOnBackPressedDispatcher().onBackPressed();
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        assertEquals(1, homework.getCount());
    }

    @Test
    public void aClassOpenedAfterAnEmptyClassShowsItsHomework() {
        ListView entries = afterAnEmptyClass(new TeacherHomeworkFragment());
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals(1, entries.getCount());
        assertEquals("Science: plants", text(entries, 0, R.id.heading));
    }

    @Test
    public void aOneCharacterClassGetsItsIconAndIdsAndARecycledNameRowItsName() {
        // Renaming the teacher's permitted class to the one-character 5 checks that a short name
        // still gets its label, icon and id tag.
        server().row("class_permissions", "emp_id", "2").put("class_name", "5");
        ListView classes = TestSupport.host(new TeacherHomeworkFragment()).findViewById(R.id.listview_homework);
        waitFor(() -> classes.getCount() == 1);
        // A null convertView makes the adapter inflate a new row.
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("5 - A", ((TextView) row.findViewById(R.id.class_homework)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.image_homework)).getDrawable());
        // The class id is stored as a view tag under the R.string.classId key and read back as the
        // string 1.
        assertEquals("1", row.findViewById(R.id.layout).getTag(R.string.classId));

        // the sibling list: a row recycled for the second sibling shows that sibling
        ArrayList<StudentSession> siblings = new ArrayList<>();
        for (String name : new String[] {"Aman Gill", "Priya Singh"}) {
            // Each sibling is parsed from JSON that holds only student_name, so every other field
            // is left unset by the JSON.
            siblings.add(StubServer.GSON.fromJson("{\"student_name\": \"" + name + "\"}", StudentSession.class));
        }
        SiblingAdapter names = new SiblingAdapter(siblings, host);
        // Position 0's row is passed back as convertView for position 1, so the adapter must
        // rebind the name.
        View name = names.getView(1, names.getView(0, null, classes), classes);
        assertEquals("Priya Singh", ((TextView) name.findViewById(R.id.class_homework)).getText().toString());
    }

    /**
     * An admin opens Class 1 - B, which has no entries, goes Back and opens Class 2 - A, whose entries the first
     * load cached; answers the entry list.
     */
    public static ListView afterAnEmptyClass(Fragment fragment) {
        Context app = RuntimeEnvironment.getApplication();
        // signInAdmin returns the session manager that loadSections needs.
        SessionManager sm = TestSupport.signInAdmin(app);
        DatabaseHelper db = new DatabaseHelper(app, null, null, 0);
        MainActivity.loadSections(db, sm);
        // The loaded sections land in the database some time later, so the wait holds until all
        // three class-sections are there.
        waitFor(() -> db.getClassSections().size() == 3);
        AppCompatActivity admin = TestSupport.host(fragment);
        ListView classes = admin.findViewById(R.id.listview_homework);
        ListView entries = admin.findViewById(R.id.homework_listview_data);
        waitFor(() -> entries.getAdapter() != null); // the first load, of every class's entries
        // The class list must put Class 1 - B at position 1 and Class 2 - A at position 2.
        assertEquals("Class 1 - B", text(classes, 1, R.id.class_homework));
        // performItemClick with a null view still runs the list's item click listener for position
        // 1.
        classes.performItemClick(null, 1, 1);
        // The no-record view must show for a class with no entries.
        waitFor(() -> admin.findViewById(R.id.model_paper_listview_no_record_found).getVisibility() == View.VISIBLE);
        admin.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Class 2 - A", text(classes, 2, R.id.class_homework));
        // Class 2 - A is opened right after the empty one, with no new fetch awaited, so its
        // entries must come from the first load.
        classes.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.list_delete_data).getVisibility());
        return entries;
    }

    /** A finger drags the row three quarters of the list's width to the right. */
    public static void swipe(ListView list, View row) {
        // The drag starts 10 px in and ends at three quarters of the list's width. y is the row's
        // vertical middle, so every event stays on that row.
        float y = row.getTop() + row.getHeight() / 2f, from = 10, to = list.getWidth() * 0.75f;
        // All four events share this down time, which makes them one gesture; their event times
        // step 50 ms apart.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // A move to the midpoint comes before the far move, so the drag arrives in two steps.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, to, y, 0));
    }

    public static String text(ListView list, int position, int id) {
        // Each call binds a fresh row with no convertView, so the text is exactly what the adapter
        // sets for that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
