/*
 * Lists syllabus files from the server and downloads a tapped file into the public Downloads
 * folder. initViews treats the account as staff when emp_type is present in the user details and
 * as a student otherwise. It stores that in userType and calls loadSyllabus with the matching
 * token. loadSyllabus picks the matching endpoint and fills syllabusItems and the
 * ModelPaperAdapter from the reply. Item taps read syllabusItems by position; below Android 10
 * they pass through checkStoragePermission before downloadFile hands the request to the system
 * DownloadManager. The progress dialog is shown before the request and closed on each callback
 * path.
 */
package com.wellavan.imperialsc.activities.ui.syllabus;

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

public class SyllabusFragment extends Fragment {

    private ListView listView;
    private ArrayList<StudyMaterial> syllabusItems;
    private ModelPaperAdapter syllabusAdapter;
    private ProgressDialog progressDialog;
    private RelativeLayout noRecordView;
    private SessionManager sessionManager;
    /**
     * Becomes USER or STUDENT once initViews runs, and is also handed to the adapter.
     */
    private String userType = "";
    private Context hostContext;

    public SyllabusFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View v = inflater.inflate(R.layout.fragment_tools, container, false);
        initViews(v);
        return v;
    }

    /**
     * The userType parameter shadows the field, and the callback below uses the parameter.
     * initViews always passes the same value it stores in the field.
     */
    private void loadSyllabus(String userType, String token, String sessionID) {
        toggleProgressDialog();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String collegeCode = sessionManager.getCollegeCode();
        Call<StudyMaterialResponse> call = null;
        // Any value other than USER, including STUDENT, selects the student endpoint.
        if (userType.equals("USER")) {
            call = apiService.getUserSyllabus(token, sessionID, collegeCode);
        } else {
            call = apiService.getStudentSyllabus(token, sessionID, collegeCode);
        }

        call.enqueue(new Callback<StudyMaterialResponse>() {
            @Override
            public void onResponse(Call<StudyMaterialResponse> call, Response<StudyMaterialResponse> response) {
                try {
                    if (response.body() != null) {

                        if (response.body().getStatus()) {
                            toggleProgressDialog();
                            // Items are appended before the size check, so the check covers the
                            // whole list. A status-true reply with no items shows the no-record
                            // view and hides the list.
                            syllabusItems.addAll(response.body().getResponse());

                            if (syllabusItems.size() == 0) {
                                noRecordView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                // The adapter shares syllabusItems, so click positions map
                                // directly to its rows.
                                syllabusAdapter = new ModelPaperAdapter(hostContext, syllabusItems,userType);
                                listView.setAdapter(syllabusAdapter);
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

                } catch (Exception ex) {
                    // Uses dismiss, not toggle: if the failure comes after the dialog was closed
                    // at the status check, toggling would reopen it.
                    progressDialog.dismiss();
                    sessionManager.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }

            }

            @Override
            public void onFailure(Call<StudyMaterialResponse> call, Throwable t) {
                toggleProgressDialog();
                sessionManager.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void toggleProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void initViews(View v) {

        // Runs first so that, on Android 6 and above without the permission, the system prompt is
        // raised as the screen opens, before any download tap.
        checkStoragePermission();
        sessionManager = new SessionManager(hostContext);
        syllabusItems = new ArrayList<>();
        progressDialog = new ProgressDialog(hostContext, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        listView = v.findViewById(R.id.model_paper_listview);
        noRecordView = v.findViewById(R.id.model_paper_listview_no_record_found);

        // A non-null emp_type marks a staff login; otherwise the student details supply the token.
        // Both branches send the same session id from SessionManager.
        if (sessionManager.getUserDetails().get("emp_type") != null) {
            userType = "USER";
            loadSyllabus("USER",sessionManager.getUserDetails().get("token"),sessionManager.getSessionId());
        } else {
            userType = "STUDENT";
            loadSyllabus("STUDENT",sessionManager.getStudentDetails().get("student_token"),sessionManager.getSessionId());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows without a file name are ignored.
                if (syllabusItems.get(i).getFileName() != null && !syllabusItems.get(i).getFileName().isEmpty()) {

                    // The stored file name is used as the full download URI.
                    Uri uri_pdf = Uri.parse(syllabusItems.get(i).getFileName());
                    // Below API 29 the public Downloads folder needs the storage permission; while
                    // it is missing, the tap asks for it again instead of downloading.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkStoragePermission()) {
                        downloadFile(uri_pdf);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions,
            final int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the grant and starts no download, so after granting, the user taps the item
        // again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission accepted", "Your permission is accepted");
        }
    }

    public void downloadFile(Uri uri) {
        // Example: for a URI ending in /files/unit1.pdf, the file lands at Downloads/<app
        // name>/unit1.pdf.
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file is saved in the public Downloads folder, in the app name's folder under its own
        // name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,  getString(R.string.app_name) + "/" + uri.getLastPathSegment());
        request.allowScanningByMediaScanner();
        // The system notification stays visible during the download and remains after it
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager downloadManager = (DownloadManager) hostContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //enqueue puts the download request in the queue.
        downloadManager.enqueue(request);
        // The toast only confirms that the request was queued; the notification reports
        // completion.
        Toast.makeText(hostContext, "Downloading....", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true below Android 6, where the permission is granted at install, or when it is
     * already granted. Otherwise it requests the permission with request code 1 and returns false
     * at once, without waiting for the user's answer.
     */
    public boolean checkStoragePermission() {

        String ACTIVITY = "Permission error";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hostContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e(ACTIVITY, "You have permission");
                return true;
            } else {
                Log.e(ACTIVITY, "You have asked for permission");
                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.e(ACTIVITY, "You already have the permission");
            return true;
        }
    }

    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
        // Kept for initViews, which runs later from onCreateView and needs the context for the
        // SessionManager, the dialog and the permission check.
        hostContext = context;
    }
}
