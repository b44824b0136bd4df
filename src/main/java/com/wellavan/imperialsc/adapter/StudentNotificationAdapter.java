/*
 * Shows notifications as rows of type, message, time and a round letter icon marking read state.
 * getView inflates a row only when the list gives no recycled view. On each call it looks up the
 * four child views and fills them from the notification at that index. Errors while binding are
 * logged, and the row is returned as it stands.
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
import com.wellavan.imperialsc.model.Notification;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

public class StudentNotificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Notification> notifications;



    public StudentNotificationAdapter(Context context, ArrayList<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;

    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, not a notification key.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view= layoutInflater.inflate(R.layout.student_notification_adapter_layout,viewGroup,false);
        }



        TextView notificationTitle = view.findViewById(R.id.notification_title);
        TextView notificationMessage = view.findViewById(R.id.notification_message);
        TextView notificationDate = view.findViewById(R.id.notification_date);
        ImageView imageIcon = view.findViewById(R.id.message_icon);
        try{

            // Null or empty text fields become "", which also clears what a recycled row showed.
            notificationTitle.setText(notifications.get(i).getType() != null && !notifications.get(i).getType().isEmpty() ? notifications.get(i).getType() : "");
            notificationMessage.setText(notifications.get(i).getMessage() != null && !notifications.get(i).getMessage().isEmpty() ? notifications.get(i).getMessage() : "");
            notificationDate.setText(notifications.get(i).getMsgTime() != null && !notifications.get(i).getMsgTime().isEmpty() ? notifications.get(i).getMsgTime() : "");
            // A status equal to "Unread" gives a red round "U"; every other status gives an "R" in
            // colorPrimary. A null status throws NullPointerException from equals, which the catch
            // logs, so the icon stays as the recycled view had it.
            imageIcon.setImageDrawable(notifications.get(i).getStatus().equals("Unread") ? TextDrawable.builder().buildRound('U' + "", Color.RED) : TextDrawable.builder().buildRound('R' + "", context.getResources().getColor(R.color.colorPrimary)));


        }catch(Exception e){
            Log.i("STUDENT_DETAIL_ADAP","ERROR ---> "+e.getMessage());
        }
        return view;

    }


}
