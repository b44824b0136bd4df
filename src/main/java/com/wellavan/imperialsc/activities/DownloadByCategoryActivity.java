/*
 * Lists the study materials of one category and lets the user download any of them through the
 * system DownloadManager. onCreate checks the network and reads the ID, CAT and TYPE extras. It
 * then picks user or student credentials by TYPE and calls fetchDownloads, whose Retrofit callback
 * fills downloadItems and binds a DownloadAdapter to the list. Tapping a row turns that item's
 * file name into a Uri and passes it to startDownload. With no network, a non-cancelable dialog
 * closes the screen, and on API 23 and later storage permission is requested as soon as the screen
 * opens.
 */
package com.wellavan.imperialsc.activities;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.DownloadAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.DownloadItem;
import com.wellavan.imperialsc.model.StudyMaterialListResponse;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DownloadByCategoryActivity extends AppCompatActivity {

    private ListView downloadList;
    private DownloadAdapter adapter;
    /**
     * Backing list shared by the adapter and the row click listener, so a tapped row index maps
     * straight to its item; only fetchDownloads adds to it.
     */
    private ArrayList<DownloadItem> downloadItems;
    /**
     * itemId is the category id sent to the server and category is only the action bar title. type
     * must be USER or STUDENT, because any other value makes onCreate return before fetching.
     */
    private String itemId, category, type;
    private SessionManager networkHelper;

    /**
     * Chooses the endpoint by type: exactly "USER" calls getUserDownloads and every other value
     * calls the student endpoint. A true status appends the results and sets a new adapter, and a
     * false status goes to handleFailedStatus. A null body, an exception while reading it, and a
     * network failure each show their own error message.
     */
    private void fetchDownloads(String categoryId, String accessToken, String sessionId, final String type) {

        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String collegeCode = networkHelper.getCollegeCode();
        Call<StudyMaterialListResponse> downloadsCall;

        if (type.equals("USER")) {
            downloadsCall = apiService.getUserDownloads(accessToken, sessionId, categoryId, collegeCode);
        } else {
            downloadsCall = apiService.getStudentDownloads(accessToken, sessionId, categoryId, collegeCode);
        }

        downloadsCall.enqueue(new Callback<StudyMaterialListResponse>() {
            @Override
            public void onResponse(Call<StudyMaterialListResponse> call, Response<StudyMaterialListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {

                            // Items are appended rather than replaced, which is enough here
                            // because fetchDownloads runs at most once per onCreate on a freshly
                            // created list.
                            downloadItems.addAll(response.body().getResponse());
                            adapter = new DownloadAdapter(downloadItems, DownloadByCategoryActivity.this);
                            downloadList.setAdapter(adapter);

                        } else networkHelper.handleFailedStatus();
                    } else networkHelper.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                } catch (Exception e) {
                    networkHelper.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialListResponse> call, Throwable t) {
                networkHelper.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    public void startDownload(Uri uri) {

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Saves under Downloads/<app name>/<last path segment>, so a URL ending in /notes/ch1.pdf
        // becomes Downloads/<app name>/ch1.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getString(R.string.app_name) + "/" + uri.getLastPathSegment());
        request.allowScanningByMediaScanner();
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(this, "Downloading....", Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for the no-internet case. It is non-cancelable, so the only way out is Ok, which also
     * finishes the activity.
     */
    public void showDialogAndFinish(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadByCategoryActivity.this, R.style.myAlertDialog);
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true when write permission is already held or the device is below API 23. Otherwise
     * it sends request code 1 and returns false, and the answer later arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
            else {
                Log.e("Permission error", "You have permission");
                return true;
            }
        }
        else { /* permission is automatically granted on sdk<23 upon installation */
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_by_category);

        networkHelper = new SessionManager(this);

        if (networkHelper.isNetworkAvailable(this)) {

            // Asked before the list loads, so the permission prompt appears as the screen opens
            // rather than on the first tap.
            checkStoragePermission();

            downloadList = findViewById(R.id.download_list);
            downloadItems = new ArrayList<>();

            Intent intent = getIntent();

            if (intent != null) {
                itemId = intent.getStringExtra("ID");
                category = intent.getStringExtra("CAT");
                type = intent.getStringExtra("TYPE");
            }

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                // Falls back to "Download" when CAT is missing or empty.
                actionBar.setTitle(category != null && !category.isEmpty() ? category : "Download");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                    try {

                        // The item's file name is used as a full URL. Any exception from parsing
                        // or queuing is shown as a toast instead of crashing; for example,
                        // DownloadManager.Request rejects schemes other than http and https.
                        startDownload(Uri.parse(downloadItems.get(index).getFileName()));

                    } catch (Exception e) {
                        Log.e("Error", "Url not found!");
                        Toast.makeText(DownloadByCategoryActivity.this, "Unable to download this file!", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Without both an id and a type nothing is fetched, and the list stays empty.
            if (itemId != null && !itemId.isEmpty() && type != null && !type.isEmpty()) {

                HashMap<String, String> userDetails;
                String tokenKey;

                // USER reads the user details under "token" and STUDENT reads the student details
                // under "student_token". Any other type logs and returns, so no request is made.
                if (type.equals("USER")) {
                    userDetails = networkHelper.getUserDetails();
                    tokenKey = "token";
                } else if (type.equals("STUDENT")) {
                    userDetails = networkHelper.getStudentDetails();
                    tokenKey = "student_token";
                } else {
                    Log.i("ERROR", " error ---> No type found");
                    return;
                }

                fetchDownloads(itemId, userDetails.get(tokenKey), networkHelper.getSessionId(), type);
            }

        } else {
            showDialogAndFinish("NO INTERNET! PLEASE TRY AGAIN LATER");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The Up arrow acts like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only logs a grant; a denial gets no handling here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission accepted", "Your permission is accepted");
        }
    }
}
