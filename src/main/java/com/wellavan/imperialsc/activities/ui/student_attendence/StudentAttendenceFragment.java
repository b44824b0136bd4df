/*
 * Shows attendance on a month calendar with a list below it. When the view is created, initViews
 * sets up the list adapter over two shared lists, hooks the calendar's date-tap and month-change
 * listeners, and calls loadAttendance. loadAttendance picks employee or student credentials from
 * the session and fetches the records. On a good response, showAttendance marks each record's day
 * in a color from statusColor, adds an entry per record to records, copies them into
 * displayedRecords and refreshes the list. Tapping a day asks the adapter to filter the list to
 * that date.
 */
package com.wellavan.imperialsc.activities.ui.student_attendence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.CalendarEventAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.AttendanceRecord;
import com.wellavan.imperialsc.model.AttendanceResponse;
import com.wellavan.imperialsc.model.CalendarEntry;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sun.bob.mcalendarview.MarkStyle;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class StudentAttendenceFragment extends Fragment {
    /**
     * Every record parsed by showAttendance, in server order; the adapter is given this same list
     * object, so adding here changes what it holds.
     */
    private ArrayList<CalendarEntry> records;
    /**
     * Also handed to the adapter; showAttendance fills it from records after each load.
     */
    private ArrayList<CalendarEntry> displayedRecords;
    /**
     * Raw server records; each successful response is appended here before showAttendance reads
     * the whole list.
     */
    private ArrayList<AttendanceRecord> attendanceItems;
    private CalendarEventAdapter attendanceAdapter;
    private ListView listView;
    private TextView monthLabel;
    private ExpCalendarView calendarView;
    private SessionManager sessionManager;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Creates the lists and the adapter before loadAttendance is called, because the response
     * callback writes into them. Everything after the adapter sits in one try block: any exception
     * there is printed and the remaining steps, including the load, are skipped.
     */
    @SuppressLint("RestrictedApi")
    private void initViews(View view) {
        this.attendanceItems = new ArrayList<AttendanceRecord>();
        ArrayList<AttendanceRecord> arrayList = new ArrayList<>();
        this.displayedRecords = new ArrayList<CalendarEntry>();
        this.records = new ArrayList<CalendarEntry>();
        this.monthLabel = view.findViewById(R.id.id_cell_text);
        this.sessionManager = new SessionManager(this.context);
        this.listView = view.findViewById(R.id.list);
        this.attendanceAdapter = new CalendarEventAdapter(this.context, this.records, this.displayedRecords);
        this.listView.setAdapter(this.attendanceAdapter);
        try {
            ArrayList<Integer> numbers = new ArrayList();
            numbers.add(1);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            Calendar previousYear = Calendar.getInstance();
            previousYear.add(Calendar.YEAR, -1);

            // English month names, as the month listener below writes them.
            String inputDate = new SimpleDateFormat("yyyy-MMM", Locale.ENGLISH).format(new Date());

            this.calendarView = view.findViewById(R.id.calendar_view);
            // This label stays until the first month change, which then rewrites it in the same
            // year-Mmm form.
            this.monthLabel.setText(inputDate);
            this.calendarView.setOnDateClickListener(new OnDateClickListener() {

                @Override
                public void onDateClick(View view, DateData date) {
                    // zero-padded yyyy-MM-dd of the tapped day
                    String day, month;
                    // Pads to two digits: day 5 gives "05" while day 12 stays "12". The month is
                    // padded the same way.
                    day = date.getDay() < 10 ? "0" : "";
                    day += String.valueOf(date.getDay());

                    month = date.getMonth() < 10 ? "0" : "";
                    month += String.valueOf(date.getMonth());

                    String tappedDate = date.getYear() + "-" + month + "-" + day;
                    // restoreAllEvents runs before filterByDate on every tap. The string passed is
                    // compared by the adapter with entries whose date text is the server's date
                    // string exactly as showAttendance received it.
                    StudentAttendenceFragment.this.attendanceAdapter.restoreAllEvents();
                    StudentAttendenceFragment.this.attendanceAdapter.filterByDate(tappedDate);

                }
            });
            this.calendarView.setOnMonthChangeListener(new OnMonthChangeListener() {
                @Override
                public void onMonthChange(int year, int month) {
                    // The library reports the month as a number. Values 1 to 12 become English
                    // three-letter names, matching the initial label. Any other value is printed
                    // as the number itself, so month 13 gives the year followed by "-13".
                    if (1 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Jan"));
                    } else if (2 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Feb"));
                    } else if (3 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Mar"));
                    } else if (4 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Apr"));
                    } else if (5 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "May"));
                    } else if (6 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Jun"));
                    } else if (7 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Jul"));
                    } else if (8 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Aug"));
                    } else if (9 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Sep"));
                    } else if (10 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Oct"));
                    } else if (11 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Nov"));
                    } else if (12 == month) {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, "Dec"));
                    } else {
                        StudentAttendenceFragment.this.monthLabel.setText(String.format("%d-%s", year, month));
                    }
                }
            });
            // The layout's floating button is hidden on this screen.
            FloatingActionButton floatingActionButton = view.findViewById(R.id.floatingActionButton);
            floatingActionButton.setVisibility(View.GONE);
            // Reached only if every earlier step in the try block succeeded.
            loadAttendance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.custom_calenderview_layout, container, false);
        initViews(layout);
        return layout;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Expects each date as three dash-separated integers, year-month-day. An entry whose date
     * fails to split or parse, or whose status is null, shows a toast with the error and is left
     * off both the calendar and the list. The remaining entries are still processed.
     */
    private void showAttendance(ArrayList<AttendanceRecord> items) {
        String[] split;
        if (items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                try {
                    split = items.get(i).getDate().split("-");

                    MarkStyle mark = new MarkStyle(MarkStyle.BACKGROUND, statusColor(items.get(i).getStatus()));
                    // DateData takes year, month and day in that order; Integer.parseInt turns a
                    // padded part such as "07" into 7.
                    DateData day = new DateData(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));

                    day.setMarkStyle(mark);
                    this.calendarView.markDate(day);

                    // The entry keeps the status, an empty second field and the date text as
                    // received, not the parsed numbers.
                    this.records.add(new CalendarEntry(items.get(i).getStatus(), "", items.get(i).getDate()));
                } catch (Exception e) {
                    Toast.makeText(this.context, "Date parsing error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs even when items is empty. addAll appends the whole of records to whatever
        // displayedRecords already holds.
        this.displayedRecords.addAll(this.records);
        this.attendanceAdapter.notifyDataSetChanged();
    }

    /**
     * Maps five exact, case-sensitive status strings to colors, and any other string gets white. A
     * null status throws here, which showAttendance catches.
     */
    private int statusColor(String status) {
        if (status.equals("Present")) {
            return this.context.getResources().getColor(R.color.primaryLightSeaGreen);
        }
        if (status.equals("Half Day")) {
            return this.context.getResources().getColor(R.color.primaryIndianRed);
        }
        if (status.equals("Absent")) {
            return this.context.getResources().getColor(R.color.primaryOrange);
        }
        if (status.equals("Leave")) {
            return this.context.getResources().getColor(R.color.default_dark_vibrant);
        }
        if (status.equals("Holiday")) {
            return this.context.getResources().getColor(R.color.colorPrimary);
        }
        return this.context.getResources().getColor(R.color.white);
    }

    /**
     * Staff use the employee token and employee session id, and everyone else uses the student
     * token and student session id. Both send the college code.
     */
    private void loadAttendance() {
        Call<AttendanceResponse> call;
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        // The role is decided only by whether the employee data holds an emp_type value. Any
        // non-null value, even an empty one, chooses the employee call.
        String type = sessionManager.getEmployeeData().get("emp_type");
        String sessionId = sessionManager.getCollegeCode();
        if (type != null) {
            String empSessionId = sessionManager.getEmployeeSessionId();
            String empToken = sessionManager.getEmployeeData().get("token");
            call = apiService.getAttendance(empToken, empSessionId, sessionId);
        } else {
            String stuSessionId = sessionManager.getStudentData().get("student_session_id");
            String stuToken = sessionManager.getStudentData().get("student_token");
            call = apiService.getStudentAttendance(stuToken, stuSessionId, sessionId);
        }

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the calendar and list can be updated from them.
        call.enqueue(new Callback<AttendanceResponse>() {

            @Override
            public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
                try {
                    // A null body, as Retrofit gives for a non-success HTTP status, is only
                    // logged. A body whose status is false logs the user out through the session
                    // manager instead of showing data.
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            // Appended, not replaced, and then the whole accumulated list is
                            // passed to showAttendance.
                            StudentAttendenceFragment.this.attendanceItems.addAll(response.body().getAttendance());
                            StudentAttendenceFragment.this.showAttendance(StudentAttendenceFragment.this.attendanceItems);
                        } else {
                            sessionManager.logout();
                        }
                    } else {
                        Log.i("ATTENDENCE", "SERVER NOT FOUND");
                    }
                } catch (Exception e) {
                    // Any exception while reading the body or drawing, such as a null attendance
                    // list passed to addAll, is only logged.
                    Log.i("ATTENDENCE", "SERVER => " + e.getLocalizedMessage());
                }
            }
            @Override
            public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                // Network or conversion failures are only logged, and nothing is added to the
                // calendar or list.
                Log.i("ATTENDENCE", "SERVER => " + t.getLocalizedMessage());
            }
        });

    }
}
