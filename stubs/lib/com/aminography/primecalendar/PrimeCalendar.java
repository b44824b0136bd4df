package com.aminography.primecalendar;

import java.util.Calendar;

/**
 * Stands in for PrimeCalendar's PrimeCalendar (com.aminography.primecalendar), which no registry
 * here serves: one day of a calendar (month 0-11, as java.util.Calendar counts).
 */
public abstract class PrimeCalendar {
    private final Calendar calendar = Calendar.getInstance();

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void set(int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
    }
}
