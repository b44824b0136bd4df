/*
 * Shows the student home screen: a header with the session's display name and a grid of tiles,
 * each leading to a feature screen. initViews registers the fragment itself as the click listener
 * for all nineteen tiles, and onClick maps the clicked view's ID to a Navigation action. The exam
 * timetable tile is registered, but its branch returns without navigating.
 */
package com.wellavan.imperialsc.activities.ui.student_home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.service.SessionManager;

public class StudentHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used by initViews to build the SessionManager. onAttach runs before
     * onCreateView, so the context is available when initViews runs.
     */
    private Context context;
    private SessionManager session;
    private TextView headText;

    /**
     * Each ID registered here needs a matching branch in onClick to do anything; a registered ID
     * with no branch is clicked silently.
     */
    private void initViews(View root) {
        session = new SessionManager(context);
        headText = root.findViewById(R.id.head_text);
        // The header is read once when the view is built, so a later change to the session's
        // display name shows only after the view is recreated.
        headText.setText(session.getDisplayName());

        root.findViewById(R.id.studentprofile).setOnClickListener(this);
        root.findViewById(R.id.student_attendence).setOnClickListener(this);
        root.findViewById(R.id.homework).setOnClickListener(this);
        root.findViewById(R.id.student_notification).setOnClickListener(this);
        root.findViewById(R.id.holiday_calender).setOnClickListener(this);
        root.findViewById(R.id.gallery).setOnClickListener(this);
        root.findViewById(R.id.syllabus).setOnClickListener(this);
        root.findViewById(R.id.school_time_table).setOnClickListener(this);
        root.findViewById(R.id.exam_time_table).setOnClickListener(this);
        root.findViewById(R.id.new_leave).setOnClickListener(this);
        root.findViewById(R.id.fees).setOnClickListener(this);
        root.findViewById(R.id.smart_class).setOnClickListener(this);
        root.findViewById(R.id.result).setOnClickListener(this);
        root.findViewById(R.id.question_answer).setOnClickListener(this);
        root.findViewById(R.id.birthday).setOnClickListener(this);
        root.findViewById(R.id.live).setOnClickListener(this);
        root.findViewById(R.id.classwork).setOnClickListener(this);
        root.findViewById(R.id.video_gallery).setOnClickListener(this);
        root.findViewById(R.id.enquiry).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before the view is returned, so every tile listener is in place by the
        // time the screen is shown.
        View root = inflater.inflate(R.layout.student_home_fragment_layout, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Navigation.findNavController(view) finds the NavController through the clicked view's
        // hierarchy, so each action ID must exist in the graph of the host holding this fragment.
        // Each branch tests one tile ID, and an ID matching none does nothing.
        if(view.getId() == R.id.student_attendence) {
            Navigation.findNavController(view).navigate(R.id.nav_attendence_call);
        } else if (view.getId() == R.id.homework) {
            Navigation.findNavController(view).navigate(R.id.nav_homework_call);
        } else if (view.getId() == R.id.student_notification) {
            Navigation.findNavController(view).navigate(R.id.nav_notice_call);
        } else if (view.getId() == R.id.holiday_calender) {
            Navigation.findNavController(view).navigate(R.id.nav_holiday_calender_call);
        } else if (view.getId() == R.id.gallery) {
            Navigation.findNavController(view).navigate(R.id.nav_gallery_call);
        } else if (view.getId() == R.id.syllabus) {
            Navigation.findNavController(view).navigate(R.id.nav_syllabus_call);
        } else if (view.getId() == R.id.school_time_table) {
            Navigation.findNavController(view).navigate(R.id.nav_school_timetable_call);
        } else if (view.getId() == R.id.exam_time_table) {
            // The exam timetable tile stops here with no navigation, so tapping it has no visible
            // effect.
            return;
        } else if (view.getId() == R.id.new_leave) {
            Navigation.findNavController(view).navigate(R.id.nav_leave_call);
        } else if (view.getId() == R.id.fees) {
            Navigation.findNavController(view).navigate(R.id.nav_fees_call);
        } else if (view.getId() == R.id.smart_class) {
            Navigation.findNavController(view).navigate(R.id.nav_eclass_call);
        } else if (view.getId() == R.id.result) {
            Navigation.findNavController(view).navigate(R.id.nav_result_call);
        } else if (view.getId() == R.id.studentprofile) {
            Navigation.findNavController(view).navigate(R.id.nav_user_call);
        } else if (view.getId() == R.id.question_answer) {
            Navigation.findNavController(view).navigate(R.id.nav_question_answer_call);
        } else if (view.getId() == R.id.birthday) {
            Navigation.findNavController(view).navigate(R.id.nav_birthday_call);
        } else if (view.getId() == R.id.live) {
            Navigation.findNavController(view).navigate(R.id.nav_live_call);
        } else if (view.getId() == R.id.classwork) {
            Navigation.findNavController(view).navigate(R.id.nav_classwork_call);
        } else if (view.getId() == R.id.video_gallery) {
            Navigation.findNavController(view).navigate(R.id.nav_video_gallery_call);
        } else if (view.getId() == R.id.enquiry) {
            Navigation.findNavController(view).navigate(R.id.nav_enquiry_call);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
