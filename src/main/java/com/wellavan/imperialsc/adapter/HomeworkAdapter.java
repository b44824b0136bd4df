package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.Homework;

import java.util.ArrayList;

/**
 * The homework cached by the homework screens (all classes). Until one of them has loaded, the
 * cache and so the list are empty.
 */
public class HomeworkAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Homework> items;

    public HomeworkAdapter(Context context) {
        this.context = context;
        this.items = new DatabaseHelper(context, null, null, 0).getAllHomework();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.homework_activity_adapter_layout, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.heading)).setText(items.get(i).getHeading());
        ((TextView) view.findViewById(R.id.message)).setText(items.get(i).getMessage());
        ((TextView) view.findViewById(R.id.datetime)).setText(items.get(i).getDateTime());
        return view;
    }
}
