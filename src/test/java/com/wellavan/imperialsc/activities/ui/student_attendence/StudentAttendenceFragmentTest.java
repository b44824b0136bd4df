/*
 * Renders the student attendance fragment with native graphics and reads pixel colours off the
 * calendar to check each day's status colour. It also taps and swipes the calendar with synthetic
 * touch events. The helpers treat the calendar as a seven-by-seven grid: a weekday header row,
 * then one row per week, with columns running from Sunday. index, cellX and cellY therefore have
 * to agree with that layout for colourOf and touch to land on the intended day.
 */
package com.wellavan.imperialsc.activities.ui.student_attendence;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.CalendarViewSandbox;

import sun.bob.mcalendarview.views.ExpCalendarView;

/** The student's own attendance: days filled in their status colour, a tapped day's row, month paging. */
@RunWith(CalendarViewSandbox.Runner.class)    // the calendar view's package is sun.bob
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentAttendenceFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void marksEachDayInItsColourAndListsATappedDay() {
        TestSupport.startServer();
        TestSupport.signInStudent(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StudentAttendenceFragment()).commitNow();
        ListView days = host.findViewById(R.id.list);
        ExpCalendarView calendar = host.findViewById(R.id.calendar_view);
        // A width of zero means the calendar has not been laid out yet, so every computed cell
        // position would collapse to zero.
        waitFor(() -> days.getAdapter().getCount() == 2 && calendar.getWidth() > 0);    // today Present, a month ago Leave

        LocalDate today = LocalDate.now(), monthAgo = today.minusMonths(1);
        assertEquals(app.getColor(R.color.primaryLightSeaGreen), colourOf(calendar, today));
        // A tap is a down and an up at the same point. It must narrow the list to the tapped day's
        // single entry.
        touch(calendar, cellX(calendar, today), cellY(calendar, today), 0);
        assertEquals(1, days.getAdapter().getCount());
        assertEquals("Present", ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.title)).getText().toString());

        // The finger goes down a tenth of the width in and lifts 0.6 widths further right, which
        // must move the calendar back one month.
        touch(calendar, calendar.getWidth() / 10f, calendar.getHeight() / 2f, calendar.getWidth() * 0.6f);    // swipe to the month before
        // Locale.US keeps the month abbreviation in English whatever the machine's default locale
        // is.
        assertEquals(monthAgo.getYear() + "-" + monthAgo.format(DateTimeFormatter.ofPattern("MMM", Locale.US)),
                ((TextView) host.findViewById(R.id.id_cell_text)).getText().toString());
        assertEquals(app.getColor(R.color.default_dark_vibrant), colourOf(calendar, monthAgo));
    }

    /** The colour just inside the day's cell (clear of its number). */
    private static int colourOf(ExpCalendarView calendar, LocalDate day) {
        // The whole view is drawn into an ARGB bitmap. It yields real pixels only because the
        // class runs in native graphics mode.
        Bitmap shot = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(shot));
        // Stepping 0.4 of a cell left and up from the centre samples a point a tenth of a cell
        // inside the top-left corner, where the day's fill shows but its number does not.
        return shot.getPixel((int) (cellX(calendar, day) - calendar.getWidth() / 7f * 0.4f), (int) (cellY(calendar, day) - calendar.getHeight() / 7f * 0.4f));
    }

    /** Centre of the day's cell: a header row of weekdays, then one row per week starting on Sunday. */
    private static float cellX(ExpCalendarView calendar, LocalDate day) {
        // Column 0 is Sunday. For example, index 12 gives column 5, so x is 5.5 sevenths of the
        // width.
        return calendar.getWidth() / 7f * (index(day) % 7 + 0.5f);
    }

    private static float cellY(ExpCalendarView calendar, LocalDate day) {
        // The 1 skips the weekday header row. Index 12 falls in week row 1, so y is 2.5 sevenths
        // of the height.
        return calendar.getHeight() / 7f * (1 + index(day) / 7 + 0.5f);
    }

    private static int index(LocalDate day) {
        // getValue counts Monday as 1 through Sunday as 7, so modulo 7 makes Sunday 0 and gives
        // the number of blank cells before the 1st. For a month starting on Wednesday (3), the
        // 10th lands at 3 + 9 = 12.
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
    }

    private static void touch(ExpCalendarView calendar, float x, float y, float moveX) {
        // Both events share down time 0, and the up comes 10 ms later. With moveX 0 this is a tap;
        // otherwise the finger lifts moveX further right with no move events in between.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + moveX, y, 0));
    }
}
