/*
 * Lists student questions with the asker's photo, name and class-section, the answering teacher's
 * photo and name, the question time and text, and a round badge holding the answer count. Rows
 * reuse a QuestionAnswerHolder kept in the view tag. Tapping a row's answer area starts
 * TotalAnswerViewActivity with the question id, text, student name, class-section and photo as
 * extras. pickRandomColor colors each badge from a color array resource.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.TotalAnswerViewActivity;
import com.wellavan.imperialsc.model.QuestionEntry;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class QuestionAnswerAdapter extends BaseAdapter {

    /**
     * Held by reference; click handlers read from it when the tap happens, not when the row was
     * bound.
     */
    private ArrayList<QuestionEntry> questions;
    private Context context;

    public QuestionAnswerAdapter(Context context, ArrayList<QuestionEntry> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter returns 0, the single view type declared below.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        //Increment the Number if ViewType added, For example if 1 then 2, if 2 then 3
        return 1;
    }

    //All Holder Class to avoid repeated view lookups
    static class QuestionAnswerHolder {
        /**
         * Looked up once per inflated row so later binds skip findViewById.
         */
        protected CircleImageView studentImage, teacherImage;
        protected TextView studentName, teacherName, question, dateTime, studentClass;
        protected ImageView image, countImage;
        protected LinearLayout answerLayout;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        View view = convertView;
        QuestionAnswerHolder allHolder;

        // No recycled row is available, so a new one is inflated without attaching it; the list
        // adds it.
        if (convertView == null) {
            allHolder = new QuestionAnswerHolder();
            view = LayoutInflater.from(context).inflate(R.layout.employee_question_answer_list, container, false);

            allHolder.studentImage = (CircleImageView) view.findViewById(R.id.student_image);
            allHolder.studentName = (TextView) view.findViewById(R.id.student_name);
            allHolder.teacherName = (TextView) view.findViewById(R.id.teacher_name);
            allHolder.dateTime = (TextView) view.findViewById(R.id.datetime);
            allHolder.question = (TextView) view.findViewById(R.id.question);
            allHolder.studentClass = (TextView) view.findViewById(R.id.student_class);
            allHolder.image = (ImageView) view.findViewById(R.id.image);
            allHolder.answerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
            allHolder.countImage = (ImageView) view.findViewById(R.id.count_image);
            allHolder.teacherImage = (CircleImageView) view.findViewById(R.id.teacher_image);

            //Set the holder to the tag of the view
            view.setTag(allHolder);
        } else {
            //Get the holder from the tag of the Outer view
            allHolder = (QuestionAnswerHolder) view.getTag();
        }

        try {

            if (questions.get(position).getPhoto() != null && !questions.get(position).getPhoto().isEmpty()) {
                // Recycled rows may have been hidden for an earlier item
                allHolder.studentImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(questions.get(position).getPhoto());
                request.error(R.mipmap.school_image);
                request.into(allHolder.studentImage);
            } else {
                // INVISIBLE rather than GONE keeps the photo's space, so rows with and without a
                // photo share one layout.
                allHolder.studentImage.setVisibility(View.INVISIBLE);
            }

            // Same rule for the teacher photo: shown and loaded when a path exists, hidden
            // otherwise, with school_image as the load-failure fallback.
            if (questions.get(position).getEmployeePhoto() != null && !questions.get(position).getEmployeePhoto().isEmpty()) {
                allHolder.teacherImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(questions.get(position).getEmployeePhoto());
                request.error(R.mipmap.school_image);
                request.into(allHolder.teacherImage);
            } else {
                allHolder.teacherImage.setVisibility(View.INVISIBLE);
            }

            // The extra image view is hidden on every row.
            allHolder.image.setVisibility(View.GONE);

            // Class and section are joined by a hyphen, e.g. "5" and "A" give "5-A"; the text is
            // "" only when the class is null.
            allHolder.studentClass.setText(questions.get(position).getClassName() != null ? questions.get(position).getClassName() + "-" + questions.get(position).getSectionName() : "");

            allHolder.dateTime.setText(questions.get(position).getQuestionTime() != null ? questions.get(position).getQuestionTime() : "");

            allHolder.studentName.setText(questions.get(position).getStudentName() != null ? questions.get(position).getStudentName() : "");

            // The teacher name gets a " (Teacher)" suffix, and the question below gets a "Q: "
            // prefix.
            allHolder.teacherName.setText(questions.get(position).getEmployeeName() != null ? questions.get(position).getEmployeeName() + " (Teacher)" : "");

            allHolder.question.setText(questions.get(position).getQuestion() != null ? "Q: " + questions.get(position).getQuestion() : "");

            // answer count drawn as a text drawable on a random color
            String text = String.valueOf(questions.get(position).getTotalAnswer());
            // A count of 3 becomes the text "3" drawn in a round drawable, and its color is drawn
            // again on every bind.
            TextDrawable drawable = TextDrawable.builder().buildRound(text, pickRandomColor("500"));
            allHolder.countImage.setImageDrawable(drawable);

            // The listener is replaced on each bind, so a tap always opens the question now at
            // this position.
            allHolder.answerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TotalAnswerViewActivity.class);
                    // The receiving activity reads these extras by the same string keys, so the
                    // names must match on both sides.
                    intent.putExtra("Q_ID", questions.get(position).getQId());
                    intent.putExtra("QUESTION", questions.get(position).getQuestion());
                    intent.putExtra("STUDENT_NAME", questions.get(position).getStudentName());
                    intent.putExtra("CLASS_SECTION", questions.get(position).getClassName() + "-" + questions.get(position).getSectionName());
                    intent.putExtra("PHOTO", questions.get(position).getPhoto());
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Binding errors are logged and swallowed; the row comes back partly filled.
            Log.i("QUSETION_ADA", "ERROR " + e.getMessage());
        }

        return view;
    }

    private int pickRandomColor(String shadeCode) {

        // Resolves the "mdcolor_" array for the given shade, e.g. "mdcolor_500"; a result of 0
        // means no such resource and the color stays black.
        int baseColorId = context.getResources().getIdentifier(
                "mdcolor_" + shadeCode, "array", context.getApplicationContext().getPackageName());
        int colorCode = Color.BLACK;

        if (baseColorId != 0) {
            TypedArray baseColorArray = context.getResources().obtainTypedArray(baseColorId);
            // Math.random() is below 1, so the truncated product indexes 0..length-1; with 10
            // colors, 0.42 gives 4.2 and index 4.
            colorCode = baseColorArray.getColor((int) (Math.random() * baseColorArray.length()), Color.BLACK);
            // Releases the typed array back to the resources; it must not be read afterwards.
            baseColorArray.recycle();
        }

        return colorCode;

    }

}
