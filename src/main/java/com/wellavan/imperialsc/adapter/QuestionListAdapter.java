/*
 * Supplies list rows for asked questions, one per entry in the list passed to the constructor; the
 * adapter keeps that list by reference. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder stored as the row's tag, then fills
 * them from the item at that position. Photos are loaded with Picasso. The answer count is drawn
 * as a round badge in a colour picked at random, so a row's colour can differ each time it is
 * rebound. Any exception while binding is logged, and the partly filled row is still returned.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.AskedQuestion;
import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount and getView call into it directly. Any change the caller
     * makes to this list shows up the next time rows are bound.
     */
    private ArrayList < AskedQuestion > items = null;

    private Context context;

    public QuestionListAdapter (ArrayList < AskedQuestion > items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Declared static so it holds no reference to the adapter. There is one instance per inflated
     * row, and it is reused whenever that row is recycled.
     */
    static class ViewHolder {
        protected CircleImageView studentImage;
        protected CircleImageView teacherImage;
        protected TextView studentClass;
        protected TextView question;
        protected TextView studentName;
        protected TextView teacherName;
        protected TextView datetime;
        protected ImageView image;
        protected ImageView countImage;
    }

    /**
     * Resolves the array resource "mdcolor_" plus the argument by name. When no such array exists
     * the id is 0 and black is returned. Otherwise it returns a random entry, with index =
     * truncated Math.random() times the array length.
     */
    private int pickRandomColor(String hex) {
        int resId = context.getResources().getIdentifier("mdcolor_" + hex,
                "array", context.getApplicationContext().getPackageName());
        int color = Color.BLACK;
        if (resId != 0) {
            TypedArray attrIds = context.getResources().obtainTypedArray(resId);
            // Get a random color from the array of colors
            color = attrIds.getColor(
                    (int) (Math.random() * attrIds.length()), Color.BLACK);
            attrIds.recycle();
        }
        return color;
    }

    @Override
    public int getCount () {
        return items.size();
    }

    @Override
    public Object getItem (int i) {
        return items.get(i);
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    @Override
    public int getItemViewType (int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount () {
        return 1;
    }

    @Override
    public View getView (int i, View view, ViewGroup viewGroup) {

        View row = view;
        ViewHolder holder;

        // A null view means there is nothing to recycle, so a row is inflated and its children are
        // looked up once.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it. The list attaches the returned row itself.
            row = inflater.inflate(R.layout.question_list_adapter_layout, viewGroup, false);
            holder.studentImage = (CircleImageView) row.findViewById(R.id.student_image);
            holder.studentName = (TextView) row.findViewById(R.id.student_name);
            holder.teacherName = (TextView) row.findViewById(R.id.teacher_name);
            holder.datetime = (TextView) row.findViewById(R.id.datetime);
            holder.question = (TextView) row.findViewById(R.id.question);
            holder.studentClass = (TextView) row.findViewById(R.id.student_class);
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.countImage = (ImageView) row.findViewById(R.id.count_image);
            holder.teacherImage = (CircleImageView) row.findViewById(R.id.teacher_image);
            // The holder is stored on the row, so a recycled row skips the findViewById lookups.
            row.setTag(holder);

        } else {
            // The tag was set when this row was first inflated, so the cast always finds a
            // ViewHolder.
            holder = (ViewHolder) row.getTag();
        }

        try {
            if (items.get(i).getStudentPhoto() != null && !items.get(i).getStudentPhoto().isEmpty()) {
                // Recycled rows may have been hidden for an earlier item
                holder.studentImage.setVisibility(View.VISIBLE);
                RequestCreator path = Picasso.get().load(items.get(i).getStudentPhoto() != null ? items.get(i).getStudentPhoto() : "");
                // If the download fails, school_image is shown in place of the student photo.
                path.error(R.mipmap.school_image);
                path.into(holder.studentImage);
            } else {
                // INVISIBLE keeps the image's space, so the row layout does not shift when a
                // student has no photo.
                holder.studentImage.setVisibility(View.INVISIBLE);
            }
            if (items.get(i).getQuestionPhoto() != null && !items.get(i).getQuestionPhoto().isEmpty()) {
                // Made visible again because a recycled row may have had GONE set for an item
                // without a question photo.
                holder.image.setVisibility(View.VISIBLE);
                RequestCreator path = Picasso.get().load(items.get(i).getQuestionPhoto() != null ? items.get(i).getQuestionPhoto() : "");
                path.error(R.mipmap.school_image);
                path.into(holder.image);
            } else {
                // GONE removes the question image's space entirely, so rows without a photo
                // collapse.
                holder.image.setVisibility(View.GONE);
            }
            if (items.get(i).getEmployeePhoto() != null && !items.get(i).getEmployeePhoto().isEmpty()) {
                // Reset to visible for the same recycling reason as the student image.
                holder.teacherImage.setVisibility(View.VISIBLE);
                RequestCreator path = Picasso.get().load(items.get(i).getEmployeePhoto());
                path.error(R.mipmap.school_image);
                path.into(holder.teacherImage);
            } else {
                // INVISIBLE keeps the teacher image's space, just as for the student image.
                holder.teacherImage.setVisibility(View.INVISIBLE);
            }
            // Null fields become empty text, so a recycled row never keeps the previous item's
            // value.
            holder.studentClass.setText(items.get(i).getClassName() != null ? items.get(i).getClassName() : "");
            holder.datetime.setText(items.get(i).getQuestionDatetime() != null ? items.get(i).getQuestionDatetime() : "");
            holder.studentName.setText(items.get(i).getStudentName() != null ? items.get(i).getStudentName() : "");
            // A teacher name X is shown as "X (Teacher)". A null name shows nothing.
            holder.teacherName.setText(items.get(i).getTeacherName() != null ? items.get(i).getTeacherName() + " (Teacher)" : "");
            holder.question.setText(items.get(i).getQuestion() != null ? "Q: " + items.get(i).getQuestion() : "");
            // The answer count becomes badge text, e.g. 5 becomes "5". The colour is picked again
            // on every bind.
            String text = String.valueOf(items.get(i).getTotalAnswer());
            TextDrawable drawable = TextDrawable.builder().buildRound(text, pickRandomColor("500"));
            holder.countImage.setImageDrawable(drawable);
        } catch (Exception e) {
            // Only the exception message is logged. Views set before the failure keep their
            // values, and later ones keep whatever the recycled row held.
            Log.i("QUSETION_ADA", "ERROR " + e.getMessage());
        }

        // The row is returned even after an exception, so the list always gets a view for this
        // position.
        return row;
    }

}
