/*
 * Builds one flat list when constructed, by querying the timetable cache once for each day in DAYS
 * order. Rows are therefore grouped from Monday to Saturday, and no Sunday rows appear. The list
 * is not reloaded later, so a new adapter is needed to see a refreshed cache. getView reuses a
 * recycled row when one is given and sets all five text fields from the entry at that position.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.TimetableEntry;

import java.util.ArrayList;

/**
 * The subjects day by day, Monday to Saturday, from the timetable the dashboard cached. The app
 * holds no other subject schedule, so an empty cache gives an empty list.
 */
public class DayWiseSubjectAdapter extends BaseAdapter {

    /**
     * The order of this array sets the order of the row groups, and a day left out here is never
     * queried.
     */
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private Context context;
    private ArrayList<TimetableEntry> subjects = new ArrayList<>();

    public DayWiseSubjectAdapter(Context context) {
        this.context = context;
        // The cache is read only here, so later changes to it are not reflected until a new
        // adapter is made.
        DatabaseHelper dbHelper = new DatabaseHelper(context, null, null, 0);
        for (String day : DAYS)
            subjects.addAll(dbHelper.getTimetableByDay(day));
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int i) {
        return subjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            // Recycled rows are reused. Every text field is set again below, so a reused row keeps
            // no text from its earlier entry.
            view = LayoutInflater.from(context).inflate(R.layout.timetable_day_wise_layout, container, false);
        }
        // The position comes straight from the list built in the constructor, whose size getCount
        // reports.
        TimetableEntry entry = subjects.get(position);
        ((TextView) view.findViewById(R.id.period)).setText(entry.getDay() + ", " + entry.getPeriodName());
        ((TextView) view.findViewById(R.id.time)).setText(entry.getPeriodTime());
        ((TextView) view.findViewById(R.id.subject)).setText(entry.getSubjectName());
        ((TextView) view.findViewById(R.id.teacher)).setText(entry.getTeacherName());
        ((TextView) view.findViewById(R.id.classSection)).setText(entry.getClassName() + "-" + entry.getSectionName());
        return view;
    }
}
