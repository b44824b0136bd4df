/*
 * Lists employee attendance for one day and reports per-status counts to the parent fragment. The
 * date label starts at today, and onStart loads today's records. Tapping the label opens a date
 * picker, and a pick reloads through loadRecords. Each successful response refills the shared
 * records list, notifyCounts tallies the statuses for the AttendenceCountsListener, and a new
 * EmployeeAttendanceAdapter shows the rows. The listener is taken from the parent fragment in
 * onActivityCreated.
 */
package com.wellavan.imperialsc.activities.ui.employeeAttendence;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.EmployeeAttendanceAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.EmployeeAttendance;
import com.wellavan.imperialsc.model.ResultsResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class EmployeeAttendenceListFragment extends Fragment implements View.OnClickListener {

    /**
     * Gets four counts and their labels in matching index order; EmployeeAttendenceFragment
     * implements it to redraw its pie chart.
     */
    public interface AttendenceCountsListener {
        void onCountsChanged(ArrayList<Integer> values, ArrayList<String> labels);
    }

    /**
     * The layout holds both sections; initViews hides the student one and shows the employee one.
     */
    private LinearLayout studentLayout, employeeLayout;
    private Context context;
    private AttendenceCountsListener listener;
    private TextView dateText;
    private ListView listView;
    private SessionManager sessionManager;
    private ArrayList<EmployeeAttendance> records;
    private ProgressDialog progressDialog;
    /**
     * A fixed English locale keeps the formatted date independent of the device locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private EmployeeAttendanceAdapter listAdapter;


    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Values are read back from the picker; its month is 0-based, so 9 July 2021 gives
            // "09/07/2021".
            int day = view.getDayOfMonth();
            int month = view.getMonth() + 1;
            String mDay = (day < 10) ? String.valueOf("0" + day) : String.valueOf(day);
            String mMonth = (month < 10) ? String.valueOf("0" + month) : String.valueOf(month);
            String mYear = String.valueOf(view.getYear());
            String dateToPass = mDay + "/" + mMonth + "/" + mYear;
            dateText.setText(dateToPass);
            loadRecords(dateToPass);
        }
    };

    /**
     * Matches the four status strings exactly and case-sensitively; any other status is counted
     * nowhere. A null status throws, and the catch in loadRecords handles it.
     */
    private void notifyCounts(ArrayList<EmployeeAttendance> records) {
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int present = 0, absent = 0, leave = 0, halfday = 0;

        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getAttendanceStatus().equals("Present")) {
                present ++;
            } else if (records.get(i).getAttendanceStatus().equals("Absent")) {
                absent ++;
            } else if (records.get(i).getAttendanceStatus().equals("Leave")) {
                leave ++;
            } else if (records.get(i).getAttendanceStatus().equals("Half Day")) {
                halfday ++;
            }
        }

        // Same Present, Absent, Leave, Halfday order that EmployeeAttendenceFragment's chart pairs
        // with labels.
        values.add(0, present);
        values.add(1, absent);
        values.add(2, leave);
        values.add(3, halfday);

        labels.add(0, "Present");
        labels.add(1, "Absent");
        labels.add(2, "Leave");
        labels.add(3, "Halfday");

        // Null when the parent does not implement the interface or onActivityCreated has not run
        // yet.
        if (null != listener) {
            listener.onCountsChanged(values, labels);
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        // Opens on today; requireNonNull throws if onAttach has not stored a context.
        DatePickerDialog dialog  = new DatePickerDialog(Objects.requireNonNull(context), R.style.DialogTheme, dateSetListener, year, month, date);
        // Caps selection at the current moment, so future days cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Toggles the dialog on, then requests every employee's record for the date in the "all_emp"
     * mode.
     */
    private void loadRecords(String date) {
        toggleProgress();
        ImperialApiService imperialApiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String schoolId = sessionManager.getSchoolId();
        String sessionId = sessionManager.getCollegeCode();
        imperialApiService.getEmployeeAttendanceAll(sessionManager.getUserDetails().get("token"), schoolId, date, "all_emp", sessionId).enqueue(new Callback<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                try {
                    if (null != response.body()) {
                        if (response.body().getStatus()) {
                            toggleProgress();
                            // Cleared first, so each load replaces the previous day's rows instead
                            // of adding to them.
                            records.clear();
                            records.addAll(response.body().getResponse());
                            // Counts are reported before the list is shown; if notifyCounts
                            // throws, the adapter is not replaced and the catch below runs.
                            notifyCounts(records);
                            listAdapter = new EmployeeAttendanceAdapter(context, records);
                            listView.setAdapter(listAdapter);
                        } else {
                            toggleProgress();
                            sessionManager.showFailure();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // Dismissed directly so the dialog closes even if the exception hit before or
                    // after a toggle.
                    progressDialog.dismiss();
                    sessionManager.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void initViews(View view) {
        studentLayout = view.findViewById(R.id.student);
        employeeLayout = view.findViewById(R.id.employee);
        studentLayout.setVisibility(View.GONE);
        employeeLayout.setVisibility(View.VISIBLE);
        dateText = view.findViewById(R.id.date);
        dateText.setText(dateFormat.format(new Date()));
        dateText.setOnClickListener(this);
        listView = view.findViewById(R.id.listview);

        sessionManager = new SessionManager(context);
        sessionManager.getUserDetails();
        new DatabaseHelper(context, null, null, 0);
        records = new ArrayList<>();
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendence_list_fragment_layout, container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the label and the data to today each time the fragment starts, so an earlier pick
        // is not kept.
        dateText.setText(dateFormat.format(new Date()));
        loadRecords(dateFormat.format(new Date()));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the parent fragment exists, so getParentFragment() can be cast in
        // setListener.
        setListener(this.getParentFragment());
    }

    public void setListener(Fragment fragment) {
        try {
            // A failed cast is only logged, leaving listener at its earlier value.
            this.listener = (AttendenceCountsListener) fragment;
        } catch (Exception e) {
            Log.i("GRAPH NOTIFY", "NOT INITIALIAZED ---> " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the date label registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.date:
                showDatePicker();
                break;
            default:
                break;
        }
    }
}
