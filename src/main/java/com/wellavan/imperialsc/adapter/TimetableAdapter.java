/*
 * Lists timetable periods with time, subject, teacher, period name and class-section. The role
 * string given at construction decides which columns show: students and admins don't see
 * class-section, and teachers don't see the teacher name. Each bind looks the child views up again
 * in the row, reused or newly inflated.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.TimetableEntry;

import java.util.ArrayList;

public class TimetableAdapter extends BaseAdapter {

    private ArrayList<TimetableEntry> timetable;
    private Context context;
    /**
     * Compared case-insensitively against "Student", "Admin" and "Teacher"; any other value shows
     * both columns.
     */
    private String userRole;

    public TimetableAdapter(Context context, ArrayList<TimetableEntry> timetable, String userRole) {
        this.context = context;
        this.timetable = timetable;
        this.userRole = userRole;
    }

    @Override
    public int getCount() {
        return timetable.size();
    }

    @Override
    public Object getItem(int i) {
        return timetable.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default of one view type.
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.timetable_day_wise_layout, container, false);
        }

        TextView teacher = (TextView) view.findViewById(R.id.teacher);
        TextView subject = (TextView) view.findViewById(R.id.subject);
        TextView period = (TextView) view.findViewById(R.id.period);
        TextView classSection = (TextView) view.findViewById(R.id.classSection);
        TextView time = (TextView) view.findViewById(R.id.time);

        // Case is ignored, so "STUDENT" and "admin" both hide class-section while "teacher" hides
        // only the teacher name; visibility is set before the text, outside the try.
        if (userRole.equalsIgnoreCase("Student") || userRole.equalsIgnoreCase("Admin")) {
            classSection.setVisibility(View.GONE);
        } else if (userRole.equalsIgnoreCase("Teacher")) {
            teacher.setVisibility(View.GONE);
        } else {
            classSection.setVisibility(View.VISIBLE);
            teacher.setVisibility(View.VISIBLE);
        }

        try {

            time.setText(timetable.get(position).getPeriodTime() != null ? timetable.get(position).getPeriodTime() : "");
            subject.setText(timetable.get(position).getSubjectName() != null ? timetable.get(position).getSubjectName() : "");
            teacher.setText(timetable.get(position).getTeacherName() != null ? timetable.get(position).getTeacherName() : "");
            period.setText(timetable.get(position).getPeriodName() != null ? timetable.get(position).getPeriodName() : "");
            // Class and section are joined by a hyphen, e.g. "10" and "B" give "10-B"; the text is
            // "" only when the class is null.
            classSection.setText(timetable.get(position).getClassName() != null ? timetable.get(position).getClassName() + "-" + timetable.get(position).getSectionName() : "");

        } catch (Exception e) {
            // Errors while setting text are logged and swallowed.
            Log.i("TIME-TABLE", " ERROR --> " + e.getMessage());
        }

        return view;
    }

}
