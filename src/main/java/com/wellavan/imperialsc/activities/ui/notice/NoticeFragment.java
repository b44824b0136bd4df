/*
 * Fetches the signed-in user's notices from the server and shows them in a list, or shows an
 * empty-state view when there are none. onAttach keeps the context, onCreateView inflates the
 * layout, and initViews builds the session manager, views and progress dialog. Each onStart picks
 * employee or student credentials and calls loadNotices. That request runs asynchronously, and its
 * callback hides the progress dialog before either refilling the shared notices list behind a new
 * adapter or reporting a message through the session manager.
 */
package com.wellavan.imperialsc.activities.ui.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.StudentNotificationAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.Notification;
import com.wellavan.imperialsc.model.NotificationResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class NoticeFragment extends Fragment {
    private Context context;
    private ProgressDialog progressDialog;
    private ListView noticeList;
    private SessionManager sessionManager;
    private RelativeLayout emptyView;
    private ArrayList<Notification> notices = null;

    /**
     * A user_type of "STU" selects the student endpoint, and every other value, including the
     * "EMP" passed by onStart, selects the employee endpoint. Both calls also send the device
     * token from the session. The dialog is toggled on here, and each callback path toggles it off
     * once.
     */
    private void loadNotices(String token, String sessionId, String user_type) {
        toggleProgress();

        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String app_token = sessionManager.getDeviceToken();
        Call<NotificationResponse> call;
        if (user_type.equals("STU")) {
            call = apiService.getStudentNotifications(token, sessionId, app_token);
        } else {
            call = apiService.getEmployeeNotifications(token, sessionId, app_token);
        }

        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The dialog is hidden before the size check, so it closes for both an
                            // empty and a non-empty result.
                            toggleProgress();
                            if (response.body().getNotifications().size() == 0) {
                                // An empty result only swaps visibility; the previous list
                                // contents and adapter stay as they were.
                                emptyView.setVisibility(View.VISIBLE);
                                noticeList.setVisibility(View.GONE);
                            } else {
                                // Clearing first keeps repeated loads on the same list from
                                // stacking duplicates.
                                notices.clear();
                                emptyView.setVisibility(View.GONE);
                                noticeList.setVisibility(View.VISIBLE);
                                notices.addAll(response.body().getNotifications());
                                // A fresh adapter is attached on every non-empty load instead of
                                // the old one being notified.
                                noticeList.setAdapter(new StudentNotificationAdapter(context, notices));
                            }
                        } else {
                            toggleProgress();
                            sessionManager.showLoginError();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception exception) {
                    // dismiss is used here instead of toggleProgress because the exception may
                    // come after the toggle at the top of the success branch, and toggling again
                    // would reopen the dialog.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    // Shows the progress dialog when hidden, hides it when showing.
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void initViews(View view) {
        // This list is created here because the callbacks clear it and onStop replaces it; before
        // initViews runs it is null.
        notices = new ArrayList<>();
        sessionManager = new SessionManager(context);
        emptyView = view.findViewById(R.id.model_paper_listview_no_record_found);
        noticeList = view.findViewById(R.id.notification_list);

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_list_frgament_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only an emp_type of "Teacher" or "Admin" takes the employee branch; a null or any other
        // value loads as a student.
        String empType = sessionManager.getEmployeeSession().get("emp_type");
        if (empType != null && (empType.equals("Teacher") || empType.equals("Admin"))) {
            String emp_token = sessionManager.getEmployeeSession().get("token");
            String sessionId = sessionManager.getSessionId();
            loadNotices(emp_token, sessionId, "EMP");
        } else {
            String stu_token = sessionManager.getStudentSession().get("student_token");
            String stu_session_id = sessionManager.getStudentSession().get("student_session_id");
            loadNotices(stu_token, stu_session_id, "STU");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A new empty list replaces the old one, and the next onStart fills that.
        notices = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so initViews can build the session manager and dialog
        // with this context.
        this.context = context;
    }
}
