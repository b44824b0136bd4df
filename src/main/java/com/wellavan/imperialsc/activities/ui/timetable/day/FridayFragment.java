/*
 * Shows Friday's timetable entries as one page of the timetable pager and receives
 * class-and-section picks as a TimeTableFragment.SelectionListener. On each resume it reads the
 * class, section and role from the parent TimeTableFragment and builds a fresh adapter over the
 * query result. Admins and students get the class/section/day query, and any other role gets the
 * day-only query. A later pick arrives through onClassSelected, and onPause empties the list.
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

public class FridayFragment extends Fragment implements TimeTableFragment.SelectionListener {

    /**
     * Passed as the day argument to both timetable queries below.
     */
    private static String dayName = "Friday";
    private ListView listView;
    private Context context;
    private ArrayList<TimetableEntry> subjects;
    private DatabaseHelper dbHelper;
    private TimetableAdapter adapter;

    private String userType, selectedClass, selectedSection;

    private void initViews(final View v) {
        new SessionManager(context);
        subjects = new ArrayList<>();
        dbHelper = new DatabaseHelper(context, null, null, 0);
        listView = v.findViewById(R.id.day_wise_subject_list);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.timetable_day_selector_layout, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the parent is not a TimeTableFragment nothing loads: the list stays empty and no
        // adapter is set.
        if (getParentFragment() instanceof TimeTableFragment) {
            final TimeTableFragment parentFragment = (TimeTableFragment) getParentFragment();
            selectedClass = parentFragment.getSelectedClass();
            selectedSection = parentFragment.getSelectedSection();
            userType = parentFragment.getUserType();

            // The check ignores case, so an admin role stored as "admin" also filters by class and
            // section.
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
        // Empties the list the adapter was built over; the next onResume replaces it with a fresh
        // query.
        subjects.clear();
    }

    @Override
    public void onClassSelected(String selectedClass, String selectedSection) {
        // Refills in place the list object passed to the adapter in onResume, then notifies the
        // adapter. Assigning a new list here would not reach the adapter.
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
