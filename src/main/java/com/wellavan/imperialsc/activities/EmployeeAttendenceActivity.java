/*
 * Loads every employee's attendance for a chosen date, lets the user set all statuses at once, and
 * posts the result to the server. onCreate puts today's date in dateText and calls
 * fetchAttendance; a date picked in DatePickerFragment arrives through onDateSelected, which
 * writes the text and fetches again, and both requests read their date from dateText. Each
 * successful fetch refills two parallel lists, employees for display and attendanceEntries for
 * submission, and binds a new adapter to them. The submit button goes through switchListener into
 * onCheck and the adapter. onAttendanceChanged, the callback registered with the adapter, calls
 * submitAttendance, which notifies returned tokens and finishes on success.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.datepicker.DatePickerFragment;
import com.wellavan.imperialsc.adapter.EmployeeAttendanceMarkingAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.callback.BaseListener;
import com.wellavan.imperialsc.callback.CheckListener;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.EmployeeAttendance;
import com.wellavan.imperialsc.model.EmployeeAttendanceEntry;
import com.wellavan.imperialsc.model.EmployeeAttendanceRequest;
import com.wellavan.imperialsc.model.ItemsResponse;
import com.wellavan.imperialsc.model.ResultsResponse;
import com.wellavan.imperialsc.model.TokenMessage;
import com.wellavan.imperialsc.notification.FcmSender;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EmployeeAttendenceActivity extends AppCompatActivity implements View.OnClickListener, BaseListener,
        EmployeeAttendanceMarkingAdapter.AttendanceListener, CheckListener, DatePickerFragment.DateSelectedListener {

    private ImageView calendarIcon;
    private MaterialButton submitButton;
    private Button absentButton, presentButton, leaveButton,halfLeaveButton;
    private ListView employeeListView;
    private SessionManager session;
    private ProgressDialog progressDialog;
    private EmployeeAttendanceMarkingAdapter adapter;
    private TextView dateText;
    /**
     * employees and attendanceEntries run in parallel: entry i is built from employee i, and bulk
     * changes update both lists.
     */
    private ArrayList<EmployeeAttendance> employees;
    private ArrayList<EmployeeAttendanceEntry> attendanceEntries;

    /**
     * Day, month and four-digit year, zero-padded and separated by slashes; the same text is shown
     * and sent as the date of both requests.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Created in onCreate and used in the submit callback to push one notification per returned
     * token.
     */
    private FcmSender notificationHelper;
    /**
     * Points at this activity once onCreate runs, so the submit click reaches onCheck below.
     */
    private CheckListener switchListener;

    /**
     * Changes the status only on this device. Nothing reaches the server until submit. Before the
     * first successful fetch there is no adapter and no row, so a tap does nothing.
     */
    private void setStatusForAll(String status) {
        if (this.adapter == null) {
            return;
        }
        // Both lists get the same status so the rows drawn from employees and the entries later
        // submitted agree.
        for (int i = 0; i < this.employees.size(); i++) {
            this.employees.get(i).setAttendanceStatus(status);
        }
        for (int j = 0; j < this.attendanceEntries.size(); j++) {
            this.attendanceEntries.get(j).setAttendanceStatus(status);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void showDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // The chosen date comes back through onDateSelected, which refetches the list for it.
        datePickerFragment.show(getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
    }

    private void fetchAttendance() {
        // Shows the dialog, assuming it is not already up; each callback branch below closes it
        // again.
        toggleProgress();

        String currentDateStamp;

        // toString() never gives null, so the empty check decides; onCreate fills the text, so the
        // fallback to today applies only if the text has been emptied. submitAttendance uses the
        // same rule, so both requests agree on the date.
        if (dateText.getText().toString() != null && !dateText.getText().toString().isEmpty()) {
            currentDateStamp = dateText.getText().toString();
        } else {
            currentDateStamp = dateFormat.format(new Date());
        }


        String sessionYear = this.session.getSessionYear();

        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        String userToken = (String) this.session.getUserDetails().get("token");
        String school = this.session.getCollegeCode();
        Call<ResultsResponse> responseCall = service.getEmployeeAttendanceView(userToken,sessionYear, currentDateStamp, school);
        responseCall.enqueue(new Callback<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                try {
                    if (response.body() != null) {
                        if(response.body().getStatus()){
                            toggleProgress();
                            // Cleared first so fetching another date replaces the rows instead of
                            // appending to them.
                            employees.clear();
                            attendanceEntries.clear();
                            employees.addAll(response.body().getResponse());
                            for (EmployeeAttendance employee : employees) {
                                // Entries are added in the same order as employees, which keeps
                                // index i of both lists on the same person.
                                attendanceEntries.add(new EmployeeAttendanceEntry(employee.getEmployeeId(), employee.getAttendanceStatus()));
                            }
                            // A new adapter is built on every successful fetch; until the first
                            // one, setStatusForAll and onCheck find adapter null and do nothing.
                            adapter = new EmployeeAttendanceMarkingAdapter(EmployeeAttendenceActivity.this, EmployeeAttendenceActivity.this, employees, attendanceEntries);
                            employeeListView.setAdapter(adapter);
                        }else{
                            // A false status is handled as an invalid session and logs the user
                            // out.
                            toggleProgress();
                            session.logoutUser();
                        }

                    } else {
                        toggleProgress();
                        session.showAlert("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // dismiss instead of toggleProgress, because the exception may arise after the
                    // dialog was already closed above, and toggling would reopen it.
                    progressDialog.dismiss();

                    session.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }

            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                toggleProgress();
                session.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void toggleProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        } else {
            this.progressDialog.show();
        }
    }

    private void submitAttendance(ArrayList<EmployeeAttendanceEntry> data) {
        // Opens the dialog that every callback branch below closes.
        toggleProgress();
        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        String sessionYear = session.getSessionYear();
        String userToken = session.getUserDetails().get("token");
        String school = session.getCollegeCode();

        String currentDateStamp;

        if (dateText.getText().toString() != null && !dateText.getText().toString().isEmpty()) {
            currentDateStamp = dateText.getText().toString();
        } else {
            currentDateStamp = dateFormat.format(new Date());
        }
        // Sends the entries passed in together with the current date text, so the date shown when
        // submit is pressed is the one saved.
        EmployeeAttendanceRequest req = new EmployeeAttendanceRequest(userToken, sessionYear, currentDateStamp, data, school);
        Call<ItemsResponse> responseCall = service.saveEmployeeAttendance(req);

        responseCall.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                try {
                    if (response.body() != null) {
                        if(response.body().getStatus()){
                            toggleProgress();
                            String appName = getString(R.string.app_name);
                            // A null list throws on iteration and is reported by the catch as a
                            // server error.
                            ArrayList<TokenMessage> unitTokens = response.body().getResponse();
                            for (TokenMessage tokenMessage : unitTokens) {
                                notificationHelper.sendNotification(tokenMessage.getAppToken(), appName, tokenMessage.getMessage());
                            }
                            Toast.makeText(EmployeeAttendenceActivity.this, " Attendance marked successfully.... ", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            toggleProgress();
                            session.logoutUser();
                        }

                    } else {
                        toggleProgress();
                        Toast.makeText(EmployeeAttendenceActivity.this, " Server Failed...", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ex) {

                    // As in fetchAttendance, the dialog may already be closed here, so dismiss
                    // rather than toggle.
                    progressDialog.dismiss();
                    Toast.makeText(EmployeeAttendenceActivity.this, " Server Error...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                toggleProgress();
                Toast.makeText(EmployeeAttendenceActivity.this, " Server isn't listening", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adapter callback. Only the entries are sent; the employees list is ignored.
     */
    @Override
    public void onAttendanceChanged(ArrayList<EmployeeAttendanceEntry> attendanceEntries, ArrayList<EmployeeAttendance> employees) {
        this.submitAttendance(attendanceEntries);
    }

    /**
     * The submit button reaches this through switchListener. What follows depends on the adapter's
     * onCheck; before the first successful fetch there is no adapter and nothing to submit.
     */
    @Override
    public void onCheck(boolean isCheck) {
        // Logs the flag under the tag "ATD" before handing it on.
        Log.i("ATD",""+isCheck);
        if (adapter != null) {
            adapter.onCheck(isCheck);
        }
    }

    /**
     * Not cancelable, so Ok is the only exit and it finishes the activity; onCreate shows this
     * when offline, where no view or list is set up.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.myAlertDialog);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setIcon(R.mipmap.school_logo);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onDateSelected(String date) {
        // The picker's string is shown as given and read back by fetchAttendance for the request.
        dateText.setText(date);
        fetchAttendance();
    }

    @Override
    public void onClick(View view) {

        // The checks are separate ifs on distinct ids, so one click matches at most one of them.
        int viewID = view.getId();

        // The four status strings below are written verbatim into both lists and end up in the
        // submitted entries.
        if (viewID == R.id.student_present) {
            this.setStatusForAll("Present");
        }

        if (viewID == R.id.student_absent) {
            this.setStatusForAll("Absent");
        }

        if (viewID == R.id.student_leave) {
            this.setStatusForAll("Leave");
        }

        if (viewID == R.id.student_halfleave) {
            this.setStatusForAll("Half Day");
        }

        if (viewID == R.id.submit){
            // Goes through the listener field, which is this activity, so the submit button ends
            // in onCheck above.
            switchListener.onCheck(true);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendence);

        this.session = new SessionManager(this);
        // Offline, nothing below runs, so no fetch is made and the dialog closes the screen.
        if(session.isNetworkAvailable(this)){
            this.switchListener = this;
            this.notificationHelper = new FcmSender(this);
            this.progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCancelable(false);

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Attendence");
            }



            new DatabaseHelper(this, null, null, 0);

            this.session.getUserDetails();

            calendarIcon = findViewById(R.id.calender);
            dateText = findViewById(R.id.date_text);
            // Today's date goes in first, so the first fetch and any later submit use it unless
            // another date is picked.
            dateText.setText(dateFormat.format(new Date()));
            calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });
            // The lists must exist before fetchAttendance, whose callback clears and refills them.
            employees = new ArrayList<>();
            attendanceEntries = new ArrayList<>();
            this.employeeListView = findViewById(R.id.listview_student);
            this.absentButton = findViewById(R.id.student_absent);
            this.presentButton = findViewById(R.id.student_present);
            this.leaveButton = findViewById(R.id.student_leave);
            this.halfLeaveButton = findViewById(R.id.student_halfleave);

            this.halfLeaveButton.setOnClickListener(this);
            this.leaveButton.setOnClickListener(this);
            this.presentButton.setOnClickListener(this);
            this.absentButton.setOnClickListener(this);
            this.submitButton = findViewById(R.id.submit);
            this.submitButton.setOnClickListener(this);
            // Called last because the fetch needs progressDialog, dateText and the list view set
            // up above.
            fetchAttendance();
        }else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; the result of super is returned in both cases.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
