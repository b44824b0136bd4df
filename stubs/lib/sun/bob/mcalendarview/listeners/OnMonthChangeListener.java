package sun.bob.mcalendarview.listeners;

/**
 * Stands in for mCalendarView's OnMonthChangeListener (sun.bob.mcalendarview), which no registry
 * here serves: told the year and month (1-12) the calendar moved to.
 */
public abstract class OnMonthChangeListener {
    public abstract void onMonthChange(int year, int month);
}
