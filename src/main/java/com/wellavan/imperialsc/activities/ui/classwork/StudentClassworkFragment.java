/*
 * Lists a student's classwork entries fetched from the server and opens an entry's photo and
 * heading in FullscreenImageActivity when tapped. initViews runs from onCreateView with the
 * context saved in onAttach. It sets up the progress dialog, pull-to-refresh, scroll and click
 * listeners, then reads the student token and starts loadHomework. Each load appends the response
 * to homeworks, which the click listener indexes, and builds a new HomeworkActivityAdapter; an
 * empty response switches to the no-records layout.
 */
package com.wellavan.imperialsc.activities.ui.classwork;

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
import com.wellavan.imperialsc.adapter.HomeworkActivityAdapter;
import com.wellavan.imperialsc.activities.FullscreenImageActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.EntryListResponse;
import com.wellavan.imperialsc.model.Homework;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class StudentClassworkFragment extends Fragment {

    private Context context;
    private ListView listView;
    private FloatingActionButton addHomework;
    private ProgressDialog progressDialog;
    private SessionManager session;
    private HomeworkActivityAdapter adapter;
    /**
     * The token is read once from the student details in initViews and reused on every refresh,
     * while the session id is read again on each load.
     */
    private String token;
    private ArrayList<Homework> homeworks;
    private RelativeLayout listContainer, noRecordLayout;
    private LinearLayout attendanceLayout;
    private SwipeRefreshLayout swipeRefresh;

    public StudentClassworkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_homework_layout, container, false);
        initViews(view);
        return view;
    }

    @SuppressLint("RestrictedApi")
    private void initViews(View view) {
        // The dialog is created first because loadHomework, called at the end of this method and
        // on refresh, toggles it.
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        homeworks = new ArrayList<>();
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Pulling down reloads the list from the server.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // homeworks is emptied first because loadHomework appends with addAll; without
                // this, a refresh would duplicate entries and shift click positions. session is
                // read only when a refresh runs, and by then initViews has assigned it.
                homeworks.clear();
                loadHomework(token, session.getStudentDetails().get("student_session_id"));
                // The swipe spinner stops at once; the progress dialog shown by loadHomework marks
                // the load instead.
                swipeRefresh.setRefreshing(false);
            }
        });
        session = new SessionManager(context);
        attendanceLayout = view.findViewById(R.id.admin_attendence);
        listContainer = view.findViewById(R.id.list_delete_data);
        noRecordLayout = view.findViewById(R.id.model_paper_listview_no_record_found);
        listView = view.findViewById(R.id.homework_listview_data);
        showList();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no child views, as in an empty list or one not yet laid out, there is
                // nothing to measure, so the refresh state is left as it is.
                if (listView.getChildAt(0) == null) {
                    return;
                }
                // Refresh is enabled only when the list is fully at the top, meaning the first
                // item is position 0 and its top edge is at 0. Pulling down mid-list therefore
                // scrolls instead of reloading.
                swipeRefresh.setEnabled(
                        listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0
                );
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, FullscreenImageActivity.class);
                // Positions match the adapter because homeworks is emptied before each load and
                // filled from the same response data the adapter shows.
                intent.putExtra("IMAGE", homeworks.get(position).getHwPhoto());
                intent.putExtra("TITLE", homeworks.get(position).getHeading());
                context.startActivity(intent);
            }
        });
        addHomework = view.findViewById(R.id.add_homework);
        addHomework.setVisibility(View.GONE);
        token = session.getStudentDetails().get("student_token");
        new DatabaseHelper(context, null, null, 0);
        loadHomework(token, session.getStudentDetails().get("student_session_id"));
    }

    private void loadHomework(String token, String sessionId) {
        toggleProgress();
        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        service.getStudentClasswork(token, sessionId, session.getSchoolCode())
                .enqueue(new Callback<EntryListResponse>() {
                    @Override
                    public void onResponse(Call<EntryListResponse> call, Response<EntryListResponse> response) {
                        try {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    toggleProgress();
                                    // An empty response shows the no-records layout and leaves the
                                    // current adapter in place.
                                    if (response.body().getData().size() == 0)
                                        showNoRecords();
                                    else {
                                        homeworks.addAll(response.body().getData());
                                        adapter = new HomeworkActivityAdapter(context, response.body().getData());
                                        listView.setAdapter(adapter);
                                    }
                                } else {
                                    toggleProgress();
                                    session.handleFailure();
                                }
                            } else {
                                toggleProgress();
                                session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                            }
                        } catch (Exception e) {
                            // This calls dismiss instead of toggleProgress because the dialog may
                            // already have been dismissed above, and toggling would show it again
                            // with no later call to close it.
                            progressDialog.dismiss();
                            session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<EntryListResponse> call, Throwable t) {
                        toggleProgress();
                        session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }

    /**
     * Flips the dialog between shown and hidden, so it relies on one call at the start of
     * loadHomework and one in the callback branch that runs.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    /**
     * Both layout methods keep attendanceLayout hidden; they differ only in whether the list
     * container or the no-records layout is visible.
     */
    private void showList() {
        listContainer.setVisibility(View.VISIBLE);
        attendanceLayout.setVisibility(View.GONE);
        noRecordLayout.setVisibility(View.GONE);
    }

    private void showNoRecords() {
        listContainer.setVisibility(View.GONE);
        attendanceLayout.setVisibility(View.GONE);
        noRecordLayout.setVisibility(View.VISIBLE);
    }
}
