/*
 * Shows the logged-in student's homework as a list fetched from the server, with pull-to-refresh
 * and a tap that opens an entry's photo full screen. onAttach stores the host context.
 * onCreateView inflates the layout, and initViews wires the views, reads the student token and
 * session id from SessionManager and starts the first loadHomework. loadHomework shows a blocking
 * progress dialog and enqueues the Retrofit call. Its callback then fills the list, switches to
 * the no-record view, hands an invalid session to SessionManager or shows an alert. homeworkItems
 * is shared by the loader, the refresh listener and the click listener, and must stay in the same
 * order as the adapter's rows.
 */
package com.wellavan.imperialsc.activities.ui.student_homework;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FullscreenImageActivity;
import com.wellavan.imperialsc.adapter.HomeworkActivityAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.EntryListResponse;
import com.wellavan.imperialsc.model.Homework;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentHomeworkFragment extends Fragment {


    private ListView homeworkList;
    /**
     * Item clicks look entries up here by position. A refresh clears it and each successful
     * non-empty load appends the response, so it mirrors the rows the adapter shows.
     */
    private ArrayList<Homework> homeworkItems;
    private RelativeLayout listContainer;
    private RelativeLayout noRecordView;
    private LinearLayout adminAttendanceView;
    private String studentToken;
    /**
     * Set in onAttach, which runs before onCreateView, so initViews can build the dialog and the
     * SessionManager from it.
     */
    private Context hostContext;
    private ProgressDialog progressDialog;
    private HomeworkActivityAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton addButton;

    private SessionManager sessionManager;

    public StudentHomeworkFragment() {
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Reuses the teacher homework layout; its add button is hidden further down for this
        // student screen.
        View root = inflater.inflate(R.layout.teacher_homework_layout, container, false);
        initViews(root);

        return root;
    }

    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @SuppressLint("RestrictedApi")
    private void initViews(View root) {

        // Created once and shown or hidden only through toggleProgressDialog; it is not
        // cancelable, so the user waits for each call to finish.
        progressDialog = new ProgressDialog(hostContext, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        homeworkItems = new ArrayList<>();

        // Swipe refresh layout: pulling reloads the list from the server
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first keeps homeworkItems equal to the new response, since loadHomework
                // only appends. sessionManager is read here only when the user pulls, by which
                // time initViews has assigned it.
                homeworkItems.clear();
                loadHomework(studentToken, sessionManager.getStudentDetails().get("student_session_id"));
                // The swipe spinner stops right after the request is enqueued; the progress dialog
                // covers the wait for the reply instead.
                swipeRefresh.setRefreshing(false);
            }
        });

        // Session manager
        sessionManager = new SessionManager(hostContext);

        // Layout
        adminAttendanceView = root.findViewById(R.id.admin_attendence);
        listContainer = root.findViewById(R.id.list_delete_data);
        noRecordView = root.findViewById(R.id.model_paper_listview_no_record_found);

        // Homework list view
        homeworkList = root.findViewById(R.id.homework_listview_data);
        showListState();

        // Pull-to-refresh is only enabled while the list is scrolled to the top
        homeworkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (homeworkList.getChildAt(0) != null) {
                    // Example: with row 3 at the top, getFirstVisiblePosition is 3 and refresh is
                    // disabled. Only at row 0 with its top edge at 0 does a pull reach the refresh
                    // layout. With no rows shown, the enabled state is left as it was.
                    swipeRefresh.setEnabled(homeworkList.getFirstVisiblePosition() == 0 && homeworkList.getChildAt(0).getTop() == 0);
                }
            }
        });

        //Click listener
        homeworkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(hostContext, FullscreenImageActivity.class);
                // Position i indexes homeworkItems, which holds the same elements in the same
                // order as the list given to the adapter.
                intent.putExtra("IMAGE",homeworkItems.get(i).getHwPhoto());
                intent.putExtra("TITLE",homeworkItems.get(i).getHeading());
                hostContext.startActivity(intent);
            }
        });

        // Add button
        addButton = root.findViewById(R.id.add_homework);
        addButton.setVisibility(View.GONE);

        // Student token
        studentToken = sessionManager.getStudentDetails().get("student_token");

        DatabaseHelper databaseHelper = new DatabaseHelper(hostContext,null,null,0);
        loadHomework(studentToken, sessionManager.getStudentDetails().get("student_session_id"));

    }

    private void showListState() {
        listContainer.setVisibility(View.VISIBLE);
        adminAttendanceView.setVisibility(View.GONE);
        noRecordView.setVisibility(View.GONE);
    }

    private void showNoRecordState() {
        listContainer.setVisibility(View.GONE);
        adminAttendanceView.setVisibility(View.GONE);
        noRecordView.setVisibility(View.VISIBLE);
    }

    private void loadHomework(String token, String sessionID) {
        // Shows the dialog; every callback path below closes it again.
        toggleProgressDialog();
        // The college code is sent along with the token and session id. Retrofit delivers these
        // callbacks on the main thread, so they may touch views directly.
        ApiClient.createRetrofit().create(ImperialApiService.class).getStudentHomework(token, sessionID, sessionManager.getCollegeCode()).enqueue(new Callback<EntryListResponse>() {
            @Override
            public void onResponse(Call<EntryListResponse> call, Response<EntryListResponse> response) {

                try {
                    if (response.body() != null) {

                        if (response.body().getStatus()) {
                            toggleProgressDialog();

                            // A status-true reply with an empty list switches to the no-record
                            // view instead of building an adapter.
                            if (response.body().getResponse().size() == 0) {
                                showNoRecordState();
                            } else {
                                // Items are appended; a refresh empties the list first.
                                homeworkItems.addAll(response.body().getResponse());
                                // The adapter gets the response list rather than homeworkItems.
                                // The two match because homeworkItems was empty before addAll.
                                adapter = new HomeworkActivityAdapter(hostContext, response.body().getResponse());
                                homeworkList.setAdapter(adapter);

                            }

                        } else {
                            toggleProgressDialog();
                            // A false status goes to SessionManager's invalid-session handling
                            // rather than an alert.
                            sessionManager.handleInvalidSession();
                        }

                    } else {
                        toggleProgressDialog();
                        sessionManager.showAlert("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    // Uses dismiss rather than toggle because the exception may come after the
                    // dialog was already closed at the status check, and toggling would then show
                    // it again with nothing left to close it.
                    progressDialog.dismiss();
                    sessionManager.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }

            }

            @Override
            public void onFailure(Call<EntryListResponse> call, Throwable t) {
                toggleProgressDialog();
                sessionManager.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Flips the dialog's visibility, so calls must come in pairs: one before a request and one
     * when its reply is handled.
     */
    private void toggleProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

}
