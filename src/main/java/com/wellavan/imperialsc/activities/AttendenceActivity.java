/*
 * Shows and submits daily class attendance for one class section and date. A user whose emp_type
 * is not "Teacher" first picks a section from a list cached in the local database, while a teacher
 * goes straight to the class and section stored in the session. loadAttendance fetches that
 * section's students for the shown date into two parallel lists: rows for display and entries for
 * posting. Submit goes through onToggle to the adapter. submitAttendance, reached only through
 * onAttendanceChanged, posts the entries, pushes one message per returned token and closes the
 * screen. Without a network nothing is set up, and a dialog closes the activity.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.datepicker.DatePickerFragment;
import com.wellavan.imperialsc.adapter.AttendanceAdapter;
import com.wellavan.imperialsc.adapter.ClassSectionAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.callback.BaseListener;
import com.wellavan.imperialsc.callback.ToggleListener;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.ClassAttendanceRequest;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.GalleryResponse;
import com.wellavan.imperialsc.model.MessageListResponse;
import com.wellavan.imperialsc.model.StudentAttendance;
import com.wellavan.imperialsc.model.StudentAttendanceEntry;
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
import java.util.HashMap;
import java.util.Locale;

public class AttendenceActivity extends AppCompatActivity implements View.OnClickListener, BaseListener, AttendanceAdapter.AttendanceChangeListener, ToggleListener, DatePickerFragment.DateSelectedListener {
    private ListView sectionListView, studentListView;
    private ArrayList<ClassSection> classSections = new ArrayList<>();
    private ClassSectionAdapter classSectionAdapter;
    private LinearLayout adminLayout;
    private RelativeLayout studentListContainer;
    private Button presentButton, absentButton, leaveButton, halfDayButton;
    private MaterialButton submitButton;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    /**
     * Rows shown by the adapter; loadAttendance fills them from the response and builds
     * studentStatuses from them in the same order.
     */
    private ArrayList<StudentAttendance> students;
    private AttendanceAdapter studentAdapter;
    /**
     * One StudentAttendanceEntry per loaded student, holding its ID and status; this is the list
     * sent by submitAttendance, so markAttendance must change it together with students.
     */
    private ArrayList<StudentAttendanceEntry> studentStatuses;
    /**
     * Holds this activity; the submit button reaches onToggle through it.
     */
    private ToggleListener attendanceListener;
    private FcmSender notificationHelper;
    /**
     * Set from the session for a teacher or from the tapped section otherwise, then reused by date
     * changes and submission; until one of those sets them they are null.
     */
    private String classId, sectionId;
    private TextView dateText;
    private ImageView calendarIcon;
    /**
     * Gives both the default text of dateText and the fallback request date, so both are in
     * day/month/four-digit-year form.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private DatabaseHelper databaseHelper;

    @Override
    public void onClick(View view) {
        // The ids are distinct, so at most one branch runs; each status button applies its word,
        // such as "Half Day", to every student.
        int id = view.getId();
        if (id == R.id.student_present) {
            markAttendance("Present");
        }
        if (id == R.id.student_absent) {
            markAttendance("Absent");
        }
        if (id == R.id.student_leave) {
            markAttendance("Leave");
        }
        if (id == R.id.student_halfleave) {
            markAttendance("Half Day");
        }
        if (id == R.id.submit) {
            // Submission is indirect: onToggle passes true to the adapter, and the post happens
            // only when onAttendanceChanged calls submitAttendance.
            attendanceListener.onToggle(true);
        }
    }

    /**
     * Both lists are updated so the displayed rows and the entries that get posted carry the same
     * status. Before a successful load there is no studentAdapter, because it is assigned only in
     * loadAttendance's success branch, and no rows to mark, so a tap does nothing.
     */
    private void markAttendance(String status) {
        if (studentAdapter == null) {
            return;
        }
        for (int i = 0; i < students.size(); i++) {
            students.get(i).setAttendance(status);
        }
        for (int i = 0; i < studentStatuses.size(); i++) {
            studentStatuses.get(i).setAttendance(status);
        }
        studentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);
        sessionManager = new SessionManager(this);
        // Only SessionManager is created before this check; every other field is assigned inside
        // it, so offline the activity just shows the closing dialog.
        if (sessionManager.isNetworkAvailable(this)) {
            attendanceListener = this;
            notificationHelper = new FcmSender(this);
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Attendence");
            }
            databaseHelper = new DatabaseHelper(this, null, null, 0);
            HashMap<String, String> user = sessionManager.getUserDetails();

            // Initialize calendar icon

            calendarIcon = findViewById(R.id.calender);
            dateText = findViewById(R.id.date_text);
            // Starting with today means a teacher's first load, which runs during onCreate, uses
            // the current date.
            dateText.setText(dateFormat.format(new Date())); // Set default date


            calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                         showDatePicker();
                }
            });


            // Created before any load so markAttendance and the response handler always have lists
            // to clear and fill.
            students = new ArrayList<>();
            studentStatuses = new ArrayList<>();
            studentListContainer = findViewById(R.id.attendense_student_list_view);
            adminLayout = findViewById(R.id.admin_attendence);
            LinearLayout teacherLayout = findViewById(R.id.student_attendence_list);
            studentListView = findViewById(R.id.listview_student);
            ListView studentAttendenceView = findViewById(R.id.listview_student_attendence);
            absentButton = findViewById(R.id.student_absent);
            presentButton = findViewById(R.id.student_present);
            leaveButton = findViewById(R.id.student_leave);
            halfDayButton = findViewById(R.id.student_halfleave);
            halfDayButton.setOnClickListener(this);
            leaveButton.setOnClickListener(this);
            presentButton.setOnClickListener(this);
            absentButton.setOnClickListener(this);
            submitButton = findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
            // Class sections come from the local database cache. An empty cache triggers
            // MainActivity.loadSections, and the list is read once that load has stored them.
            if (databaseHelper.getSections().size() == 0) {
                MainActivity.loadSections(databaseHelper, sessionManager, () -> {
                    classSections.addAll(databaseHelper.getSections());
                    classSectionAdapter.notifyDataSetChanged();
                });
            } else {
                classSections = databaseHelper.getSections();
            }
            sectionListView = findViewById(R.id.listview_homework);
            // The adapter is created only after the cache branch above, so it holds whichever list
            // classSections ended up as: the one filled in place by the callback or the one
            // returned from the database.
            classSectionAdapter = new ClassSectionAdapter(classSections, this);
            sectionListView.setAdapter(classSectionAdapter);
            // The comparison is exact, so any other emp_type value, including a different case,
            // gets the section picker.
            if (!user.get("emp_type").equals("Teacher")) {
                showAdminView();
            } else {
                showStudentList();
                classId = user.get("class_id");
                sectionId = user.get("section_id");
                loadAttendance(classId, sectionId);
            }
            sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes classSections, the same list the adapter displays.
                    classId = classSections.get(i).getClassId();
                    sectionId = classSections.get(i).getSectionId();
                    showStudentList();
                    // Each tap reloads the student list for that section, discarding any marks not
                    // yet submitted.
                    loadAttendance(classId, sectionId);
                }
            });
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    private void showStudentList() {
        studentListContainer.setVisibility(View.VISIBLE);
        // The two containers are shown one at a time; showAdminView reverses this.
        adminLayout.setVisibility(View.GONE);
    }

    private void showAdminView() {
        studentListContainer.setVisibility(View.GONE);
        adminLayout.setVisibility(View.VISIBLE);
    }

    private void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();
        // The activity implements DatePickerFragment.DateSelectedListener, whose onDateSelected
        // sets the field and reloads.
        newFragment.show(getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
    }


    /**
     * Progress is a flip, not a set. Each request shows the dialog once at its start, and each
     * callback branch flips it once more to hide it, so the calls must stay paired; an extra flip
     * would leave it showing.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void loadAttendance(String classId, String sectionId) {
        toggleProgress();
        // TextView text never converts to null, so only an empty field falls back to today's date
        // in dateFormat's form.
        String attendanceDate = (dateText.getText().toString() != null && !dateText.getText().toString().isEmpty())
                ? dateText.getText().toString() : dateFormat.format(new Date());
        String session_id = sessionManager.getSessionId();
        String collegeId = sessionManager.getCollegeId();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        // The date is sent as the displayed dd/MM/yyyy string, together with the session token and
        // the session and college IDs.
        Call<GalleryResponse> attendanceCall = apiService.getAttendanceView(sessionManager.getUserDetails().get("token"), classId, sectionId, attendanceDate, session_id, collegeId);
        attendanceCall.enqueue(new Callback<GalleryResponse>() {
            @Override
            public void onResponse(Call<GalleryResponse> call, Response<GalleryResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            toggleProgress();
                            // Both lists are cleared before refilling, so a reload for a new date
                            // or section replaces the rows rather than appending to them.
                            students.clear();
                            studentStatuses.clear();
                            students.addAll(response.body().getData());
                            for (StudentAttendance student : students) {
                                // Entries start with the server's stored status, so rows left
                                // untouched resubmit what was loaded.
                                studentStatuses.add(new StudentAttendanceEntry(student.getStudentId(), student.getAttendance()));
                            }
                            // A new adapter is built for each load; the bulk buttons and onToggle
                            // do nothing until this assignment.
                            studentAdapter = new AttendanceAdapter(AttendenceActivity.this, AttendenceActivity.this, students, studentStatuses);
                            studentListView.setAdapter(studentAdapter);
                        } else {
                            toggleProgress();
                            // A success flag of false is handled as an ended session: the user is
                            // logged out instead of being shown an error.
                            sessionManager.logoutUser();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    // dismiss is used rather than toggleProgress because the exception may come
                    // after the success branch has already hidden the dialog, where a flip would
                    // show it again.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<GalleryResponse> call, Throwable t) {
                toggleProgress();
                // On a network failure the lists are untouched, so the previous rows stay on
                // screen.
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void submitAttendance(ArrayList<StudentAttendanceEntry> studentList) {
        toggleProgress();
        ImperialApiService apiRequest = ApiClient.createRetrofit().create(ImperialApiService.class);
        String session_id = sessionManager.getSessionId();
        String attendanceDate = (dateText.getText().toString() != null && !dateText.getText().toString().isEmpty())
                ? dateText.getText().toString() : dateFormat.format(new Date());
        // The class and section come from the last load, and the date is read again from the field
        // when submitting.
        ClassAttendanceRequest request = new ClassAttendanceRequest(sessionManager.getUserDetails().get("token"), classId, sectionId, session_id, attendanceDate, studentList, sessionManager.getCollegeId());
        apiRequest.saveAttendance(request).enqueue(new Callback<MessageListResponse>() {
            @Override
            public void onResponse(Call<MessageListResponse> call, Response<MessageListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            toggleProgress();
                            String title = getString(R.string.app_name);
                            for (TokenMessage entry : response.body().getData()) {
                                // One notification is sent per token and message pair in the
                                // response, each titled with the app name.
                                notificationHelper.sendNotification(entry.getToken(), title, entry.getMessage());
                                Log.i("ATTENDANCE", entry.getToken());
                            }
                            Toast.makeText(AttendenceActivity.this, " Attendance marked successfully ", Toast.LENGTH_SHORT).show();
                            // Only a successful save closes the screen; every failure path leaves
                            // it open with the marks intact.
                            finish();
                        } else {
                            toggleProgress();
                            sessionManager.logoutUser();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<MessageListResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    @Override
    public void onAttendanceChanged(ArrayList<StudentAttendanceEntry> studentList, ArrayList<StudentAttendance> students) {
        // Only the entry list is posted; the row list is not part of the request.
        submitAttendance(studentList);
    }

    @Override
    public void onToggle(boolean status) {
        Log.i("ATD", "" + status);
        // Without a loaded list there is nothing to submit.
        if (studentAdapter != null) {
            studentAdapter.onToggle(status);
        }
    }

    @Override
    public void onDateSelected(String date) {
        dateText.setText(date);
        // Picking a date reloads with the current class and section, replacing any marks made for
        // the previous date.
        loadAttendance(classId, sectionId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, and super still receives the item afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(error);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog cannot be cancelled, so OK is the only way out, and it closes the
                // activity.
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
