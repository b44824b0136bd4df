/*
 * Lists Monday's timetable entries as one page of the timetable pager and acts as a
 * TimeTableFragment.SelectionListener for picker choices. Every resume pulls the selected class,
 * section and role from the parent TimeTableFragment, runs a query and wraps the result in a new
 * adapter. Admin and student roles query by class, section and day, and other roles query by day
 * alone. onClassSelected reloads the list for a new pick, and onPause clears it.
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

public class MondayFragment extends Fragment implements TimeTableFragment.SelectionListener {

    /**
     * The day value handed to both timetable queries.
     */
    private static String dayName = "Monday";
    private ListView listView;
    private Context context;
    private ArrayList<TimetableEntry> subjects;
    private DatabaseHelper dbHelper;
    private TimetableAdapter adapter;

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
        // With any other parent nothing is queried, so the list stays empty and the ListView keeps
        // no adapter.
        if (getParentFragment() instanceof TimeTableFragment) {
            TimeTableFragment parentFragment = (TimeTableFragment) getParentFragment();
            selectedClass = parentFragment.getSelectedClass();
            selectedSection = parentFragment.getSelectedSection();
            userType = parentFragment.getUserType();

            // The comparison ignores case because the parent keeps an admin role exactly as the
            // session stores it.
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
        // Clears the list the adapter was given; onResume later swaps in a freshly queried list.
        subjects.clear();
    }

    @Override
    public void onClassSelected(String selectedClass, String selectedSection) {
        // Clears and refills the same list object the adapter received in onResume before
        // notifying it. A newly assigned list would not be seen by the adapter.
        subjects.clear();
        subjects.addAll(dbHelper.getTimetableByClassSectionDay(selectedClass,selectedSection,dayName));
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
