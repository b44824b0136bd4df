package com.wellavan.imperialsc.activities.ui.student_homework;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.classwork.StudentClassworkFragment;

import java.time.Duration;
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
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());

        AppCompatActivity host = show(new StudentHomeworkFragment());
        ListView list = host.findViewById(R.id.homework_listview_data);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("Maths: table of 5", text(list, 0, R.id.heading));
        assertEquals(View.GONE, host.findViewById(R.id.add_homework).getVisibility());

        Map<String, Object> added = new HashMap<>(Map.of("session_id", "1", "class_id", "1", "section_id", "A",
                "heading", "Art: a kite", "message", "Colour the kite."));
        server().insert("homework", "hw_id", added);
        pull(host.findViewById(R.id.swipeRefresh));
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent photo = shadowOf(host).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8089/img/hw-1.png", photo.getStringExtra("IMAGE"));
        assertEquals("Maths: table of 5", photo.getStringExtra("TITLE"));

        AppCompatActivity classworkHost = show(new StudentClassworkFragment());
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

    /** A finger pulls the list down well past the refresh distance. */
    private static void pull(View swipeRefresh) {
        float x = swipeRefresh.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int step = 1; step <= 10; step++) {
            swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, 20 + step * 60, 0));
        }
        swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, 620, 0));
        // the spinner's settle animation runs as the screen is drawn; its end starts the refresh
        Canvas canvas = new Canvas(Bitmap.createBitmap(swipeRefresh.getWidth(), swipeRefresh.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            swipeRefresh.draw(canvas);
        }
    }
}
