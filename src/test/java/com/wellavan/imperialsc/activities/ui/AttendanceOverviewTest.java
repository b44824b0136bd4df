/*
 * Drives the class and staff attendance overview fragments in a bare host activity against the
 * stub server, with an admin signed in before each test. Each test adds an overview, waits until
 * the pager has built its daily and monthly tab fragments and their adapters are filled, then
 * reads rows as joined strings and reads the pie chart's data set. The date picker, the calendar
 * tab's date callback and the add button are exercised in turn. The helpers read the shared host
 * activity, so show must run before list, slices or the add-button lookup.
 */
package com.wellavan.imperialsc.activities.ui;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.tabs.TabLayout;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.AttendenceActivity;
import com.wellavan.imperialsc.activities.EmployeeAttendenceActivity;
import com.wellavan.imperialsc.activities.ui.attendence.AttendanceFragment;
import com.wellavan.imperialsc.activities.ui.attendence.AttendanceListFragment;
import com.wellavan.imperialsc.activities.ui.attendence.AttendenceFragment;
import com.wellavan.imperialsc.activities.ui.employeeAttendence.EmployeeAttendanceFragment;
import com.wellavan.imperialsc.activities.ui.employeeAttendence.EmployeeAttendenceFragment;
import com.wellavan.imperialsc.activities.ui.employeeAttendence.EmployeeAttendenceListFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The class and staff attendance overviews: the daily tab (today, a picked day), the monthly tab, the chart, the add button. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceOverviewTest {
    /**
     * Today as two-digit day, two-digit month and four-digit year joined by slashes, the form in
     * which onDateSelected receives a tapped day.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    private AppCompatActivity host;

    /**
     * Each test gets a fresh server and sign-in, so rows the tests change do not carry over.
     */
    @Before
    public void signIn() {
        TestSupport.startServer();
        TestSupport.signInAdmin(RuntimeEnvironment.getApplication());
        // setup() takes the host through create, start and resume, so fragments added to
        // android.R.id.content lay out and run at once.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void classOverviewShowsEachClassAndMonthAndOpensTheMarking() {
        AttendenceFragment overview = show(new AttendenceFragment());
        TabLayout tabs = host.findViewById(R.id.tab_indicator);
        // Joins the three tab titles into one string, so their order is checked as well as their
        // text.
        assertEquals("Daily Monthly Calendar", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        ListView classes = list(overview, AttendanceListFragment.class), months = list(overview, AttendanceFragment.class);
        // Three class rows and two month rows mean both tabs have loaded from the server; count
        // returns -1 until an adapter is set, so the condition stays false until then.
        waitFor(() -> count(classes) == 3 && count(months) == 2);

        assertEquals("1 A: 1 1 0 0", row(classes, 0));    // today: Aman present, Priya absent
        assertEquals("2 A: 1 0 0 0", row(classes, 2));
        assertEquals("1 B: 0 0 0 0", row(classes, 1));
        // The month row for last month: its present, absent, leave and half-leave shares in that
        // order.
        assertEquals(LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)) + ": 0% 0% 50% 50%", row(months, 0));
        // One slice for each of the four attendance kinds.
        assertEquals(4, slices().getEntryCount());
        TextView date = ((View) classes.getParent()).findViewById(R.id.date);    // every tap opens the picker
        // Picking last month's same day reloads the class list for that day, and picking today
        // restores today's counts, so the list follows each pick rather than only the first.
        pick(date, LocalDate.now().minusMonths(1));
        waitFor(() -> row(classes, 0).equals("1 A: 0 0 1 1"));
        pick(date, LocalDate.now());
        waitFor(() -> row(classes, 0).equals("1 A: 1 1 0 0"));
        host.findViewById(R.id.add_attendence).performClick();
        // getNextStartedActivity hands back the intent that the add button started.
        assertEquals(AttendenceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedDateChartsTheClassSharesSummedWithoutTheirPercentSigns() {
        AttendenceFragment overview = show(new AttendenceFragment());
        ListView classes = list(overview, AttendanceListFragment.class), months = list(overview, AttendanceFragment.class);
        waitFor(() -> count(classes) == 3 && count(months) == 2);

        overview.onDateSelected(TODAY);    // as the calendar tab reports a tapped day
        // 1 A "50%" present and "50%" absent, 1 B nothing, 2 A "100%" present: 150 and 50 of 200
        waitFor(() -> slices().getEntryForIndex(0).getValue() == 75f);
        // 50 of the 200 summed points is 25%.
        assertEquals(25f, slices().getEntryForIndex(1).getValue(), 0);
        // No class reports leave or half-leave today, so both of the remaining slices are zero.
        assertEquals(0f, slices().getEntryForIndex(2).getValue() + slices().getEntryForIndex(3).getValue(), 0);
    }

    @Test
    public void staffOverviewShowsEachEmployeeAndMonthAndChartsADate() {
        // Emptying employee 2's photo lets the row-recycling check below tell a cleared image from
        // a stale one.
        TestSupport.server().row("employees", "emp_id", "2").put("photo", "");    // Rahul Verma has no photo
        EmployeeAttendenceFragment overview = show(new EmployeeAttendenceFragment());
        ListView staff = list(overview, EmployeeAttendenceListFragment.class), months = list(overview, EmployeeAttendanceFragment.class);
        waitFor(() -> count(staff) == 3 && count(months) == 2);
        // A null convertView inflates a new row for the first employee, whose photo loads
        // asynchronously.
        View row = staff.getAdapter().getView(0, null, staff);    // recycled for Rahul Verma
        ImageView photo = row.findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);
        // Passing the loaded row back as convertView makes the adapter reuse it for the employee
        // without a photo.
        staff.getAdapter().getView(1, row, staff);
        assertNull(photo.getDrawable());    // not the first employee's photo

        // The status column of all three staff rows, joined, so each row's letter and its order
        // are checked.
        assertEquals("P L -", text(staff, 0, R.id.status) + " " + text(staff, 1, R.id.status) + " " + text(staff, 2, R.id.status));
        assertEquals("Rahul Verma", text(staff, 1, R.id.name));
        // Current month is the second row of the monthly list: 50% present and 50% leave.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)) + ": 50% 0% 50% 0%", row(months, 1));
        overview.onDateSelected(TODAY);
        // For today, half the staff present and half on leave gives slices 0 and 2 a value of 50
        // each.
        waitFor(() -> slices().getEntryForIndex(0).getValue() == 50f && slices().getEntryForIndex(2).getValue() == 50f);
        host.findViewById(R.id.add_attendence).performClick();
        assertEquals(EmployeeAttendenceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow runs the transaction at once, so the fragment's views exist before the test
        // looks them up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The list of the pager's tab (the pager makes its pages on its first layout). */
    private static ListView list(Fragment overview, Class<? extends Fragment> tab) {
        // The pager creates its page fragments only on its first layout, so the wait holds until a
        // fragment of the wanted class exists and has a view; the loop after it then returns that
        // fragment's list.
        waitFor(() -> overview.getChildFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && f.getView() != null));
        for (Fragment f : overview.getChildFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.requireView().findViewById(R.id.listview);
        return null;
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // -1 when no adapter is set yet, so waits that compare the count to 3 or 2 stay false
        // instead of failing on a null adapter.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position) {
        // Builds "label: present absent leave halfleave" from a freshly inflated row; in the class
        // list the month view holds the class label, such as "1 A".
        return text(list, position, R.id.month) + ": " + text(list, position, R.id.present) + " " + text(list, position, R.id.absent)
                + " " + text(list, position, R.id.leave) + " " + text(list, position, R.id.halfleave);
    }

    /** Sets the day in the picker that a tap on the list's date opens. */
    private static void pick(TextView date, LocalDate day) {
        date.performClick();
        // The tap shows a DatePickerDialog, which the shadow records as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePicker months run from 0, so getMonthValue's 1 to 12 is shifted down by one: March,
        // value 3, becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing the positive button delivers the picked date to the fragment's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private PieDataSet slices() {
        // Entries are read by index: 0 present, 1 absent, 2 leave, 3 half-leave, as the share
        // asserts show.
        return ((PieChart) host.findViewById(R.id.piechart)).getData().getDataSet();
    }
}
