/*
 * Fetches attendance summaries for the user's class and section from the server, lists them, and
 * totals the present, absent, leave and half-day percentages for a parent fragment that implements
 * SummaryListener. onAttach stores the context that initViews needs, onCreateView inflates the
 * layout and starts the request, and onActivityCreated attaches the listener. The Retrofit
 * callback refills records, sends the totals through updateSummary and sets a new
 * AttendanceGraphAdapter on the list. One ProgressDialog is shown when the request starts and is
 * dismissed in the callback branch that runs.
 */
package com.wellavan.imperialsc.activities.ui.attendence;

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
import com.wellavan.imperialsc.adapter.AttendanceGraphAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AttendanceSummary;
import com.wellavan.imperialsc.model.EntriesResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class AttendanceFragment extends Fragment {

    private ListView listView;
    private SessionManager session;
    private ProgressDialog progressDialog;
    private Context context;
    private ArrayList<AttendanceSummary> records;
    private AttendanceGraphAdapter adapter;
    private SummaryListener listener;
    private LinearLayout dateTimeLayout, leavelLayout;

    public AttendanceFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the fragment from getParentFragment() is not a SummaryListener, listener keeps its old value, which
        // starts as null, and no totals are sent.
        setListener(getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendence_list_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews(View view) {
        LinearLayout studentLayout = view.findViewById(R.id.student);
        leavelLayout = view.findViewById(R.id.employee);
        dateTimeLayout = view.findViewById(R.id.dateTime);

        // The employee and date-time sections are hidden here, and nothing in this class shows
        // them again.
        leavelLayout.setVisibility(View.GONE);
        dateTimeLayout.setVisibility(View.GONE);

        listView = view.findViewById(R.id.listview);
        session = new SessionManager(context);
        session.getUserDetails();
        new DatabaseHelper(context, null, null, 0);

        records = new ArrayList<>();

        // This must be built before loadAttendance, because its first toggleProgress call shows
        // this dialog; it is not cancelable, so it stays until a callback dismisses it.
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        loadAttendance();
    }

    private void loadAttendance() {
        toggleProgress();

        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        String sessionId = session.getSessionId();
        String schoolCode = session.getSchoolCode();

        // The token, class id and section id come from the user details map, together with the
        // session id, school code, the fixed "all_month" value and a null argument.
        service.getAttendanceAll(session.getUserDetails().get("token"),
                session.getUserDetails().get("class_id"),
                session.getUserDetails().get("section_id"),
                sessionId,
                "all_month", null, schoolCode)
                .enqueue(new Callback<EntriesResponse>() {
                    @Override
                    public void onResponse(Call<EntriesResponse> call, Response<EntriesResponse> response) {
                        try {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    // The dialog is dismissed before the data is read, so if
                                    // updateSummary or the adapter throws afterwards, the catch
                                    // below must not toggle it again.
                                    toggleProgress();
                                    records.clear();
                                    records.addAll(response.body().getData());
//                            FOR GRAPH
                                    updateSummary(records);
                                    adapter = new AttendanceGraphAdapter(context, records);
                                    listView.setAdapter(adapter);
                                } else {
                                    toggleProgress();
                                    session.handleFailure();
                                }
                            } else {
                                toggleProgress();
                                session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                            }
                        } catch (Exception e) {
                            // This calls dismiss rather than toggleProgress because a branch above
                            // may already have dismissed the dialog, and toggling would show it
                            // again. A percentage such as "80.5%" fails Integer.parseInt in
                            // updateSummary and ends up here.
                            progressDialog.dismiss();
                            session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<EntriesResponse> call, Throwable t) {
                        toggleProgress();
                        session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }

    /**
     * Shows the dialog if hidden and otherwise dismisses it, so calls must come in pairs: one at
     * the start of loadAttendance and one in the callback branch that runs.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    /**
     * Casting null succeeds and sets listener to null; any other failed cast is only logged, and
     * the list still loads without a listener.
     */
    public void setListener(Fragment fragment) {
        try {
            listener = (SummaryListener) fragment;
        } catch (Exception e) {
            Log.i("GRAPH NOTIFY", "NOT INITIALIAZED ---> " + e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    /**
     * Sums each percentage column across all records after stripping "%"; for example, present
     * values "80%" and "90%" give P = 170. data and labels share indices in the order Present,
     * Absent, Leave, Halfday. An empty records list sends four zeros.
     */
    private void updateSummary(ArrayList<AttendanceSummary> records) {
        ArrayList<Integer> data = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        int P = 0, A = 0, HD = 0, L = 0;
        for (int i = 0; i < records.size(); i++) {
            HD = HD + (Integer.parseInt(records.get(i).getHalfDay().replace("%", "")));
            A = A + (Integer.parseInt(records.get(i).getAbsent().replace("%", "")));
            P = P + (Integer.parseInt(records.get(i).getPresent().replace("%", "")));
            L = L + (Integer.parseInt(records.get(i).getLeave().replace("%", "")));
        }

        data.add(0, P);
        data.add(1, A);
        data.add(2, L);
        data.add(3, HD);

        labels.add(0, "Present");
        labels.add(1, "Absent");
        labels.add(2, "Leave");
        labels.add(3, "Halfday");

        if (listener != null) {
            listener.onSummaryReady(data, labels);
        }
    }

    /**
     * counts.get(i) is the total for labels.get(i).
     */
    public interface SummaryListener {
        void onSummaryReady(ArrayList<Integer> counts, ArrayList<String> labels);
    }
}
