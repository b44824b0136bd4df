package com.wellavan.imperialsc.adapter;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.activities.ui.employeeAttendence.CalendarAttendenceFragment;
import com.wellavan.imperialsc.activities.ui.employeeAttendence.EmployeeAttendanceFragment;
import com.wellavan.imperialsc.activities.ui.employeeAttendence.EmployeeAttendenceListFragment;

/**
 * Three fixed pages, in order: the list, attendance and calendar fragments.
 */
public class EmployeeAttendancePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /**
     * This must match the positions handled in getItem(). Raising it without adding a branch makes the
     * extra pages show the list fragment.
     */
    private static int pageCount = 3;

    public EmployeeAttendancePagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);

    }

    // page count
    @Override
    public int getCount() {
        return pageCount;
    }

    // -2: position none, pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // fragment for the given page
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new EmployeeAttendenceListFragment();
        } else if (position == 1) {
            return new EmployeeAttendanceFragment();
        } else if (position == 2) {
            return new CalendarAttendenceFragment();
        }
        // Any position outside 0..2 falls back to the list fragment instead of returning null.
        return new EmployeeAttendenceListFragment();
    }

    // tab titles, in page order
    @Override
    public CharSequence getPageTitle(int position) {
        return new String[]{"Daily", "Monthly", "Calendar"}[position];
    }
}
