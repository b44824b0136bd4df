/*
 * Binds photos into a RecyclerView. onCreateViewHolder inflates the item layout, and the holder
 * finds its title, image and container views once; onBindViewHolder then fills them for each
 * position. Thumbnails load through Picasso, with the admin drawable shown as a placeholder.
 * Tapping an item opens PhotoGalleryViewPagerActivity with the whole list and the tapped position,
 * so that screen can page through the same photos.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.PhotoGalleryViewPagerActivity;
import com.wellavan.imperialsc.model.Photo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.PhotoGalleryViewHolder> {

    private Context context;
    private ArrayList<Photo> items;

    public PhotoGalleryAdapter(Context context, ArrayList<Photo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PhotoGalleryViewHolder viewHolder, final int i) {

        TextView nameView = viewHolder.nameView;
        ImageView imageView = viewHolder.imageView;
        LinearLayout layoutView = viewHolder.layoutView;

        try {

            nameView.setText(items.get(i).getPhotoTitle() != null ? items.get(i).getPhotoTitle():"");
            // The tag records the position bound to this title view.
            nameView.setTag(i);

            // Loads the thumbnail rather than the full photo; the placeholder shows until it
            // arrives.
            RequestCreator picasso = Picasso.get()
                    .load(items.get(i).getThumbPhoto());
            picasso.placeholder(R.drawable.admin);
            picasso.into(imageView);

            // Click the layout
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The full list goes in as a Serializable extra under "ARRAY" and the index
                    // under "POS", so the opened screen starts at the tapped photo. Every Photo
                    // must be serializable for the intent to be delivered.
                    Intent intent = new Intent(context, PhotoGalleryViewPagerActivity.class);
                    intent.putExtra("TITLE",items.get(i).getPhotoTitle());
                    intent.putExtra("ARRAY",items);
                    intent.putExtra("POS",i);
                    context.startActivity(intent);
                }
            });

        }catch (Exception e){

            // Binding errors are only logged, which leaves the holder partly filled.
            Log.i("ERROR"," --> "+e.getMessage());
        }
    }

    @NonNull
    @Override
    public PhotoGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.photo_gallery_recyclerview_adapter_layout,viewGroup,false);
        return new PhotoGalleryViewHolder(view);
    }

    public class PhotoGalleryViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView imageView;
        public LinearLayout layoutView;

        public PhotoGalleryViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.name);
            imageView = (ImageView)itemView.findViewById(R.id.imageview);
            layoutView = (LinearLayout)itemView.findViewById(R.id.linear_layout);

        }
    }
}
