/*
 * Lets a student choose a teacher from the locally saved teacher list and send that teacher a
 * written question. onCreate first checks the network: offline, it only shows a dialog that closes
 * the screen. Online, it binds the views, fills teacherList from DatabaseHelper and shows the
 * list, asking MainActivity.loadTeachers to fill an empty table and redisplaying the list in its
 * Runnable. Tapping a row stores that teacher's id, switches to the question form and shows the
 * teacher's photo and name. Submit posts the question through Retrofit and, on success, sends one
 * push message per returned app token through FcmSender before finishing.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.TeacherListAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AppToken;
import com.wellavan.imperialsc.model.EmployeeSummary;
import com.wellavan.imperialsc.model.ItemListResponse;
import com.wellavan.imperialsc.notification.FcmSender;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SaveQuestionActivity extends AppCompatActivity {

    private RelativeLayout teacherListLayout;
    private LinearLayout askQuestionLayout;
    private SessionManager sessionHelper;
    private ProgressDialog progressDialog;
    private ActionBar actionBar;
    private CircleImageView teacherImage;
    private TextView empNameText;
    private EditText questionDetailInput;
    private Button submitButton;
    private DatabaseHelper localDbHelper;

    private RelativeLayout noRecordLayout;
    /**
     * Starts as an empty list, so showTeachers can read its size before any teachers are loaded.
     * It is later replaced by the result of getSavedTeachers, not filled in place.
     */
    private ArrayList<EmployeeSummary> teacherList = new ArrayList<>();
    private ListView teacherListView;
    private String selectedTeacherName;
    /**
     * Set only by the row click listener, from the same teacherList entry as the name, and passed
     * unchanged to submitQuestion.
     */
    private String selectedTeacherId;

    /**
     * Shows or hides the dialog depending on its current state, so each caller must know whether
     * it is showing. submitQuestion shows it first, and each callback path then hides it once, the
     * exception path by calling dismiss directly.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    //Show question form
    private void showAskQuestion() {
        // Swaps the list for the form and renames the bar; showTeacherList does not set the title
        // back.
        teacherListLayout.setVisibility(View.GONE);
        askQuestionLayout.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setTitle("Question");
        }
    }

    private void showTeacherList() {
        teacherListLayout.setVisibility(View.VISIBLE);
        askQuestionLayout.setVisibility(View.GONE);
    }

    // Show the saved teachers, or the no-record layout when there are none
    private void showTeachers() {
        // An empty list hides the list layout and shows the no-record layout; otherwise it does
        // the reverse and builds an adapter over the current teacherList.
        if (teacherList.size() == 0) {
            noRecordLayout.setVisibility(View.VISIBLE);
            teacherListLayout.setVisibility(View.GONE);
        } else {
            noRecordLayout.setVisibility(View.GONE);
            teacherListLayout.setVisibility(View.VISIBLE);

            // A new adapter on each call means a later call after the download replaces the first
            // one, and the adapter always wraps the list that the row click listener indexes into.
            teacherListView.setAdapter(new TeacherListAdapter(SaveQuestionActivity.this, teacherList));
        }
    }

    /**
     * Reads the student token and session id from the student session, plus the device token, then
     * builds a fresh service and queues the call, so the result arrives later on the callbacks.
     */
    private void submitQuestion(String question, String teacherId) {
        progressDialog.show();
        String token = sessionHelper.getStudentSession().get("student_token");
        String sessionId = sessionHelper.getStudentSession().get("student_session_id");
        String appToken = sessionHelper.getDeviceToken();

        ImperialApiService apiService =
                ApiClient.createRetrofit().create(ImperialApiService.class);
        // Arguments go in the order session id, token, teacher id, question text, device token.
        Call<ItemListResponse> call = apiService.saveQuestion(sessionId, token, teacherId, question, appToken);
        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // The try covers reading the body and the push loop, so an exception in either
                // dismisses the dialog directly and shows the generic server message.
                try {
                    if (response.body() != null) {
                        // A body whose success flag is false is handed to handleInvalidSession
                        // rather than shown as an error.
                        if (response.body().isSuccess()) {
                            toggleProgress();
                            String title = getString(R.string.app_name);

                            FcmSender fcmSender = new FcmSender(SaveQuestionActivity.this);
                            // Inside this loop appToken is the AppToken element of the response,
                            // which hides the device token string of the same name. Each element
                            // gives one sendToTopic call, with the app name as title and the
                            // element's own message.
                            for (AppToken appToken : response.body().getAppTokens()) {
                                fcmSender.sendToTopic(appToken.getAppToken(), title, appToken.getMessage());
                            }

                            Toast.makeText(SaveQuestionActivity.this, "Question added successfully...", Toast.LENGTH_SHORT).show();
                            // Closes the screen once the question is saved, so no second submit
                            // can come from this form.
                            finish();
                        } else {
                            toggleProgress();
                            sessionHelper.handleInvalidSession();
                        }
                    } else {
                        // Retrofit gives a null body for a non-success HTTP status, and that case
                        // ends here with the server-not-found message.
                        toggleProgress();
                        sessionHelper.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    sessionHelper.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                // Reached when the request could not be made or its reply could not be converted;
                // the toggle hides the dialog shown at the start.
                toggleProgress();
                sessionHelper.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    //Show error Dialog
    public void showErrorDialog(String errorMessage) {
        // The dialog cannot be cancelled, and its only button also finishes the activity, so the
        // user leaves the screen after reading it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_question);

        sessionHelper = new SessionManager(this);
        // When offline, none of the views, listeners or the progress dialog are set up; only the
        // closing dialog runs.
        if (sessionHelper.isNetworkAvailable(SaveQuestionActivity.this)) {
            Object title = FcmSender.title;

            teacherListLayout = findViewById(R.id.teacher_list);
            askQuestionLayout = findViewById(R.id.ask_question);
            FloatingActionButton addQuestionButton = findViewById(R.id.add_question);
            empNameText = findViewById(R.id.emp_name);
            questionDetailInput = findViewById(R.id.question_detail);
            MaterialButton imageAdd = findViewById(R.id.add_Image);
            ImageView imageAdded = findViewById(R.id.question_added_image);
            submitButton = findViewById(R.id.submit_homework);
            noRecordLayout = findViewById(R.id.model_paper_listview_no_record_found);
            teacherImage = findViewById(R.id.school_image);

            //Set action bar title and icon
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Teacher");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            //initialize progressDialog
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toString() returns text that is never null, so the real test is emptiness; a
                    // question made only of spaces is not empty and is still sent.
                    if (questionDetailInput.getText().toString() != null && !questionDetailInput.getText().toString().isEmpty()) {
                        submitQuestion(questionDetailInput.getText().toString(), selectedTeacherId);
                    } else {
                        // Shows an inline error on the field and sends nothing.
                        questionDetailInput.setError("Please write your question!");
                    }
                }
            });

            teacherListView = findViewById(R.id.homework_listview_data);

            //initialize local DB
            localDbHelper = new DatabaseHelper(SaveQuestionActivity.this, null, null, 0);

            // Starts on the list view with the form hidden; showTeachers below then chooses
            // between the list and the no-record layout.
            showTeacherList();

            // check saved teacher count in DB
            if (localDbHelper.getSavedTeachers().size() == 0) {
                MainActivity.loadTeachers(localDbHelper, sessionHelper, new Runnable() {
                    @Override
                    public void run() {
                        // The download has filled the table: show the teachers it brought.
                        teacherList = localDbHelper.getSavedTeachers();
                        showTeachers();
                    }
                });
            } else {
                teacherList = localDbHelper.getSavedTeachers();
            }
            showTeachers();

            // position indexes teacherList, the same list the current adapter was built over, so
            // the name, id and photo all come from the tapped row.
            teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showAskQuestion();
                    selectedTeacherName = teacherList.get(position).getName();
                    selectedTeacherId = teacherList.get(position).getEmployeeId();

                    // The photo path is built by ImageCompressor.photoPath from the teacher's
                    // photo value; if loading fails, Picasso shows ic_photo in its place.
                    RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(teacherList.get(position).getPhoto()));
                    requestCreator.error(R.drawable.ic_photo);
                    requestCreator.into(teacherImage);

                    empNameText.setText(selectedTeacherName);
                }
            });
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    /**
     * The Up arrow in the action bar behaves like the back button; other items go to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
