/*
 * Tests the model-paper, syllabus and category-download lists against the local test server, for a
 * signed-in teacher or student. Each test signs in a role and either hosts a fragment through
 * TestSupport.host or builds an activity. It then waits for the list's adapter, which appears only
 * after the server replies, and checks the row texts. A tap on a row is checked through
 * assertDownload, which reads the last request queued with Robolectric's DownloadManager shadow.
 * One test empties the server's model_papers table to reach the no-record view.
 */
package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.host;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.modelPaper.ModelPaperFragment;
import com.wellavan.imperialsc.activities.ui.syllabus.SyllabusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;

/** Model papers, syllabus and downloads by category: the lists of the signed-in role, a tap queues the file. */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest {
    /**
     * The Robolectric application, used for sign-in, the download service and the app_name string.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Runs before every test, so each sign-in and list load has a server to reach.
        TestSupport.startServer();
    }

    @Test
    public void staffSeeTheSessionsModelPapersAndDownloadOne() {
        TestSupport.signInTeacher(app);
        ListView list = host(new ModelPaperFragment()).findViewById(R.id.model_paper_listview);
        // The adapter is set only after the server's reply, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> list.getAdapter() != null);
        // The teacher sees papers of more than one class, 1 A and 2 A, as the row checks below
        // show.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maths", text(row, R.id.subject_model_paper));
        assertEquals("Class 1 - A", text(row, R.id.model_class));
        list.performItemClick(row, 0, 0);
        assertDownload("http://127.0.0.1:8089/files/maths-paper-1a.txt", "maths-paper-1a.txt");
        // the row, recycled for the second paper, shows that paper
        list.getAdapter().getView(1, row, list);
        assertEquals("English", text(row, R.id.subject_model_paper));
        assertEquals("Class 2 - A", text(row, R.id.model_class));
    }

    @Test
    public void aStudentOpensModelPapersFromTheDrawerAndDownloadsOne() {
        // Signs in through the login screen, and the returned Intent is used as is to build the
        // dashboard.
        Intent next = LoginTypeActivityTest.signIn(Robolectric.setupActivity(LoginTypeActivity.class),
                R.id.type_student, "student", "student123");
        StudentsDashboardActivity dashboard = Robolectric.buildActivity(StudentsDashboardActivity.class, next).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_modelpaper, 0);
        // Both the swapped-in list view and its adapter appear later, so both are checked in the
        // poll.
        waitFor(() -> dashboard.findViewById(R.id.model_paper_listview) != null
                && ((ListView) dashboard.findViewById(R.id.model_paper_listview)).getAdapter() != null);
        ListView list = dashboard.findViewById(R.id.model_paper_listview);
        assertEquals(1, list.getAdapter().getCount()); // the session's paper of class 1 A, not class 2's
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maths", text(row, R.id.subject_model_paper));
        list.performItemClick(row, 0, 0);
        assertDownload("http://127.0.0.1:8089/files/maths-paper-1a.txt", "maths-paper-1a.txt");
    }

    @Test
    public void noModelPapersShowsTheNoRecordView() {
        // With the table empty, the fragment's request gets no papers back.
        TestSupport.server().table("model_papers").clear();
        TestSupport.signInStudent(app);
        AppCompatActivity host = host(new ModelPaperFragment());
        View none = host.findViewById(R.id.model_paper_listview_no_record_found);
        // The no-record view turns visible only after the empty reply arrives, and the list itself
        // must then be GONE.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.model_paper_listview).getVisibility());
    }

    @Test
    public void aStudentSeesTheClassSyllabusAndDownloadsIt() {
        TestSupport.signInStudent(app);
        // The syllabus page reuses the model_paper_listview id and the same row layout.
        ListView list = host(new SyllabusFragment()).findViewById(R.id.model_paper_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Science", text(row, R.id.subject_model_paper));
        // Syllabus rows hide the class label, unlike model-paper rows.
        assertEquals(View.GONE, row.findViewById(R.id.model_class).getVisibility());
        list.performItemClick(row, 0, 0);
        assertDownload("http://127.0.0.1:8089/files/science-syllabus-1a.txt", "science-syllabus-1a.txt");
    }

    @Test
    public void downloadsOfACategoryAreListedAndServed() throws Exception {
        TestSupport.signInStudent(app);
        // ID, CAT and TYPE select the category; CAT becomes the action bar title, as the next
        // assert checks.
        Intent intent = new Intent(app, DownloadByCategoryActivity.class)
                .putExtra("ID", "1").putExtra("CAT", "Circulars").putExtra("TYPE", "STUDENT");
        DownloadByCategoryActivity activity = Robolectric.buildActivity(DownloadByCategoryActivity.class, intent).setup().get();
        assertEquals("Circulars", activity.getSupportActionBar().getTitle().toString());
        ListView list = activity.findViewById(R.id.download_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Holiday list", text(row, R.id.download_title));
        list.performItemClick(row, 0, 0);
        String url = "http://127.0.0.1:8089/files/holiday-list.txt";
        assertDownload(url, "holiday-list.txt");
        // Fetches the same address from the test server to check that it serves the file's
        // contents, not only that a request was queued.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("Holiday list 2024-2025", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private static String text(View row, int id) {
        // The id must name a TextView in the row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The last queued download: its address, and saved as Downloads/<app_name>/<its own file name>. */
    private void assertDownload(String url, String fileName) {
        // The shadow keeps every request queued through the service, in order.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // A count minus one picks the latest request, so downloads queued earlier in the same test
        // do not affect the check.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The regex strips everything up to and including "/Download/". For example,
        // ".../Download/<app_name>/holiday-list.txt" becomes "<app_name>/holiday-list.txt".
        assertEquals(app.getString(R.string.app_name) + "/" + fileName,
                shadowOf(request).getDestination().getPath().replaceFirst(".*/Download/", ""));
    }
}
