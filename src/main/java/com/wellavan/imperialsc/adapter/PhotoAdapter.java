/*
 * Drives a RecyclerView of photo categories. Each row shows the category name, a cover image
 * loaded with Picasso, and a round badge with the category's photo count on a random colour.
 * Tapping a row opens PhotoGalleryActivity for that category. Holders look up the row's views once
 * when created. onBindViewHolder then rewrites them and replaces the tap listener for each
 * position.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.PhotoGalleryActivity;
import com.wellavan.imperialsc.model.PhotoCategory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import com.amulyakhare.textdrawable.TextDrawable;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private ArrayList<PhotoCategory> items;
    private Context context;

    /**
     * Remote image used as the cover when an entry's photo is null or empty.
     */
    private String placeholderUrl = "https://www.thejewelrymagazine.com/storage/sabai/File/files/ef560a2c5ed3cd728a2db2c22852e5a7.jpg";

    public PhotoAdapter(Context context, ArrayList<PhotoCategory> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Reads a uniformly random colour from the "rain" array resource: with 5 colours and a random
     * value of 0.5 the index is 2. If the resource is missing it returns black. The TypedArray is
     * recycled after the read.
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

    /**
     * Caches the category text, badge, cover image and tappable layout of one inflated row.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder{

        public TextView catView;
        public ImageView circleView,imageView;
        public RelativeLayout layoutView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);

            catView = (TextView)itemView.findViewById(R.id.cat_id);
            circleView = (ImageView)itemView.findViewById(R.id.circle);
            imageView = (ImageView)itemView.findViewById(R.id.image);
            layoutView = (RelativeLayout)itemView.findViewById(R.id.layout_relative);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder viewHolder, final int i) {

        TextView catView = viewHolder.catView;
        ImageView circleView = viewHolder.circleView;
        ImageView imageView = viewHolder.imageView;
        RelativeLayout layoutView = viewHolder.layoutView;

        try {

            catView.setText(items.get(i).getCategoryName() != null ? items.get(i).getCategoryName():"");
            // The category id is kept as the text view's tag, or an empty string when it is null.
            catView.setTag(items.get(i).getId() != null ? items.get(i).getId() : "");

            // A missing or empty photo falls back to the fixed cover address, so every row issues
            // a load.
            String url = items.get(i).getPhoto() != null && !items.get(i).getPhoto().isEmpty() ? items.get(i).getPhoto():placeholderUrl;
            RequestCreator photoload_drawable = Picasso.get()
                    .load(url);
            // The admin drawable shows while the cover loads, and into() replaces any request
            // still pending for a reused view.
            photoload_drawable.placeholder(R.drawable.admin);
            photoload_drawable.into(imageView);

            // A null total leaves the badge without a count.
            String totalPhoto = items.get(i).getTotalPhoto() != null ? items.get(i).getTotalPhoto().toString() : "";

            Drawable drawable = TextDrawable.builder().build(""+totalPhoto,pickRandomColor());
            circleView.setImageDrawable(drawable);


            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The title and id extras are read at tap time through the captured position,
                    // so they follow the list's current contents.
                    Intent intent = new Intent(context, PhotoGalleryActivity.class);
                    intent.putExtra("TITLE",items.get(i).getCategoryName());
                    intent.putExtra("C_ID",items.get(i).getId());
                    context.startActivity(intent);
                }
            });

        }catch (Exception e){

            // Failures are only logged; fields set before the failure keep their values.
            Log.i("ERROR"," --> "+e.getMessage());
        }


    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with the parent but not attached; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.photo_adapter_layout,viewGroup,false);
        return new PhotoViewHolder(view);
    }
}
