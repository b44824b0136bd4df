/*
 * Opens the timetable fragment from each dashboard and checks its six day pages. Each test waits
 * until the dashboard has cached timetable periods and three class-sections in DatabaseHelper,
 * then navigates to the timetable. timetable idles the main looper so the navigation completes,
 * then returns the nav host's current fragment; page finds a day's fragment among the pager's
 * children and returns its subject list. The admin chooses a class-section through the filter
 * dialog, a teacher's rows show the class but no teacher, and a student's rows hide the class.
 */
package com.wellavan.imperialsc.activities.ui.timetable;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static com.wellavan.imperialsc.activities.ui.teacher_homework.TeacherHomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.DashBoardActivity;
import com.wellavan.imperialsc.activities.StudentsDashboardActivity;
import com.wellavan.imperialsc.activities.TeacherDashBoardActivity;
import com.wellavan.imperialsc.activities.ui.timetable.day.FridayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.MondayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.SaturdayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.ThursdayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.TuesdayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.WednesdayFragment;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.TimetableEntry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The timetable pager from the dashboards' cache: the admin picks a class-section, staff and students see their own. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableFragmentTest {

    @Before
    public void setUp() {
        // Every test reads data that comes from the stub server, so it is started before each one.
        TestSupport.startServer();
    }

    @Test
    public void anAdminPicksAClassSection() {
        TestSupport.signInAdmin(RuntimeEnvironment.getApplication());
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        // The wait holds until the cache has two Monday periods and three class-sections, the data
        // the assertions below rely on.
        waitFor(() -> db.getTimetableByDay("Monday").size() == 2 && db.getClassSections().size() == 3);
        activity.findViewById(R.id.school_time_table).performClick();
        // The click navigates inside nav_host_fragment_manager, and timetable idles the looper so
        // that the navigation has run.
        TimeTableFragment timetable = timetable(activity, R.id.nav_host_fragment_manager);

        TabLayout tabs = activity.findViewById(R.id.tab_indicator);
        String[] days = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
        // The tabs run Monday to Saturday in order, in upper case.
        for (int i = 0; i < days.length; i++) assertEquals(days[i], tabs.getTabAt(i).getText().toString());
        // With nothing picked yet, the admin sees Class 1-A.
        assertEquals("Class 1-A", label(activity, R.id.class_section));
        ListView monday = page(timetable, MondayFragment.class);
        assertEquals(2, monday.getCount());
        assertEquals("English", text(monday, 0, R.id.subject));
        assertEquals("Rahul Verma", text(monday, 0, R.id.teacher));
        assertEquals(0, page(timetable, TuesdayFragment.class).getCount());

        activity.findViewById(R.id.filter).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Idling the main looper runs whatever the pick posted before the label and pages are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Class 2-A", label(activity, R.id.class_section));
        // Class 2-A has no Monday period and one Tuesday period.
        assertEquals(0, page(timetable, MondayFragment.class).getCount());
        ListView tuesday = page(timetable, TuesdayFragment.class);
        assertEquals(1, tuesday.getCount());
        assertEquals("Science", text(tuesday, 0, R.id.subject));
    }

    @Test
    public void eachDayPageShowsTheClassSectionItIsHanded() {
        TestSupport.signInAdmin(RuntimeEnvironment.getApplication());
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        waitFor(() -> db.getTimetableByDay("Monday").size() == 2 && db.getClassSections().size() == 3);
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        // Adds one Art period at 09:20-10:00 for each day, which the loop below expects to appear
        // under Class 2, section A.
        for (String day : days) db.insertTimetable(new TimetableEntry("09:20-10:00", "Period 3", "Art", "Rahul Verma", "2", "Class 2", "A", "A", day));
        activity.findViewById(R.id.school_time_table).performClick();
        TimeTableFragment timetable = timetable(activity, R.id.nav_host_fragment_manager);

        List<Class<? extends Fragment>> pages = List.of(MondayFragment.class, TuesdayFragment.class, WednesdayFragment.class,
                ThursdayFragment.class, FridayFragment.class, SaturdayFragment.class);
        // each page, handed Class 2-A as the picker hands it to its listener, shows that class's periods of its day
        for (int i = 0; i < pages.size(); i++) {
            ((ViewPager) activity.findViewById(R.id.timetable_pager)).setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : timetable.getChildFragmentManager().getFragments())
                if (pages.get(i).isInstance(page)) ((TimeTableFragment.SelectionListener) page).onClassSelected("Class 2", "A");
            // Tuesday already had a Class 2-A period, so it counts 2; every other day has only the
            // added Art period. The day name serves as the failure message.
            assertEquals(days[i], i == 1 ? 2 : 1, page(timetable, pages.get(i)).getCount());
        }
    }

    @Test
    public void aTeacherSeesTheirOwnPeriods() {
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        TeacherDashBoardActivity activity = Robolectric.setupActivity(TeacherDashBoardActivity.class);
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        // The teacher's cache holds one Monday period.
        waitFor(() -> db.getTimetableByDay("Monday").size() == 1 && db.getClassSections().size() == 3);
        // The teacher dashboard is navigated through its nav controller rather than a button.
        Navigation.findNavController(activity, R.id.nav_host_fragment_teacher).navigate(R.id.nav_timetable);
        TimeTableFragment timetable = timetable(activity, R.id.nav_host_fragment_teacher);

        // The class filter is hidden for staff.
        assertEquals(View.GONE, activity.findViewById(R.id.filterlayout).getVisibility());
        ListView monday = page(timetable, MondayFragment.class);
        assertEquals(1, monday.getCount());
        View row = monday.getAdapter().getView(0, null, monday);
        // A teacher's row hides the teacher name but shows the class and the time.
        assertEquals(View.GONE, row.findViewById(R.id.teacher).getVisibility());
        assertEquals("Class 1-A", text(monday, 0, R.id.classSection));
        assertEquals("08:00-08:40", text(monday, 0, R.id.time));
    }

    @Test
    public void aStudentSeesTheirOwnClass() {
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        StudentsDashboardActivity activity = Robolectric.setupActivity(StudentsDashboardActivity.class);
        DatabaseHelper db = new DatabaseHelper(activity, null, null, 0);
        // the student dashboard caches the timetable and the class-sections the screen finds the class in
        waitFor(() -> db.getTimetableByDay("Monday").size() == 2 && db.getClassSections().size() == 3);

        activity.findViewById(R.id.school_time_table).performClick();
        ListView monday = page(timetable(activity, R.id.nav_host_fragment_student), MondayFragment.class);
        assertEquals(2, monday.getCount());
        // Mathematics is the second of the student's two Monday periods.
        assertEquals("Mathematics", text(monday, 1, R.id.subject));
        View row = monday.getAdapter().getView(1, null, monday);
        // The student's rows hide the class-section.
        assertEquals(View.GONE, row.findViewById(R.id.classSection).getVisibility());
    }

    private static TimeTableFragment timetable(AppCompatActivity activity, int navHost) {
        // Idling lets any pending navigation commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The primary navigation fragment is the destination currently shown, so any destination
        // other than the timetable would fail this cast.
        return (TimeTableFragment) activity.getSupportFragmentManager().findFragmentById(navHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static ListView page(TimeTableFragment timetable, Class<? extends Fragment> day) {
        // Only pages the pager has already created are child fragments; a day whose page was not
        // created ends in the AssertionError below.
        for (Fragment page : timetable.getChildFragmentManager().getFragments())
            if (day.isInstance(page)) return page.getView().findViewById(R.id.day_wise_subject_list);
        throw new AssertionError("no page " + day.getSimpleName());
    }

    private static String label(AppCompatActivity activity, int id) {
        // Reads the text of a TextView found by id in the activity.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
