/*
 * Lists holidays, each with a round badge holding the day digits of its date in a randomly chosen
 * colour, plus a title and description. The adapter shows a filtered list owned by the caller and
 * keeps a reference to the full list; filterByDate narrows the shown list in place, clearHolidays
 * empties it, and restoreAllHolidays refills it from the full list. Each row is given its own view
 * type, so a recycled row is only ever reused for the same position.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.CalendarEntry;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

public class CalendarHolidayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CalendarEntry> holidays;
    private ArrayList<CalendarEntry> allHolidays;

    public CalendarHolidayAdapter(Context context, ArrayList<CalendarEntry> filteredList, ArrayList<CalendarEntry> holidays) {
        this.context = context;
        this.holidays = filteredList;
        this.allHolidays = holidays;
    }

    /**
     * Looks up an array resource named "mdcolor_" plus typeColor in the app's package; when none
     * exists the id is 0 and black is returned. Otherwise Math.random() is below 1, so the index
     * runs from 0 to length - 1, and each rebind can paint a row's badge in a different colour.
     * recycle releases the TypedArray after use.
     */
    private int randomMaterialColor(String typeColor) {
        int returnColor = Color.BLACK;
        int arrayId = context.getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getApplicationContext().getPackageName());
        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    /**
     * Keeps only the holidays whose date equals date exactly, or none. Every holiday needs a
     * non-null date. The caller's filteredList is cleared in place.
     */
    public void filterByDate(String date) {
        ArrayList<CalendarEntry> filtered = new ArrayList<>();

        if (holidays != null) {
            if (holidays.size() != 0) {
                for (int i = 0; i < holidays.size(); i++) {
                    if (holidays.get(i).getDate().equals(date)) {
                        filtered.add(holidays.get(i));
                    }
                }
            }
        }

        // All matching holidays are kept, not just the first. Since the search runs over the shown
        // list, a second call with another date sees only the previous result until
        // restoreAllHolidays has refilled it.
        if (filtered.size() != 0) {
            holidays.clear();
            holidays.addAll(filtered);
        } else {
            holidays.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Refills only when the full list is longer than the shown one; equal sizes leave the shown
     * list as it is. No notifyDataSetChanged is called here, so the list view shows the change on
     * its next notify or redraw.
     */
    public void restoreAllHolidays() {
        if (allHolidays.size() != holidays.size()) {
            if (allHolidays.size() > holidays.size()) {
                holidays.clear();
                for (int i = 0; i < allHolidays.size(); i++) {
                    holidays.add(allHolidays.get(i));
                }
            }
        }
    }

    /**
     * Empties only the shown list and redraws; the full list is untouched, so restoreAllHolidays
     * can fill the shown list again afterwards.
     */
    public void clearHolidays() {
        holidays.clear();
        notifyDataSetChanged();
    }

    /**
     * One view type per row, matching getItemViewType; with no rows it falls back to the default
     * of at least one.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() > 0) {
            return getCount();
        }
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return holidays.size();
    }

    @Override
    public Object getItem(int i) {
        return holidays.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View adapterView = view;
        if (adapterView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            adapterView = inflater.inflate(R.layout.calender_date_holiday_layout, viewGroup, false);
        }

        TextView title = adapterView.findViewById(R.id.title);
        TextView desp = adapterView.findViewById(R.id.desp);
        ImageView imageView = adapterView.findViewById(R.id.date);

        try {
            // A recycled row may have been hidden for an earlier holiday.
            adapterView.setVisibility(View.VISIBLE);
            if (holidays.get(i).getDate() != null) {
                // The characters at indexes 8 and 9 of the date become the badge text; a shorter
                // date throws and the catch hides the row.
                String date = holidays.get(i).getDate().substring(8, 10);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(TextDrawable.builder().build(date, randomMaterialColor("500")));
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Title and description are shown only together; if either is null, both are hidden.
            if (holidays.get(i).getTitle() != null && holidays.get(i).getDescription() != null) {
                title.setVisibility(View.VISIBLE);
                desp.setVisibility(View.VISIBLE);
                title.setText(holidays.get(i).getTitle());
                desp.setText(holidays.get(i).getDescription());
            } else {
                title.setVisibility(View.GONE);
                desp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.i("ERR", "CALENDER ERROR " + e.getMessage());
            adapterView.setVisibility(View.GONE);
        }

        return adapterView;
    }
}
