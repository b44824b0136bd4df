/*
 * Checks the event calendar page: which days carry a mark, the list of all events or of a tapped
 * day, and paging to the next month. Setup replaces the server's events with three events in the
 * current month, signs in a teacher, adds the fragment and waits until the list holds every
 * event-day and the calendar has a size. The tests then locate day cells by arithmetic on the
 * calendar's size, tap or swipe with synthetic touch events, and compare rendered pixels from a
 * native-graphics drawing.
 */
package com.wellavan.imperialsc.activities.ui.holiday_homework;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.CalendarViewSandbox;

/** The event calendar: this month's events marked, all listed, a tapped day's events, month paging. */
@RunWith(CalendarViewSandbox.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HolidayHomeworkFragmentTest {

    /**
     * Fixes the month that the events, the cell positions and the expected month title are all
     * built from.
     */
    private final Calendar today = Calendar.getInstance();
    private AppCompatActivity host;
    private View calendar;
    private ListView list;

    @Before
    public void open() {
        TestSupport.startServer();
        // Clearing the table leaves only the three events below on the server.
        server().table("events").clear();
        // Exams spans days 10 to 12 and the other two are single days, so five event-days in all,
        // the count the setup waits for.
        event("Exams", day(10), day(12));
        event("Parents meeting", day(10), day(10));
        event("Sports day", day(20), day(20));
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HolidayHomeworkFragment()).commitNow();
        calendar = host.findViewById(R.id.calendar_view);
        list = host.findViewById(R.id.list);
        // with no day picked, every day of every event is listed
        waitFor(() -> list.getCount() == 5 && calendar.getWidth() > 0);
    }

    @Test
    public void listsATappedDaysEventsAndPagesMonths() {
        TextView month = host.findViewById(R.id.id_cell_text);
        assertEquals(new SimpleDateFormat("yyyy-MMM").format(today.getTime()), month.getText().toString());
        // The add button stays hidden when a teacher is signed in.
        assertEquals(View.GONE, host.findViewById(R.id.floatingActionButton).getVisibility());

        tap(10);
        // Day 10 is both the first day of Exams and the day of the parents meeting.
        assertEquals(2, list.getCount());
        assertEquals("Exams", text(list, 0, R.id.title));
        assertEquals("Parents meeting", text(list, 1, R.id.title));
        assertEquals("Term exams", text(list, 0, R.id.desp));
        // Day 11 falls inside the Exams range only; day 13 is after it ends.
        tap(11);
        assertEquals(1, list.getCount());
        tap(13);
        assertEquals(0, list.getCount());

        // A right-to-left swipe pages the calendar forward by one month, which the title then
        // shows.
        swipeLeft();
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MMM", Locale.ENGLISH).format(next.getTime()), month.getText().toString());
    }

    @Test
    public void marksARangedEventsStartEndAndEveryDayBetween() {
        Bitmap shown = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(shown));
        // Day 9 has no event, so its corner pixel is the unmarked colour that the other days are
        // compared against.
        int unmarked = corner(shown, 9);
        assertEquals(unmarked, corner(shown, 13));
        // Start, middle and end days of the ranged event and the single-day event all carry the
        // same mark.
        assertNotEquals(unmarked, corner(shown, 10));
        assertEquals(corner(shown, 10), corner(shown, 11));
        assertEquals(corner(shown, 10), corner(shown, 12));
        assertEquals(corner(shown, 10), corner(shown, 20));
    }

    private void event(String title, String start, String end) {
        // Each event belongs to session 1; Exams gets its own description and the others repeat
        // their title.
        Map<String, Object> row = new HashMap<>(Map.of("session_id", "1", "title", title,
                "description", title.equals("Exams") ? "Term exams" : title, "start", start, "end", end));
        server().insert("events", null, row);
    }

    private String day(int day) {
        // Year and two-digit month come from today and the day is zero-padded, giving a yyyy-MM-dd
        // string in the current month.
        return String.format(Locale.ROOT, "%tY-%<tm-%02d", today, day);
    }

    /** The day's cell in the month grid: a weekday header row, then one row per week starting on Sunday. */
    private float[] cell(int day) {
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index counts cells from the grid's first cell: for a month whose first falls on a
        // Wednesday (DAY_OF_WEEK 4), day 10 gives 3 + 9 = 12, so column 12 % 7 = 5 and week row 12
        // / 7 = 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // Seven columns of days, and seven rows: the weekday header plus up to six weeks.
        float width = calendar.getWidth() / 7f, height = calendar.getHeight() / 7f;
        // The row is offset by one for the header, so day 10 in that example starts at height * 2.
        return new float[]{width * (index % 7), height * (1 + index / 7)};
    }

    private int corner(Bitmap shown, int day) {
        float[] cell = cell(day);
        // A pixel four pixels inside the cell's top-left corner stands for the cell's marking,
        // away from the day number drawn at its centre.
        return shown.getPixel((int) cell[0] + 4, (int) cell[1] + 4);
    }

    private void tap(int day) {
        float[] cell = cell(day);
        // Half a cell, width / 14 and height / 14, moves the point to the cell's centre.
        float x = cell[0] + calendar.getWidth() / 14f, y = cell[1] + calendar.getHeight() / 14f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void swipeLeft() {
        float y = calendar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Moving from 90% to 10% of the width in 100 ms reads as a leftward swipe.
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, calendar.getWidth() * 0.9f, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, calendar.getWidth() * 0.1f, y, 0));
    }
}
