/*
 * Shows Wednesday's timetable entries as one page of the timetable pager and takes
 * class-and-section picks as a TimeTableFragment.SelectionListener. On resume it reads the class,
 * section and role from the parent TimeTableFragment and sets a fresh adapter over the query
 * result. Admins and students query by class, section and day, and any other role queries by day
 * alone. onClassSelected reloads the list after a pick, and onPause clears it.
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

public class WednesdayFragment extends Fragment implements TimeTableFragment.SelectionListener{

    /**
     * The day passed to both timetable queries.
     */
    private static String dayName = "Wednesday";
    private ListView listView;
    private ArrayList<TimetableEntry> subjects;
    private DatabaseHelper dbHelper;
    private TimetableAdapter adapter;
    private Context context;

    private String userType,selectedClass,selectedSection;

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
        // Under any other parent the page loads nothing, leaving an empty list and no adapter.
        if (getParentFragment() instanceof TimeTableFragment) {
            TimeTableFragment parentFragment = (TimeTableFragment) getParentFragment();
            selectedClass=parentFragment.getSelectedClass();
            selectedSection=parentFragment.getSelectedSection();
            userType=parentFragment.getUserType();

            // The case-insensitive match also catches an admin role kept in another case by the
            // parent.
            if(userType.equalsIgnoreCase("Admin") || userType.equalsIgnoreCase("Student")) {
                subjects=dbHelper.getTimetableByClassSectionDay(selectedClass,selectedSection,dayName);
            } else {
                subjects = dbHelper.getTimetableByDay(dayName);
            }
            adapter = new TimetableAdapter(context, subjects,userType);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the list that backs the adapter; the next resume queries again and sets a new
        // adapter.
        subjects.clear();
    }

    @Override
    public void onClassSelected(String selectedClass, String selectedSection) {
        // Refills in place the list the adapter received in onResume, then notifies the adapter.
        // Pointing the field at a new list would not update the adapter.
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
