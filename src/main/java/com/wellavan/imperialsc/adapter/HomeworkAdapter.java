package com.wellavan.imperialsc.adapter;

import android.content.Context;

import com.wellavan.imperialsc.db.DatabaseHelper;

/**
 * The homework cached by the homework screens (all classes), in the rows of the homework lists.
 * Until one of them has loaded, the cache and so the list are empty.
 */
public class HomeworkAdapter extends HomeworkActivityAdapter {

    public HomeworkAdapter(Context context) {
        super(context, new DatabaseHelper(context, null, null, 0).getAllHomework());
    }
}
