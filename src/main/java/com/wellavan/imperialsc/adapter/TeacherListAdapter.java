/*
 * Lists teachers by name with a photo, reusing the homework row layout. getView looks up the row's
 * views on every call, sets the name, and asks Picasso for the photo. When the photo fails, a
 * round drawable is shown instead, carrying the name's first letter on a random color from the
 * "mdcolor_500" array. Errors are caught per row and logged.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.EmployeeSummary;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

public class TeacherListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EmployeeSummary> teachers;

    public TeacherListAdapter(Context context, ArrayList<EmployeeSummary> teachers) {
        this.context = context;
        this.teachers = teachers;


    }

    /**
     * Returns a random entry of the array resource "mdcolor_" plus typeColor, or BLACK when that
     * resource is absent. The index is random times length truncated, so with 12 entries a draw of
     * 0.5 gives 6, and the index is always below the length.
     */
    private int getMaterialColor(String typeColor) {
        int returnColor = BLACK;
        int arrayId = context.getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getApplicationContext().getPackageName());
        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    @Override
    public int getCount() {
        return teachers.size();
    }

    @Override
    public Object getItem(int i) {
        return teachers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view= layoutInflater.inflate(R.layout.homework_adapter_layout,viewGroup,false);
        }
        // Bound on every call, so a recycled row shows its new teacher.
            TextView classHomework = view.findViewById(R.id.class_homework);
            ImageView homeworkImage = view.findViewById(R.id.image_homework);
            LinearLayout linearLayout = view.findViewById(R.id.layout);


            try{

                if((teachers.get(i).getName() != null ) && (teachers.get(i).getName() != null)){
                    classHomework.setText(teachers.get(i).getName());
                }

                // A null name throws NullPointerException here and an empty name
                // StringIndexOutOfBoundsException. Either way the catch logs it and no photo
                // request is made for the row.
                char first = teachers.get(i).getName().charAt(0);
                // A new random color is chosen each time a row is bound.
                int color = getMaterialColor("500");
                // Built before the load so it can serve as the error image.
                TextDrawable colorDrawable = TextDrawable.builder().buildRound(first + "", color);
                // The photo value passes through ImageCompressor.photoPath before loading.
                RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(teachers.get(i).getPhoto()));
                requestCreator.error(colorDrawable);
                requestCreator.into(homeworkImage);

            }catch(Exception e){
                Log.i("HOMEWORK ADAPTER", "MSG" + e.getMessage());
            }

        return view;
    }
}
