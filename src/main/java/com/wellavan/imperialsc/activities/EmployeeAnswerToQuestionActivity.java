/*
 * Shows one student's question with the student's name, class and photo, takes an employee's typed
 * answer and posts it to the server. When offline, onCreate only shows a dialog that closes the
 * screen. When online, it reads the intent extras, fills the views and wires the submit button. A
 * non-empty answer goes to submitAnswer, which shows the progress dialog and enqueues a Retrofit
 * call. On success the callback sends a push notification to each returned token and finishes; a
 * false status logs the user out, and other failures show an alert.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.TokenMessage;
import com.wellavan.imperialsc.model.TokenMessageResponse;
import com.wellavan.imperialsc.notification.FcmSender;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeAnswerToQuestionActivity extends AppCompatActivity {

    private String questionId = "";
    private Button submitButton;
    private EditText answerDetail;
    private TextView questionView;
    private CircleImageView studentImage;
    private TextView studentNameView, studentClassView;
    private String question, studentName, studentClassSection, studentPhoto;
    private SessionManager session;
    private ProgressDialog progressDialog;

    // Picks a random color from the "mdcolor_<type>" array resource, black if it does not exist.
    private int pickRandomColor(String type) {
        int materialColorsArrayId = getResources()
                .getIdentifier("mdcolor_" + type, "array",
                        getApplicationContext().getPackageName());
        int color = Color.BLACK;
        if (materialColorsArrayId != 0) {
            TypedArray colors = getResources().obtainTypedArray(
                    materialColorsArrayId);
            // Math.random() lies in [0, 1), so truncating the product gives an index from 0 to
            // length minus 1; for a 14-entry array and a random value of 0.5 the index is 7.
            int index = (int) (Math.random() * colors.length());
            color = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }

        return color;
    }

    /**
     * Flips the dialog by its current state rather than by intent, so each caller must know
     * whether it is showing: the response callbacks rely on submitAnswer having shown it, and a
     * second call would show it again.
     */
    private void toggleProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        } else {
            this.progressDialog.show();
        }
    }

    private void submitAnswer(String answerDetail) {

        // Shown directly so the dialog is up when a callback runs, which lets the callbacks'
        // toggleProgress close it.
        progressDialog.show();

        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        String sessionYear = session.getSessionYear();
        String userToken = session.getUserDetails().get("token");
        String school = session.getCollegeCode();


        // questionId holds the "Q_ID" extra read in onCreate, or null when that extra was not
        // supplied.
        Call<TokenMessageResponse> responseCall = service.saveAnswer(userToken, sessionYear, questionId, answerDetail, school);
        responseCall.enqueue(new Callback<TokenMessageResponse>() {
            @Override
            public void onResponse(Call<TokenMessageResponse> call, Response<TokenMessageResponse> response) {
                try {
                    if (response.body() != null) {
                        // A body whose status is false is handled as a rejected session: the
                        // dialog closes and the user is logged out instead of seeing an error.
                        if(response.body().getStatus()){
                            toggleProgress();
                            String appName = getString(R.string.app_name);
                            FcmSender notificationSender = new FcmSender(EmployeeAnswerToQuestionActivity.this);
                            // One notification per returned token, each with the app name as title
                            // and that entry's message; a null list throws on iteration and is
                            // handled by the catch below.
                            for (TokenMessage unit : response.body().getResponse()){
                                notificationSender.sendNotification(unit.getAppToken(),appName,unit.getMessage());
                            }
                            Toast.makeText(EmployeeAnswerToQuestionActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();

                        }else {
                            progressDialog.dismiss();
                            session.logoutUser();
                        }

                    } else {
                        toggleProgress();
                        session.showAlert("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    progressDialog.dismiss();

                    session.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }


            }

            @Override
            public void onFailure(Call<TokenMessageResponse> call, Throwable t) {
                // Reached when the call produces no HTTP response at all, such as when the
                // connection fails; the dialog shown in submitAnswer is closed here.
                toggleProgress();
                session.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });


    }

    /**
     * Not cancelable, so Ok is the only way out, and Ok also finishes the activity; onCreate uses
     * this when offline so the unprepared form is never left on screen.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.myAlertDialog);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setIcon(R.mipmap.school_logo);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_answer_to_question);


        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Answer");
        }

        session = new SessionManager(this);
        // Offline, none of the fields below are set, including progressDialog, so no code path
        // that uses them is wired up.
        if(session.isNetworkAvailable(this)){
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            Intent intent = getIntent();
            if (intent != null) {
                questionId = intent.getStringExtra("Q_ID");
                question = intent.getStringExtra("QUESTION");
                studentName = intent.getStringExtra("STUDENT_NAME");
                studentClassSection = intent.getStringExtra("STUDENT_CLASS_SECTION");
                studentPhoto = intent.getStringExtra("STUDENT_PHOTO");
            }


            answerDetail = findViewById(R.id.answer_detail);
            questionView = findViewById(R.id.question);
            studentImage = findViewById(R.id.student_image);
            studentClassView = findViewById(R.id.student_class);
            studentNameView = findViewById(R.id.student_name);

            studentNameView.setText(studentName != null && !studentName.isEmpty() ? studentName : "");
            studentClassView.setText(studentClassSection != null && !studentClassSection.isEmpty() ? studentClassSection : "");


            // Falls back to "STUDENT" so charAt(0) never runs on a null or empty name; an empty
            // name gives 'S'.
            char firstLetter = (studentName != null && !studentName.isEmpty() ? studentName : "STUDENT").charAt(0);
            // Builds a letter drawable from the initial; the result is not used.
            TextDrawable.builder().buildRound("" + firstLetter, this.pickRandomColor("500"));

            // ImageCompressor.photoPath turns the photo extra into the load target; if loading
            // fails, Picasso puts the ic_news_admin drawable in the circle view.
            RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(studentPhoto));
            requestCreator.error(R.drawable.ic_news_admin);
            requestCreator.into(studentImage);
            // String concatenation turns a missing question into the text "null" after the prefix.
            questionView.setText("Q:- "+question);
            submitButton = findViewById(R.id.submit);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String answerComment = answerDetail.getText().toString();
                    // getText().toString() is never null, so the empty check decides: empty text
                    // puts an error on the field and sends nothing, while whitespace-only text is
                    // still submitted.
                    if(answerComment != null && !answerComment.isEmpty()){
                        submitAnswer(answerComment);
                    }else{
                        answerDetail.setError("Please write your answer first!");
                    }
                }
            });

        }else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
