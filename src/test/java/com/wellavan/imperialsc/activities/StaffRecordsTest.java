package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.PicassoProvider;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.employee_detail.EmployeeDetailFragment;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Staff records: the search by department, designation and type, the list and one employee's details. */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordsTest {

    /** A spinner calls its listener once, after layout, as on a device (not also at once on setSelection). */
    @BeforeClass
    public static void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void searchListsTheMatchesAndARowOpensTheDetails() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);    // as the device does at start
        TestSupport.startServer();
        SessionManager sm = TestSupport.signInAdmin(app);
        DatabaseHelper db = new DatabaseHelper(app, null, null, 0);
        MainActivity.loadDepartments(db, sm);    // the caches, as a first visit of the screen fills them
        MainActivity.loadTypes(db, sm);
        waitFor(() -> db.getDepartments().size() > 0 && db.getEmploymentTypes().size() > 0);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmployeeDetailFragment()).commitNow();

        select(host.findViewById(R.id.department_spinner), "Teaching");
        Spinner designations = host.findViewById(R.id.designation_spinner);
        waitFor(() -> designations.getCount() == 3);    // the prompt and the department's two designations
        select(designations, "Class Teacher");
        select(host.findViewById(R.id.employment_type), "Teacher");
        host.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent found = shadowOf(host).getNextStartedActivity();

        EmployeeListActivity list = Robolectric.buildActivity(EmployeeListActivity.class, found).setup().get();
        ListView rows = list.findViewById(R.id.studentList);
        assertEquals(1, rows.getAdapter().getCount());
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.name);
        assertEquals("Rahul Verma", name.getText().toString());
        rows.performItemClick(null, 0, 0);

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(EmployeeDetailActivity.class.getName(), opened.getComponent().getClassName());
        EmployeeDetailActivity details = Robolectric.buildActivity(EmployeeDetailActivity.class, opened).setup().get();
        TextView designation = details.findViewById(R.id.designation);
        waitFor(() -> "Class Teacher".equals(designation.getText().toString()));
        assertEquals("Rahul Verma", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("EMP002", ((TextView) details.findViewById(R.id.emp_code)).getText().toString());

        // back from the list, the form keeps its choices
        controller.pause().stop().restart().start().resume();
        assertEquals(3, ((Spinner) host.findViewById(R.id.department_spinner)).getCount());
        assertEquals("Class Teacher", String.valueOf(designations.getSelectedItem()));
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        assertEquals(item, String.valueOf(spinner.getSelectedItem()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));    // layout, then the spinner's listener
    }
}
