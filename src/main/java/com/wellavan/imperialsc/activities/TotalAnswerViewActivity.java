/*
 * Shows one question with the student's name, class and section, and photo taken from the
 * launching intent, then fetches the replies to that question from the server. The replies go into
 * a list, and their count is drawn as a round badge in a random colour. onCreate reads the extras
 * first. When online, it builds the views, the progress dialog and the answers list before calling
 * loadAnswers, whose callback fills the badge and the list. When offline, a dialog closes the
 * screen instead.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.TotalAnswerAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.QuestionAnswer;
import com.wellavan.imperialsc.model.QuestionResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class TotalAnswerViewActivity extends AppCompatActivity {

    private TextView studentNameView, classSectionView, questionView, countView;
    private SessionManager session;
    private ProgressDialog progressDialog;
    private CircleImageView studentImage;
    private ImageView countImage;
    private String questionId, photo, studentName, question, classSection;
    private ListView questionList;
    /**
     * Null until the online branch of onCreate creates it; loadAnswers clears and refills it, then
     * gives it to a new adapter.
     */
    private ArrayList<QuestionAnswer> answers = null;

    //fetch answers
    private void loadAnswers(final String questionId) {
        // Shown here, and each response path hides it once through toggleProgress or dismiss.
        progressDialog.show();

        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        // The signed-in user's employee id is sent as the student id parameter.
        String studentId = session.getEmployeeId();
        final String token = session.getUserData().get("token");
        String schoolId = session.getCollegeCode();

        Call<QuestionResponse> call = service.getUserReplies(token,
                studentId,
                questionId, schoolId);
        call.enqueue(new Callback<QuestionResponse>() {
            @Override
            public void onResponse(@NonNull Call<QuestionResponse> call, @NonNull Response<QuestionResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            toggleProgress();
                            // Both branches draw the badge, so zero replies shows "0"; only a
                            // non-empty response sets an adapter on the list.
                            if (response.body().getResponse().size() == 0) {
                                String text = String.valueOf(response.body().getResponse().size());
                                TextDrawable drawable = TextDrawable.builder()
                                        .buildRound(text, getRandomColor("500"));
                                countImage.setImageDrawable(drawable);
                            } else {
                                String text = String.valueOf(response.body().getResponse().size());
                                TextDrawable drawable = TextDrawable.builder()
                                        .buildRound(text, getRandomColor("500"));
                                countImage.setImageDrawable(drawable);
                                // Clearing first means a repeat load replaces the earlier replies
                                // instead of adding to them.
                                answers.clear();
                                answers.addAll(response.body().getResponse());
                                questionList.setAdapter(new TotalAnswerAdapter(TotalAnswerViewActivity.this, answers));
                            }
                        } else {
                            toggleProgress();
                            session.showFailureMessage();
                        }
                    } else {
                        toggleProgress();
                        session.showErrorToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }

                } catch (Exception e) {
                    // This uses dismiss rather than toggleProgress because the exception may come
                    // after a toggle has already hidden the dialog.
                    progressDialog.dismiss();
                    session.showErrorToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(@NonNull Call<QuestionResponse> call, @NonNull Throwable t) {
                toggleProgress();
                session.showErrorToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }


    //pick a random color from the mdcolor_<shade> array
    private int getRandomColor(String shade) {
        // Looks up an integer array resource by name at run time; shade "500" gives the name
        // "mdcolor_500". If no such array exists, getIdentifier returns 0 and black is used.
        int color = Color.BLACK;  // default color
        int arrayId = getResources().getIdentifier("mdcolor_" + shade, "array", getApplicationContext().getPackageName());

        if (arrayId != 0) {
            TypedArray colors = getResources().obtainTypedArray(arrayId);
            // Math.random() is below 1, so the index runs from 0 to length minus 1; for example,
            // length 10 and 0.73 gives index 7.
            int index = (int) (Math.random() * colors.length());
            color = colors.getColor(index, Color.BLACK);
            // The TypedArray from obtainTypedArray must be recycled after use.
            colors.recycle();
        }
        return color;
    }

    /**
     * This flips the dialog's state, so it hides the dialog only when it is already showing, which
     * loadAnswers makes sure of.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }


    //SHOW ERROR DIALOG FOR OFFLINE MODE
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_answer_view);
        session = new SessionManager(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Answer List");
        }
        // The extras are read before the online check, but they are shown only in the online
        // branch.
        Intent intent = getIntent();
        if (intent != null) {
            questionId = intent.getStringExtra("Q_ID");
            question = intent.getStringExtra("QUESTION");
            studentName = intent.getStringExtra("STUDENT_NAME");
            classSection = intent.getStringExtra("CLASS_SECTION");
            photo = intent.getStringExtra("PHOTO");
        }

        //check online mode
        if (session.isOnline(this)) {
            studentNameView = findViewById(R.id.student_name);
            questionView = findViewById(R.id.question);
            classSectionView = findViewById(R.id.student_class);
            countView = findViewById(R.id.count);
            studentImage = findViewById(R.id.student_image);
            countImage = findViewById(R.id.count_image);
            questionList = findViewById(R.id.question_list);
            answers = new ArrayList<>();
            RelativeLayout noRecord = findViewById(R.id.model_paper_listview_no_record_found);

            RelativeLayout top = findViewById(R.id.top_layout);

            classSectionView.setText(classSection == null ? "" : classSection);
            studentNameView.setText(studentName == null ? "" : studentName);
            questionView.setText(question != null ? "Q:- " + question : "");

            RequestCreator creator = Picasso.get()
                    .load(ImageCompressor.photoPath(photo));
            creator.error(R.drawable.ic_photo);
            creator.into(studentImage);

            // This is only a label; the number itself appears in the count badge set by
            // loadAnswers.
            countView.setText("Total Answer: ");


            // The dialog must exist before loadAnswers runs, because loadAnswers shows it straight
            // away.
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            loadAnswers(questionId);
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    //UP BUTTON PRESSED
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Returning true marks the Up press as handled, so the superclass does not see it.
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
