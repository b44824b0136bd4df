/*
 * Shows student and staff birthday lists read from the local database through DatabaseHelper.
 * initViews runs from onCreateView with the context stored in onAttach; it binds the views and
 * then calls loadBirthdays. For each list, stored rows are shown through their adapter. When there
 * are none, the empty message is shown and a MainActivity loader is called, and this fragment does
 * not read the database again afterwards.
 */
package com.wellavan.imperialsc.activities.ui.birthday;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.StudentBirthdayAdapter;
import com.wellavan.imperialsc.adapter.StaffBirthdayAdapter;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.StudentInfo;
import com.wellavan.imperialsc.model.StaffMember;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;

public class BirthdayFragment extends Fragment {

    private ListView studentList, teacherList;
    private Context context;
    private DatabaseHelper dbHelper;
    private ArrayList<StudentInfo> students;
    private ArrayList<StaffMember> teachers;
    private LinearLayout teacherLayout, studentLayout;
    private TextView teacherText, studentText;
    private SessionManager sessionManager;

    public BirthdayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.birthday_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    private void initViews(View view) {
        sessionManager = new SessionManager(context);
        // loadBirthdays reads both lists from this helper and passes it on to the MainActivity
        // loaders.
        dbHelper = new DatabaseHelper(context, null, null, 0);
        studentList = view.findViewById(R.id.student_birthday_list);
        teacherList = view.findViewById(R.id.teacher_birthday_list);
        teacherLayout = view.findViewById(R.id.teacher_birthday);
        studentLayout = view.findViewById(R.id.student_birthday);
        studentText = view.findViewById(R.id.student_text);
        teacherText = view.findViewById(R.id.teacher_text);

        teachers = new ArrayList<>();
        students = new ArrayList<>();

        loadBirthdays();
    }

    private void loadBirthdays() {
        if (dbHelper.getStudentBirthdays().size() != 0) {
            showStudentList();
            students.addAll(dbHelper.getStudentBirthdays());
            studentList.setAdapter(new StudentBirthdayAdapter(context, students));
        } else {
            showStudentEmpty();
            // The session id comes from getSessionId when user details exist, and otherwise from
            // the "student_session_id" entry of the student details.
            if (sessionManager.getUserDetails() != null)
                MainActivity.loadStudentBirthdays(dbHelper, sessionManager.getSessionId(), sessionManager);
            else
                MainActivity.loadStudentBirthdays(dbHelper, sessionManager.getStudentDetails().get("student_session_id"), sessionManager);
        }
        // The staff list is handled separately from the student list, so one can show rows while
        // the other shows its empty message.
        if (dbHelper.getStaffBirthdays().size() != 0) {
            showTeacherList();
            teachers.addAll(dbHelper.getStaffBirthdays());
            teacherList.setAdapter(new StaffBirthdayAdapter(context, teachers));
        } else {
            showTeacherEmpty();
            if (sessionManager.getUserDetails() != null)
                MainActivity.loadStaffBirthdays(dbHelper, sessionManager.getSessionId(), sessionManager);
            else
                MainActivity.loadStaffBirthdays(dbHelper, sessionManager.getStudentDetails().get("student_session_id"), sessionManager);
        }
    }

    /**
     * Each empty/list pair sets the same two views in opposite ways, so only one of the list
     * layout and its message is visible.
     */
    private void showStudentEmpty() {
        studentLayout.setVisibility(View.GONE);
        studentText.setVisibility(View.VISIBLE);
    }

    private void showStudentList() {
        studentLayout.setVisibility(View.VISIBLE);
        studentText.setVisibility(View.GONE);
    }

    private void showTeacherEmpty() {
        teacherLayout.setVisibility(View.GONE);
        teacherText.setVisibility(View.VISIBLE);
    }

    private void showTeacherList() {
        teacherLayout.setVisibility(View.VISIBLE);
        teacherText.setVisibility(View.GONE);
    }
}
