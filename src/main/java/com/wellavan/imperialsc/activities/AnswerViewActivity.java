/*
 * Shows the replies to one question for a student. The question id, photo URL and class name
 * arrive as intent extras. onCreate shows the photo and class straight away, then calls
 * loadAnswers, which requests the question text, student name, answer count and answer list using
 * the student's stored token and session id. The asynchronous callback clears and refills the
 * shared answers list and binds it to AnswerListAdapter. It also draws the answer count as a round
 * text badge, coloured by pickRandomColor. The progress dialog is shown before the request and
 * hidden on each callback path. Without a network, only a non-cancelable error dialog appears, and
 * pressing Ok finishes the activity.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.AnswerListAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AnswerDetail;
import com.wellavan.imperialsc.model.QuestionDetailResponse;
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

public class AnswerViewActivity extends AppCompatActivity {

    private CircleImageView studentImage;
    private ImageView countImage;
    private TextView studentName;
    private TextView studentClass;
    private TextView totalAnswers;
    private ListView answerList;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate before the request. loadAnswers clears it before refilling, so a
     * repeated load replaces the entries rather than adding to them.
     */
    private ArrayList<AnswerDetail> answers;
    private TextView question;
    private SessionManager networkHandler;
    /**
     * The question id from the "id" extra, passed straight to loadAnswers.
     */
    private String id;
    private String photoUrl;
    private String className;

    /**
     * Looks up an array resource by name at runtime: "mdcolor_" plus the argument, so "500" gives
     * mdcolor_500. If no such array exists, getIdentifier returns 0 and black is returned.
     */
    private int pickRandomColor(String hex) {
        int resId = getResources().getIdentifier("mdcolor_" + hex,
                "array", getApplicationContext().getPackageName());
        int color = Color.BLACK;
        if (resId != 0) {
            // Math.random() is always below 1, so the truncated index stays within 0..length-1.
            // For example, with 10 colours a random value of 0.97 gives 9.7, which becomes index
            // 9. If the entry is not a colour, black is used instead.
            TypedArray attrIds = getResources().obtainTypedArray(resId);
            // Get a random color from the array of colors
            color = attrIds.getColor(
                    (int) (Math.random() * attrIds.length()), Color.BLACK);
            // Recycling hands the TypedArray back to the system, so it has to come after the last
            // getColor read.
            attrIds.recycle();
        }
        return color;
    }

    /**
     * Flips the dialog between shown and hidden. Callers that may find it already hidden use
     * dismiss instead.
     */
    private void toggleProgress () {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void loadAnswers(String questionId) {
        // The session id and token are read from the stored student details under these keys. The
        // student id comes from the session separately.
        String sessionId = networkHandler.getStudentDetails().get("student_session_id");
        String token = networkHandler.getStudentDetails().get("student_token");
        String studentId = networkHandler.getUserId();

        // Calls show directly rather than toggling, so the dialog is visible whatever state it was
        // in before.
        progressDialog.show();

        ImperialApiService apiService = ApiClient.getClient().create(ImperialApiService.class);

        Call < QuestionDetailResponse > call = apiService.getStudentReplies(token,
                sessionId,
                questionId,
                studentId);

        call.enqueue(new Callback < QuestionDetailResponse > () {
            @Override
            public void onResponse (Call < QuestionDetailResponse > call, Response < QuestionDetailResponse > response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            // The dialog is hidden first. If a later line throws, the catch's
                            // dismiss leaves it hidden rather than reopening it.
                            toggleProgress();
                            // Clearing before addAll means the list holds only this response's
                            // answers.
                            answers.clear();
                            studentName.setText(response.body().getStudentName());
                            // The count is turned into text for the badge. For example, a total of
                            // 3 draws "3" in a circle of a randomly chosen colour.
                            String text = String.valueOf(response.body().getTotalAnswer());
                            TextDrawable drawable = TextDrawable.builder().buildRound(text, pickRandomColor("500"));
                            countImage.setImageDrawable(drawable);
                            question.setText("Q: " + response.body().getQuestion());
                            answers.addAll(response.body().getResponse());
                            answerList.setAdapter(new AnswerListAdapter(AnswerViewActivity.this, answers));
                        } else {
                            // The dialog is still showing on this path, so it is dismissed
                            // directly.
                            progressDialog.dismiss();
                            networkHandler.handleFailedStatus();
                        }
                    } else {
                        toggleProgress();
                        networkHandler.showAlert("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    // dismiss is used because the exception may come after the success branch has
                    // already hidden the dialog.
                    progressDialog.dismiss();
                    networkHandler.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure (Call < QuestionDetailResponse > call, Throwable t) {
                // Runs when the request itself fails. The dialog shown before the call is still
                // up, so toggling hides it.
                toggleProgress();
                networkHandler.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        }
        );
    }

    public void showErrorDialog(String message) {
        // The dialog is non-cancelable, so only Ok closes it, and Ok also finishes the activity.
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

        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_view);
        networkHandler = new SessionManager(this);
        // On the offline path no views or dialog are set up, and only the error dialog runs.
        if (networkHandler.isNetworkAvailable(this)) {
            // Get action bar
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Answer");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            Intent intent = getIntent();
            if (intent != null) {
                id = intent.getStringExtra("id");
                photoUrl = intent.getStringExtra("photo");
                className = intent.getStringExtra("class_name");
            }

            // The progress dialog has to exist before loadAnswers runs, because that method shows
            // it straight away.
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            answers = new ArrayList< > ();
            question = findViewById(R.id.question);
            studentName = findViewById(R.id.student_name);
            studentClass = findViewById(R.id.student_class);
            answerList = findViewById(R.id.listData);
            studentImage = findViewById(R.id.student_image);
            totalAnswers = findViewById(R.id.count);
            countImage = findViewById(R.id.count_image);

            // This is only a fixed label. The number itself is drawn into countImage when the
            // response arrives.
            totalAnswers.setText("Total answer: ");
            // ImageCompressor.photoPath turns the "photo" extra into the load path. If loading
            // fails, ic_photo is shown instead.
            RequestCreator path = Picasso.get().load(ImageCompressor.photoPath(photoUrl));
            path.error(R.drawable.ic_photo);
            path.into(studentImage);
            // The class name comes from the intent, not from the response, so it appears before
            // the request finishes.
            studentClass.setText(className);

            new DatabaseHelper(this, null, null, 0);
            // Starts the request with the question id taken from the intent.
            loadAnswers(id);
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The action-bar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
