/*
 * Shows one card per student with name, class and section, enrollment number, roll number, house,
 * father's name, date of birth, mobile and photo. Each card has three actions: edit opens the
 * update screen with the whole student object, the phone icon opens the dialer with the mobile
 * number, and view opens the detail screen with id, name and photo. Binding runs inside one try
 * block, so an error logs and stops the rest of that row's binding.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.StudentDetailByUserActivity;
import com.wellavan.imperialsc.activities.UpdateStudentActivity;
import com.wellavan.imperialsc.model.Student;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Student> students;

    public StudentListAdapter(Context context, ArrayList<Student> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows list order rather than the student.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View adapterView = convertView;
        if (adapterView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            adapterView = inflater.inflate(R.layout.student_list_adapter_layout,viewGroup, false);
        }

        TextView name = adapterView.findViewById(R.id.name);
        TextView className = adapterView.findViewById(R.id.classes);
        TextView enrollment = adapterView.findViewById(R.id.enrollment);
        TextView rollNo = adapterView.findViewById(R.id.roll_no);
        TextView house = adapterView.findViewById(R.id.house);
        TextView father = adapterView.findViewById(R.id.father);
        TextView dob = adapterView.findViewById(R.id.dob);
        TextView mobile = adapterView.findViewById(R.id.mobile);

        CircleImageView imageView = adapterView.findViewById(R.id.image);
        Button edit = adapterView.findViewById(R.id.button);
        Button view = adapterView.findViewById(R.id.view_button);

        ImageView phone = adapterView.findViewById(R.id.phone);

        // Each text field is written as an empty string when its value is null or empty, so a
        // recycled card never keeps the previous student's text.
        try {
            String nameStr = "";
            if (students.get(i).getName() != null) {
                if (!students.get(i).getName().isEmpty()) {
                    nameStr = students.get(i).getName();
                }
            }
            name.setText(nameStr);

            String classNameStr = "";
            if (students.get(i).getClassName() != null) {
                if (!students.get(i).getClassName().isEmpty()) {
                    // Joins class and section with " - ", for example "5 - B"; the section is not
                    // checked, so a null section is written as "5 - null". The class field alone
                    // decides whether anything is shown.
                    classNameStr = students.get(i).getClassName() + " - " + students.get(i).getSectionName();
                }
            }
            className.setText(classNameStr);

            String enrollmentStr = "";
            if (students.get(i).getEnrollmentNo() != null) {
                if (!students.get(i).getEnrollmentNo().isEmpty()) {
                    enrollmentStr = students.get(i).getEnrollmentNo();
                }
            }
            enrollment.setText(enrollmentStr);

            String rollNoStr = "";
            if (students.get(i).getRollNo() != null) {
                if (!students.get(i).getRollNo().isEmpty()) {
                    rollNoStr = students.get(i).getRollNo();
                }
            }
            rollNo.setText(rollNoStr);

            String houseStr = "";
            if (students.get(i).getHouse() != null) {
                if (!students.get(i).getHouse().isEmpty()) {
                    houseStr = students.get(i).getHouse();
                }
            }
            house.setText(houseStr);

            String fatherStr = "";
            if (students.get(i).getFatherName() != null) {
                if (!students.get(i).getFatherName().isEmpty()) {
                    fatherStr = students.get(i).getFatherName();
                }
            }
            father.setText(fatherStr);

            String dobStr = "";
            if (students.get(i).getDob() != null) {
                if (!students.get(i).getDob().isEmpty()) {
                    dobStr = students.get(i).getDob();
                }
            }
            dob.setText(dobStr);

            String mobileStr = "";
            if (students.get(i).getMobile() != null) {
                if (!students.get(i).getMobile().isEmpty()) {
                    mobileStr = students.get(i).getMobile();
                }
            }
            mobile.setText(mobileStr);


            // Picasso loads the path ImageCompressor.photoPath builds from the photo value and
            // shows ic_photo on failure.
            RequestCreator req = Picasso.get().load(ImageCompressor.photoPath(students.get(i).getPhoto()));
            req.error(R.drawable.ic_photo);
            req.into(imageView);

            // The edit handler uses the student captured at bind time, while the phone and view
            // handlers read students.get(i) when clicked, so after the list changes without a
            // rebind they can act on different students.
            Student student = students.get(i);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UpdateStudentActivity.class);
                    // Intent.putExtra accepts an object only as Serializable or Parcelable, so
                    // Student must be one of these for this line to compile.
                    intent.putExtra("STUDENT", student);
                    context.startActivity(intent);
                }
            });

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; an empty mobile gives the URI "tel:" alone.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String number = "";
                    if (students.get(i).getMobile() != null) {
                        number = students.get(i).getMobile() != null && !students.get(i).getMobile().isEmpty() ? students.get(i).getMobile() : "";
                    }

                    intent.setData(Uri.parse("tel:" + number));
                    context.startActivity(intent);
                }
            });

            // Sends the id, name and photo as separate extras rather than the whole student
            // object.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StudentDetailByUserActivity.class);
                    intent.putExtra("ID", students.get(i).getStudentId());
                    intent.putExtra("NAME", students.get(i).getName());
                    intent.putExtra("PHOTO", students.get(i).getPhoto());
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            Log.i("STUDENT_DETAIL_ADAP", "ERROR ---> " + e.getMessage());
        }

        return adapterView;
    }
}
