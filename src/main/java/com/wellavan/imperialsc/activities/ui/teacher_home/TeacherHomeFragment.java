/*
 * Shows the teacher's home dashboard: a header line read from the session, plus a set of tiles
 * that each open another screen. bindViews registers this one fragment as the click listener for
 * every tile, and onClick maps the tapped tile's view id to a navigation destination. The context
 * captured in onAttach is what bindViews uses to build the SessionManager. Fragments are attached
 * before their view is created, so that context is already set when onCreateView calls bindViews.
 */
package com.wellavan.imperialsc.activities.ui.teacher_home;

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

/**
 * A single OnClickListener serves every tile, so all tile behaviour lives in onClick and is keyed
 * only by view id.
 */
public class TeacherHomeFragment extends Fragment implements View.OnClickListener {

    private TextView headText;
    private SessionManager session;
    /**
     * Set in onAttach and read by bindViews. onAttach always runs before onCreateView, so the
     * field is non-null when the view is built.
     */
    private Context context;

    /**
     * Every tile id listed here sends its taps to onClick. A tile needs both a line here and a
     * branch in onClick, or taps on it do nothing.
     */
    private void bindViews(View view) {

        session = new SessionManager(context);
        headText = view.findViewById(R.id.head_text);
        // The header text is read once, when the view is created. A later change in the session
        // shows only after the view is rebuilt.
        headText.setText(session.getHeadText());
        view.findViewById(R.id.studentprofile).setOnClickListener(this);
        view.findViewById(R.id.student_attendence).setOnClickListener(this);
        view.findViewById(R.id.teacher_attendence).setOnClickListener(this);
        view.findViewById(R.id.homework).setOnClickListener(this);
        view.findViewById(R.id.student_notification).setOnClickListener(this);
        view.findViewById(R.id.holiday_calender).setOnClickListener(this);
        view.findViewById(R.id.gallery).setOnClickListener(this);
        view.findViewById(R.id.model_paper).setOnClickListener(this);
        view.findViewById(R.id.syllabus).setOnClickListener(this);
        view.findViewById(R.id.school_time_table).setOnClickListener(this);
        view.findViewById(R.id.exam_time_table).setOnClickListener(this);
        view.findViewById(R.id.new_leave).setOnClickListener(this);
        view.findViewById(R.id.smart_class).setOnClickListener(this);
        view.findViewById(R.id.result).setOnClickListener(this);
        view.findViewById(R.id.question_answer).setOnClickListener(this);
        view.findViewById(R.id.mark_entry).setOnClickListener(this);
        view.findViewById(R.id.birthday).setOnClickListener(this);
        view.findViewById(R.id.student_detail).setOnClickListener(this);
        view.findViewById(R.id.live).setOnClickListener(this);
        view.findViewById(R.id.student__sms).setOnClickListener(this);
        view.findViewById(R.id.classwork).setOnClickListener(this);
        view.findViewById(R.id.video_gallery).setOnClickListener(this);
        view.findViewById(R.id.enquiry).setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.teacher_home_fragment_layout,container,false);
        bindViews(view);
        return view;
    }

    /**
     * Navigation.findNavController walks up from the tapped view to the nearest NavHost, so this
     * fragment must be hosted in a navigation graph. Each branch navigates to exactly one
     * destination or action id.
     */
    @Override
    public void onClick(View view) {

        // Each id is compared in an if-else chain, which works whether or not the R ids are
        // compile-time constants.
        int id = view.getId();


        if(id == R.id.student_attendence) {
            Navigation.findNavController(view).navigate(R.id.nav_student_attendence);
        } else if(id == R.id.homework) {
            Navigation.findNavController(view).navigate(R.id.nav_homework_call);
        }else if (id == R.id.student_notification){
            Navigation.findNavController(view).navigate(R.id.nav_notification_call);
        }else if (id == R.id.holiday_calender){
            Navigation.findNavController(view).navigate(R.id.nav_holiday_calender_call);
        }else if (id == R.id.gallery){
            Navigation.findNavController(view).navigate(R.id.nav_gallery_call);
        }else if (id == R.id.model_paper){
            Navigation.findNavController(view).navigate(R.id.nav_modelpaper_call);
        }else if (id == R.id.syllabus){
            Navigation.findNavController(view).navigate(R.id.nav_syllabus_call);
        }else if (id == R.id.school_time_table){
            Navigation.findNavController(view).navigate(R.id.nav_school_timetable_call);
        }else if (id == R.id.exam_time_table){
            // exam time table has no destination
        }else if (id == R.id.new_leave){
            Navigation.findNavController(view).navigate(R.id.nav_leave_call);
        }else if (id == R.id.smart_class){
            Navigation.findNavController(view).navigate(R.id.nav_eclass_call);
        }else if (id == R.id.result){
            Navigation.findNavController(view).navigate(R.id.nav_result_call);
        }else if (id == R.id.studentprofile){
            Navigation.findNavController(view).navigate(R.id.nav_user_call);
        }else if (id == R.id.question_answer){
            Navigation.findNavController(view).navigate(R.id.nav_question_answer_call);
        }else if (id == R.id.teacher_attendence){
            Navigation.findNavController(view).navigate(R.id.nav_attendence_call);
        }else if (id == R.id.mark_entry){
            Navigation.findNavController(view).navigate(R.id.nav_markentry_call);
        }else if (id == R.id.birthday){
            Navigation.findNavController(view).navigate(R.id.nav_birthday_call);
        }else if (id == R.id.student_detail){
            Navigation.findNavController(view).navigate(R.id.nav_student_detail_call);
        }else if (id == R.id.live){
            Navigation.findNavController(view).navigate(R.id.nav_live_call);
        }else if (id == R.id.student__sms){
            Navigation.findNavController(view).navigate(R.id.nav_student_sms_call);
        }else if (id == R.id.classwork){
            Navigation.findNavController(view).navigate(R.id.nav_classwork_call);
        }else if (id == R.id.video_gallery){
            Navigation.findNavController(view).navigate(R.id.nav_video_gallery_call);
        }else if (id == R.id.enquiry){
            Navigation.findNavController(view).navigate(R.id.nav_enquiry_call);
        }

    }
    /**
     * The context is kept for the SessionManager that bindViews creates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
