/*
 * Lists chat notifications, each with its type, time, receiver and sender text and a text icon on
 * a random colour. A row is reused when one is offered, and every field is rewritten for the
 * current position. Icon colours come from the "mdcolor_500" array resource.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.ChatMessage;

import java.util.ArrayList;

import com.amulyakhare.textdrawable.TextDrawable;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChatMessage> items;

    public NotificationAdapter(Context context, ArrayList<ChatMessage> items) {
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


    /**
     * Builds the resource name "mdcolor_" plus the suffix, which is "500" here, and reads a colour
     * at a uniform random index: with 10 colours and a random value of 0.25 the index is 2. If the
     * array is missing it returns black. The TypedArray is recycled after the read.
     */
    private int pickRandomColor(String str){
        int defaultColor = Color.BLACK;
        int colorId = context.getResources().getIdentifier("mdcolor_" + str,  "array", context.getApplicationContext().getPackageName());
        if(colorId != 0){
            TypedArray colors = context.getResources().obtainTypedArray(colorId);
            defaultColor = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            colors.recycle();
        }
        return defaultColor;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.admin_notification_adapter_layout,viewGroup,false);
        }

        ImageView messageIcon = (ImageView)view.findViewById(R.id.message_icon);
        TextView notification_title = (TextView)view.findViewById(R.id.notification_title);
        TextView notification_date = (TextView)view.findViewById(R.id.notification_date);
        TextView receiver = (TextView)view.findViewById(R.id.receiver);
        TextView sender = (TextView)view.findViewById(R.id.sender);

        try {

            // Set the data
            notification_title.setText(items.get(position).getType() != null ? items.get(position).getType():"");
            notification_date.setText(items.get(position).getMessageTime() != null ? items.get(position).getMessageTime():"");
            receiver.setText(items.get(position).getUserType() != null ? "Receiver: "+items.get(position).getUserType():"");
            sender.setText(items.get(position).getSenderType() != null ? "Sender: "+items.get(position).getSenderType():"");

        }catch (Exception e){

            // Failures while filling the text are only logged, and the icon step still runs.
            Log.i("NOTIFICATION","ERROR --> "+e.getMessage());
        }


        // This step runs outside the try above, so an exception from reading the item or building
        // the icon is not caught there.
        String iconText = items.get(position).getSendMessages();
        Drawable drawable = TextDrawable.builder().build(iconText,pickRandomColor("500"));
        messageIcon.setImageDrawable(drawable);



        return view;
    }
}
