package com.wellavan.imperialsc.activities.ui.questionanswer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.QuestionAnswerAdapter;
import com.wellavan.imperialsc.activities.EmployeeAnswerToQuestionActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.QuestionEntry;
import com.wellavan.imperialsc.model.QuestionListResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the questions addressed to the logged-in employee, and tapping one opens the answer screen
 * for it. Adding questions is not offered here.
 */
public class EmployeeQuestionAnswerFragment extends Fragment {
    // Global Objects
    private Context context;
    private SessionManager sessionManager;
    private Map<String, String> sessionData;
    /**
     * The adapter and the click listener share this instance, so it is cleared and refilled in
     * place and never reassigned after initViews.
     */
    private ArrayList<QuestionEntry> questions = null;
    private ProgressDialog progressDialog;

    // Views
    private ListView questionList;
    private FloatingActionButton addQuestionButton;
    private RelativeLayout questionLayout;
    private RelativeLayout noRecordLayout; // if no record is found this layout will be visible

    /*
    The method will show or hide loading progressDialog
    If progressDialog is visible, then it will hide it
    If progressDialog is invisible, then it will show it
     */
    private void toggleProgress(){
        // Use this only while the dialog is showing from loadEmployeeQuestions; called while the
        // dialog is hidden, it would show it instead.
        if (progressDialog.isShowing()){
            // progress is showing, hide it
            progressDialog.dismiss();
        }else{
            // if progressDialog is hide, show it
            progressDialog.show();
        }
    }

    /**
     * Load the employee questions
     */
    private void loadEmployeeQuestions(){
        // The dialog cannot be cancelled, so every callback path below must hide it or it stays on
        // screen.
        progressDialog.show();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        final String sessionId = sessionManager.getSessionId();
        apiService.getUserQuestions(sessionData.get("token"), sessionId, sessionManager.getUserId()).enqueue(new Callback<QuestionListResponse>() {
            @Override
            public void onResponse(Call<QuestionListResponse> call, Response<QuestionListResponse> response) {
                try {
                    if (response.body() != null)  // IF SERVER IS FOUND
                    {
                        if (response.body().getStatus())   // STATUS = TRUE
                        {
                            toggleProgress(); // hide the loading progressDialog
                            // if there is no question, no records will be shown; otherwise, will show the questions list
                            if (response.body().getResponse().size() == 0){
                                // An empty result swaps the whole question layout for the
                                // no-record layout.
                                noRecordLayout.setVisibility(View.VISIBLE);
                                questionLayout.setVisibility(View.GONE);
                            }else{
                                // Brings the list back in case an earlier load left the no-record
                                // layout showing.
                                noRecordLayout.setVisibility(View.GONE);
                                questionLayout.setVisibility(View.VISIBLE);
                                // clear any other data from the questions
                                questions.clear();
                                // Clearing first means a repeated load replaces the entries
                                // instead of appending duplicates.
                                questions.addAll(response.body().getResponse());
                                // A new adapter is built over the same list on each successful
                                // load.
                                questionList.setAdapter(new QuestionAnswerAdapter(context, questions));
                            }
                        }
                        else
                        {
                            progressDialog.dismiss();
                            // A status of false from the server ends the session.
                            sessionManager.logoutUser(); // logout the user
                        }
                    }
                    else
                    {
                        // IF SERVER IS  NOT FOUND
                        toggleProgress();
                        sessionManager.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }
                catch (Exception ex)
                {
                    // IF HANDLING THE RESPONSE FAILED
                    progressDialog.dismiss();
                    // The catch uses dismiss, not a toggle, because the exception may come after
                    // the success branch already hid the dialog, and toggling would bring it back.
                    sessionManager.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<QuestionListResponse> call, Throwable t) {    // IF THE REQUEST FAILED
                // Reached with the dialog still showing from the start of the load, so the toggle
                // hides it.
                toggleProgress();
                sessionManager.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Lint flags setVisibility on a FloatingActionButton as a restricted API; this silences that
     * check.
     */
    @SuppressLint("RestrictedApi")
    private void initViews(View root){
        questionList = root.findViewById(R.id.question_list);
        addQuestionButton = root.findViewById(R.id.add_question);
        // The layout is shared with the student question screen, and its add button is hidden
        // here.
        addQuestionButton.setVisibility(View.GONE);
        questionLayout = root.findViewById(R.id.question_layout);
        noRecordLayout = root.findViewById(R.id.model_paper_listview_no_record_found);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        // The user cannot close it; only the request callbacks do.
        progressDialog.setCancelable(false);

        sessionManager = new SessionManager(context);
        // The employee details supply the "token" key the request sends.
        sessionData = sessionManager.getEmployeeDetails();
        DatabaseHelper databaseHelper = new DatabaseHelper(context, null, null, 0);
        questions = new ArrayList<QuestionEntry>();

        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(context, EmployeeAnswerToQuestionActivity.class);
                // Position indexes the same list the adapter shows, so the tapped row and the
                // entry read here agree.
                intent.putExtra("Q_ID", questions.get(position).getQuestionId());
                intent.putExtra("QUESTION", questions.get(position).getQuestion());
                intent.putExtra("STUDENT_NAME", questions.get(position).getStudentName());
                intent.putExtra("STUDENT_PHOTO", questions.get(position).getStudentPhoto());
                // Class and section travel as one string, e.g. "10 - B".
                intent.putExtra("STUDENT_CLASS_SECTION", questions.get(position).getClassName() + " - " + questions.get(position).getSection());
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.question_answer_fragment, container, false);
        initViews(root);
        return root;
    }

    // lifecycle callback: reloads the questions
    @Override
    public void onStart() {
        super.onStart();
        loadEmployeeQuestions();
    }

    // lifecycle callback: drops the loaded questions
    @Override
    public void onStop() {
        super.onStop();
        // Only the entries go; the list object stays, so the adapter and click listener keep a
        // valid reference. The shown adapter, if any, is told so the list never lays out stale rows.
        questions.clear();
        if (questionList.getAdapter() != null) ((QuestionAnswerAdapter) questionList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
