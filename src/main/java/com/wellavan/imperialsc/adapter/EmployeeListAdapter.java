/*
 * Feeds a list of employee rows showing name, code, contact, department, father's name,
 * designation, type and a round photo. getView reuses the row it is handed when there is one,
 * looks up the child views again on every call, and fills them from the Employee at that position.
 * Missing text fields become empty strings, and the photo loads asynchronously through Picasso
 * with a fallback drawable.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.Employee;
import com.wellavan.imperialsc.utility_class.ImageCompressor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmployeeListAdapter extends BaseAdapter {

    /**
     * Held by reference; the adapter only reads from it.
     */
    private ArrayList<Employee> employees;
    private Context context;

    public EmployeeListAdapter(Context context, ArrayList<Employee> employees) {
        this.context = context;
        this.employees = employees;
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        View view = convertView;

        // Inflate only when the list hands over no recycled row; otherwise the old row's views are
        // overwritten below.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.employee_list_adapter, container, false);
        }

        // Child views are looked up on every bind because no holder is kept in the view tag.
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView empCode = (TextView) view.findViewById(R.id.emp_code);
        TextView contact = (TextView) view.findViewById(R.id.contact);
        TextView department = (TextView) view.findViewById(R.id.department);
        TextView father = (TextView) view.findViewById(R.id.father);
        TextView designation = (TextView) view.findViewById(R.id.designation);
        TextView empType = (TextView) view.findViewById(R.id.emp_type);

        CircleImageView imageView = (CircleImageView) view.findViewById(R.id.image);

        try {

            // Null and empty values both set "", which clears text left on a recycled row by an
            // earlier employee.
            if (employees.get(position).getEmployeeName() != null && !employees.get(position).getEmployeeName().isEmpty()) {
                name.setText(employees.get(position).getEmployeeName());
            } else {
                name.setText("");
            }

            if (employees.get(position).getEmpCode() != null && !employees.get(position).getEmpCode().isEmpty()) {
                empCode.setText(employees.get(position).getEmpCode());
            } else {
                empCode.setText("");
            }

            if (employees.get(position).getContactNo() != null && !employees.get(position).getContactNo().isEmpty()) {
                contact.setText(employees.get(position).getContactNo());
            } else {
                contact.setText("");
            }

            if (employees.get(position).getDepartmentName() != null && !employees.get(position).getDepartmentName().isEmpty()) {
                department.setText(employees.get(position).getDepartmentName());
            } else {
                department.setText("");
            }

            if (employees.get(position).getDesignationName() != null && !employees.get(position).getDesignationName().isEmpty()) {
                designation.setText(employees.get(position).getDesignationName());
            } else {
                designation.setText("");
            }

            if (employees.get(position).getFatherName() != null && !employees.get(position).getFatherName().isEmpty()) {
                father.setText(employees.get(position).getFatherName());
            } else {
                father.setText("");
            }

            if (employees.get(position).getEmpType() != null && !employees.get(position).getEmpType().isEmpty()) {
                empType.setText(employees.get(position).getEmpType());
            } else {
                empType.setText("");
            }

            // The photo request is made for every row; an empty photo path loads as no photo.
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(ImageCompressor.photoPath(employees.get(position).getPhoto()));
            // If the load fails, ic_photo is shown in place of the photo.
            request.error(R.drawable.ic_photo);
            // Picasso cancels any earlier request aimed at the same image view, so a recycled row
            // does not end up showing the previous employee's photo.
            request.into(imageView);

        } catch (Exception e) {
            // Binding errors are logged at info level and swallowed; the row is returned with
            // whatever fields were set before the failure.
            Log.i("EMPLOYEE_DETAIL_ADAP", "ERROR ---> " + e.getMessage());
        }

        return view;
    }
}
