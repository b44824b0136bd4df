/*
 * Exercises sending notifications, the sent list with its recipients, and the notice lists of
 * staff and students, all against a stub server that records requests and pushes. Send tests fill
 * the title and message, pick class-sections and students through multi-select dialogs, press
 * send, and read the stub's pushes and notification_recipients rows to see who was addressed.
 * Other tests open the sent list and its detail activity, drive the list fragment's lifecycle,
 * open notices from the dashboard menu, and check that a refused token leads to the login type
 * screen.
 */
package com.wellavan.imperialsc.activities.ui.notification;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.AdminNotificationByIDActivity;
import com.wellavan.imperialsc.activities.LoginTypeActivity;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.activities.StudentsDashboardActivity;
import com.wellavan.imperialsc.activities.TeacherDashBoardActivity;
import com.wellavan.imperialsc.activities.ui.admin_notification.AdminNotificationFragment;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.stub.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending notifications, the list sent with each one's recipients, and the notices of staff and students. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub server of the current test, kept so rows, pushes and requests can be read back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @Test
    public void adminPicksClassSectionsAndStudentsAndEachSendHasOnlyItsOwnPicks() {
        SessionManager sm = TestSupport.signInAdmin(app);
        DatabaseHelper db = new DatabaseHelper(app, null, null, 0);
        // Fills the class-section cache the way the dashboard does, since the send page reads its
        // choices from that cache.
        MainActivity.loadSections(db, sm);    // the cache, as the dashboard fills it
        // Three cached class-sections mean the load has finished before the page opens.
        waitFor(() -> db.getClassSections().size() == 3);
        View page = host(new SendNotificationFragmnet());

        // Class 1-A and Class 1-B share class id 1: each row is its own pick
        page.findViewById(R.id.classsection).performClick();
        // Each class-section pick adds its own class and section id, so two picks of class 1 are
        // sent as "1,1" with "A,B" to fetch the students.
        pick("Class 1-A", "Class 1-B");
        assertEquals("1,1", last("User/Api-Notification-Students.php").p("class_id"));
        assertEquals("A,B", last("User/Api-Notification-Students.php").p("section_id"));
        page.findViewById(R.id.student).performClick();
        pick("Priya Singh");
        send(page, "Trip", "Bring a packed lunch.");
        // One push means the single picked student was addressed, not the whole of both sections.
        waitFor(() -> server.rows("pushes").size() == 1);
        assertEquals("Notification send successfully...", ShadowToast.getTextOfLatestToast());
        // Only student 2 is a recipient of notification 2, and the push went to that student's
        // device token.
        assertEquals(List.of("2"), recipients("2"));
        assertEquals("device-student-2", server.rows("pushes").get(0).get("token"));
        assertEquals("Trip", server.rows("pushes").get(0).get("title"));

        // a new class-section replaces the earlier picks, students included
        page.findViewById(R.id.classsection).performClick();
        pick("Class 2-A");
        // After the new class-section pick, the earlier student pick is gone, so this send reaches
        // class 2's student alone.
        send(page, "Exam", "Maths test on Monday.");
        waitFor(() -> server.rows("pushes").size() == 2);
        assertEquals(List.of("3"), recipients("3"));
        assertEquals("Maths test on Monday.", server.rows("pushes").get(1).get("message"));
    }

    @Test
    public void teacherChangingTheStudentPickSendsOnlyTheNewPick() {
        TestSupport.signInTeacher(app);
        View page = host(new SendNotificationFragmnet());
        page.findViewById(R.id.classsection).performClick();
        // The loading dialog closes once the students of the teacher's class have arrived, so the
        // student picker has names to show.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the class's students are in
        page.findViewById(R.id.student).performClick();
        pick("Aman Gill");
        // Opening the student picker again and ticking another name replaces the first pick.
        page.findViewById(R.id.student).performClick();
        pick("Priya Singh");
        send(page, "Library", "Return your books.");
        waitFor(() -> !server.rows("pushes").isEmpty());
        assertEquals(List.of("2"), recipients("2"));
    }

    @Test
    public void teacherRefusesAnEmptyMessageAndTheClassSeesTheNoticeSent() {
        server.row("employees", "emp_id", "2").put("photo", "");    // a teacher without a photo
        TestSupport.signInTeacher(app);
        View page = host(new SendNotificationFragmnet());
        // An empty message is flagged on the message field, and an empty title on the title field,
        // before any request is made.
        send(page, "Sports", "");
        assertEquals("Please put the message!", ((EditText) page.findViewById(R.id.notification_message)).getError());
        send(page, "", "Sports kit tomorrow.");
        assertEquals("Please set the title!", ((EditText) page.findViewById(R.id.notification_title)).getError());
        // last returns null when no request was made to that path, so neither refused send reached
        // the server.
        assertEquals(null, last("User/Api-Send-Notification.php"));

        // no class or student picked: the teacher's own class 1 A, both its students
        send(page, "Sports", "Sports kit tomorrow.");
        // One push per student of class 1 A, two in all.
        waitFor(() -> server.rows("pushes").size() == 2);
        assertEquals(List.of("1", "2"), recipients("2"));

        // Signing the teacher out before the student signs in leaves the student's session alone
        // for the dashboard.
        new SessionManager(app).logoutUser();
        TestSupport.signInStudent(app);
        StudentsDashboardActivity dashboard = Robolectric.setupActivity(StudentsDashboardActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.action_notification);
        ListView list = shownNotices(dashboard);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sports kit tomorrow.", ((TextView) row.findViewById(R.id.notification_message)).getText().toString());
        // Showing the notice to student 1 marks that student's recipient row as Read on the
        // server.
        assertEquals("Read", server.rows("notification_recipients", "student_id", "1").get(0).get("status"));
    }

    @Test
    public void sentNotificationsOpenTheirRecipients() {
        // The recipient with emp_id 3 gets an empty photo, so the recycled row below must clear
        // its image.
        server.row("notification_recipients", "emp_id", "3").put("photo", "");
        TestSupport.signInAdmin(app);
        View page = host(new AdminNotificationFragment());
        ListView list = page.findViewById(R.id.notification_list);
        // The adapter is set only after the sent notifications arrive.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Receiver: Teacher", ((TextView) row.findViewById(R.id.receiver)).getText().toString());
        assertEquals("Sender: Admin", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        list.performItemClick(row, 0, 0);

        // The page's context is its host activity, which recorded the intent that the tap started.
        Intent opened = shadowOf((AppCompatActivity) page.getContext()).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("ID"));
        // Building the detail activity from that intent gives it the notification id to load.
        AdminNotificationByIDActivity detail = Robolectric.buildActivity(AdminNotificationByIDActivity.class, opened).setup().get();
        ListView recipients = detail.findViewById(R.id.messagelist);
        waitFor(() -> recipients.getAdapter() != null);
        assertEquals("Staff meeting in the hall at 2 pm.", ((TextView) detail.findViewById(R.id.message)).getText().toString());
        View unread = recipients.getAdapter().getView(0, null, recipients);
        assertEquals("Rahul Verma", ((TextView) unread.findViewById(R.id.name)).getText().toString());
        // An opaque red background marks the recipient row that is unread.
        assertEquals(0xFFFF0000, ((ColorDrawable) unread.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(2, recipients.getAdapter().getCount());
        // the row, once its photo is in and then recycled for the recipient without a photo, shows none
        ImageView photo = unread.findViewById(R.id.image);
        waitFor(() -> photo.getDrawable() != null);
        // Passing the loaded row back as convertView reuses it for the recipient without a photo.
        recipients.getAdapter().getView(1, unread, recipients);
        assertEquals(null, photo.getDrawable());
    }

    @Test
    public void sentNotificationsLeftAndReturnedToListOnlyTheRowsATapOpens() {
        TestSupport.signInAdmin(app);
        // The controller is kept so the test can pause, stop, start and resume the host.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AdminNotificationFragment()).commitNow();
        ListView list = controller.get().findViewById(R.id.notification_list);
        waitFor(() -> list.getCount() == 1);
        // Stopping the host empties the list, and resuming it loads the rows again, so the list
        // holds only the rows a tap reads.
        controller.pause().stop();
        assertEquals(0, list.getCount()); // the rows the taps read are gone, so the list shows none
        controller.start().resume();
        waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void teacherNoticesFromTheDashboardAction() {
        TestSupport.signInTeacher(app);
        TeacherDashBoardActivity dashboard = Robolectric.setupActivity(TeacherDashBoardActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.action_notification);
        ListView list = shownNotices(dashboard);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Staff meeting in the hall at 2 pm.", ((TextView) row.findViewById(R.id.notification_message)).getText().toString());
    }

    @Test
    public void aRefusedTokenSignsOut() {
        // A student session with a token the server refuses.
        new SessionManager(app).createStudentSession("stale", "1", "1", "A", "");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.wellavan.imperialsc.activities.ui.notice.NoticeFragment()).commitNow();
        // The refusal starts the login type screen asynchronously, so the test waits for a started
        // activity before reading it.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(LoginTypeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The notice list the dashboard's action opened, once its notices arrived. */
    private static ListView shownNotices(AppCompatActivity dashboard) {
        // The list appears once the menu action has shown the notice page, and its adapter once
        // the notices have arrived.
        waitFor(() -> dashboard.findViewById(R.id.notification_list) != null
                && ((ListView) dashboard.findViewById(R.id.notification_list)).getAdapter() != null);
        return dashboard.findViewById(R.id.notification_list);
    }

    private View host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // requireView works because commitNow has already created the fragment's view.
        return fragment.requireView();
    }

    /** Ticks the named rows of the open multi-select dialog, presses Done and waits for the students. */
    private static void pick(String... names) {
        // The picker shows only after its choices load, so the wait holds until an AlertDialog is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < rows.getCount(); i++) {
                // Each row whose item equals a given name gets one click, which ticks it in the
                // multi-select list.
                if (name.equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done closes the dialog and the page then loads the students for the picks; the wait
        // holds until no dialog is showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void send(View page, String title, String message) {
        ((EditText) page.findViewById(R.id.notification_title)).setText(title);
        ((EditText) page.findViewById(R.id.notification_message)).setText(message);
        page.findViewById(R.id.send_notification).performClick();
    }

    private StubServer.Req last(String path) {
        StubServer.Req found = null;
        // The loop keeps overwriting found, so the latest request to the path wins.
        for (StubServer.Req r : server.requests) if (r.path.equals(path)) found = r;
        return found;
    }

    /** The student ids that notification id holds. */
    private List<Object> recipients(String id) {
        // Reads the student_id of each stub recipient row for that notification, in the order the
        // stub returns them.
        return server.rows("notification_recipients", "notification_id", id).stream().map(r -> r.get("student_id")).toList();
    }
}
