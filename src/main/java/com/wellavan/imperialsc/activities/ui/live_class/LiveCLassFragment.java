/*
 * Fetches the student's live classes and shows them in a two-column grid, or a no-record layout
 * when the server returns none. initViews prepares the SessionManager, a non-cancelable progress
 * dialog and the grid; loadClasses shows the dialog and sends the student token, session id and
 * school code through Retrofit. The asynchronous reply hides the dialog and then fills the grid,
 * hands a false status to handleInvalidSession, or shows an error message.
 */
package com.wellavan.imperialsc.activities.ui.live_class;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.LiveClassAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.NewsItem;
import com.wellavan.imperialsc.model.NewsResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class LiveCLassFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Passed to every new LiveClassAdapter and refilled in place, so it is created once per view
     * in initViews.
     */
    private ArrayList<NewsItem> classes;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private RelativeLayout noRecordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gallery_layout, container, false);
        initViews(view);
        return view;
    }

    /**
     * The dialog is shown once here and every reply path hides it once, so toggleProgress calls
     * must stay paired; an unpaired call would leave the dialog showing or reopen it.
     */
    private void loadClasses() {

        toggleProgress();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);

        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly inside them.
        apiService.getStudentLiveClasses(
                (String) sessionManager.getStudentDetails().get("student_token"),
                (String) sessionManager.getStudentDetails().get("student_session_id"),
                sessionManager.getSchoolCode()
        ).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(@NonNull Call<NewsResponse> call, @NonNull Response<NewsResponse> response) {
                try {

                    // A null response.body() is reported as a missing server rather than as a session
                    // problem.
                    if (!(response.body() == null)) {

                        if (response.body().getStatus()) {

                            toggleProgress();

                            // An empty list shows the no-record layout and leaves the current
                            // adapter and the classes list untouched.
                            if (response.body().getResponse().size() == 0) {
                                noRecordLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            else {
                                // Clearing first makes a repeated load replace the rows rather
                                // than append; a new adapter is set on every non-empty result.
                                classes.clear();
                                classes.addAll(response.body().getResponse());
                                LiveClassAdapter adapter = new LiveClassAdapter(context, classes);
                                recyclerView.setAdapter(adapter);
                                noRecordLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                        }

                        else {
                            toggleProgress();
                            sessionManager.handleInvalidSession();
                        }

                    }
                    else {
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }
                catch (Exception e) {
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");

                }

            }

            @Override
            public void onFailure(@NonNull Call<NewsResponse> call, @NonNull Throwable t) {

                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");

            }
        });

    }

    private void toggleProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }

    }

    /**
     * Must run before onStart, because loadClasses uses the session manager, dialog and list
     * created here; onCreateView precedes onStart in the fragment lifecycle.
     */
    private void initViews(View view) {

        sessionManager = new SessionManager(context);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        classes = new ArrayList<>();
        noRecordLayout = view.findViewById(R.id.model_paper_listview_no_record_found);
        recyclerView = view.findViewById(R.id.rv_images);
        // Two columns: five classes fill three rows, the last holding one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    /**
     * Each onStart call starts a fresh request, so the list is fetched again every time.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadClasses();
    }

    /**
     * onStop empties the list, and the next onStart fills it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        classes.clear();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
