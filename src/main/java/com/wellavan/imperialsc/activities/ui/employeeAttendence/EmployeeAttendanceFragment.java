/*
 * Fetches all-month attendance for employees of the session's academic year and shows each
 * returned record in a list through EmployeeAttendanceGraphAdapter. It also sums the records'
 * percentages into four totals for a parent fragment. onAttach stores the context, onCreateView
 * builds the views and starts the request at once, and onActivityCreated casts the parent fragment
 * to TotalsListener. The reply arrives in a Retrofit callback, which hides the progress dialog,
 * refills attendanceRecords and hands the totals to the listener if one is attached by then.
 */
package com.wellavan.imperialsc.activities.ui.employeeAttendence;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.EmployeeAttendanceGraphAdapter;
import com.wellavan.imperialsc.model.ResultsResponse;
import com.wellavan.imperialsc.model.EmployeeAttendance;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class EmployeeAttendanceFragment extends Fragment {
    private Context context;

    private ListView listView;

    private SessionManager sessionManager;

    private ProgressDialog progressDialog;

    private ArrayList<EmployeeAttendance> attendanceRecords;
    private EmployeeAttendanceGraphAdapter adapter;

    private LinearLayout employeeLayout, dateTimeLayout;

    /**
     * Set from the parent fragment in onActivityCreated; it stays null when the parent does not
     * implement TotalsListener, and publishTotals then skips the call.
     */
    private TotalsListener listener;

    public interface TotalsListener {
        void onTotalsReady(ArrayList<Integer> totals, ArrayList<String> labels);
    }

    /**
     * Sums each of the four percentage strings over all records after stripping the percent sign,
     * so records "80%" and "90%" give a present total of 170, and an empty list gives four zeros.
     * A value that is not an integer once the sign is gone throws NumberFormatException, which
     * reaches the catch in the reply callback. Totals and labels share indices 0 to 3 in the order
     * present, absent, leave, halfday.
     */
    private void publishTotals(ArrayList<EmployeeAttendance> data){
        ArrayList<Integer> totals = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int present = 0, absent = 0, leave = 0, halfday = 0;
        for (int i = 0; i < data.size(); i++){
            halfday = halfday + Integer.parseInt(data.get(i).getHalfDay().replace("%", ""));
            absent = absent + Integer.parseInt(data.get(i).getAbsent().replace("%", ""));
            present = present + Integer.parseInt(data.get(i).getPresent().replace("%", ""));
            leave = leave + Integer.parseInt(data.get(i).getLeave().replace("%", ""));
        }
        totals.add(0, present);
        totals.add(1, absent);
        totals.add(2, leave);
        totals.add(3, halfday);
        labels.add(0, "Present");
        labels.add(1, "Absent");
        labels.add(2, "Leave");
        labels.add(3, "Halfday");

        if(listener != null)
        {
            listener.onTotalsReady(totals, labels);
        }
    }

    /**
     * Flips the dialog between shown and hidden, so each show must be matched by exactly one hide;
     * loadAttendance shows it and each reply path hides it once.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void loadAttendance() {
        toggleProgress();

        ImperialApiService imperialApiService =
                ApiClient.getClient().create(ImperialApiService.class);

        String sessionId = sessionManager.getSessionId(), academicYearId;

        academicYearId = sessionManager.getAcademicYearId();

        HashMap<String, String> map = sessionManager.getUserDetails();
        // The token comes from the session's user details; "all_month" and the null argument go to
        // the service as given.
        Call<ResultsResponse> call = imperialApiService.getEmployeeAttendanceAll(map.get("token"), sessionId, null, "all_month", academicYearId);

        call.enqueue(new Callback<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {

                try{
                    if(response.body() != null) {

                        if (response.body().getStatus()) {

                            toggleProgress();
                            // The list is cleared and refilled in place, and a new adapter is set
                            // on every successful reply.
                            attendanceRecords.clear();
                            attendanceRecords.addAll(response.body().getResponse());
                            publishTotals(attendanceRecords);
                            adapter = new EmployeeAttendanceGraphAdapter(context, attendanceRecords);
                            listView.setAdapter(adapter);
                        }
                        else{

                            toggleProgress();
                            // A false status is passed to sessionManager.handleInvalidSession; the
                            // list and totals are left as they were.
                            sessionManager.handleInvalidSession();
                        }
                    }
                    else{
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }
                catch (Exception ex){
                    // dismiss is used instead of toggleProgress because the success branch may
                    // already have hidden the dialog before throwing, and a toggle would show it
                    // again.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Needs context from onAttach. Both layouts are hidden, and the dialog is made non-cancelable
     * so it stays up until a reply path hides it. The request starts last, once listView,
     * sessionManager, attendanceRecords and the dialog all exist for the callback to use.
     */
    private void initViews(View view) {
        LinearLayout studentLayout = view.findViewById(R.id.student);
        employeeLayout = view.findViewById(R.id.employee);
        dateTimeLayout = view.findViewById(R.id.dateTime);

        employeeLayout.setVisibility(View.GONE);
        dateTimeLayout.setVisibility(View.GONE);

        listView = view.findViewById(R.id.listview);

        sessionManager = new SessionManager(context);
        sessionManager.getUserDetails();

        new DatabaseHelper(context, null, null, 0);

        attendanceRecords = new ArrayList<>();

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        loadAttendance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the request is already in flight; totals reach the parent
        // only if this attach happens before the reply is handled.
        Fragment parentFragment = getParentFragment();
        attachListener(parentFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.attendence_list_fragment_layout, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A parent that is not a TotalsListener makes the cast throw ClassCastException, which is
     * logged and leaves listener unchanged; a null parent casts to null.
     */
    public void attachListener(Fragment parentFragment){
        try {
            listener = (TotalsListener) parentFragment;
        } catch (Exception e)
        {
            Log.i("GRAPH NOTIFY", "NOT INITIALIAZED ---> " + e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews and the adapter, which run after attach.
        this.context = context;
    }
}
