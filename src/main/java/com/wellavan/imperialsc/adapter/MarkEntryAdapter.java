package com.wellavan.imperialsc.adapter;

import android.content.Context;

/**
 * No API call or cache of the app holds marks to enter, so this list has no rows, as ResultAdapter.
 */
public class MarkEntryAdapter extends ResultAdapter {

    public MarkEntryAdapter(Context context) {
        super(context);
    }
}
