/*
 * Loads a list of downloadable papers for either an employee or a student session, and a tap on a
 * row downloads its file through the system DownloadManager. initViews creates the session
 * manager, list and progress dialog, checks the storage permission, picks the caller kind from
 * whether the user details hold an "emp_type" value, and passes the matching token and session id
 * to loadPapers. loadPapers chooses the user or student endpoint, and its asynchronous callback
 * fills papers and sets a ModelPaperAdapter, or shows the no-record layout or an error. The row
 * listener takes the clicked position as an index into the same papers list.
 */
package com.wellavan.imperialsc.activities.ui.modelPaper;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.ModelPaperAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.StudyMaterial;
import com.wellavan.imperialsc.model.StudyMaterialResponse;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModelPaperFragment extends Fragment {

    private Context context;
    private ListView listView;
    private ModelPaperAdapter adapter;
    private SessionManager sessionManager;
    private ArrayList<StudyMaterial> papers;
    private RelativeLayout noRecordLayout;
    private ProgressDialog progressDialog;
    /**
     * Set to "USER" or "STUDENT" in initViews, alongside the local type passed to loadPapers.
     */
    private String userType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        initViews(view);
        return view;
    }

    /**
     * Only the exact string "USER" selects the user endpoint; anything else, such as "STUDENT",
     * selects the student endpoint. The same string is later handed to ModelPaperAdapter. The
     * dialog shown here is hidden once by every reply path.
     */
    private void loadPapers(String type, String token, String sessionId) {

        toggleProgress();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);

        Call<StudyMaterialResponse> call;

        if (type.equals("USER")) {

            call = apiService.getUserModalPaper(
                    token,
                    sessionId,
                    sessionManager.getSchoolCode()
            );

        }

        else {

            call = apiService.getStudentModalPaper(
                    token,
                    sessionId,
                    sessionManager.getSchoolCode()
            );
        }

        call.enqueue(new Callback<StudyMaterialResponse>() {
            @Override
            public void onResponse(@NonNull Call<StudyMaterialResponse> call, @NonNull Response<StudyMaterialResponse> response) {
                try {

                    if (!(response.body() == null)) {
                        if (response.body().getStatus()) {

                            toggleProgress();
                            // papers is created empty in initViews and loadPapers is called only
                            // from there, so each new view gets one load into an empty list.
                            papers.addAll(response.body().getResponse());
                            // Zero papers hides the list and shows the no-record layout; otherwise
                            // a new adapter receives the list and the type string.
                            if (papers.size() == 0) {
                                listView.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                adapter = new ModelPaperAdapter(context, papers, type);
                                listView.setAdapter(adapter);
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
                    // dismiss is used instead of toggleProgress because the dialog may already be
                    // hidden when the exception is thrown, and toggling would reopen it.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");

                }

            }

            @Override
            public void onFailure(@NonNull Call<StudyMaterialResponse> call, @NonNull Throwable t) {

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
     * Runs once per inflated view and calls loadPapers itself, so the list loads on view creation,
     * not on each start. The permission check at the top may prompt before any download is tried;
     * its result is not used here.
     */
    private void initViews(View view) {

        checkStoragePermission();
        sessionManager = new SessionManager(context);
        papers = new ArrayList<>();
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        listView = view.findViewById(R.id.model_paper_listview);
        noRecordLayout = view.findViewById(R.id.model_paper_listview_no_record_found);

        String type, token, sessionId;

        // Example: if getUserDetails maps "emp_type" to any non-null value, the "token" entry and
        // getSessionId are sent to the user endpoint; otherwise the student token and student
        // session id from getStudentDetails go to the student endpoint.
        if (sessionManager.getUserDetails().get("emp_type") != null) {

            type = "USER";
            userType = "USER";
            token = (String) sessionManager.getUserDetails().get("token");
            sessionId = sessionManager.getSessionId();

        }

        else {
            type = "STUDENT";
            userType = "STUDENT";
            token = (String) sessionManager.getStudentDetails().get("student_token");
            sessionId = (String) sessionManager.getStudentDetails().get("student_session_id");
        }

        loadPapers(type, token, sessionId);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows with a null or empty file name are ignored. The name is parsed as a Uri, so
                // it must be a full http or https address for DownloadManager.Request to accept
                // it.
                // Below API 29 the public Downloads folder needs the storage permission; while it
                // is missing, the tap asks for it again instead of downloading.
                if (!(papers.get(i).getFileName() == null || papers.get(i).getFileName().isEmpty())
                        && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkStoragePermission())) {
                    // Because of the && short-circuit, a row with an empty name never triggers the
                    // permission prompt.
                    downloadPaper(Uri.parse(papers.get(i).getFileName()));
                }
            }
        });


    }

    /**
     * Any request code is handled the same way, and a grant is only logged; no download is started
     * here, so the row has to be tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission accepted", "Your permission is accepted");
        }
    }

    /**
     * Queues the file in the public Downloads directory, in the app_name folder under its own file
     * name. The notification stays visible after completion.
     */
    public void downloadPaper(Uri uri) {

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Example: for an address ending in "/files/paper.pdf", the file lands at
        // Downloads/<app_name>/paper.pdf.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                getString(R.string.app_name) + "/" + uri.getLastPathSegment()
        );
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        );

        // The download id returned by enqueue is not kept, so this fragment does not follow
        // progress; the toast confirms only that the request was queued.
        DownloadManager downloader = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloader.enqueue(request);

        Toast.makeText(context, "Downloading....", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already held or the device is below API 23,
     * where runtime permissions do not apply; otherwise it starts the system request with code 1
     * and returns false at once, without waiting for the answer.
     */
    public boolean checkStoragePermission() {

        String errorText;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                Log.e("Permission error","You have asked for permission");
                // The request goes through the hosting activity; requireNonNull throws if the
                // fragment has no activity at that moment.
                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;

            }

            else {
                errorText = "You have permission";
            }
        }

        else { //you dont need to worry about these stuff below api level 23
            errorText = "You already have the permission";
        }

        Log.e("Permission error", errorText);
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
