/*
 * Shows one row per student for marking attendance, with four status buttons whose opacity
 * reflects that student's current status. A tap on a button writes the chosen status into both the
 * student list and the record list at the same position, then redraws the list so the new choice
 * shows. The two lists are treated as parallel, same order and at least the same length, because
 * setStatus indexes both with one position. When onToggle(true) is called, the current lists are
 * handed to the change listener, which is the context itself.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.callback.BaseListener;
import com.wellavan.imperialsc.callback.ToggleListener;
import com.wellavan.imperialsc.model.StudentAttendance;
import com.wellavan.imperialsc.model.StudentAttendanceEntry;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AttendanceAdapter extends BaseAdapter implements ToggleListener {
    private Context context;
    /**
     * Drives every row; getCount, getItem and the row positions all index this list.
     */
    private ArrayList<StudentAttendance> students;
    /**
     * Read only through the same position as students in setStatus, so entry n here must belong to
     * student n there.
     */
    private ArrayList<StudentAttendanceEntry> records;
    /**
     * Receives the edited lists from onToggle; may be null only if the cast in the constructor
     * yields null, which happens when context is null.
     */
    private AttendanceChangeListener listener;

    /**
     * The listener argument is not stored; the change listener is the context cast to
     * AttendanceChangeListener, so a non-null context that does not implement that interface makes
     * this constructor throw ClassCastException.
     */
    public AttendanceAdapter(Context context, BaseListener listener, ArrayList<StudentAttendance> students, ArrayList<StudentAttendanceEntry> records) {
        this.context = context;
        this.students = students;
        this.records = records;
        this.listener = (AttendanceChangeListener) context;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it is kept as
     * the row's tag and read back in the else branch of getView.
     */
    static class AttendanceViewHolder {
        protected Button halfLeaveButton;
        protected Button presentButton;
        protected Button absentButton;
        protected Button leaveButton;
        protected TextView nameView;
        protected TextView rollNoView;
        protected TextView uniqueIdView;
        protected CircleImageView photoView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = null;
        AttendanceAdapter.AttendanceViewHolder viewHolder = null;
        // A null convertView means a fresh row is inflated and its holder built; otherwise the
        // holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new AttendanceViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            vi = inflater.inflate(R.layout.attendence_taken_adapter_layout, parent, false);

            viewHolder.photoView = (CircleImageView) vi.findViewById(R.id.student_image);
            viewHolder.nameView = (TextView) vi.findViewById(R.id.student_name);
            viewHolder.presentButton = (Button) vi.findViewById(R.id.student_present);
            viewHolder.absentButton = (Button) vi.findViewById(R.id.student_absent);
            viewHolder.leaveButton = (Button) vi.findViewById(R.id.student_leave);
            viewHolder.rollNoView = (TextView) vi.findViewById(R.id.student_rollno);
            viewHolder.uniqueIdView = (TextView) vi.findViewById(R.id.student_unique_id);
            viewHolder.halfLeaveButton = (Button) vi.findViewById(R.id.student_halfleave);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (AttendanceViewHolder) convertView.getTag();
            vi = convertView;
        }

        // Each text field falls back to an empty string when the student value is null, so a
        // recycled row shows blank text rather than keeping the previous student's.
        String studentName = students.get(position).getStudentName() != null ? students.get(position).getStudentName() : "";
        viewHolder.nameView.setText(studentName);

        String rollNo = students.get(position).getRollNo() != null ? students.get(position).getRollNo() : "";
        viewHolder.rollNoView.setText(rollNo);

        String studentId = students.get(position).getStudentId() != null ? students.get(position).getStudentId() : "";
        viewHolder.uniqueIdView.setText(studentId);

        // Picasso loads the path ImageCompressor.photoPath builds from the student's photo value
        // and shows the school image if the load fails.
        RequestCreator req = Picasso.get().load(ImageCompressor.photoPath(students.get(position).getPhoto()));
        req.error(R.mipmap.school_image);
        req.into(viewHolder.photoView);

        // The button that matches the status is drawn at full opacity and the other three at 0.2.
        // Matching is exact and case-sensitive, so "present" falls to the unknown branch; empty,
        // unknown and null statuses all dim every button, and the last two also log.
        if (students.get(position).getAttendanceStatus() != null) {
            if (students.get(position).getAttendanceStatus().equals("Present")) {
                viewHolder.absentButton.setAlpha(0.2f);
                viewHolder.leaveButton.setAlpha(0.2f);
                viewHolder.presentButton.setAlpha(1.0f);
                viewHolder.halfLeaveButton.setAlpha(0.2f);
            } else if (students.get(position).getAttendanceStatus().equals("Half Day")) {
                viewHolder.absentButton.setAlpha(0.2f);
                viewHolder.presentButton.setAlpha(0.2f);
                viewHolder.leaveButton.setAlpha(0.2f);
                viewHolder.halfLeaveButton.setAlpha(1f);
            } else if (students.get(position).getAttendanceStatus().equals("Absent")) {
                viewHolder.leaveButton.setAlpha(0.2f);
                viewHolder.presentButton.setAlpha(0.2f);
                viewHolder.absentButton.setAlpha(1.0f);
                viewHolder.halfLeaveButton.setAlpha(0.2f);
            } else if (students.get(position).getAttendanceStatus().equals("Leave")) {
                viewHolder.leaveButton.setAlpha(1.0f);
                viewHolder.presentButton.setAlpha(0.2f);
                viewHolder.absentButton.setAlpha(0.2f);
                viewHolder.halfLeaveButton.setAlpha(0.2f);
            } else if (students.get(position).getAttendanceStatus().equals("")) {
                viewHolder.leaveButton.setAlpha(0.2f);
                viewHolder.presentButton.setAlpha(0.2f);
                viewHolder.absentButton.setAlpha(0.2f);
                viewHolder.halfLeaveButton.setAlpha(0.2f);
            } else {
                viewHolder.leaveButton.setAlpha(0.2f);
                viewHolder.presentButton.setAlpha(0.2f);
                viewHolder.absentButton.setAlpha(0.2f);
                viewHolder.halfLeaveButton.setAlpha(0.2f);
                Log.i("ATTENDENCE", "NOT FOUND!");
            }
        } else {
            viewHolder.leaveButton.setAlpha(0.2f);
            viewHolder.presentButton.setAlpha(0.2f);
            viewHolder.absentButton.setAlpha(0.2f);
            viewHolder.halfLeaveButton.setAlpha(0.2f);
            Log.i("ATTENDENCE", "NOT EXIST!");
        }

        // Click handlers are set on every bind because a recycled row would otherwise keep the
        // handler, and the position, of the student it showed before.
        viewHolder.absentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(position, "Absent");
            }
        });

        viewHolder.leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(position, "Leave");
            }
        });

        viewHolder.presentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(position, "Present");
            }
        });

        viewHolder.halfLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(position, "Half Day");
            }
        });
        return vi;
    }

    /**
     * Writes the same status into both lists at this position, then notifyDataSetChanged rebinds
     * the visible rows so the opacity block in getView shows the new choice. A records list
     * shorter than position + 1 throws IndexOutOfBoundsException after the student has already
     * been updated.
     */
    private void setStatus(int position, String status) {
        students.get(position).setAttendanceStatus(status);
        records.get(position).setAttendanceStatus(status);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the student's hashCode, so two students with equal hash codes share an id.
        return students.get(i).hashCode();
    }

    /**
     * Only a true toggle forwards the lists; false does nothing. The listener gets the very list
     * objects this adapter edits, not copies.
     */
    @Override
    public void onToggle(boolean yes) {
        if (yes) {
            if (listener != null) {
                listener.onAttendanceChanged(records, students);
            }
        }
    }

    /**
     * Implemented by the hosting context, which the constructor requires.
     */
    public interface AttendanceChangeListener {
        void onAttendanceChanged(ArrayList<StudentAttendanceEntry> records, ArrayList<StudentAttendance> students);
    }
}
