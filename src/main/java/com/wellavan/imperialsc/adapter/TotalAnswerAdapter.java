/*
 * Lists the answers to one question, each with the teacher's photo, name, time and answer text.
 * Rows reuse a TotalAnswerHolder kept in the view tag, and each bind overwrites every field, so a
 * recycled row keeps nothing from the answer it showed before.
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
import com.wellavan.imperialsc.model.QuestionAnswer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TotalAnswerAdapter extends BaseAdapter {

    private ArrayList<QuestionAnswer> answers;
    private Context context;

    public TotalAnswerAdapter(Context context, ArrayList<QuestionAnswer> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int i) {
        return answers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        //Increment the Number if ViewType added, For example if 1 then 2, if 2 then 3
        return 1;
    }

    //All Holder Class to avoid repeated view lookups
    static class TotalAnswerHolder {

        /**
         * Found once per inflated row; later binds reuse these references.
         */
        protected CircleImageView teacherImage;
        protected TextView teacherName, question, dateTime;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        TotalAnswerHolder allHolder;

        // No recycled row is available, so a new one is inflated without attaching it; the list
        // adds it.
        if (convertView == null) {
            allHolder = new TotalAnswerHolder();
            view = LayoutInflater.from(context).inflate(R.layout.total_answer_view_layout, container, false);

            allHolder.teacherName = (TextView) view.findViewById(R.id.teacher_name);
            allHolder.dateTime = (TextView) view.findViewById(R.id.datetime);
            allHolder.question = (TextView) view.findViewById(R.id.question);
            allHolder.teacherImage = (CircleImageView) view.findViewById(R.id.teacher_image);

            //Set the holder to the tag of the view
            view.setTag(allHolder);
        } else {
            //Get the holder from the tag of the Outer view
            allHolder = (TotalAnswerHolder) view.getTag();
        }

        try {

            if (answers.get(position).getPhoto() != null && !answers.get(position).getPhoto().isEmpty()) {
                // Recycled rows may have been hidden for an earlier item
                allHolder.teacherImage.setVisibility(View.VISIBLE);
                // Picasso cancels any older load aimed at this view, and school_image is shown if
                // this one fails.
                com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(answers.get(position).getPhoto());
                request.error(R.mipmap.school_image);
                request.into(allHolder.teacherImage);
            } else {
                // INVISIBLE keeps the photo's space, so rows line up whether or not an answer has
                // a photo.
                allHolder.teacherImage.setVisibility(View.INVISIBLE);
            }
            allHolder.dateTime.setText(answers.get(position).getDateTime() != null ? answers.get(position).getDateTime() : "");

            allHolder.teacherName.setText(answers.get(position).getTeacherName() != null ? answers.get(position).getTeacherName() : "");

            // The answer text goes into the view named question, prefixed with "Ans: ", e.g. "Ans:
            // Yes".
            allHolder.question.setText(answers.get(position).getAnswer() != null ? "Ans: " + answers.get(position).getAnswer() : "");

        } catch (Exception e) {
            // Logged under the same tag QuestionAnswerAdapter uses, so a filter on that tag shows
            // errors from both; the row is returned partly filled.
            Log.i("QUSETION_ADA", "ERROR " + e.getMessage());
        }

        return view;
    }

}
