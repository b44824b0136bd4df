/*
 * Feeds a list with one row per monthly attendance record, showing the month name and the present,
 * absent, leave and half-day values beside a color swatch. getView inflates a row only when none
 * is offered for reuse, keeps its text views in an AttendanceHolder stored as the view tag, and
 * then fills them from the record at that position. pickRandomColor supplies the swatch color from
 * a color array resource.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.EmployeeAttendance;

import java.util.ArrayList;

public class EmployeeAttendanceGraphAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so positions passed to getItem and getView index straight
     * into the caller's list.
     */
    private ArrayList<EmployeeAttendance> attendance;
    private Context context;

    public EmployeeAttendanceGraphAdapter(Context context, ArrayList<EmployeeAttendance> attendance) {
        this.context = context;
        this.attendance = attendance;
    }

    @Override
    public int getCount() {
        return attendance.size();
    }

    @Override
    public Object getItem(int i) {
        return attendance.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id only matches the same record while the
        // list order stays unchanged.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        //Increment the Number if ViewType added, For example if 1 then 2, if 2 then 3
        return 1;
    }

    //Attendance Holder Class to avoid repeated view lookups
    static class AttendanceHolder {

        /**
         * Filled once when a row is inflated; later binds only update text and background,
         * skipping the findViewById lookups.
         */
        protected TextView colorView, monthView, presentView, absentView, leaveView, halfLeaveView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        AttendanceHolder allHolder;

        // A null convertView means no row is free for reuse, so a new one is inflated with the
        // parent used for layout params but not attached, since the list attaches it.
        if (convertView == null) {
            allHolder = new AttendanceHolder();
            view = LayoutInflater.from(context).inflate(R.layout.attendence_graph_layout, container, false);

            allHolder.colorView = (TextView) view.findViewById(R.id.color);
            allHolder.monthView = (TextView) view.findViewById(R.id.month);
            allHolder.presentView = (TextView) view.findViewById(R.id.present);
            allHolder.absentView = (TextView) view.findViewById(R.id.absent);
            allHolder.leaveView = (TextView) view.findViewById(R.id.leave);
            allHolder.halfLeaveView = (TextView) view.findViewById(R.id.halfleave);

            //Set the holder to the tag of the view
            view.setTag(allHolder);
        } else {
            //Get the holder from the tag of the Outer view
            allHolder = (AttendanceHolder) view.getTag();
        }

        try {
            // A new color is drawn on every bind, so a record can get a different swatch each time
            // its row is rebound.
            allHolder.colorView.setBackgroundColor(pickRandomColor("500"));

            // Each field falls back to "-" for null or empty values, so a reused row never keeps
            // text from an earlier record.
            if (attendance.get(position).getMonthName() != null && !attendance.get(position).getMonthName().isEmpty()) {
                allHolder.monthView.setText(attendance.get(position).getMonthName());
            } else {
                allHolder.monthView.setText("-");
            }

            if (attendance.get(position).getPresent() != null && !attendance.get(position).getPresent().isEmpty()) {
                allHolder.presentView.setText(attendance.get(position).getPresent());
            } else {
                allHolder.presentView.setText("-");
            }

            if (attendance.get(position).getAbsent() != null && !attendance.get(position).getAbsent().isEmpty()) {
                allHolder.absentView.setText(attendance.get(position).getAbsent());
            } else {
                allHolder.absentView.setText("-");
            }

            if (attendance.get(position).getLeave() != null && !attendance.get(position).getLeave().isEmpty()) {
                allHolder.leaveView.setText(attendance.get(position).getLeave());
            } else {
                allHolder.leaveView.setText("-");
            }

            if (attendance.get(position).getHalfDay() != null && !attendance.get(position).getHalfDay().isEmpty()) {
                allHolder.halfLeaveView.setText(attendance.get(position).getHalfDay());
            } else {
                allHolder.halfLeaveView.setText("-");
            }

        } catch (Exception e) {
            // Any exception while binding is logged and swallowed; the row is still returned with
            // the fields set before the failure.
            Log.i("ATTENDENCE_ALL", "ERROR " + e.getMessage());
        }

        return view;
    }

    private int pickRandomColor(String shadeCode) {

        // Resolves an array resource named "mdcolor_" plus the shade, e.g. "mdcolor_500", in the
        // app's package; getIdentifier gives 0 when none exists, leaving the result black.
        int baseColorId = context.getResources().getIdentifier(
                "mdcolor_" + shadeCode, "array", context.getApplicationContext().getPackageName());
        int colorCode = Color.BLACK;

        if (baseColorId != 0) {
            TypedArray baseColorArray = context.getResources().obtainTypedArray(baseColorId);
            // Math.random() is in [0, 1), so the product cast to int lands in 0..length-1; with 10
            // colors, 0.73 gives 7.3 and index 7.
            colorCode = baseColorArray.getColor((int) (Math.random() * baseColorArray.length()), Color.BLACK);
            // Returns the typed array to the resource pool; it must not be read after this.
            baseColorArray.recycle();
        }

        return colorCode;

    }

}
