/*
 * Shows a CalendarView that cannot go past its starting day and sends each picked day to the
 * parent fragment as a "dd/MM/yyyy" string. onAttach casts the parent fragment to
 * DateSelectListener. setupCalendar, called from onCreateView, installs the change listener that
 * builds the string and passes it on. If the parent does not implement the interface, the cast
 * failure is only logged and picks go nowhere.
 */
package com.wellavan.imperialsc.activities.ui.employeeAttendence;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarAttendenceFragment extends Fragment {
    /**
     * Implemented by EmployeeAttendenceFragment, which reloads attendance for the date it
     * receives.
     */
    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    private CalendarView calendarView;
    private DateSelectListener listener;

    public CalendarAttendenceFragment() {
        new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    private void setupCalendar(View view) {
        calendarView = view.findViewById(R.id.calender_wise_attendence);
        // Right after inflation getDate() returns the calendar's initial day, today by default, so
        // later days cannot be selected.
        calendarView.setMaxDate(calendarView.getDate());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // Pads to two digits: 5 becomes "05", 12 stays "12".
                String mDay = (dayOfMonth < 10) ? String.valueOf("0" + dayOfMonth) : String.valueOf(dayOfMonth);
                // CalendarView months are 0-based, so March arrives as 2 and becomes "03"; 5 March
                // 2021 yields "05/03/2021".
                int monthNumber = month + 1;
                String mMonth = (monthNumber < 10) ? String.valueOf("0" + monthNumber) : String.valueOf(monthNumber);
                String mYear = String.valueOf(year);
                String dateToPass = mDay + "/" + mMonth + "/" + mYear;
                // Null when onAttach's cast failed, or when there is no parent fragment, because
                // casting null succeeds.
                if (listener != null) {
                    listener.onDateSelected(dateToPass);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendence_calender_fragment, container, false);
        setupCalendar(view);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A parent that does not implement the interface throws ClassCastException, which is
            // caught below.
            this.listener = (DateSelectListener) getParentFragment();
        } catch (Exception e) {
            Log.i("GRAPH NOTIFY", "NOT INITIALIAZED ---> " + e.getMessage());
        }
    }
}
