/*
 * Lists class-section entries as rows showing "class - section" text and a letter icon on a
 * randomly picked colour. It also stores the class and section ids as tags on the row's layout.
 * Each position gets its own view type, so a recycled row handed back is the one built for that
 * same position. That is why getView fills a row only when it inflates it and afterwards returns
 * it unchanged. pickRandomColor reads a named colour array from resources for the icon step.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.ClassSection;

import java.util.ArrayList;

import com.amulyakhare.textdrawable.TextDrawable;

public class ClassSectionAdapter extends BaseAdapter {

    private ArrayList<ClassSection> items;
    private Context context;

    public ClassSectionAdapter(ArrayList<ClassSection> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // One type per position: the value must stay below getViewTypeCount, which is why that
        // method returns the item count.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // With an empty list the item count is zero, so the base class value is used instead and
        // the type count is never zero.
        if (getCount() > 0) {
            return getCount();
        }
        return super.getViewTypeCount();
    }

    /**
     * Looks up the array resource named "mdcolor_" plus the suffix and, if it exists, reads the
     * colour at a uniform random index: with 10 colours and a random value of 0.37 the index is 3.
     * If the resource is missing it returns black. The TypedArray is recycled once the colour is
     * read.
     */
    private int pickRandomColor(String str){
        int defaultColor = Color.BLACK;
        int colorId = context.getResources().getIdentifier("mdcolor_" + str,  "array", context.getApplicationContext().getPackageName());
        if(colorId != 0){
            TypedArray colors = context.getResources().obtainTypedArray(colorId);
            defaultColor = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            colors.recycle();
        }
        return defaultColor;
    }



    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Only a freshly inflated row is filled; the per-position view types make sure a reused
        // row already holds this position's data.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.homework_adapter_layout,viewGroup,false);

            // Getting id
            final TextView classHomework = view.findViewById(R.id.class_homework);
            final ImageView imageHomework = view.findViewById(R.id.image_homework);
            final LinearLayout layout = view.findViewById(R.id.layout);

            try{

                // The label is written only when both names are present; otherwise the text stays
                // as inflated.
                if(items.get(i).getClassName() != null && items.get(i).getSectionName() != null){

                    classHomework.setText(items.get(i).getClassName()+" - "+items.get(i).getSectionName());
                }

                // A one-character name is taken whole. A null class name throws here, and the
                // catch then leaves the row without an icon or id tags, though the text above may
                // already be set.
                String preChar = items.get(i).getClassName().substring(0, Math.min(2, items.get(i).getClassName().length()));

                // Classes starting with 10, 11 or 12 show both digits so they don't look like
                // class 1; any other name shows its first character, so "11A" gives "11" and "9B"
                // gives "9".
                if (preChar.equalsIgnoreCase("10") || preChar.equalsIgnoreCase("11") || preChar.equalsIgnoreCase("12")) {
                    Drawable drawable = TextDrawable.builder().build(""+preChar, pickRandomColor("500"));
                    imageHomework.setImageDrawable(drawable);
                }else{
                    char ch = items.get(i).getClassName().charAt(0);
                    Drawable drawable = TextDrawable.builder().build(""+ch, pickRandomColor("500"));
                    imageHomework.setImageDrawable(drawable);
                }

                // The ids are keyed by string resource ids so they can be read back from the row's
                // layout view.
                layout.setTag(R.string.classId,items.get(i).getClassId());
                layout.setTag(R.string.sectionId,items.get(i).getSectionId());


            }catch (Exception e){

                // A failure is only logged; the row is still returned with whatever was set before
                // it.
                Log.i("HOMEWORK ADAPTER","MSG"+e.getMessage());
            }
        }
        return view;
    }
}
