/*
 * Shows students in a list, each row holding the student's photo and a label built from name,
 * class and section. Rows reuse an inflated layout, and any binding error is logged rather than
 * thrown.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.StudentInfo;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StudentBirthdayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StudentInfo> students;

    public StudentBirthdayAdapter(Context context, ArrayList<StudentInfo> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View adapterView = view;
        if (adapterView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            adapterView = inflater.inflate(R.layout.homework_adapter_layout, viewGroup, false);
        }


        ImageView image = adapterView.findViewById(R.id.image_homework);
        TextView classHomework = adapterView.findViewById(R.id.class_homework);

        try {
            // Picasso loads the path ImageCompressor.photoPath builds from the student's photo
            // value and shows the admin drawable if the load fails.
            RequestCreator req = Picasso.get().load(ImageCompressor.photoPath(students.get(i).getPhoto()));
            req.error(R.drawable.admin);
            req.into(image);

            // For name N, class 5 and section B the label becomes "N (5-B) ", with a trailing
            // space. A null class or section is written as the text "null" by string
            // concatenation.
            String name = "";
            if (students.get(i).getStudentName() != null) {
                name = students.get(i).getStudentName() + " (" +
                        students.get(i).getStudentClass() + "-" +
                        students.get(i).getStudentSection() + ") ";
            }

            // A null name leaves the label empty, even when class and section are present.
            classHomework.setText(name);
        } catch (Exception e) {
            Log.i("BIRTHDAY", "ERROR --> " + e.getMessage());

        }

        return adapterView;
    }
}
