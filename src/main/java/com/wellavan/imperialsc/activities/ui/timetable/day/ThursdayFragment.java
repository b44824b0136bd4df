/*
 * Displays Thursday's timetable entries as a page of the timetable pager and listens for
 * class-and-section picks as a TimeTableFragment.SelectionListener. When it resumes it reads the
 * class, section and role from the parent TimeTableFragment and sets a new adapter over the query
 * result. Admins and students are filtered by class, section and day, and other roles are filtered
 * by day only. onClassSelected reloads rows for a new pick, and onPause clears them.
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

public class ThursdayFragment extends Fragment implements TimeTableFragment.SelectionListener {

    /**
     * The day value passed to both queries below.
     */
    private static String dayName = "Thursday";
    private ListView listView;
    private DatabaseHelper dbHelper;
    private TimetableAdapter adapter;
    private Context context;
    private ArrayList<TimetableEntry> subjects;

    private String userType, selectedClass, selectedSection;

    private void initViews(View v) {
        new SessionManager(context);
        subjects = new ArrayList<>();
        dbHelper = new DatabaseHelper(context, null, null, 0);

        listView = v.findViewById(R.id.day_wise_subject_list);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.timetable_day_selector_layout, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the parent is not a TimeTableFragment the page loads nothing, so the list stays
        // empty and no adapter is set.
        if (getParentFragment() instanceof TimeTableFragment) {
            TimeTableFragment parentFragment = (TimeTableFragment) getParentFragment();
            selectedClass = parentFragment.getSelectedClass();
            selectedSection = parentFragment.getSelectedSection();
            userType = parentFragment.getUserType();

            // The case-insensitive test also covers an admin role stored in a different case.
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
        // Clears the list backing the adapter; the following onResume replaces it with a new query
        // result.
        subjects.clear();
    }

    @Override
    public void onClassSelected(String selectedClass, String selectedSection) {
        // Refills the very list passed to the adapter in onResume and then notifies it. Assigning
        // a fresh list would not reach the adapter.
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
