/*
 * Shows video categories in a RecyclerView, each with a cover image, a name and a round badge
 * giving its video count. onCreateViewHolder inflates photo_adapter_layout, and the holder finds
 * its views once. onBindViewHolder fills them and wires a tap that opens VideoGalleryActivity for
 * that category's id. A cover falls back to defaultImageUrl when empty, and the badge color is
 * drawn at random from the "rain" array resource on each bind.
 */
package com.wellavan.imperialsc.adapter;

import static android.graphics.Color.BLACK;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.VideoGalleryActivity;
import com.wellavan.imperialsc.model.VideoCategory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.PhotoViewHolder>{



    private Context context;
    private ArrayList<VideoCategory> albums;



    /**
     * Loaded instead of the category photo when that photo is null or empty.
     */
    private String defaultImageUrl = "https://www.thejewelrymagazine.com/storage/sabai/File/files/ef560a2c5ed3cd728a2db2c22852e5a7.jpg";

    public  VideoCategoryAdapter(Context context, ArrayList<VideoCategory> albums){
        this.context = context;
        this.albums = albums;

    }




    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_adapter_layout,parent,false);

        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder viewHolder, int i) {

        TextView title = viewHolder.title;
        ImageView circleImage = viewHolder.circleImage;
        ImageView photo = viewHolder.photo;
        RelativeLayout container = viewHolder.container;


        try{

            title.setText(albums.get(i).getCategoryName() != null ? albums.get(i).getCategoryName() : "");
            // The tag carries the category id, or "" when there is none.
            title.setTag(albums.get(i).getId() != null ? albums.get(i).getId() : "");
            // Picasso receives the category photo when present and the default URL otherwise; the
            // admin drawable shows while loading.
            RequestCreator requestCreator = Picasso.get().load(albums.get(i).getPhoto() != null && !albums.get(i).getPhoto().isEmpty() ? albums.get(i).getPhoto() : defaultImageUrl);
            requestCreator.placeholder(R.drawable.admin);
            requestCreator.into(photo);
            // A null total throws NullPointerException on toString. The catch logs it, and the
            // steps after it, including attaching the click listener, are skipped.
            String totalVideos = albums.get(i).getTotalVideo().toString();
            circleImage.setImageDrawable (TextDrawable.builder().buildRound(totalVideos + "", getRandomColor()));

            // The extras "TITLE" and "C_ID" carry the category name and id to
            // VideoGalleryActivity; i is the position captured at this bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoGalleryActivity.class);
                    intent.putExtra("TITLE",albums.get(i).getCategoryName());
                    intent.putExtra("C_ID",albums.get(i).getId());
                    context.startActivity(intent);
                }
            });






        }catch(Exception e){
            // Binding errors are only logged, so the holder may be partly filled.
            Log.i("ERROR", " --> " + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }


    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView circleImage , photo ;
        public RelativeLayout container;

        public PhotoViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.cat_id);
            circleImage = view.findViewById(R.id.circle);
            photo = view.findViewById(R.id.image);
            container = view.findViewById(R.id.layout_relative);

        }
    }



    /**
     * Picks a random color from the "rain" array resource, or BLACK when that resource does not
     * exist. The index formula keeps it between 0 and length minus 1; for example, a draw of 0.9
     * with 8 entries gives 7.
     */
    private int getRandomColor() {
        int color = BLACK;
        int idColor = context.getResources().getIdentifier("rain", "array", context.getApplicationContext().getPackageName());

        if (idColor != 0) {
            TypedArray mdColorsArray = context.getResources().obtainTypedArray(idColor);
            color = mdColorsArray.getColor((int) (Math.random() * mdColorsArray.length()), BLACK);
            mdColorsArray.recycle();
        }

        return color;
    }



}
