/*
 * Exercises the records screens under Robolectric against the stub server: the student and staff
 * searches, their result lists and detail screens, and the student update form. Each search runs
 * inside StudentDetailFragment or EmployeeDetailFragment added to a bare AppCompatActivity;
 * started() collects the intent that a search or a row tap starts, and open() checks its target
 * class and builds that activity from it. adminDashboard() opens the admin dashboard so the local
 * DatabaseHelper caches fill, while tests that only sign in reach the empty-cache paths. Spinner
 * choices go through select(), which idles the main looper so the listener runs after layout, as
 * the class-level spinner property requires.
 */
package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.employee_detail.EmployeeDetailFragment;
import com.wellavan.imperialsc.activities.ui.student_detail.StudentDetailFragment;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.Student;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

/** Student and staff records: the searches, the lists and details, and the student update form. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /** A spinner calls its listener once, after layout, as on a device (not also at once on setSelection). */
    @BeforeClass
    public static void deviceSpinners() {
        // Set once before the class's tests, so every spinner in them behaves this way.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        // Cleared afterwards, so other test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same database the app's screens write, so waits can check what has been cached.
     */
    private final DatabaseHelper db = new DatabaseHelper(app, null, null, 0);

    @Before
    public void setUp() {
        // A fresh stub server for each test, so changes to seeded rows do not carry over.
        TestSupport.startServer();
    }

    @Test
    public void studentSearchListsTheMatchesAndARowOpensTheDetails() {
        server().row("students", "student_id", "1").put("photo", "");    // a student without a photo
        adminDashboard();
        AppCompatActivity host = host();
        // select() asserts that the entry exists, so a missing class or house fails here.
        select(host.findViewById(R.id.class_section), "Class 1 - A");
        select(host.findViewById(R.id.house_spinner), "Red House");
        host.findViewById(R.id.submit).performClick();

        // The search starts the list with the matches it found.
        StudentDetailListActivity list = open(StudentDetailListActivity.class, started(host));
        assertEquals("Total Student - 1", text(list, R.id.count));
        ListView rows = list.findViewById(R.id.studentList);
        // A fresh row, since no convertView is given.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Aman Gill", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The row's view button opens that student's details.
        row.findViewById(R.id.view_button).performClick();

        StudentDetailByUserActivity details = open(StudentDetailByUserActivity.class, started(list));
        // The details load asynchronously; the name is awaited before the other fields are
        // checked.
        waitFor(() -> "Aman Gill".equals(text(details, R.id.name)));
        assertEquals("Class 1-A", text(details, R.id.classes));
        assertEquals("Red House", text(details, R.id.house));
        assertEquals("Ludhiana", text(details, R.id.city));
    }

    @Test
    public void aRowRecycledForAStudentWithAnEmptyPhotoPathDialsThatStudent() {
        server().row("students", "student_id", "1").put("photo", "");
        adminDashboard();
        AppCompatActivity host = host();
        select(host.findViewById(R.id.class_section), "Class 1 - A");
        host.findViewById(R.id.submit).performClick();
        StudentDetailListActivity list = open(StudentDetailListActivity.class, started(host));
        ListView rows = list.findViewById(R.id.studentList);
        // The row is first laid out for Priya Singh at position 1.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Priya Singh", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Reused for position 0, the student with the empty photo path, the phone button must dial
        // that student and not Priya Singh.
        rows.getAdapter().getView(0, row, rows).findViewById(R.id.phone).performClick();
        // The dial intent carries the number as a tel: URI.
        assertEquals("tel:9811111111", started(list).getDataString());
    }

    @Test
    public void aFirstSearchWithNoCachedListsOffersTheClassesAndHousesItLoads() {
        TestSupport.signInAdmin(app);    // no dashboard has filled the caches
        AppCompatActivity host = host();
        Spinner classes = host.findViewById(R.id.class_section);
        Spinner houses = host.findViewById(R.id.house_spinner);
        // Four class entries and more than one house entry, loaded by the fragment itself with no
        // cache to read.
        waitFor(() -> classes.getCount() == 4 && houses.getCount() > 1);
        select(classes, "Class 1 - A");
        host.findViewById(R.id.submit).performClick();
        // Both seeded students of Class 1 - A match.
        assertEquals("Total Student - 2", text(open(StudentDetailListActivity.class, started(host)), R.id.count));
    }

    @Test
    public void aSearchThatMatchesNobodyShowsTheNoRecordView() {
        TestSupport.signInAdmin(app);
        AppCompatActivity host = host();
        ((EditText) host.findViewById(R.id.enrollment_id)).setText("ENR999");
        host.findViewById(R.id.submit).performClick();

        StudentDetailListActivity list = open(StudentDetailListActivity.class, started(host));
        assertEquals("Total Student - 0", text(list, R.id.count));
        // With no matches, the no-record view replaces the list layout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.model_paper_listview_no_record_found).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layout_visible).getVisibility());
    }

    @Test
    public void aRefusedTokenSignsOut() {
        SessionManager sm = new SessionManager(app);
        // The session carries the token "expired", which the server is expected to refuse.
        sm.createEmployeeSession("expired", "1", "Admin", "", "admin", "", "");
        host().findViewById(R.id.submit).performClick();
        // The refused search ends the session.
        waitFor(() -> !sm.isLoggedIn());
        // The sign-in choice screen is started from the application context.
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateFillsTheFormFromTheServerAndSavesTheChangesWithANewPhoto() throws Exception {
        adminDashboard();
        UpdateStudentActivity form = open(UpdateStudentActivity.class, edit("1"));    // the first open
        // The form is filled asynchronously; once the city is set, the other spinners are checked.
        waitFor(() -> "Ludhiana".equals(selected(form, R.id.city_name)));
        assertEquals("Aman Gill", text(form, R.id.name));
        assertEquals("Class 1 - A", selected(form, R.id.class_section));
        assertEquals("Red House", selected(form, R.id.select_house));
        assertEquals("Sikh", selected(form, R.id.religion));
        assertEquals("General", selected(form, R.id.religion_category));
        assertEquals("A+", selected(form, R.id.blood_group));
        assertEquals("Regular", selected(form, R.id.fees_type_selection));
        assertEquals("Punjab", selected(form, R.id.state_name));

        ((EditText) form.findViewById(R.id.name)).setText("Aman Singh Gill");
        // Every change goes through select(), so each spinner's listener runs as it would after a
        // real tap.
        select(form.findViewById(R.id.class_section), "Class 1 - B");
        select(form.findViewById(R.id.select_house), "Blue House");
        select(form.findViewById(R.id.religion), "Hindu");
        select(form.findViewById(R.id.state_name), "Haryana");
        // the new state's first city takes the position Ludhiana had
        Spinner cities = form.findViewById(R.id.city_name);
        // Changing the state reloads the city list to Haryana's two cities.
        waitFor(() -> cities.getAdapter().getCount() == 2 && "Karnal".equals(selected(form, R.id.city_name)));
        // Chosen explicitly so the city listener runs for Karnal too.
        select(cities, "Karnal");
        takePhoto(form);
        form.findViewById(R.id.submit).performClick();
        // The form finishes only after the save succeeds.
        waitFor(form::isFinishing);

        Map<String, Object> stored = server().row("students", "student_id", "1");
        // The server stores the section and city ids the choices map to.
        assertEquals("B", stored.get("section_id"));
        assertEquals("3", stored.get("city_id"));
        // The new photo was uploaded and its server path stored.
        assertTrue(String.valueOf(stored.get("photo")).startsWith(StubServer.BASE + "files/"));
        // The details reopened with the stored row's id and photo, as a list row would pass them.
        Intent view = new Intent(app, StudentDetailByUserActivity.class).putExtra("ID", "1").putExtra("PHOTO", (String) stored.get("photo"));
        StudentDetailByUserActivity details = open(StudentDetailByUserActivity.class, view);
        waitFor(() -> "Aman Singh Gill".equals(text(details, R.id.name)));
        assertEquals("Class 1-B", text(details, R.id.classes));
        assertEquals("Blue House", text(details, R.id.house));
        assertEquals("Hindu", text(details, R.id.religion_name));
        assertEquals("Karnal", text(details, R.id.city));
    }

    @Test
    public void anUpdateOfThePhoneAloneKeepsEveryOtherField() {
        server().row("fees_types", "id", "1").put("name", "Half Scholarship");    // comes before this student's Scholarship
        adminDashboard();
        // A copy of the whole row, taken before the save changes it.
        Map<String, Object> before = new HashMap<>(server().row("students", "student_id", "2"));
        UpdateStudentActivity form = open(UpdateStudentActivity.class, edit("2"));
        waitFor(() -> "Amritsar".equals(selected(form, R.id.city_name)));
        ((EditText) form.findViewById(R.id.contact_number)).setText("9833333333");
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);
        // Only the mobile column may differ after the save.
        before.put("mobile", "9833333333");
        // Every other column, the fees type included, must come back as it was.
        assertEquals(before, server().row("students", "student_id", "2"));
    }

    @Test
    public void aFirstOpenWithNoCachedListsFillsTheFormOfAStudentWithNoSection() {
        // A student whose section name is empty.
        server().row("students", "student_id", "2").put("section_name", "");
        // Signing in without the dashboard leaves the caches empty.
        TestSupport.signInAdmin(app);
        UpdateStudentActivity form = open(UpdateStudentActivity.class, edit("2"));
        // The address is awaited as a sign that the form has been filled.
        waitFor(() -> "9 Rose Garden".equals(text(form, R.id.add_ress)));
        assertEquals("444455556666", text(form, R.id.aadhaar));
    }

    @Test
    public void aGalleryPickWithNoFilePathIsSavedThoughTheCameraIsThenCancelled() throws Exception {
        adminDashboard();
        UpdateStudentActivity form = open(UpdateStudentActivity.class, edit("2"));
        waitFor(() -> "Amritsar".equals(selected(form, R.id.city_name)));
        Uri picked = Uri.parse("content://cloud.photos/7");    // a cloud picture: its provider gives no file path
        // A cursor whose data column holds null, so asking the provider for a file path yields
        // none.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        noPath.setResults(new Object[][] {{null}});
        shadowOf(app.getContentResolver()).setCursor(picked, noPath);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The provider still serves PNG bytes for the URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The gallery choice returns the picture.
        shadowOf(form).receiveResult(choose(form, 1), Activity.RESULT_OK, new Intent().setData(picked));
        // A later camera attempt is cancelled and returns no data.
        shadowOf(form).receiveResult(choose(form, 0), Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);
        // The gallery picture is still uploaded on save.
        assertTrue(String.valueOf(server().row("students", "student_id", "2").get("photo")).startsWith(StubServer.BASE + "files/"));
    }

    @Test
    public void anEmployeeWithAnEmptyPhotoPathShowsNoError() {
        server().row("employees", "emp_id", "2").put("photo", "");
        TestSupport.signInAdmin(app);
        EmployeeDetailActivity details = open(EmployeeDetailActivity.class, new Intent(app, EmployeeDetailActivity.class).putExtra("ID", "2"));
        waitFor(() -> "Rahul Verma".equals(text(details, R.id.name)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());    // the progress dialog, hidden; no error over it
    }

    @Test
    public void staffSearchListsTheMatchesAndARowOpensTheDetails() {
        adminDashboard();
        // The controller is kept so the host can be sent through its lifecycle after returning
        // from the list.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmployeeDetailFragment()).commitNow();

        select(host.findViewById(R.id.department_spinner), "Teaching");
        Spinner designations = host.findViewById(R.id.designation_spinner);
        waitFor(() -> designations.getCount() == 3);    // the prompt and the department's two designations
        select(designations, "Class Teacher");
        select(host.findViewById(R.id.employment_type), "Teacher");
        host.findViewById(R.id.submit).performClick();

        EmployeeListActivity list = open(EmployeeListActivity.class, started(host));
        ListView rows = list.findViewById(R.id.studentList);
        // Only Rahul Verma matches the department, designation and employment type.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Rahul Verma", ((TextView) row.findViewById(R.id.name)).getText().toString());
        ImageView photo = row.findViewById(R.id.image);
        // The row's photo is left to load, so reusing the row later shows whether a stale image is
        // cleared.
        waitFor(() -> photo.getDrawable() != null);
        // A row tap opens that employee's details.
        rows.performItemClick(null, 0, 0);

        EmployeeDetailActivity details = open(EmployeeDetailActivity.class, started(list));
        // The designation is awaited before the other fields are checked.
        waitFor(() -> "Class Teacher".equals(text(details, R.id.designation)));
        assertEquals("Rahul Verma", text(details, R.id.name));
        assertEquals("EMP002", text(details, R.id.emp_code));

        // back from the list, the form keeps its choices
        controller.pause().stop().restart().start().resume();
        // The department list still holds its three entries after the round trip.
        assertEquals(3, ((Spinner) host.findViewById(R.id.department_spinner)).getCount());
        assertEquals("Class Teacher", String.valueOf(designations.getSelectedItem()));

        // a search for a teacher without a photo: a row recycled from the first list shows no photo
        server().row("employees", "emp_id", "3").put("photo", "");
        // The department stays Teaching; only the designation changes.
        select(designations, "Subject Teacher");
        host.findViewById(R.id.submit).performClick();
        ListView others = open(EmployeeListActivity.class, started(host)).findViewById(R.id.studentList);
        // The first list's row is reused for Harpreet Kaur, who has no photo.
        assertEquals("Harpreet Kaur", ((TextView) others.getAdapter().getView(0, row, others).findViewById(R.id.name)).getText().toString());
        // The reused row's image must have been cleared.
        assertNull(photo.getDrawable());
    }

    @Test
    public void aDesignationOfTheDepartmentLeftIsNotSearchedFor() {
        adminDashboard();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmployeeDetailFragment()).commitNow();
        Spinner departments = host.findViewById(R.id.department_spinner), designations = host.findViewById(R.id.designation_spinner);
        // Choosing a department loads its designations.
        select(departments, "Teaching");
        waitFor(() -> designations.getCount() == 3);
        select(designations, "Class Teacher");
        // Switching departments reloads the designations without Class Teacher.
        select(departments, "Administration");
        waitFor(() -> designations.getCount() == 2);    // the prompt and Principal
        host.findViewById(R.id.submit).performClick();

        ListView rows = open(EmployeeListActivity.class, started(host)).findViewById(R.id.studentList);
        // A single match, Anita Sharma, shows that Class Teacher was not sent as a filter.
        assertEquals(1, rows.getCount());
        assertEquals("Anita Sharma", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name)).getText().toString());
    }

    /** "Take Photo" in the chooser, the permissions already granted, and a camera that writes a picture. */
    private void takePhoto(UpdateStudentActivity form) throws Exception {
        Intent shot = choose(form, 0);
        // The camera intent names the output URI the camera must write to.
        assertTrue(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);
        try (OutputStream out = new FileOutputStream(form.cameraFile)) {    // the file behind that Uri
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera reports success with no data intent, leaving the picture in the output file.
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** The chooser's item (0 camera, 1 gallery) with the permissions granted and a camera app: the intent it starts. */
    private Intent choose(UpdateStudentActivity form, int item) {
        // Granting the permissions first means no permission request stands between the tap and
        // the intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installs an app for the camera intent to reach.
        TestSupport.installCameraApp(app);
        // Tapping the photo opens the chooser dialog.
        form.findViewById(R.id.image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        // Takes the intent started for a result off the shadow, so later calls see only newer
        // starts.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** Signed in afresh, with empty caches: the admin dashboard opens and fills the caches that the records screens read. */
    private void adminDashboard() {
        TestSupport.signInAdmin(app);
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        // All nine caches must be non-empty before any records screen is opened.
        waitFor(() -> db.getClassSections().size() > 0 && db.getHouses().size() > 0 && db.getDepartments().size() > 0
                && db.getEmploymentTypes().size() > 0 && db.getReligions().size() > 0 && db.getReligionCategories().size() > 0
                && db.getStates().size() > 0 && db.getFeesTypes().size() > 0 && db.getBloodGroups().size() > 0);
    }

    /** The update form of a seeded student, as a row of the student list hands it on. */
    private static Intent edit(String studentId) {
        // The seeded row is passed through Gson to build the Student object a list row would hand
        // on.
        Student student = StubServer.GSON.fromJson(StubServer.GSON.toJson(server().row("students", "student_id", studentId)), Student.class);
        return new Intent(RuntimeEnvironment.getApplication(), UpdateStudentActivity.class).putExtra("STUDENT", student);
    }

    private AppCompatActivity host() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the search fragment before the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StudentDetailFragment()).commitNow();
        return host;
    }

    private static Intent started(Activity from) {
        // Searches and taps may start their activity only after an asynchronous load; peek waits
        // without taking the intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Takes the intent, so the next started() waits for a newer one.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails if the intent targets another activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching position is selected in turn, so with duplicate entries the last one
            // is kept.
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        // Fails if the item was not among the entries.
        assertEquals(item, String.valueOf(spinner.getSelectedItem()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));    // layout, then the spinner's listener
    }

    private static String selected(Activity a, int id) {
        // String.valueOf turns an empty selection into "null" rather than throwing.
        return String.valueOf(((Spinner) a.findViewById(id)).getSelectedItem());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
