/*
 * Drives the weekly timetable screen: a tab strip over a pager of per-day child pages, plus a
 * class-and-section picker shown only to admins. Building the view reads the signed-in role from
 * the session and sets userType, selectedClass and selectedSection, and the day pages read these
 * back through the getters whenever they resume. Admins start on the first stored class section
 * and can switch with the picker. Other employees and students are matched to the ids held in
 * their session.
 */
package com.wellavan.imperialsc.activities.ui.timetable;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.adapter.TimetablePagerAdapter;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.service.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

public class TimeTableFragment extends Fragment {

    private TimetablePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout filterLayout;
    private ImageView filterIcon;
    private TextView classSectionLabel;
    private Context context;
    private SessionManager session;
    /**
     * Class-section rows in table order; the admin default takes entry 0 and the picker indexes
     * this list by clicked position.
     */
    private ArrayList<ClassSection> classSections;
    private DatabaseHelper dbHelper;
    /**
     * For admins, userType keeps the session value in whatever case it is stored, since the day
     * pages compare it ignoring case; only non-admins get classId and sectionId.
     */
    private String userType, classId, sectionId;
    /**
     * Overwritten by each attaching child that implements SelectionListener, so picker choices
     * reach only the latest one.
     */
    private SelectionListener listener;
    /**
     * Names, not ids, because the day pages pass them straight to their class/section/day query.
     */
    private String selectedClass, selectedSection;

    private void initViews(View v) {
        session = new SessionManager(context);
        dbHelper = new DatabaseHelper(context, null, null, 0);
        filterLayout = v.findViewById(R.id.filterlayout);
        filterIcon = v.findViewById(R.id.filter);
        classSectionLabel = v.findViewById(R.id.class_section);
        tabLayout = v.findViewById(R.id.tab_indicator);
        viewPager = v.findViewById(R.id.timetable_pager);
        tabLayout.setupWithViewPager(viewPager);
        classSections = new ArrayList<>();

        // When the local table has no class sections, loadSections is called and classSections stays
        // empty for this pass. The picker and the admin default then have no entries until the
        // view is created again.
        if (dbHelper.getClassSections().size() == 0)
            MainActivity.loadSections(dbHelper,session);
        else classSections=dbHelper.getClassSections();

        // The child fragment manager makes the day pages children of this fragment. That is what
        // fires onAttachFragment here and lets each page reach the getters through
        // getParentFragment.
        pagerAdapter = new TimetablePagerAdapter(getChildFragmentManager(), context);

        viewPager.setAdapter(pagerAdapter);
        filterIcon.setOnClickListener(v1 -> showClassPicker());

        // Admins may pick any class and section; everyone else sees their own
        if (session.getEmployeeSession().get("emp_type")!=null) {
            if(Objects.requireNonNull(session.getEmployeeSession().get("emp_type")).equalsIgnoreCase("Admin")){
                filterLayout.setVisibility(View.VISIBLE);
                userType = Objects.requireNonNull(session.getEmployeeSession().get("emp_type"));
                // Guards index 0: with no sections the label stays unchanged and both selections
                // stay null.
                if(classSections.size()!=0) {
                    selectedClass = classSections.get(0).getClassName();
                    selectedSection = classSections.get(0).getSectionName();
                    classSectionLabel.setText(selectedClass + "-" + selectedSection);
                }
                // Returning here skips selectMatchingClass, which compares against classId and
                // sectionId, and admins never get those.
                return;
            }
            else {
                filterLayout.setVisibility(View.GONE);
                userType = Objects.requireNonNull(session.getEmployeeSession().get("emp_type"));
                // requireNonNull throws when the employee session lacks a class or section id, so
                // the view fails to build instead of matching nothing.
                classId = Objects.requireNonNull(session.getEmployeeSession().get("class_id"));
                sectionId = Objects.requireNonNull(session.getEmployeeSession().get("section_id"));
            }
        } else {
            userType = "Student";
            filterLayout.setVisibility(View.GONE);
            classId = Objects.requireNonNull(session.getStudentSession().get("student_class_id"));
            sectionId = Objects.requireNonNull(session.getStudentSession().get("student_section_id"));
        }

        selectMatchingClass();
    }

    /**
     * Copies the names of the first entry whose class id and section id both equal the session's
     * ids. Example: ids "3" and "2" match only an entry holding "3" and "2". With no match the
     * names keep their earlier values, which are null on a first build.
     */
    private void selectMatchingClass() {
        for (int i = 0; i < classSections.size(); i++) {
            if (classId.equals(classSections.get(i).getClassId()) && sectionId.equals(classSections.get(i).getSectionId())) {
                selectedClass = classSections.get(i).getClassName();
                selectedSection = classSections.get(i).getSectionName();
                break;
            }
        }
    }

    /**
     * Items are added in classSections order, so the clicked index indexes classSections directly.
     * Reordering the labels would pick the wrong entry.
     */
    private void showClassPicker() {
        Context fragmentContext = Objects.requireNonNull(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentContext,R.style.Theme_MaterialComponents_Light_Dialog_Alert);

        builder.setTitle("Select class & section");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);

        // Labels read class name, hyphen, section name, so class "5" with section "A" shows as
        // "5-A".
        for (int i = 0; i < classSections.size(); i++)
            arrayAdapter.add(classSections.get(i).getClassName() + "-" + classSections.get(i).getSectionName());

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String classSec = arrayAdapter.getItem(which);
            classSectionLabel.setText(classSec);
            selectedClass = classSections.get(which).getClassName();
            selectedSection = classSections.get(which).getSectionName();
            // Only the child held in listener reloads now; the other pages pick up the new names
            // when they next resume.
            listener.onClassSelected(selectedClass, selectedSection);
            Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
        });

        builder.setNegativeButton("cancel", (dialog, id) -> dialog.dismiss());
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timetable_layout, container, false);
        // onAttach has already stored context by this point, and initViews needs it for the
        // session, the database helper and the pager adapter.
        initViews(v);
        return v;
    }

    public interface SelectionListener {
        void onClassSelected(String selectedClass, String selectedSection);
    }

    public String getSelectedClass() {
        return selectedClass;
    }

    public String getSelectedSection() {
        return selectedSection;
    }

    public String getUserType() {
        return userType;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // The day pages attach as children and receive the class/section selection
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        try {
            // A child that does not implement the interface throws ClassCastException here. The
            // exception is logged and the previous listener stays in place.
            listener = (SelectionListener) childFragment;
        } catch (Exception e) {
            Log.i("TIMETABLE"," ERR -> "+e.getMessage());
        }
    }
}
