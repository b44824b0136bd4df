/*
 * Supplies spinner rows for SessionItem entries. Each row shows the session name and stores the
 * session id as the text view's tag, so the view of a chosen row carries its id. Only getView is
 * written here, so the dropdown list uses it too, through BaseAdapter's default getDropDownView.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.SessionItem;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {

    private ArrayList<SessionItem> items;
    private Context context;

    public CustomSpinnerAdapter(Context context, ArrayList<SessionItem> items) {
        this.items = items;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled; no holder is kept, so the text view is
            // looked up on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_layout, parent, false);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.text);
        SessionItem currentItem = items.get(position);
        // Text and tag are set only when both name and id are non-empty; otherwise a recycled row
        // keeps its previous text and tag, and a fresh row shows the layout's own text.
        if (currentItem.getSessionName() != null && currentItem.getSessionId() != null
                && !currentItem.getSessionName().isEmpty() && !currentItem.getSessionId().isEmpty()) {
            txt.setText(currentItem.getSessionName());
            txt.setTag(currentItem.getSessionId());
        }
        return convertView;
    }
}
