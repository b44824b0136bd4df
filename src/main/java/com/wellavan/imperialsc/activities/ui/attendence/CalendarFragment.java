/*
 * Shows a calendar limited to dates up to today and reports each picked day to the parent fragment
 * as a dd/MM/yyyy string. The parent is cast to DateSelectionListener in onAttach, and if that
 * cast fails, selections are dropped.
 */
package com.wellavan.imperialsc.activities.ui.attendence;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarFragment extends Fragment {
    private CalendarView calendarView;
    private DateSelectionListener listener;

    public CalendarFragment() {
        new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    private void initCalendar(View root){
        calendarView=root.findViewById(R.id.calender_wise_attendence);
        // At this point getDate holds the calendar's current date, so the maximum date is today
        // and later days can't be picked.
        calendarView.setMaxDate(calendarView.getDate());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                // month is zero-based, so day 3 with month index 0 becomes 03/01, followed by the
                // year.
                String day=dayOfMonth<10?String.valueOf("0"+dayOfMonth):String.valueOf(dayOfMonth);
                String monthText=(month+1)<10?String.valueOf("0"+(month+1)):String.valueOf(month+1);
                 String yearText=String.valueOf(year);
                 String date=day+"/"+monthText+"/"+yearText;
                if(listener!=null){
                    listener.onDateSelected(date);
                }

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root=inflater.inflate(R.layout.attendence_calender_fragment,container,false);
        initCalendar(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A null parent leaves the listener null. A parent that doesn't implement the
            // interface makes the cast throw, which is only logged, so the listener is null then
            // too.
            listener=(DateSelectionListener)getParentFragment();
        }catch(Exception ex){
            Log.i("GRAPH NOTIFY","NOT INITIALIAZED ---> "+ex.getMessage());

        }
    }

    public interface DateSelectionListener{
        void onDateSelected(String date);
    }

}
