/*
 * Fills each row of an attendance list with one employee's name, mobile, designation, a one-letter
 * status and a photo. getView inflates a row only when the list hands it no recycled view and
 * caches the row's children in an EmployeeViewHolder stored as the view's tag. On every call it
 * rebinds those children from the employees list at that position. A random shade from a resource
 * array colors a stripe in each row, so the shade can change whenever a row is redrawn. Any
 * exception during binding is logged, and the row is returned as far as it was filled.
 */
package com.wellavan.imperialsc.adapter;

import static android.graphics.Color.BLACK;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.EmployeeAttendance;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmployeeAttendanceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read by index on each call, so the caller's later changes to this list
     * are what the rows show.
     */
    private ArrayList<EmployeeAttendance> employees;


    public EmployeeAttendanceAdapter(Context context, ArrayList<EmployeeAttendance> employees ) {
        this.context = context;
        this.employees = employees;
    }

    /**
     * Looks up an array resource named "mdcolor_" plus typeColor, for example "mdcolor_500", and
     * returns one of its entries picked at random. Math.random is in [0, 1), so with a 10-entry
     * array a draw of 0.37 gives index 3, and the index never reaches the length. When no such
     * resource exists the id is 0 and BLACK is returned; an undefined entry also yields BLACK.
     */
    private int getMaterialColor(String typeColor) {
        int returnColor = BLACK;
        int arrayId = context.getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getApplicationContext().getPackageName());
        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, BLACK);
            // Returns the TypedArray to the system pool, so it must not be read after this call.
            colors.recycle();
        }
        return returnColor;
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
        // The row id is just its position, so an id does not follow an employee if the list is
        // reordered.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return  super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        final EmployeeViewHolder holder;
        // Only a fresh row is inflated and searched with findViewById. A recycled row reuses the
        // holder kept in its tag, so each inflated view is searched once.
        if(convertView == null){
            holder = new EmployeeViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.employee_attendence_designation_layout,parent,false);

            holder.color = row.findViewById(R.id.color);
            holder.name = row.findViewById(R.id.name);
            holder.mobile = row.findViewById(R.id.mobile);
            holder.status = row.findViewById(R.id.status);
            holder.designation = row.findViewById(R.id.designation);
            holder.photo = row.findViewById(R.id.photo);

            row.setTag(holder);
        }else{
            holder = (EmployeeViewHolder) row.getTag();
        }

        try{

            // A new random color is drawn on every bind, so the same employee's stripe may change
            // color when it scrolls back into view.
            int color = getMaterialColor("500");
            holder.color.setBackgroundColor(color);

            // Null and empty values both show "-", so a recycled row never keeps the previous
            // employee's text.
            if(this.employees.get(position).getName() !=null && !this.employees.get(position).getName().isEmpty()){
                holder.name.setText(this.employees.get(position).getName());
            } else{
                holder.name.setText("-");
            }

            if(this.employees.get(position).getMobile() !=null && !this.employees.get(position).getMobile().isEmpty()){
                holder.mobile.setText(this.employees.get(position).getMobile());
            } else{
                holder.mobile.setText("-");
            }

            if(this.employees.get(position).getAttendanceStatus() !=null && !this.employees.get(position).getAttendanceStatus().isEmpty()){
                // Only the first character is shown. A status starting with P, such as "Present",
                // shows "P" in sea green, A shows in red, and H and L get their own colors. Any
                // other first letter sets no color, so the view keeps the text color it already
                // had.
                char s = this.employees.get(position).getAttendanceStatus().charAt(0);
                holder.status.setText(String.valueOf(s));
                if(s == 'P' ){
                    holder.status.setTextColor(context.getResources().getColor(R.color.primaryLightSeaGreen));
                } else if(s == 'A' ){
                    holder.status.setTextColor(context.getResources().getColor(R.color.primaryIndianRed));
                }else if(s == 'H' ){
                    holder.status.setTextColor(context.getResources().getColor(R.color.default_dark_vibrant));
                }else if(s == 'L' ){
                    holder.status.setTextColor(context.getResources().getColor(R.color.primaryOrange));
                }
            }else{
                holder.status.setText("-");
            }

            if(this.employees.get(position).getDesignation() !=null && !this.employees.get(position).getDesignation().isEmpty()){
                holder.designation.setText(this.employees.get(position).getDesignation());
            }else{
                holder.designation.setText("-");
            }


            // The stored photo value passes through ImageCompressor.photoPath before Picasso loads
            // it; if loading fails, the ic_photo drawable is shown.
            RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(this.employees.get(position).getPhoto()));
            requestCreator.error(R.drawable.ic_photo);
            requestCreator.into(holder.photo);




        }catch(Exception e){
            // A failure while binding is only logged. Fields already set keep their new values,
            // and the rest keep whatever the recycled row showed.
            Log.i("ATTENDENCE_ALL", "ERROR " + e.getMessage());

        }
        return row;

    }


    /**
     * Holds the child views of one row so getView can rebind without searching the layout again.
     */
    static class EmployeeViewHolder{
        protected TextView name,color,mobile,designation,status;
        protected CircleImageView photo;
    }


}
