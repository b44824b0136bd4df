/*
 * Drives the question-and-answer screens under Robolectric against the stub server that is started
 * before each test, signing in as a student or a teacher through TestSupport and asserting on both
 * the views and the server's tables. Most tests open a dashboard's question screen through
 * questions(), follow a tap into the next activity through started(), and read labels through the
 * two text helpers. Some tests change seeded rows (photos, questions, the server itself) before
 * the screens load, to reach the empty-photo, empty-list and failed-load cases. waitFor holds each
 * assertion back until the asynchronous loads and posts it depends on have landed.
 */
package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AskedQuestion;
import com.wellavan.imperialsc.model.EmployeeSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Questions and answers: a student asks a teacher, reads the answers; staff read and answer; the answer lists. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {

    @Before
    public void start() {
        // A fresh server for each test, so the seeded names and ids the assertions use (teacher 2,
        // student 1, question 1) start unchanged every time.
        TestSupport.startServer();
    }

    @Test
    public void studentAsksATeacherFromTheDownloadedList() {
        // The returned row map is changed in place, so the download serves teacher 2 with an empty
        // photo path.
        server().row("employees", "emp_id", "2").put("photo", "");    // the teacher asked has no photo
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        // Returns only after the question list has laid out a child for every adapter item.
        Activity dashboard = questions(StudentsDashboardActivity.class, R.id.nav_host_fragment_student);
        dashboard.findViewById(R.id.add_question).performClick();
        SaveQuestionActivity ask = started(dashboard, SaveQuestionActivity.class);

        // no teacher is cached yet: the list shows once the download has filled the table
        ListView teachers = ask.findViewById(R.id.homework_listview_data);
        // The two teachers the download is expected to bring.
        waitFor(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 2);
        // The row is built for position 1 and its photo is left to load, so that reusing it for
        // position 0 shows whether the adapter clears a stale image.
        android.view.View row = teachers.getAdapter().getView(1, null, teachers);    // recycled for the first teacher
        ImageView photo = row.findViewById(R.id.image_homework);
        waitFor(() -> photo.getDrawable() != null);
        assertEquals("Rahul Verma", text(teachers.getAdapter().getView(0, row, teachers), R.id.class_homework));
        assertNull(photo.getDrawable());    // not the second teacher's photo
        // A null view is enough for the click; position 0 is Rahul Verma, whose name the form must
        // then show.
        teachers.performItemClick(null, 0, 0);
        assertEquals("Rahul Verma", text(ask, R.id.emp_name));
        ((EditText) ask.findViewById(R.id.question_detail)).setText("Is Friday a holiday?");
        ask.findViewById(R.id.submit_homework).performClick();

        // Submitting both stores the question and sends a push, so the test waits for both rows.
        waitFor(() -> server().rows("questions", "question", "Is Friday a holiday?").size() == 1
                && server().rows("pushes").size() == 1);
        Map<String, Object> saved = server().rows("questions", "question", "Is Friday a holiday?").get(0);
        // Teacher 2 is the one picked from the list; student 1 and session 1 come from the
        // signed-in student.
        assertEquals("2", saved.get("teacher_id"));
        assertEquals("1", saved.get("student_id"));
        assertEquals("1", saved.get("session_id"));
        // The push goes to the chosen teacher's device token.
        assertEquals("device-emp-2", server().rows("pushes").get(0).get("token"));
        // The form closes itself once the question is saved.
        assertTrue(ask.isFinishing());
    }

    @Test
    public void anEmptyQuestionIsRefused() {
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        // Caches one teacher locally, so the list has a row to pick without any download.
        new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 0)
                .insertNotice(new EmployeeSummary("2", "Rahul Verma", null));
        SaveQuestionActivity ask = Robolectric.setupActivity(SaveQuestionActivity.class);
        ((ListView) ask.findViewById(R.id.homework_listview_data)).performItemClick(null, 0, 0);
        ask.findViewById(R.id.submit_homework).performClick();
        waitFor(() -> true);
        // The empty text is refused with an error on the field itself.
        assertEquals("Please write your question!", String.valueOf(((EditText) ask.findViewById(R.id.question_detail)).getError()));
        // Still only the two seeded questions, so nothing was posted.
        assertEquals(2, server().rows("questions").size());
    }

    /**
     * Native graphics mode makes drawing onto a Canvas produce real pixels, which the badge check
     * below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentSeesOwnQuestionsAndTheirAnswers() {
        server().row("students", "student_id", "1").put("photo", "");    // a student without a photo
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        Activity dashboard = questions(StudentsDashboardActivity.class, R.id.nav_host_fragment_student);
        ListView list = dashboard.findViewById(R.id.question_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Q: What is a noun?", text(list.getChildAt(0), R.id.question));
        assertEquals("Rahul Verma (Teacher)", text(list.getChildAt(0), R.id.teacher_name));
        // The total-answer count of the item, which the badge draws.
        assertEquals("1", ((AskedQuestion) list.getAdapter().getItem(0)).getTotalAnswer());    // the count badge
        ImageView badge = list.getChildAt(0).findViewById(R.id.count_image);
        // The badge is drawn into a bitmap of its own size so its pixels can be inspected.
        Bitmap shown = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
        badge.draw(new Canvas(shown));
        int color = ((ShapeDrawable) badge.getDrawable()).getPaint().getColor();
        // The point sampled is the horizontal centre, a fifth of the way down; for a 40 by 40
        // badge that is pixel (20, 8), which must carry the circle's paint colour.
        assertEquals(color, shown.getPixel(badge.getWidth() / 2, badge.getHeight() / 5)); // the circle, above the text
        boolean text = false; // the count: pixels of another colour in the middle of the circle
        // The middle half of the badge on each axis is scanned; for a 40 by 40 badge, x and y run
        // from 10 to 29.
        for (int x = shown.getWidth() / 4; x < shown.getWidth() * 3 / 4; x++) {
            for (int y = shown.getHeight() / 4; y < shown.getHeight() * 3 / 4; y++) text |= shown.getPixel(x, y) != color;
        }
        assertTrue(text);

        // Tapping the row opens that question's answers for the student.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AnswerViewActivity answers = started(dashboard, AnswerViewActivity.class);
        ListView rows = answers.findViewById(R.id.listData);
        // Waits for the single seeded answer to be laid out.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("Aman Gill", text(answers, R.id.student_name));
        assertEquals("Class 1", text(answers, R.id.student_class));
        // Questions carry the "Q: " prefix here and answers the "Ans: " prefix.
        assertEquals("Q: What is a noun?", text(answers, R.id.question));
        assertEquals("Ans: A naming word.", text(rows.getChildAt(0), R.id.question));
    }

    @Test
    public void teacherAnswersAQuestionAndTheStudentSeesTheAnswer() {
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        Activity dashboard = questions(TeacherDashBoardActivity.class, R.id.nav_host_fragment_teacher);
        ListView list = dashboard.findViewById(R.id.question_list);
        assertEquals(1, list.getAdapter().getCount()); // only the question put to this teacher
        assertEquals("Aman Gill", text(list.getChildAt(0), R.id.student_name));
        // The class label here has no spaces round the dash, while the answer screen below writes
        // "Class 1 - A".
        assertEquals("Class 1-A", text(list.getChildAt(0), R.id.student_class));

        list.performItemClick(list.getChildAt(0), 0, 0);
        EmployeeAnswerToQuestionActivity answer = started(dashboard, EmployeeAnswerToQuestionActivity.class);
        // The staff answer screen prefixes the question with "Q:- ".
        assertEquals("Q:- What is a noun?", text(answer, R.id.question));
        assertEquals("Class 1 - A", text(answer, R.id.student_class));
        ((EditText) answer.findViewById(R.id.answer_detail)).setText("A person, place or thing.");
        answer.findViewById(R.id.submit).performClick();

        // Two answers means the seeded one plus the new one; the push is sent as well.
        waitFor(() -> server().rows("answers", "question_id", "1").size() == 2 && server().rows("pushes").size() == 1);
        assertEquals("2", server().rows("answers", "answer", "A person, place or thing.").get(0).get("emp_id"));
        // The push goes to the asking student's device.
        assertEquals("device-student-1", server().rows("pushes").get(0).get("token"));
        assertTrue(answer.isFinishing());

        // The same question, now seen by the student, opened directly by its id extra.
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        AnswerViewActivity view = Robolectric.buildActivity(AnswerViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnswerViewActivity.class).putExtra("id", "1")).setup().get();
        ListView rows = view.findViewById(R.id.listData);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        // The new answer comes after the seeded one.
        assertEquals("Ans: A person, place or thing.", text(rows.getChildAt(1), R.id.question));
    }

    @Test
    public void allAnswersOfAQuestionAndOneHomeworkTextFullScreen() {
        server().row("students", "student_id", "1").put("photo", "");    // the asking student has no photo
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        Activity dashboard = questions(TeacherDashBoardActivity.class, R.id.nav_host_fragment_teacher);
        ListView list = dashboard.findViewById(R.id.question_list);
        // Tapping the row's answer layout, not the row itself, opens the list of all answers.
        list.getChildAt(0).findViewById(R.id.answer_layout).performClick();
        TotalAnswerViewActivity all = started(dashboard, TotalAnswerViewActivity.class);
        ListView rows = all.findViewById(R.id.question_list);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("Aman Gill", text(all, R.id.student_name));
        assertEquals("Q:- What is a noun?", text(all, R.id.question));
        assertEquals("Rahul Verma", text(rows.getChildAt(0), R.id.teacher_name));
        assertEquals("Ans: A naming word.", text(rows.getChildAt(0), R.id.question));

        // one text, from a homework row of the student's list
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        Activity student = Robolectric.setupActivity(StudentsDashboardActivity.class);
        // The homework screen of the student dashboard, whose rows also carry an answer layout.
        Navigation.findNavController(student, R.id.nav_host_fragment_student).navigate(R.id.nav_homework);
        waitFor(() -> student.findViewById(R.id.homework_listview_data) != null
                && ((ListView) student.findViewById(R.id.homework_listview_data)).getChildCount() > 0);
        ListView homework = student.findViewById(R.id.homework_listview_data);
        homework.getChildAt(0).findViewById(R.id.answer_layout).performClick();
        ViewAnswerActivity one = started(student, ViewAnswerActivity.class);
        // The full-screen view repeats the heading and message of the tapped homework row.
        assertEquals(text(homework.getChildAt(0), R.id.heading), text(one, R.id.head));
        assertEquals(text(homework.getChildAt(0), R.id.message), text(one, R.id.msg));
        // No action bar is shown over the text.
        assertNull(one.getSupportActionBar());
    }

    @Test
    public void theAnswerScreenOpensForAStudentWithoutAPhoto() {
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        // Built directly with the extras a list row would pass; the empty STUDENT_PHOTO is the
        // case under test, and setup must complete for the assertion to run.
        EmployeeAnswerToQuestionActivity answer = Robolectric.buildActivity(EmployeeAnswerToQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmployeeAnswerToQuestionActivity.class)
                        .putExtra("Q_ID", "1").putExtra("QUESTION", "What is a noun?").putExtra("STUDENT_PHOTO", "")).setup().get();
        assertEquals("Q:- What is a noun?", text(answer, R.id.question));
    }

    @Test
    public void rowsRecycledFromEntriesWithoutPhotosShowTheNewEntriesPhotos() {
        // Both rows are held so their photos can be cleared and then restored.
        Map<String, Object> teacher = server().row("employees", "emp_id", "2"), student = server().row("students", "student_id", "1");
        // Map.put returns the old value, so the seeded photos are kept while the rows are set to
        // null.
        Object teacherPhoto = teacher.put("photo", null), studentPhoto = student.put("photo", null);
        // Rows laid out for entries with no photos, later reused as convertView.
        ListView[] before = answerLists();
        teacher.put("photo", teacherPhoto);
        student.put("photo", studentPhoto);
        // Answer 1 is given a photo so the student's list has an answer image to show.
        server().row("answers", "answer_id", "1").put("answer_photo", "http://127.0.0.1:8089/img/hw-1.png");
        ListView[] after = answerLists();
        // The image ids checked in each list, in the order answerLists returns them: the staff
        // question list, the staff list of all answers, the student's own list.
        int[][] images = {{R.id.student_image, R.id.teacher_image}, {R.id.teacher_image}, {R.id.student_image, R.id.image}};
        for (int i = 0; i < after.length; i++) {
            // Each list's first row is rebuilt from the matching no-photo row; every listed image
            // must be visible again.
            android.view.View row = after[i].getAdapter().getView(0, before[i].getChildAt(0), after[i]);
            for (int image : images[i]) assertEquals(android.view.View.VISIBLE, row.findViewById(image).getVisibility());
        }
    }

    /** Question 1 in the staff question list, in the staff list of its answers and in the student's. */
    private static ListView[] answerLists() {
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        Activity dashboard = questions(TeacherDashBoardActivity.class, R.id.nav_host_fragment_teacher);
        ListView questions = dashboard.findViewById(R.id.question_list);
        // The answer layout of the first question opens the staff list of all its answers.
        questions.getChildAt(0).findViewById(R.id.answer_layout).performClick();
        ListView all = started(dashboard, TotalAnswerViewActivity.class).findViewById(R.id.question_list);
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        ListView own = Robolectric.buildActivity(AnswerViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AnswerViewActivity.class).putExtra("id", "1")).setup().get().findViewById(R.id.listData);
        // Both answer lists must show their one answer before they are returned.
        waitFor(() -> all.getChildCount() == 1 && own.getChildCount() == 1);
        return new ListView[] {questions, all, own};
    }

    @Test
    public void staffQuestionsAskedAfterAnEmptyLoadShowOnTheNextLoad() {
        // The seeded questions are copied before the table is cleared so they can be put back.
        List<Map<String, Object>> asked = new ArrayList<>(server().table("questions"));
        server().table("questions").clear();
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        ActivityController<TeacherDashBoardActivity> controller = Robolectric.buildActivity(TeacherDashBoardActivity.class).setup();
        Activity dashboard = controller.get();
        Navigation.findNavController(dashboard, R.id.nav_host_fragment_teacher).navigate(R.id.nav_question_answer);
        // The first load finds no questions and must show the no-record view.
        waitFor(() -> dashboard.findViewById(R.id.model_paper_listview_no_record_found) != null
                && dashboard.findViewById(R.id.model_paper_listview_no_record_found).getVisibility() == View.VISIBLE);
        // Questions become available only after the first load.
        server().table("questions").addAll(asked);
        controller.pause().stop().restart().start().resume();    // back from another app: the questions load again
        ListView list = dashboard.findViewById(R.id.question_list);
        waitFor(() -> list.getAdapter() != null);
        // The reload must switch back from the no-record view to the question layout.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.question_layout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.model_paper_listview_no_record_found).getVisibility());
    }

    @Test
    public void aStudentsReloadThatFailsLeavesNoRowsOfTheClearedList() {
        TestSupport.signInStudent(RuntimeEnvironment.getApplication());
        ActivityController<StudentsDashboardActivity> controller = Robolectric.buildActivity(StudentsDashboardActivity.class).setup();
        Navigation.findNavController(controller.get(), R.id.nav_host_fragment_student).navigate(R.id.nav_question_answer);
        // The first load shows the one question put to this student.
        waitFor(() -> controller.get().findViewById(R.id.question_list) != null
                && ((ListView) controller.get().findViewById(R.id.question_list)).getChildCount() == 1);
        ListView list = controller.get().findViewById(R.id.question_list);
        // Stopping the server makes the reload on resume fail.
        server().stop();
        // Resuming the dashboard reloads the questions.
        controller.pause().resume();
        // The failed reload must leave none of the rows from the cleared list.
        waitFor(() -> list.getChildCount() == 0);
    }

    /** The dashboard with its question screen open and loaded. */
    private static Activity questions(Class<? extends Activity> dashboard, int host) {
        // Builds the dashboard through its full lifecycle before navigating.
        Activity activity = Robolectric.setupActivity(dashboard);
        Navigation.findNavController(activity, host).navigate(R.id.nav_question_answer);
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.question_list);
            // A child for every item means getChildAt(0) and later rows can be read at once.
            return list != null && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
        });
        return activity;
    }

    /** The activity the last tap started, launched with its intent. */
    private static <T extends AppCompatActivity> T started(Activity from, Class<T> type) {
        // Takes the recorded intent off the shadow, so the next call sees the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The tap must have started the expected activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the recorded intent so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
