/*
 * Runs the student's homework and classwork fragments against the stub server. The list must fill
 * with the student's class entries, with the add button hidden. A refresh must pick up a row
 * inserted on the server. A recycled row must drop the photo still loading for its old entry, and
 * a tap must start an activity with IMAGE and TITLE extras. pull stands in for the drag gesture by
 * calling the layout's refresh listener directly through reflection.
 */
package com.wellavan.imperialsc.activities.ui.student_homework;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.classwork.StudentClassworkFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student's homework and classwork: their class's entries, pull to refresh, a row opens its photo. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkFragmentTest {

    @Test
    public void studentSeesTheirClassesHomeworkAndClasswork() {
        TestSupport.startServer();
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());

        AppCompatActivity host = show(new StudentHomeworkFragment());
        ListView list = host.findViewById(R.id.homework_listview_data);
        // The adapter may still be null right after the commit, so it is checked before its count
        // is read.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("Maths: table of 5", text(list, 0, R.id.heading));
        assertEquals(View.GONE, host.findViewById(R.id.add_homework).getVisibility());

        // Map.of returns an immutable map, so its entries are copied into a HashMap before being
        // handed to the server.
        Map<String, Object> added = new HashMap<>(Map.of("session_id", "1", "class_id", "1", "section_id", "A",
                "heading", "Art: a kite", "message", "Colour the kite."));
        server().insert("homework", "hw_id", added);
        // The refresh has to fetch the inserted row, taking the count from 2 to 3.
        pull(host.findViewById(R.id.swipeRefresh));
        waitFor(() -> list.getCount() == 3);
        // the first entry's row, recycled for the new one (no date, no photo) while its photo is on the way
        String url = "http://127.0.0.1:8089/img/hw-1.png";
        // Removing the URL from Picasso's memory cache forces the next load to fetch it again, so
        // the photo arrives later rather than at once.
        Picasso.get().invalidate(url);
        // Binding a fresh row to entry 0 starts loading hw-1.png into that row's image.
        View row = list.getAdapter().getView(0, null, list);
        // Rebinding the same row to position 2 must clear entry 0's date and its pending photo,
        // because entry 2 has neither.
        list.getAdapter().getView(2, row, list);
        ImageView probe = new ImageView(host);
        // A second load of the same URL into a throwaway view shows when the photo has been
        // fetched, and the checks below run only after that point.
        Picasso.get().load(url).into(probe);
        waitFor(() -> probe.getDrawable() != null);
        assertEquals("", ((TextView) row.findViewById(R.id.datetime)).getText().toString());
        // PicassoDrawable is the type Picasso sets when a load lands in a view, so the row's image
        // must be something else.
        assertNotEquals("PicassoDrawable", ((ImageView) row.findViewById(R.id.image)).getDrawable().getClass().getSimpleName());
        // The click passes a laid-out child; position 0 is the Maths entry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent photo = shadowOf(host).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8089/img/hw-1.png", photo.getStringExtra("IMAGE"));
        assertEquals("Maths: table of 5", photo.getStringExtra("TITLE"));

        AppCompatActivity classworkHost = show(new StudentClassworkFragment());
        // The classwork fragment uses the same list id as the homework fragment.
        ListView classwork = classworkHost.findViewById(R.id.homework_listview_data);
        waitFor(() -> classwork.getAdapter() != null && classwork.getCount() == 1);
        assertEquals("Reading: chapter 2", text(classwork, 0, R.id.heading));
        classwork.performItemClick(classwork.getChildAt(0), 0, 0);
        assertEquals("http://127.0.0.1:8089/img/cw-1.png", shadowOf(classworkHost).getNextStartedActivity().getStringExtra("IMAGE"));
    }

    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * What the layout does once a pull has passed its trigger distance: it calls its refresh listener. (Its settle
     * animation, which makes that call on a device, does not run without drawing.)
     */
    private static void pull(SwipeRefreshLayout swipeRefresh) {
        try {
            // A missing field, or access that cannot be granted, fails the test as an
            // AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
