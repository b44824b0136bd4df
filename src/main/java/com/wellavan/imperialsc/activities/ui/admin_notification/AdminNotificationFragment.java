/*
 * Fetches the admin's notifications from the server each time the screen starts and shows them in
 * a list, or an empty-state view when the server returns none. onAttach keeps the context,
 * onCreateView builds the views and the loading dialog, onStart sends the request, and onStop
 * empties the shared list again. The response callback closes the dialog that the request opened,
 * then either fills the list or reports an error through the session. Tapping a row opens the
 * detail screen with that notification's ID.
 */
package com.wellavan.imperialsc.activities.ui.admin_notification;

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
import com.wellavan.imperialsc.activities.AdminNotificationByIDActivity;
import com.wellavan.imperialsc.adapter.NotificationAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.ChatMessage;
import com.wellavan.imperialsc.model.ChatResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class AdminNotificationFragment extends Fragment {
    private Context context;
    private RelativeLayout emptyView;
    private ListView notificationList;
    private ProgressDialog progressDialog;
    private SessionManager session;
    private NotificationAdapter adapter;
    /**
     * Shared by the adapter and the click listener, so a row's position is also an index into this
     * list. It is null until initViews creates it.
     */
    private ArrayList<ChatMessage> notifications = null;

    /**
     * Loads the notifications for the token, school and admin stored in the session. The dialog is
     * opened first, so the toggleLoading call in each result branch closes it again.
     */
    private void loadNotifications() {
        toggleLoading();
        final ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String token=(String) session.getUserDetails().get("token");
        String school=session.getSchool();
        String admin=session.getAdmin();
        apiService.getAllNotifications(token,school,admin).enqueue(new Callback<ChatResponse>() {
            @Override
            public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                try {
                    if (response.body() != null) {
                        // When the body's status is false, the session handles the failure and
                        // nothing is shown in the list.
                        if (response.body().getStatus()) {
                            toggleLoading();
                            // An empty reply hides the list view and shows the empty-state view.
                            // The adapter is left as it was.
                            if (response.body().getResponse().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                notificationList.setVisibility(View.GONE);

                            } else {
                                emptyView.setVisibility(View.GONE);
                                notificationList.setVisibility(View.VISIBLE);
                                // Appends to whatever the list already holds; it is emptied only
                                // in onStop, so rows added here stay until then.
                                notifications.addAll(response.body().getResponse());
                                // A new adapter is made on each successful load, and it wraps the
                                // same list object as before.
                                adapter = new NotificationAdapter(context, notifications);
                                notificationList.setAdapter(adapter);
                            }


                        } else {
                            // dismiss is used here instead of toggleLoading, so the dialog ends up
                            // hidden whatever state it was in.
                            progressDialog.dismiss();
                            session.handleStatusFailure();
                        }
                    } else {
                        toggleLoading();
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // Any exception thrown while reading the body or updating the views lands
                    // here, and the dialog is dismissed outright.
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }


            }

            @Override
            public void onFailure(Call<ChatResponse> call, Throwable t) {
                toggleLoading();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    // Shows the loading dialog when hidden, hides it when shown.
    private void toggleLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void initViews(View root) {
        // The list is created here, before the click listener can read it and before onStart
        // triggers the first load.
        notifications = new ArrayList<>();
        session = new SessionManager(context);
        emptyView = root.findViewById(R.id.model_paper_listview_no_record_found);
        new DatabaseHelper(context, null, null, 0);
        notificationList = root.findViewById(R.id.notification_list);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        // Because the dialog can't be cancelled, the back key can't close it; only the request
        // callbacks do.
        progressDialog.setCancelable(false);
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AdminNotificationByIDActivity.class);
                // The position maps straight onto notifications because the adapter is built on
                // that same list.
                intent.putExtra("ID", notifications.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.notice_list_frgament_layout, container, false);
        initViews(root);
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the screen loads the list again after onStop
        // has cleared the old rows.
        loadNotifications();
    }

    @Override
    public void onStop() {
        super.onStop();
        notifications.clear();
        // The adapter shares this list, so it is told the rows are gone.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is needed for the session, the dialog, the adapter and the intents. onAttach
        // sets it before onCreateView runs.
        this.context = context;
    }
}
