/*
 * Shows a month calendar with event days marked and a list of events below it, loaded once from
 * the server's event calendar when the view is created. initHolidayViews sets up the lists, the
 * CalendarHolidayAdapter and the calendar listeners, then calls loadHolidayHomework, whose
 * asynchronous callback appends the returned events to holidays and passes them to
 * markHolidayDates. That method marks each event's days on the calendar, adds one CalendarEntry
 * per day to eventItems, copies them into displayItems and refreshes the adapter. Tapping a date
 * has the adapter restore and then filter its list by that yyyy-MM-dd date, and changing month
 * rewrites the label.
 */
package com.wellavan.imperialsc.activities.ui.holiday_homework;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.CalendarHolidayAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.CalendarEvent;
import com.wellavan.imperialsc.model.CalendarEntry;
import com.wellavan.imperialsc.model.EventListResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sun.bob.mcalendarview.views.ExpCalendarView;

public class HolidayHomeworkFragment extends Fragment {
    /**
     * Set in onAttach; initHolidayViews and the toasts in markHolidayDates depend on it.
     */
    private Context mContext;

    private ExpCalendarView calendarView;
    private TextView monthLabel;

    private ListView listView;
    /**
     * One entry per marked day; markHolidayDates fills it and then copies it into displayItems,
     * and the adapter holds both lists.
     */
    private ArrayList<CalendarEntry> eventItems;
    private CalendarHolidayAdapter adapter;
    /**
     * Parses event start and end strings and formats each day of a range back to the same
     * zero-padded form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private List<Date> markedDates = new ArrayList<>();

    private SessionManager session;
    /**
     * Raw events from the server, appended on each successful response and then expanded into
     * per-day entries.
     */
    private ArrayList<CalendarEvent> holidays;
    private ArrayList<CalendarEntry> displayItems;

    public HolidayHomeworkFragment() { }

