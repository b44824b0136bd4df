/*
 * Shows study-material entries in list rows: category, date, title and file name, plus a letter
 * icon on a random colour. The userType given at construction decides whether the
 * class-and-section line is filled in or hidden. Each getView call reuses the row it is offered,
 * or inflates one if none is offered. It then rewrites the row's fields for the current position,
 * with null values shown as empty text.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.StudyMaterial;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

public class ModelPaperAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StudyMaterial> items;
    /**
     * Compared with "USER" on every bind to choose how the class line is shown.
     */
    private String userType;

    public ModelPaperAdapter(Context context, ArrayList<StudyMaterial> items, String userType) {
        this.context = context;
        this.items = items;
        this.userType = userType;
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

    /**
     * Reads a uniformly random colour from the array resource named "rain": with 8 colours and a
     * random value of 0.9 the index is 7. If the resource is missing it returns black. The
     * TypedArray is recycled after the read.
     */
    private int pickRandomColor(){
        int defaultColor = Color.BLACK;
        int colorId = context.getResources().getIdentifier("rain",  "array", context.getApplicationContext().getPackageName());
        if(colorId != 0){
            TypedArray colors = context.getResources().obtainTypedArray(colorId);
            defaultColor = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            colors.recycle();
        }
        return defaultColor;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A view is inflated only when none is recycled; every row is filled below.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.model_paper_adapter_layout,viewGroup,false);
        }

            // Getting Id
            ImageView imageModelPaper = (ImageView)view.findViewById(R.id.image_model_paper);
            TextView modelTitle = (TextView)view.findViewById(R.id.model_title);
            TextView modelClass = (TextView)view.findViewById(R.id.model_class);
            TextView modelDate = (TextView)view.findViewById(R.id.date_model_paper);
            TextView modelSubject = (TextView)view.findViewById(R.id.subject_model_paper);
            TextView modelAttach = (TextView)view.findViewById(R.id.attach_model_paper);

            try {


                modelTitle.setText(items.get(position).getCatName() != null ? items.get(position).getCatName():"");
                modelDate.setText(items.get(position).getDate() != null ? items.get(position).getDate():"");
                modelSubject.setText(items.get(position).getTitle() != null ? items.get(position).getTitle():"");
                modelAttach.setText(items.get(position).getFileName() != null ? items.get(position).getFileName():"");

                // Only the "USER" type shows the class line, and only when both class and section
                // names are present; otherwise the line is empty.
                if(userType.equals("USER")){
                    String classSection = items.get(position).getClassName() != null && items.get(position).getSectionName() != null ?
                            items.get(position).getClassName()+" - "+items.get(position).getSectionName():"";
                    modelClass.setText(classSection);

                }else{
                    modelClass.setVisibility(View.GONE);

                }

                // The icon shows the title's first character, or 'M' when the title is null. An
                // empty title throws on charAt, and the row is then returned without a new icon.
                char ch = items.get(position).getTitle() != null ? items.get(position).getTitle().charAt(0):'M';
                Drawable textDrawable =  TextDrawable.builder().build(""+ch,pickRandomColor());
                imageModelPaper.setImageDrawable(textDrawable);


            }catch (Exception e){

                // Errors are only logged, and the row is still returned.
                Log.i("MODEL_PAPER","Error --> "+e.getMessage());
            }


        return view;
    }
}
