/*
 * Feeds a RecyclerView of live-class entries. onCreateViewHolder inflates a row, and its holder
 * looks up the views once. onBindViewHolder writes the entry's date and title, loads its photo
 * with Picasso and wires a tap that opens FullVideoActivity with the entry's url. Entries come
 * from the list given at construction and are read by position on each bind and on each tap.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.wellavan.imperialsc.activities.FullVideoActivity;
import com.wellavan.imperialsc.model.NewsItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class LiveClassAdapter extends RecyclerView.Adapter<LiveClassAdapter.LiveClassViewHolder> {

    private ArrayList<NewsItem> items;
    private Context context;

    public LiveClassAdapter(Context context, ArrayList<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LiveClassViewHolder viewHolder, final int i) {

        TextView nameView = viewHolder.nameView;
        ImageView imageView = viewHolder.imageView;
        TextView dateView = viewHolder.dateView;
        RelativeLayout layoutView = viewHolder.layoutView;

        try {

            // Only the text before the first space is shown, so "day time" becomes "day"; a null
            // value shows an empty date.
            String date = items.get(i).getDateTime() != null ? items.get(i).getDateTime().split(" ")[0]:"";

            dateView.setText(date);
            nameView.setText(items.get(i).getTitle() != null ? items.get(i).getTitle() : "");

            // The camera icon shows while Picasso loads, and into() replaces any request still
            // pending for a reused view.
            RequestCreator picasso  = Picasso.get()
                    .load(items.get(i).getPhoto());
            picasso.placeholder(R.drawable.ic_menu_camera);
            picasso.into(imageView);

            // Click the layout
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FullVideoActivity.class);
                    // The url is read at tap time through the captured position.
                    intent.putExtra("url",items.get(i).getUrl());
                    context.startActivity(intent);
                }
            });


        }catch (Exception e){

            // Failures are only logged; fields written before the failure stay as set.
            Log.i("ERROR"," --> "+e.getMessage());
        }

    }

    @NonNull
    @Override
    public LiveClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.live_class_layout,viewGroup,false);
        return new LiveClassViewHolder(view);
    }

    /**
     * Holds the row's views, found once per inflated row, so each bind avoids repeated
     * findViewById lookups.
     */
    public class LiveClassViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView,dateView;
        public ImageView imageView;
        public RelativeLayout layoutView;

        public LiveClassViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name);
            dateView = (TextView)itemView.findViewById(R.id.date);
            imageView = (ImageView)itemView.findViewById(R.id.imageview);
            layoutView = (RelativeLayout)itemView.findViewById(R.id.linear_layout);
        }
    }
}
