/*
 * Binds homework entries to list rows: heading, message and date text, an optional photo loaded
 * with Picasso, and an answer area that opens ViewAnswerActivity with the entry's heading and
 * message. Every getView call rebinds the row, whether it was just inflated or reused, so each
 * field is either set or cleared on every pass. Rows keep no state of their own; all data is read
 * from the shared items list by position, both when binding and later when the answer area is
 * tapped.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.ViewAnswerActivity;
import com.wellavan.imperialsc.model.Homework;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class HomeworkActivityAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<Homework> items;

    public HomeworkActivityAdapter(Context context, ArrayList<Homework> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Only a missing row is inflated; a reused row is rebound in full below.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.homework_activity_adapter_layout,viewGroup,false);

        }

        // Getting id
        final ImageView imageView = (ImageView)view.findViewById(R.id.image);
        final TextView heading = (TextView)view.findViewById(R.id.heading);
        final TextView message = (TextView)view.findViewById(R.id.message);
        final TextView datetime = (TextView)view.findViewById(R.id.datetime);
        final LinearLayout answer_layout = (LinearLayout)view.findViewById(R.id.answer_layout);

        // Null fields clear what a recycled row showed for the previous item.
        try{

            // Set the values
            if(items.get(i).getHeading() != null){
                heading.setText(items.get(i).getHeading());
            } else {
                heading.setText(null);
            }

            // Set the message
            if(items.get(i).getMessage() != null){
                message.setText(items.get(i).getMessage());
            } else {
                message.setText(null);
            }

            // Set the date and time
            if(items.get(i).getDateTime() != null){
                datetime.setText(items.get(i).getDateTime());
            } else {
                datetime.setText(null);
            }

            if(items.get(i).getHwPhoto() != null){

                // The empty icon shows while loading and on failure. into() starts an asynchronous
                // load tied to this ImageView, which replaces any earlier request for the same
                // view.
                RequestCreator photoload = Picasso.get().load(items.get(i).getHwPhoto());
                photoload.placeholder(R.drawable.ic_empty);
                photoload.error(R.drawable.ic_empty);
                photoload.into(imageView);
            } else {
                // a load still running for the recycled row's earlier entry must not land here
                Picasso.get().cancelRequest(imageView);
                imageView.setImageResource(R.drawable.ic_empty);
            }

            // Click the answer layout
            answer_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Open the answer view
                    Intent intent = new Intent(context, ViewAnswerActivity.class);
                    // The entry is fetched when the tap happens, by the captured position, so the
                    // list must still hold an item at that index then.
                    intent.putExtra("HEAD",items.get(i).getHeading());
                    intent.putExtra("MESSAGE",items.get(i).getMessage());
                    context.startActivity(intent);
                }
            });

        }
        catch (Exception e){
            // Errors are only logged, and the row is returned with whatever fields were set before
            // the failure.
            Log.i("ADAPTER",e.getMessage());
        }

        return view;
    }
}
