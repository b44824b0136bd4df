/*
 * Binds AnswerDetail records to ListView rows that show the answerer's photo, name, time, answer
 * text and an optional attached image. getView reuses recycled rows through an AnswerViewHolder
 * kept in the view tag, then fills every field from the item at that position. Both images load
 * with Picasso and fall back to the school image when loading fails. Any exception during binding
 * is logged, and the row is returned even if it is only partly filled.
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
import com.wellavan.imperialsc.model.AnswerDetail;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AnswerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AnswerDetail> items;


    /**
     * The list is kept by reference, so later changes to it show up only after
     * notifyDataSetChanged.
     */
    public AnswerListAdapter(Context context, ArrayList<AnswerDetail> items) {
        this.context = context;
        this.items = items;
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
        // Ids are plain positions, so they do not stay with an item when the list changes.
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
        AnswerViewHolder holder = null;
        // A fresh row is inflated and its child views are looked up once; the holder travels with
        // the row in its tag, so a reused row skips findViewById.
        if (convertView == null) {
            holder = new AnswerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.answer_list_adapter_layout, parent, false);
            holder.studentImage = (CircleImageView) convertView.findViewById(R.id.student_image);
            holder.studentName = (TextView) convertView.findViewById(R.id.student_name);
            holder.dateTime = (TextView) convertView.findViewById(R.id.datetime);
            holder.question = (TextView) convertView.findViewById(R.id.question);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // view holder pattern
            holder = (AnswerViewHolder) convertView.getTag();
        }

        try{
            RequestCreator pics = null;
            // A null or empty photo URL hides the avatar but keeps its space (INVISIBLE), whereas
            // a missing answer image below collapses its space (GONE).
            if(items.get(position).getTeacherPhoto() != null && !items.get(position).getTeacherPhoto().isEmpty()){
                // Recycled rows may have been hidden for an earlier item
                holder.studentImage.setVisibility(View.VISIBLE);
                pics = Picasso.get().load(items.get(position).getTeacherPhoto() != null ? items.get(position).getTeacherPhoto() : "");
                // error and into are called on the same RequestCreator, so the fallback image
                // applies to this load.
                pics.error(R.mipmap.school_image);
                pics.into(holder.studentImage);
            }else{
                holder.studentImage.setVisibility(View.INVISIBLE);
            }
            
             if(items.get(position).getAnswerPhoto() != null && !items.get(position).getAnswerPhoto().isEmpty()){
                holder.image.setVisibility(View.VISIBLE);
                pics = Picasso.get().load(items.get(position).getAnswerPhoto() != null ? items.get(position).getAnswerPhoto() : "");
                pics.error(R.mipmap.school_image);
                pics.into(holder.image);
            }else{
                holder.image.setVisibility(View.GONE);
            }


            // Null text fields become empty strings; the answer gets an "Ans: " prefix only when
            // present, so "42" shows as "Ans: 42".
            holder.dateTime.setText(items.get(position).getAnswerTime() != null ? items.get(position).getAnswerTime() : "");
            holder.studentName.setText(items.get(position).getTeacherName() != null ? items.get(position).getTeacherName() : "");
            holder.question.setText(items.get(position).getAnswer() != null ? "Ans: "+items.get(position).getAnswer() : "");

        }catch (Exception e){
            // Only e.getMessage() is logged, and it can be null.
            Log.i("QUSETION_ADA", "ERROR "+e.getMessage());
        }

        return convertView;
    }

    /**
     * View holder pattern
     */
    static class AnswerViewHolder {
        protected CircleImageView studentImage;
        protected TextView studentName;
        protected TextView question;
        protected ImageView image;
        protected TextView dateTime;
    }
}
