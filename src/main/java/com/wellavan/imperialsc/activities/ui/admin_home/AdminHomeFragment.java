/*
 * Admin dashboard that inflates a grid of tiles, shows the session's welcome text and routes each
 * tile tap to a navigation action. onAttach stores the context. onCreateView inflates the layout
 * and calls setupViews, which builds the SessionManager from that context and registers this
 * fragment as the click listener of every tile. onClick switches on the tapped view's id and asks
 * the NavController found from that view to follow the matching action. Adding a tile takes both a
 * listener registration in setupViews and a case in onClick; an id without a case falls through to
 * the empty default.
 */
package com.wellavan.imperialsc.activities.ui.admin_home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.service.SessionManager;

public class AdminHomeFragment extends Fragment implements View.OnClickListener
{
    /**
     * Created in setupViews and used only for the welcome text.
     */
    private SessionManager session;

    /**
     * Saved in onAttach, which runs before onCreateView, so setupViews can rely on it being set.
     */
    private Context context;

    private TextView headText;
    private ScrollView scrollView;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Needs the inflated root view and an attached context; it runs once per view creation.
     */
    private void setupViews(View view)
    {
        session = new SessionManager(context);

        scrollView = view.findViewById(R.id.scrollable);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.scrollTo(0, scrollView.getBottom());

        headText = view.findViewById(R.id.head_text);
        // The text comes from the stored session, so it reflects whoever is logged in when the
        // view is created.
        headText.setText(session.getWelcomeText());

        // All tiles share this single listener, so each id registered here needs a matching case
        // in onClick to do anything.
        view.findViewById(R.id.student_attendence).setOnClickListener(this);
        view.findViewById(R.id.homework).setOnClickListener(this);
        view.findViewById(R.id.notification).setOnClickListener(this);
        view.findViewById(R.id.student_staff_sms).setOnClickListener(this);
        view.findViewById(R.id.holiday_calender).setOnClickListener(this);
        view.findViewById(R.id.gallery).setOnClickListener(this);
        view.findViewById(R.id.model_paper).setOnClickListener(this);
        view.findViewById(R.id.syllabus).setOnClickListener(this);
        view.findViewById(R.id.school_time_table).setOnClickListener(this);
        view.findViewById(R.id.exam_time_table).setOnClickListener(this);
        view.findViewById(R.id.new_leave).setOnClickListener(this);
        view.findViewById(R.id.fees).setOnClickListener(this);
        view.findViewById(R.id.smart_class).setOnClickListener(this);
        view.findViewById(R.id.result).setOnClickListener(this);
        view.findViewById(R.id.birthday).setOnClickListener(this);
        view.findViewById(R.id.student_detail).setOnClickListener(this);
        view.findViewById(R.id.staff_detail).setOnClickListener(this);
        view.findViewById(R.id.question_answer).setOnClickListener(this);
        view.findViewById(R.id.income).setOnClickListener(this);
        view.findViewById(R.id.expense).setOnClickListener(this);
        view.findViewById(R.id.live).setOnClickListener(this);
        view.findViewById(R.id.employee_attendence).setOnClickListener(this);
        view.findViewById(R.id.transport).setOnClickListener(this);
        view.findViewById(R.id.classwork).setOnClickListener(this);
        view.findViewById(R.id.admin_notification).setOnClickListener(this);
        view.findViewById(R.id.video_gallery).setOnClickListener(this);
        view.findViewById(R.id.enquiry).setOnClickListener(this);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.admin_home_layout, container, false);

        setupViews(view);

        return view;
    }

    @Override
    public void onClick(View view)
    {
        // Comparing R.id values in a switch relies on them being compile-time constants.
        switch (view.getId())
        {
            // Each navigate call uses an action id from the navigation graph; an action not
            // reachable from the current destination throws IllegalArgumentException at tap time.
            case R.id.student_attendence: Navigation.findNavController(view).navigate(R.id.nav_attendence_call); break;

            case R.id.homework: Navigation.findNavController(view).navigate(R.id.nav_homework_call); break;

            case R.id.notification: Navigation.findNavController(view).navigate(R.id.nav_notice_call); break;

            case R.id.holiday_calender: Navigation.findNavController(view).navigate(R.id.nav_holiday_calender_call); break;

            case R.id.gallery: Navigation.findNavController(view).navigate(R.id.nav_gallery_call); break;

            case R.id.model_paper: Navigation.findNavController(view).navigate(R.id.nav_modelpaper_call); break;

            case R.id.syllabus: Navigation.findNavController(view).navigate(R.id.nav_syllabus_call); break;

            case R.id.school_time_table: Navigation.findNavController(view).navigate(R.id.nav_school_timetable_call); break;

            case R.id.exam_time_table: break;

            case R.id.new_leave: Navigation.findNavController(view).navigate(R.id.nav_leave_call); break;

            case R.id.fees: Navigation.findNavController(view).navigate(R.id.nav_fees_call); break;

            case R.id.smart_class: Navigation.findNavController(view).navigate(R.id.nav_eclass_call); break;

            case R.id.result: Navigation.findNavController(view).navigate(R.id.nav_result_call); break;

            case R.id.birthday: Navigation.findNavController(view).navigate(R.id.nav_birthday_call); break;

            case R.id.student_detail: Navigation.findNavController(view).navigate(R.id.nav_student_detail_call); break;

            case R.id.staff_detail: Navigation.findNavController(view).navigate(R.id.nav_staff_detail_call); break;

            case R.id.question_answer: Navigation.findNavController(view).navigate(R.id.nav_question_answer_call); break;

            case R.id.income: Navigation.findNavController(view).navigate(R.id.nav_income_call); break;

            case R.id.expense: Navigation.findNavController(view).navigate(R.id.nav_expense_call); break;

            case R.id.live: Navigation.findNavController(view).navigate(R.id.nav_live_call); break;

            case R.id.employee_attendence: Navigation.findNavController(view).navigate(R.id.nav_staff_attendence_call); break;

            case R.id.student_staff_sms: Navigation.findNavController(view).navigate(R.id.nav_student_staff_sms_call); break;

            case R.id.transport: Navigation.findNavController(view).navigate(R.id.nav_transport_call); break;
            case R.id.classwork: Navigation.findNavController(view).navigate(R.id.nav_classwork_call); break;

            case R.id.admin_notification: Navigation.findNavController(view).navigate(R.id.nav_send_notification_call); break;

            case R.id.video_gallery: Navigation.findNavController(view).navigate(R.id.nav_video_gallery_call); break;
            case R.id.enquiry: Navigation.findNavController(view).navigate(R.id.nav_enquiry_call); break;

            // Taps on any other view that reaches this listener are ignored.
            default: break;
        }
    }
}
