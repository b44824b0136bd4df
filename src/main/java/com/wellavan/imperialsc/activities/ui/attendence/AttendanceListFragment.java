/*
 * Shows per-class attendance for a single date, starting with today and changing when the user
 * picks another date. onStart and the date picker both call loadAllAttendance with a dd/MM/yyyy
 * string. A successful reply replaces the records, refreshes the list and sums the four attendance
 * counts. The totals and their labels go to a SummaryListener, which is the parent fragment when
 * it implements that interface, wired in onActivityCreated.
 */
package com.wellavan.imperialsc.activities.ui.attendence;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.ClassAttendanceAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AttendanceSummary;
import com.wellavan.imperialsc.model.EntriesResponse;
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

public class AttendanceListFragment extends Fragment implements View.OnClickListener {
    /**
     * Gives the same dd/MM/yyyy shape the date picker builds by hand. The fixed Locale.ENGLISH
     * keeps the output independent of the device locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private Context context;
    private ListView listView;
    private ArrayList<AttendanceSummary> records;
    private ClassAttendanceAdapter listAdapter;
    private SummaryListener summaryListener;
    private SessionManager session;
    private TextView classView;
    private TextView dateView;
    private ProgressDialog progressDialog;

    /**
     * Builds the date from the picker's own fields and ignores the callback arguments. Months are
     * zero-based, so one is added, and the day and month are zero-padded: day 7 and month index 2
     * become 07/03, followed by the year.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            String date = datePicker.getDayOfMonth() < 10 ? String.valueOf("0" + datePicker.getDayOfMonth()) : String.valueOf(datePicker.getDayOfMonth());
            date += "/" + ((datePicker.getMonth() + 1) < 10 ? String.valueOf("0" + (datePicker.getMonth() + 1)) : String.valueOf((datePicker.getMonth() + 1)));
            date += "/" + String.valueOf(datePicker.getYear());
            dateView.setText(date);
            // Picking a date updates the label and then reloads the list for that date.
            loadAllAttendance(date);
        }
    };

    /**
     * Sums each column over all records, parsing every value as a plain integer. For example, two
     * rows with present values 20 and 25 give a present total of 45. A value that isn't a plain
     * number throws NumberFormatException, and the catch in the caller reports it. The totals are
     * ordered present, absent, leave, halfday, and the label at each index names the count at the
     * same index.
     */
    private void updateSummary(ArrayList<AttendanceSummary> records) {
        ArrayList<Integer> summary = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int present = 0, absent = 0, leave = 0, halfday = 0;
        for (int i = 0; i < records.size(); i++) {
            halfday += Integer.parseInt(records.get(i).getHalfDay());
            absent += Integer.parseInt(records.get(i).getAbsent());
            present += Integer.parseInt(records.get(i).getPresent());
            leave += Integer.parseInt(records.get(i).getLeave());

        }
        summary.add(0, present);
        summary.add(1, absent);
        summary.add(2, leave);
        summary.add(3, halfday);
        labels.add(0, "Present");
        labels.add(1, "Absent");
        labels.add(2, "Leave");
        labels.add(3, "Halfday");
        // With no listener set, the totals are computed but never shown.
        if (summaryListener != null) {
            summaryListener.onSummaryChanged(summary, labels);
        }

    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(context),
                R.style.DialogTheme, dateSetListener, year, month, day);
        // The picker opens on today and the current time is its upper limit, so future dates can't
        // be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    // Shows the loading dialog when hidden, hides it when shown.
    private void toggleLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Requests attendance in "all_class" mode for the given date, sending the token, class and
     * section from the session. The dialog is shown first so that one toggle in each callback
     * branch closes it.
     */
    private void loadAllAttendance(String date) {
        toggleLoading();
        final ImperialApiService attendenceApiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String school = session.getSchool();
        String admin = session.getAdmin();
        attendenceApiService.getAttendanceAll(session.getUserDetails().get("token"), session.getUserDetails().get("class_id"),
                session.getUserDetails().get("section_id"), school, "all_class", date, admin).enqueue(new Callback<EntriesResponse>() {
            @Override
            public void onResponse(Call<EntriesResponse> call, Response<EntriesResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            toggleLoading();
                            // Clearing before adding keeps only the latest date's rows, while the
                            // list object itself stays the same.
                            records.clear();
                            records.addAll(response.body().getResponse());
                            updateSummary(records);
                            // A new adapter wraps the shared list on each successful load.
                            listAdapter = new ClassAttendanceAdapter(context, records);
                            listView.setAdapter(listAdapter);
                        } else {
                            toggleLoading();
                            session.handleStatusFailure();
                        }
                    } else {
                        toggleLoading();
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // dismiss is used here instead of toggleLoading, so the dialog is hidden
                    // whatever state it was in when the exception was thrown.
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }


            }

            @Override
            public void onFailure(Call<EntriesResponse> call, Throwable t) {
                toggleLoading();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }


    private void initViews(View root) {
        classView = root.findViewById(R.id.month_class);
        classView.setText("Class");
        dateView = root.findViewById(R.id.date);
        // The label starts at today's date, and onStart sets it to today again before each load.
        dateView.setText(dateFormat.format(new Date()));
        dateView.setOnClickListener(this);
        listView = root.findViewById(R.id.listview);
        session = new SessionManager(context);
        session.getUserDetails();
        new DatabaseHelper(context, null, null, 0);
        // Created once and reused by every load, so each adapter wraps this same object.
        records = new ArrayList<>();
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent fragment becomes the summary listener once the parent's setup is under way.
        setSummaryListener(getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.attendence_list_fragment_layout, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start resets the screen to today, which drops any date picked before the fragment
        // was stopped.
        dateView.setText(dateFormat.format(new Date()));
        loadAllAttendance(dateFormat.format(new Date()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setSummaryListener(Fragment fragment) {
        try {
            // If the parent doesn't implement SummaryListener, the cast throws and is only logged,
            // so the listener stays unset. A null parent casts to null.
            summaryListener = (SummaryListener) fragment;
        } catch (Exception ex) {
            Log.i("GRAPH NOTIFY", "NOT INITIALIAZED ---> " + ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the date label is handled here, and clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.date:
                showDatePicker();
                break;
        }
    }

    /**
     * Receives the four totals and their labels in matching index order.
     */
    public interface SummaryListener {
        void onSummaryChanged(ArrayList<Integer> attendance, ArrayList<String> labels);
    }
}
