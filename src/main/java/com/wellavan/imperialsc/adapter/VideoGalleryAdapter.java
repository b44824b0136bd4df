/*
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its three views in a
 * GalleryViewHolder. It then calls onBindViewHolder for each position, which reads that
 * GalleryItem from the shared list. Binding sets the title, starts a Picasso image load and
 * attaches a click listener. The adapter keeps the caller's list by reference, so each bind and
 * each click reads whatever the list holds at that moment.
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

import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FullVideoActivity;
import com.wellavan.imperialsc.model.GalleryItem;

import java.util.ArrayList;

/**
 * Shows gallery items as a title and thumbnail. Tapping one opens FullVideoActivity with that
 * item's url under the "url" extra.
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.GalleryViewHolder> {

    /**
     * The context inflates rows and starts FullVideoActivity. The list is the caller's own object,
     * read by getItemCount, by binding and by clicks.
     */
    private Context context;
    private ArrayList<GalleryItem> videos;

    public VideoGalleryAdapter(Context context, ArrayList<GalleryItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {
        TextView name = holder.name;
        ImageView imageView = holder.imageView;
        LinearLayout layout = holder.layout;

        // Any exception thrown while binding is caught and logged at info level, so a row can stay
        // partly bound instead of crashing the list.
        try {

            // A null title is shown as an empty string.
            name.setText(videos.get(position).getTitle() != null ? videos.get(position).getTitle() : "");
            // The tag holds the position this row was last bound to.
            name.setTag(position);

            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(videos.get(position).getPhoto());
            // The admin drawable shows until the photo arrives; into() also replaces any earlier
            // Picasso request on this recycled ImageView.
            request.placeholder(R.drawable.admin);
            request.into(imageView);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullVideoActivity.class);
                    // The listener captured the bind-time position, so it reads the url stored at
                    // that index in the list when the tap happens.
                    intent.putExtra("url", videos.get(position).getUrl());
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            Log.i("ERROR", " --> " + e.getMessage());
        }

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.photo_gallery_recyclerview_adapter_layout, parent, false);

        return new GalleryViewHolder(view);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView imageView;
        public LinearLayout layout;

        public GalleryViewHolder(View view) {
            super(view);

            // The views are looked up once per holder so that each later bind only reads these
            // fields.
            this.name = (TextView) view.findViewById(R.id.name);
            this.imageView = (ImageView) view.findViewById(R.id.imageview);
            this.layout = (LinearLayout) view.findViewById(R.id.linear_layout);
        }

    }
}
