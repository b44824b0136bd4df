/*
 * Shows each StudentSession as a row carrying the student's name, using sibiling_adapter_layout
 * with its image view hidden on every bind. getItem returns the StudentSession itself, so a click
 * handler can read the chosen sibling from the adapter. The list is stored as passed, and getCount
 * follows its size.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.StudentSession;

import java.util.ArrayList;

public class SiblingAdapter extends BaseAdapter {

    private ArrayList<StudentSession> items;
    private Context context;

    /**
     * Unlike the other adapters here, this constructor takes the list before the context.
     */
    public SiblingAdapter(ArrayList<StudentSession> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; every row is filled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sibiling_adapter_layout, parent, false);
        }
            TextView questionTxt = convertView.findViewById(R.id.class_homework);
            ImageView imageView = convertView.findViewById(R.id.image_homework);
            LinearLayout layout = convertView.findViewById(R.id.layout);
            // The image is hidden on every bind, not only when the row is inflated, because a
            // recycled row comes back with whatever state it had before.
            imageView.setVisibility(View.GONE);


            try{
                // A null name shows "-"; an empty name is set as empty text.
                questionTxt.setText(items.get(position).getStudentName() != null && items.get(position).getStudentName() != null ? items.get(position).getStudentName() : "-");

            }catch (Exception e){
                // A failure is only logged; the view is still returned.
                Log.i("HOMEWORK ADAPTER", "MSG"+e.getMessage());
            }

        return convertView;
    }
}
