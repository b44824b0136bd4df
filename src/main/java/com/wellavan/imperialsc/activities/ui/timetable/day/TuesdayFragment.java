/*
 * Renders Tuesday's timetable entries as one page of the timetable pager and accepts
 * class-and-section picks as a TimeTableFragment.SelectionListener. Each onResume copies class,
 * section and role from the parent TimeTableFragment, queries the database and attaches a new
 * adapter. Admin and student roles get rows for the chosen class, section and day. Every other
 * role gets all rows for the day. A later pick comes in through onClassSelected, and onPause
 * empties the list.
 */
package com.wellavan.imperialsc.activities.ui.timetable.day;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.ui.timetable.TimeTableFragment;
import com.wellavan.imperialsc.adapter.TimetableAdapter;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.TimetableEntry;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;

public class TuesdayFragment extends Fragment implements TimeTableFragment.SelectionListener {

    /**
     * Supplies the day argument for both timetable queries.
     */
    private static String dayName = "Tuesday";
    private ListView listView;
    private Context context;
    private ArrayList<TimetableEntry> subjects;
    private DatabaseHelper dbHelper;
    private TimetableAdapter adapter;

    private String userType, selectedClass, selectedSection;

    private void initViews(final View view) {
        new SessionManager(context);
        subjects = new ArrayList<>();
        dbHelper = new DatabaseHelper(context, null, null, 0);

        listView = view.findViewById(R.id.day_wise_subject_list);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timetable_day_selector_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a TimeTableFragment parent nothing is queried; the list stays empty and the
        // ListView has no adapter.
        if (getParentFragment() instanceof TimeTableFragment) {
            TimeTableFragment parentFragment = (TimeTableFragment) getParentFragment();
            selectedClass = parentFragment.getSelectedClass();
            selectedSection = parentFragment.getSelectedSection();
            userType = parentFragment.getUserType();

            // The test ignores case, as the parent passes an admin role through exactly as the
            // session holds it.
            if (userType.equalsIgnoreCase("Admin") || userType.equalsIgnoreCase("Student")) {
                subjects = dbHelper.getTimetableByClassSectionDay(selectedClass, selectedSection, dayName);
            } else {
                subjects = dbHelper.getTimetableByDay(dayName);
            }
            adapter = new TimetableAdapter(context, subjects, userType);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the adapter's backing list; the next onResume builds both a new list and a new
        // adapter.
        subjects.clear();
    }

    @Override
    public void onClassSelected(String selectedClass, String selectedSection) {
        // Works on the same list object the adapter got in onResume, clearing and refilling it
        // before the notify. A newly assigned list would be invisible to the adapter.
        subjects.clear();
        subjects.addAll(dbHelper.getTimetableByClassSectionDay(selectedClass, selectedSection, dayName));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