    /**
     * Errors are only logged, so a failed load leaves the calendar unmarked and the list empty,
     * with no message to the user.
     */
    private void loadHolidayHomework(){
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String empType = session.getEmployeeDetails().get("emp_type");
        String userId = session.getUserId();

        String sessionId = "";

        // employees use the current session, students their own session
        if(empType != null){
            sessionId = session.getSessionId();
        }else{
            // Students read the session id stored with their own details instead of
            // getSessionId().
            sessionId = session.getStudentDetails().get("student_session_id");
        }

        // The request carries the chosen session id and the user id, and no token.
        apiService.getEventCalendar(sessionId, userId).enqueue(new retrofit2.Callback<EventListResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<EventListResponse> call, @NonNull retrofit2.Response<EventListResponse> response) {
                try{
                    if(response.body() != null){
                        if(response.body().getStatus()){
                            // The whole of holidays is passed on after appending; the request runs
                            // once, from initHolidayViews.
                            holidays.addAll(response.body().getResponse());
                            markHolidayDates(holidays);
                        }else{
                            session.handleInvalidSession();
                        }
                    }else{
                        Log.i("EVENT", "SERVER NOT FOUND");
                    }
                }catch (Exception e){
                    Log.i("EVENT", "SERVER => " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<EventListResponse> call, @NonNull Throwable t) {
                Log.i("EVENT", "SERVER => " + t.getLocalizedMessage());
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void initHolidayViews(View view) {
        holidays = new ArrayList<>();
        displayItems = new ArrayList<>();
        eventItems = new ArrayList<>();
        monthLabel = view.findViewById(R.id.id_cell_text);
        session = new SessionManager(mContext);
        listView = view.findViewById(R.id.list);
        adapter = new CalendarHolidayAdapter(mContext, eventItems, displayItems);
        listView.setAdapter(adapter);

        try{
            ArrayList<Integer> numbers = new ArrayList<>();
            numbers.add(1);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            Calendar previousYear = Calendar.getInstance();
            previousYear.add(Calendar.YEAR, -1);

            String format = "yyyy-MMM";
            // The initial label uses the English month abbreviations, as a month change below
            // does.
            String month = new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
            // Looked up before the listeners are set, inside the try, so a missing view skips the
            // listeners and the load.
            calendarView = view.findViewById(R.id.calendar_view);
            monthLabel.setText(month);

            calendarView.setOnDateClickListener(new sun.bob.mcalendarview.listeners.OnDateClickListener() {
                @Override
                public void onDateClick(View view, sun.bob.mcalendarview.vo.DateData dateData) {
                    String date = "";
                    // Day and month are zero-padded to two digits so the key matches the
                    // yyyy-MM-dd form of the entries; for example month 3 and day 7 give "-03-07".
                    String day = (dateData.getDay() < 10 ? "0" : "") + dateData.getDay();
                    String month = (dateData.getMonth() < 10 ? "0" : "") + dateData.getMonth();
                    date = dateData.getYear() +
                            "-" +
                            month +
                            "-" +
                            day;

                    adapter.restoreAllHolidays();
                    adapter.filterByDate(date);
                }
            });

            calendarView.setOnMonthChangeListener(new sun.bob.mcalendarview.listeners.OnMonthChangeListener() {

                @Override
                public void onMonthChange(int year, int month) {
                    // Values 1 to 12 map to the same three-letter English names the initial label
                    // uses; any other value is printed as a number, so 13 gives the year followed
                    // by "-13".
                    if (1 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Jan"));
                    } else if (2 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Feb"));
                    } else if (3 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Mar"));
                    } else if (4 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Apr"));
                    } else if (5 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "May"));
                    } else if (6 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Jun"));
                    } else if (7 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Jul"));
                    } else if (8 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Aug"));
                    } else if (9 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Sep"));
                    } else if (10 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Oct"));
                    } else if (11 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Nov"));
                    } else if (12 == month) {
                        monthLabel.setText(String.format("%d-%s", year, "Dec"));
                    } else {
                        monthLabel.setText(String.format("%d-%s", year, month));
                    }

                }
            });

            FloatingActionButton floatingActionButton = view.findViewById(R.id.floatingActionButton);
            floatingActionButton.setVisibility(View.GONE);
            // Called last inside the try, so an exception in any step above means no request is
            // sent.
            loadHolidayHomework();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-day events add one item. Ranged events add the start and every day after the start
     * up to and including the end. For example, start day 1 and end day 3 makes the loop
     * add days 2 and 3.
     */
    private void markHolidayDates(ArrayList<CalendarEvent> leaves) {
        // An empty list skips marking but still reaches the copy into displayItems and the adapter
        // refresh at the end.
        if(leaves.size() != 0){
            for(int i = 0; i < leaves.size(); i++){
                // Start and end are compared as strings, and equal strings make a one-day event.
                if(leaves.get(i).getStart().equals(leaves.get(i).getEnd())){
                    try{
                        // Split on "-" into year, month and day, each parsed as an int; a
                        // non-numeric part throws, shows a toast and skips only this event.
                        String[] dates = leaves.get(i).getStart().split("-");

                        calendarView.markDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
                        // The entry's date is the start string as received, the form that a tapped
                        // date is compared against.
                        CalendarEntry calendarEvent = new CalendarEntry(leaves.get(i).getTitle(), leaves.get(i).getDescription(), leaves.get(i).getStart());
                        eventItems.add(calendarEvent);
                    }catch(Exception e){
                        Toast.makeText(mContext, "Date parsing error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    try {
                        // Both ends are parsed before anything is marked, so an unparseable date
                        // skips the whole event through the catch below.
                        Date startDate = dateFormat.parse(leaves.get(i).getStart());
                        Date endDate = dateFormat.parse(leaves.get(i).getEnd());

                        String[] lStartDate = leaves.get(i).getStart().split("-");
                        calendarView.markDate(Integer.parseInt(lStartDate[0]), Integer.parseInt(lStartDate[1]), Integer.parseInt(lStartDate[2]));
                        String[] lEndDate = leaves.get(i).getEnd().split("-");
                        calendarView.markDate(Integer.parseInt(lEndDate[0]), Integer.parseInt(lEndDate[1]), Integer.parseInt(lEndDate[2]));
                        // The start day gets its entry here; the loop below adds one entry per
                        // later day, up to the end.
                        CalendarEntry calendarStartEvent = new CalendarEntry(leaves.get(i).getTitle(), leaves.get(i).getDescription(), leaves.get(i).getStart());
                        eventItems.add(calendarStartEvent);

                        // mark every following day up to the end date
                        while (startDate.before(endDate)) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(startDate);
                            // Calendar rolls over month and year ends, so a start on day 30 of a
                            // 30-day month steps to day 1 of the next month.
                            cal.add(Calendar.DATE, 1);
                            markedDates.add(cal.getTime());

                            startDate = cal.getTime();
                            // Formatting the new day back to yyyy-MM-dd before splitting keeps the
                            // marked date and the entry's date in the same zero-padded form that
                            // onDateClick builds.
                            String[] dates = dateFormat.format(startDate).split("-");
                            calendarView.markDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
                            CalendarEntry calendarEvent = new CalendarEntry(leaves.get(i).getTitle(), leaves.get(i).getDescription(), dateFormat.format(cal.getTime()));
                            eventItems.add(calendarEvent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Date parsing error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Appends rather than replaces, so displayItems ends with every entry added so far; the
        // notify makes the list show them.
        displayItems.addAll(eventItems);
        adapter.notifyDataSetChanged();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.layout_holiday_calender, viewGroup, false);
        initHolidayViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so mContext is ready when initHolidayViews passes it
        // to SessionManager and the adapter.
        super.onAttach(context);
        mContext = context;
    }
}
