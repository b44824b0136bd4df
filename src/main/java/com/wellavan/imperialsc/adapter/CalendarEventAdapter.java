/*
 * Lists calendar events with a round badge holding the day digits of each date, coloured by the
 * event's title as an attendance status. The adapter shows a filtered list owned by the caller and
 * keeps a reference to the full list; filterByDate narrows the shown list in place, and
 * restoreAllEvents refills it from the full list. Each row is given its own view type, so a
 * recycled row is only ever reused for the same position.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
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

public class CalendarEventAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's filteredList; it is cleared and refilled in place, so the caller sees every
     * change.
     */
    private ArrayList<CalendarEntry> events;
    /**
     * Read only by restoreAllEvents as the source for refilling events.
     */
    private ArrayList<CalendarEntry> allEvents;

    public CalendarEventAdapter(Context context, ArrayList<CalendarEntry> filteredList, ArrayList<CalendarEntry> events) {
        this.context = context;
        this.events = filteredList;
        this.allEvents = events;
    }

    /**
     * Narrows the shown list to at most one event whose date string equals date exactly; with no
     * match the list ends up empty. An event with a null date reached by the loop throws
     * NullPointerException. Because it searches the shown list, a later call with another date
     * finds nothing until restoreAllEvents has refilled it.
     */
    public void filterByDate(String date) {
        ArrayList<CalendarEntry> filtered = new ArrayList<>();

        if (events != null) {
            if (events.size() != 0) {
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i).getDate().equals(date)) {
                        filtered.add(events.get(i));
                        // The break stops at the first match, so when two events share a date only
                        // the earlier one in the list is kept.
                        break;
                    }
                }
            }
        }

        if (filtered.size() != 0) {
            events.clear();
            events.add(filtered.get(0));
        } else {
            events.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Refills only when the full list is longer than the shown one; equal sizes leave the shown
     * list as it is even if the contents differ. No notifyDataSetChanged is called here, so the
     * list view shows the change on its next notify or redraw.
     */
    public void restoreAllEvents() {
        if (allEvents.size() != events.size()) {
            if (allEvents.size() > events.size()) {
                events.clear();

                for (int i = 0; i < allEvents.size(); i++) {
                    events.add(allEvents.get(i));
                }
            }
        }
    }

    /**
     * Returning the row count gives each position its own view type, matching getItemViewType;
     * with no rows it falls back to the default because a view type count must be at least one.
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
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps an exact, case-sensitive status string to a colour resource, for example "Absent" gives
     * primaryOrange; anything unrecognised gives white. A null status throws NullPointerException,
     * which getView avoids by checking the title first.
     */
    private int colorForStatus(String status) {
        int color;
        if (status.equals("Present")) {
            color = context.getResources().getColor(R.color.primaryLightSeaGreen);
        } else if (status.equals("Half Day")) {
            color = context.getResources().getColor(R.color.primaryIndianRed);
        } else if (status.equals("Absent")) {
            color = context.getResources().getColor(R.color.primaryOrange);
        } else if (status.equals("Leave")) {
            color = context.getResources().getColor(R.color.default_dark_vibrant);
        } else if (status.equals("Holiday")) {
            color = context.getResources().getColor(R.color.colorPrimary);
        } else {
            color = context.getResources().getColor(R.color.white);
        }
        return color;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View adapterView = view;
        if (adapterView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            adapterView = inflater.inflate(R.layout.student_attendence_adapter_layout, viewGroup, false);
        }

        TextView title = adapterView.findViewById(R.id.title);
        ImageView imageView = adapterView.findViewById(R.id.date);

        // Any failure while binding, such as a short date string, is logged and hides the whole
        // row.
        try {
            // A recycled row may have been hidden for an earlier event.
            adapterView.setVisibility(View.VISIBLE);
            if (events.get(i).getTitle() != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(events.get(i).getTitle());

                if (events.get(i).getDate() != null) {
                    // The characters at indexes 8 and 9 of the date become the badge text; a date
                    // shorter than ten characters throws StringIndexOutOfBoundsException and the
                    // catch hides the row.
                    String date = events.get(i).getDate().substring(8, 10);
                    imageView.setVisibility(View.VISIBLE);
                    // The badge colour comes from the event title read as an attendance status.
                    imageView.setImageDrawable(TextDrawable.builder().build(date, colorForStatus(events.get(i).getTitle())));
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                title.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.i("ERR", "CALENDER ERROR " + e.getMessage());
            adapterView.setVisibility(View.GONE);
        }

        return adapterView;
    }
}
