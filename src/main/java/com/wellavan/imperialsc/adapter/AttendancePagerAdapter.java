/*
 * Supplies the three attendance tabs to a view pager, creating a new fragment for each page index
 * and naming them in the same order. Returning POSITION_NONE from getItemPosition tells the pager
 * to treat every existing page as gone, so pages are rebuilt when the adapter is notified of a
 * change.
 */
package com.wellavan.imperialsc.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.wellavan.imperialsc.activities.ui.attendence.AttendanceFragment;
import com.wellavan.imperialsc.activities.ui.attendence.AttendanceListFragment;
import com.wellavan.imperialsc.activities.ui.attendence.CalendarFragment;

public class AttendancePagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the length of the title array in getPageTitle; a larger count would make that
     * lookup throw ArrayIndexOutOfBoundsException.
     */
    private static int PAGE_COUNT = 3;

    public AttendancePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // Index 0 is the list fragment, 1 the attendance fragment, 2 the calendar; any other index
        // falls back to the list fragment.
        if (i == 0) {
            return new AttendanceListFragment();
        } else if ( i == 1) {
            return new AttendanceFragment();
        } else if ( i == 2) {
            return new CalendarFragment();
        } else {
            return new AttendanceListFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    // tab titles, in page order
    @Override
    public CharSequence getPageTitle(int position) {
        return new String[]{"Daily", "Monthly", "Calendar"}[position];
    }
}
