/*
 * Shows one notification to an admin, chosen by the "ID" intent extra. onCreate first checks
 * connectivity, then sets up the views, the list and the progress dialog, and calls
 * loadNotifications. That method requests the notification detail with the stored admin token,
 * session id and user id. The asynchronous callback appends the results to the shared
 * notifications list, puts the first entry's message in the header text and binds the list to
 * NotificationShowAllAdapter. The progress dialog is shown before the request and hidden again on
 * every callback path. Without a connection, only a non-cancelable error dialog appears, and
 * pressing Ok finishes the activity.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.NotificationShowAllAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.Message;
import com.wellavan.imperialsc.model.MessageResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class AdminNotificationByIDActivity extends AppCompatActivity {

    /**
     * Provides the stored credentials, the connectivity check and the alert dialogs used by this
     * screen.
     */
    private SessionManager networkHandler;
    private TextView message;
    private ProgressDialog progressDialog;
    /**
     * Stays null until onCreate finds a network. It is created there before loadNotifications
     * runs, so the callback can add to it.
     */
    private ArrayList<Message> notifications = null;
    private ListView messageList;
    /**
     * Read from the "ID" intent extra. It is passed unchanged as the notification id in the
     * request.
     */
    private String notificationId;

    private void loadNotifications () {
        // The dialog starts hidden, so this toggle shows it. Each callback branch below hides it
        // exactly once.
        toggleProgress();
        ImperialApiService apiService = ApiClient.getClient().create(ImperialApiService.class);
        String token = networkHandler.getAdminDetails().get("token");
        String session = networkHandler.getSessionId();
        String userId = networkHandler.getUserId();
        Call<MessageResponse> call = apiService.getNotificationDetail(token, session, notificationId, userId);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse (Call<MessageResponse> call, Response<MessageResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            toggleProgress();
                            // Appends to the list built in onCreate without clearing it first.
                            notifications.addAll(response.body().getResponse());
                            // The header takes the first entry's message, or empty text when that
                            // message is null. An empty response list makes get(0) throw, and the
                            // catch below turns that into the "went wrong" alert.
                            message.setText(response.body().getResponse().get(0).getMessage() != null ? response.body().getResponse().get(0).getMessage() : "");
                            messageList.setAdapter(new NotificationShowAllAdapter(AdminNotificationByIDActivity.this, notifications));
                        } else {
                            // Uses dismiss here because the dialog is still showing on this path.
                            progressDialog.dismiss();
                            networkHandler.handleFailedStatus();
                        }
                    } else {
                        toggleProgress();
                        networkHandler.showAlert("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    // Uses dismiss, not toggleProgress, because the exception may come after the
                    // success branch has already hidden the dialog. A toggle would then show it
                    // again.
                    progressDialog.dismiss();
                    networkHandler.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }
            @Override
            public void onFailure (Call<MessageResponse> call, Throwable t) {
                // Runs when the request itself fails. The dialog shown before the call is still
                // up, so toggling hides it.
                toggleProgress();
                networkHandler.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void toggleProgress () {
        // Flips visibility, so the result depends on the current state. Callers that may find the
        // dialog already hidden call dismiss directly instead.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    public void showErrorDialog(String message) {
        // The dialog is non-cancelable, so Ok is the only way out, and Ok also finishes the
        // activity.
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
        setContentView(R.layout.activity_admin_notification_by_i_d);
        networkHandler = new SessionManager(this);
        // On the offline path the views, the list and the progress dialog are never created, and
        // only the error dialog runs.
        if (networkHandler.isNetworkAvailable(this)) {
            message = findViewById(R.id.message);
            messageList = findViewById(R.id.messagelist);
            notifications = new ArrayList < Message > ();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Notification");
            }
            Intent intent = getIntent();
            if (intent != null) {
                notificationId = intent.getStringExtra("ID");
            }
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            // A non-cancelable dialog blocks the screen until a callback hides it.
            progressDialog.setCancelable(false);
            loadNotifications();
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
