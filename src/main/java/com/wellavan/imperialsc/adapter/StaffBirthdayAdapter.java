/*
 * Lists staff members with a photo and a caption built from name and designation, reusing the
 * homework row layout. getView inflates a row only when no recycled view is given, and looks up
 * the row's two child views on every call. Photo paths go through ImageCompressor.photoPath and
 * Picasso, with the admin drawable as fallback. Binding errors are logged.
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
import com.wellavan.imperialsc.model.StaffMember;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StaffBirthdayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StaffMember> staff;

    public StaffBirthdayAdapter(Context context, ArrayList<StaffMember> staff) {
        this.context = context;
        this.staff = staff;
    }

    @Override
    public int getCount() {
        return staff.size();
    }

    @Override
    public Object getItem(int i) {
        return staff.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view= layoutInflater.inflate(R.layout.homework_adapter_layout,viewGroup,false);
        }

        ImageView homeworkImage = view.findViewById(R.id.image_homework);
        TextView  classHomework = view.findViewById(R.id.class_homework);


        try{

            // A failed load shows the admin drawable.
            RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(staff.get(i).getPhoto()));
            requestCreator.error(R.drawable.admin);
            requestCreator.into(homeworkImage);
            // Gives "Name (Designation) " with a trailing space. A null designation prints as
            // "null", and a null name leaves the caption empty.
            classHomework.setText(staff.get(i).getStaffName() != null ? staff.get(i).getStaffName() + " (" + staff.get(i).getStaffDesignation() + ") " : "");

        }catch(Exception e){
            Log.i("BIRTHDAY", "ERROR --> " + e.getMessage());
        }

        return view;
    }
}
