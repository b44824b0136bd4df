package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

/**
 * Stands in for mCalendarView's OnDateClickListener (sun.bob.mcalendarview), which no registry
 * here serves: told which day was tapped.
 */
public abstract class OnDateClickListener {
    public abstract void onDateClick(View view, DateData date);
}
