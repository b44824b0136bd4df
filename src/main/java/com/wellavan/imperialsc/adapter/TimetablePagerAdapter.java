/*
 * Supplies a six-page timetable pager, one fragment per weekday from Monday to Saturday, with the
 * day name as each tab title. Positions 0 to 5 map in order to the day fragments and their titles.
 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.wellavan.imperialsc.activities.ui.timetable.day.FridayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.MondayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.SaturdayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.ThursdayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.TuesdayFragment;
import com.wellavan.imperialsc.activities.ui.timetable.day.WednesdayFragment;

public class TimetablePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at six, one page per day from Monday to Saturday.
     */
    private static int pageCount = 6;
    public TimetablePagerAdapter(FragmentManager fm , Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page whenever
        // notifyDataSetChanged is called, instead of keeping the existing fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0 )
            return "MONDAY";
        else if(position == 1)
            return "TUESDAY";
        else if(position == 2)
            return "WEDNESDAY";
        else if(position == 3)
            return "THURSDAY";
        else if(position == 4)
            return "FRIDAY";
        else if(position == 5)
            return "SATURDAY";
        // Any other position falls back to the base title, which PagerAdapter returns as null.
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment instance is created each time the pager asks for a page.
        if(position == 0 )
            return new MondayFragment();
        else if(position == 1)
            return new TuesdayFragment();
        else if(position == 2)
            return new WednesdayFragment();
        else if(position == 3)
            return new ThursdayFragment();
        else if(position == 4)
            return new FridayFragment();
        else if(position == 5)
            return new SaturdayFragment();
        // Positions outside 0 to 5 get a Monday page.
        return new MondayFragment();
    }

}
