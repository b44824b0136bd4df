/*
 * Shows messages as list rows with a photo, name, class-section text and a background strip whose
 * colour reflects the message status. Each getView call reuses the row it is offered, or inflates
 * one, and rewrites every field for the position, so nothing shown for an earlier item carries
 * over. Photos are loaded asynchronously through Picasso.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.Message;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class NotificationShowAllAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Message> items;

    public NotificationShowAllAdapter(Context context, ArrayList<Message> items) {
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
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.notification_show_all_adapter_layout,viewGroup,false);

        }

        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        TextView nameview = (TextView)view.findViewById(R.id.name);
        TextView classSection = (TextView)view.findViewById(R.id.class_section);
        TextView backGround = (TextView)view.findViewById(R.id.background);

        try {

            // A null or empty photo is not loaded. The row is emptied instead: Picasso with no
            // path cancels a load still running for a recycled row and clears its image.
            if(items.get(position).getPhoto() != null && !items.get(position).getPhoto().isEmpty()){

                RequestCreator picasso  = Picasso.get()
                        .load(items.get(position).getPhoto());
                // On a failed load the school image is shown instead.
                picasso.error(R.mipmap.school_image);
                picasso.into(imageView);
            }else{
                Picasso.get().load((String) null).into(imageView);
            }

            nameview.setText(items.get(position).getName() != null ? items.get(position).getName():"");
            // Only the class name is checked; the text is class and section joined by a hyphen.
            classSection.setText(items.get(position).getClassName() != null ? items.get(position).getClassName()+"-"+items.get(position).getSectionName():"");

            // The match is exact and case-sensitive: only "Unread" gives red, and any other status
            // gives white. A null status throws, and the catch logs it.
            if(items.get(position).getStatus().equals("Unread")){

                backGround.setBackgroundColor(Color.RED);
            }else{
                backGround.setBackgroundColor(Color.WHITE);
            }

        }catch (Exception e){

            Log.i("NOTIFICATION_ADAP","ERROR --> "+e.getMessage());
        }

        return view;
    }
}
