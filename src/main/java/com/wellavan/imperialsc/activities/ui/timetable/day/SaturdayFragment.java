/*
 * Presents Saturday's timetable entries as one pager page and takes class-and-section picks
 * through TimeTableFragment.SelectionListener. On every resume it copies the class, section and
 * role from its parent TimeTableFragment, then queries and sets a new adapter. For admins and
 * students the query is filtered by class, section and day. Any other role sees every entry for
 * the day. A pick made later lands in onClassSelected, and pausing empties the list.
 */
package com.wellavan.imperialsc.activities.ui.timetable.day;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.ui.timetable.TimeTableFragment;
import com.wellavan.imperialsc.adapter.TimetableAdapter;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.TimetableEntry;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;

public class SaturdayFragment extends Fragment implements TimeTableFragment.SelectionListener{

    /**
     * Used as the day argument in both timetable queries.
     */
    private static String dayName = "Saturday";
    private ListView listView;
    private ArrayList<TimetableEntry> subjects;
    private DatabaseHelper dbHelper;
    private TimetableAdapter adapter;
    private Context context;

    private String userType,selectedClass,selectedSection;

    private void initViews(final View v) {
        new SessionManager(context);
        subjects = new ArrayList<>();
        dbHelper = new DatabaseHelper(context, null, null, 0);
        listView = v.findViewById(R.id.day_wise_subject_list);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.timetable_day_selector_layout,container,false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens only under a TimeTableFragment parent; otherwise the list stays empty
        // with no adapter set.
        if (getParentFragment() instanceof TimeTableFragment) {
            final TimeTableFragment parentFragment = (TimeTableFragment) getParentFragment();
            selectedClass=parentFragment.getSelectedClass();
            selectedSection=parentFragment.getSelectedSection();
            userType=parentFragment.getUserType();

            // Matches "Admin" in any letter case, since the parent stores the session's admin
            // value unchanged.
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
        // Empties the list that backs the adapter; the next resume builds a new list and a new
        // adapter.
        subjects.clear();
    }

    @Override
    public void onClassSelected(String selectedClass, String selectedSection) {
        // Reuses the list object the adapter was built over, clearing and refilling it so
        // notifying the adapter refreshes the rows. Reassigning the field would leave the adapter
        // on the old object.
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
