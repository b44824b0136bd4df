package com.wellavan.imperialsc.activities.ui.questionanswer;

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
import com.wellavan.imperialsc.adapter.QuestionListAdapter;
import com.wellavan.imperialsc.activities.AnswerViewActivity;
import com.wellavan.imperialsc.activities.SaveQuestionActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AskedQuestion;
import com.wellavan.imperialsc.model.ClassListResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the questions the logged-in student has asked, with a button to ask a new one and a tap on
 * a row to open its answer.
 */
public class QuestionAnswerFragment extends Fragment {
    // Global Objects
    private ArrayList<AskedQuestion> questions = null;
    private Context context;
    private QuestionListAdapter questionAdapter;
    private Map<String, String> sessionData;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;

    // Views
    private ListView questionList;
    private RelativeLayout noRecordLayout; // if no record is found this layout will be visible
    private FloatingActionButton addQuestionButton;

    /*
    The method will show or hide loading progressDialog
    If progressDialog is visible, then it will hide it
    If progressDialog is invisible, then it will show it
     */
    private void toggleProgress(){
        // Use this only while the dialog is showing from loadQuestions; called while the dialog is
        // hidden, it would show it instead.
        if (progressDialog.isShowing()){
            // progress is showing, hide it
            progressDialog.dismiss();
        }else{
            // if progressDialog is hide, show it
            progressDialog.show();
        }
    }

    /**
     * Loads the questions the student asked and shows them in the list
     */
    private void loadQuestions(){
        // The dialog cannot be cancelled, so each callback path below has to close it.
        progressDialog.show();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        // Session id and token come from the stored student details map, under the
        // "student_session_id" and "student_token" keys.
        final String student_session_id = sessionData.get("student_session_id");
        final String user_id = sessionManager.getUserId();
        apiService.getStudentQuestions(sessionData.get("student_token"), student_session_id, user_id).enqueue(new Callback<ClassListResponse>() {
            @Override
            public void onResponse(Call<ClassListResponse> call, Response<ClassListResponse> response) {
                try {
                    if (response.body() != null)  // IF STUDENT SERVER IS FOUND
                    {
                        if (response.body().getStatus())   // STATUS = TRUE
                        {
                            toggleProgress(); // hide the loading progressDialog
                            // if there is no question, no records will be shown; otherwise, will show the questions list
                            if (response.body().getResponse().size() == 0){
                                // An empty result hides the list and shows the no-record layout.
                                showEmptyState();
                            }else{
                                // Restores the list in case an earlier load left the empty state
                                // showing.
                                showQuestionList();
                                // clear any other data from the questions
                                questions.clear();
                                // The list was cleared just before, so a reload replaces entries
                                // rather than appending.
                                questions.addAll(response.body().getResponse());
                                // The adapter is kept in a field and rebuilt over the same list on
                                // every successful load.
                                questionAdapter = new QuestionListAdapter(questions,context);
                                questionList.setAdapter(questionAdapter);
                            }
                        }
                        else
                        {
                            // STATUS = FALSE
                            // LOG THE USER OUT
                            toggleProgress(); // hide the loading progressDialog
                            // A status of false from the server ends the session.
                            sessionManager.logoutUser();
                        }
                    }
                    else
                    {
                        // IF STUDENT SERVER IS  NOT FOUND
                        toggleProgress(); // hide the loading progressDialog
                        sessionManager.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }
                catch (Exception ex)
                {
                    // IF HANDLING THE RESPONSE FAILED
                    progressDialog.dismiss();
                    // The catch uses dismiss, not a toggle, because the exception may come after
                    // the success branch already hid the dialog, and toggling would show it again.
                    sessionManager.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<ClassListResponse> call, Throwable t) {    // IF THE REQUEST FAILED
                // Reached with the dialog still showing from the start of the load, so the toggle
                // hides it.
                toggleProgress(); // hide the loading progressDialog
                sessionManager.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void initViews(View root) {
        questionList = root.findViewById(R.id.question_list);
        addQuestionButton = root.findViewById(R.id.add_question);
        // Opens the question form; nothing here adds the new question to the list, which shows it
        // only after the next load.
        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open SaveQuestionActivity to ask a new question
                context.startActivity(new Intent(context, SaveQuestionActivity.class));
            }
        });

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        // The user cannot close it; only the request callbacks do.
        progressDialog.setCancelable(false);

        noRecordLayout = root.findViewById(R.id.model_paper_listview_no_record_found);
        RelativeLayout questionLayout = root.findViewById(R.id.question_layout);

        sessionManager = new SessionManager(context);
        sessionData = sessionManager.getStudentDetails();
        DatabaseHelper databaseHelper = new DatabaseHelper(context, null, null, 0);
        // Created here, before any load or click can read it.
        questions = new ArrayList<AskedQuestion>();

        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(context, AnswerViewActivity.class);
                // Position matches the list entry because the adapter is built over this same
                // list.
                intent.putExtra("id", questions.get(position).getId());
                intent.putExtra("photo", questions.get(position).getPhoto());
                intent.putExtra("class_name", questions.get(position).getClassName());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Display the No Record Found Layout
     */
    private void showEmptyState() {
        // Only the list is hidden here; the surrounding question layout stays visible.
        questionList.setVisibility(View.GONE);
        noRecordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Display the Question List
     */
    private void showQuestionList() {
        questionList.setVisibility(View.VISIBLE);
        noRecordLayout.setVisibility(View.GONE);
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
    public void onResume() {
        // The list is emptied before the request goes out and holds nothing until the response
        // arrives.
        super.onResume();
        // load the questions
        questions.clear();
        if (questionAdapter != null) questionAdapter.notifyDataSetChanged();
        loadQuestions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed by SessionManager and the dialog in initViews; onAttach runs before onCreateView,
        // so it is set by then.
        this.context = context;
    }
}
