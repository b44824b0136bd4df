/*
 * Shows one row per employee with Present, Absent, Leave and Half Day buttons, and keeps two
 * parallel lists in step with the taps. A tap calls updateStatus, which writes the new status into
 * both the employee and the entry at the same position. It then calls notifyDataSetChanged, so
 * getView reruns and marks the chosen button by opacity. The hosting context acts as the
 * AttendanceListener, and when onCheck receives true the adapter hands it both current lists. Rows
 * are recycled through an AttendanceViewHolder kept in each view's tag.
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
import com.wellavan.imperialsc.callback.CheckListener;
import com.wellavan.imperialsc.model.EmployeeAttendance;
import com.wellavan.imperialsc.model.EmployeeAttendanceEntry;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmployeeAttendanceMarkingAdapter extends BaseAdapter implements CheckListener {

    private Context context;
    private ArrayList<EmployeeAttendance> employees;
    /**
     * Must stay index-aligned with employees: position n in both lists is the same person, because
     * updateStatus writes both at the same index. If records is shorter than employees, a tap on a
     * row past its end throws IndexOutOfBoundsException.
     */
    private ArrayList<EmployeeAttendanceEntry> records;
    /**
     * Receives both lists when onCheck is called with true.
     */
    private AttendanceListener listener;



    /**
     * Implemented by the hosting context; it gets the entry list and the employee list, both
     * carrying the statuses chosen so far.
     */
    public interface AttendanceListener{
        void onAttendanceChanged(ArrayList<EmployeeAttendanceEntry> attendances, ArrayList<EmployeeAttendance> employees);
    }


    /**
     * The context must implement AttendanceListener, or the cast throws ClassCastException; the
     * listener argument is not read. Both lists are stored by reference, so the caller sees every
     * status change made here.
     */
    public EmployeeAttendanceMarkingAdapter(Context context,BaseListener listener, ArrayList<EmployeeAttendance> employees, ArrayList<EmployeeAttendanceEntry> records) {
        this.context = context;
        this.employees = employees;
        this.records = records;
        this.listener = (AttendanceListener) context;

    }



    /**
     * Writes the same status string into both lists at one index, then redraws. Both writes happen
     * before notifyDataSetChanged, so the rebind reads the new value from employees. Example:
     * tapping Absent on row 2 sets employees[2] and records[2] to "Absent", and row 2 redraws with
     * only its Absent button opaque.
     */
    private void updateStatus(int position,String attendanceStatus){

        employees.get(position).setAttendanceStatus(attendanceStatus);
        records.get(position).setAttendanceStatus(attendanceStatus);
        notifyDataSetChanged();

    }



    @Override
    public void onCheck(boolean yes) {
        if(yes){
            if(listener != null) listener.onAttendanceChanged(records,employees);
        }
    }


    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int i) {
        return employees.get(i);

    }

    @Override
    public long getItemId(int i) {
        // The id comes from the employee object's hashCode, so it follows the object rather than
        // its position.
        return employees.get(i).hashCode();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final AttendanceViewHolder holder;
        // A fresh row is inflated and its eight children are looked up once. A recycled row takes
        // its holder back from the tag.
        if(convertView == null){
            holder = new AttendanceViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.attendence_taken_adapter_layout,parent,false);
            holder.image = (CircleImageView) row.findViewById(R.id.student_image);
            holder.name = (TextView)row.findViewById(R.id.student_name);
            holder.presentButton = (Button)row.findViewById(R.id.student_present);
            holder.absentButton = (Button)row.findViewById(R.id.student_absent);
            holder.leaveButton = (Button)row.findViewById(R.id.student_leave);
            holder.rollNo = (TextView)row.findViewById(R.id.student_rollno);
            holder.uniqueId   = (TextView)row.findViewById(R.id.student_unique_id);
            holder.halfDayButton = (Button)row.findViewById(R.id.student_halfleave);


            row.setTag(holder);
        }else{
            holder = (AttendanceViewHolder) row.getTag();
        }


        // Null fields show as empty text, so a recycled row does not keep another employee's
        // values. The designation fills the roll-number view and the employee id fills the
        // unique-id view.
        holder.name.setText(employees.get(position).getName() != null ? employees.get(position).getName() : "");
        holder.rollNo.setText(employees.get(position).getDesignation() != null ? employees.get(position).getDesignation() : "");
        holder.uniqueId.setText(employees.get(position).getEmployeeId() != null ? employees.get(position).getEmployeeId() : "");

        // If the photo cannot be loaded, the school_image mipmap is shown.
        RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(employees.get(position).getPhoto()));
        requestCreator.error(R.mipmap.school_image);
        requestCreator.into(holder.image);

        // init button
        if(employees.get(position).getAttendanceStatus() != null){
            // The button matching the status is set fully opaque and the other three to 0.2, so
            // exactly one button looks selected. Statuses are compared as exact, case-sensitive
            // strings, matching the ones the click handlers write.
            if(employees.get(position).getAttendanceStatus().equals("Present")){
                holder.absentButton.setAlpha(0.2f);
                holder.leaveButton.setAlpha(0.2f);
                holder.presentButton.setAlpha(1.0f);
                holder.halfDayButton.setAlpha(0.2f);
            }else if(employees.get(position).getAttendanceStatus().equals("Half Day")){
                holder.absentButton.setAlpha(0.2f);
                holder.presentButton.setAlpha(0.2f);
                holder.leaveButton.setAlpha(0.2f);
                holder.halfDayButton.setAlpha(1.0f);
            }else if(employees.get(position).getAttendanceStatus().equals("Absent")){
                holder.leaveButton.setAlpha(0.2f);
                holder.presentButton.setAlpha(0.2f);
                holder.absentButton.setAlpha(1.0f);
                holder.halfDayButton.setAlpha(0.2f);
            }
            else if(employees.get(position).getAttendanceStatus().equals("Leave")){
                holder.leaveButton.setAlpha(1.0f);
                holder.presentButton.setAlpha(0.2f);
                holder.absentButton.setAlpha(0.2f);
                holder.halfDayButton.setAlpha(0.2f);
            }
            else if(!employees.get(position).getAttendanceStatus().equals("")){
                holder.leaveButton.setAlpha(0.2f);
                holder.presentButton.setAlpha(0.2f);
                holder.absentButton.setAlpha(0.2f);
                holder.halfDayButton.setAlpha(0.2f);
                Log.i("ATTENDENCE", "NOT FOUND!");
            }
            else{
                holder.leaveButton.setAlpha(0.2f);
                holder.presentButton.setAlpha(0.2f);
                holder.absentButton.setAlpha(0.2f);
                holder.halfDayButton.setAlpha(0.2f);
            }

        } else{
            // A null status dims every button, so a recycled row never shows the previous
            // employee's choice.
            holder.leaveButton.setAlpha(0.2f);
            holder.presentButton.setAlpha(0.2f);
            holder.absentButton.setAlpha(0.2f);
            holder.halfDayButton.setAlpha(0.2f);
            Log.i("ATTENDENCE", "NOT EXIST!");
        }

        // The listeners are replaced on each bind, so the position they capture always matches the
        // row currently shown.
        holder.absentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(position,"Absent");
            }
        });

        holder.leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(position,"Leave");
            }
        });

        holder.presentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(position,"Present");

            }
        });

        holder.halfDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(position,"Half Day");

            }
        });


        return row;
    }








    /**
     * Caches the row's views; rollNo and uniqueId hold the designation and the employee id.
     */
    static class AttendanceViewHolder{
        protected  TextView name,rollNo,uniqueId;
        protected CircleImageView image;
        protected Button presentButton,absentButton,leaveButton,halfDayButton;
    }

}
