package com.aminography.primecalendar.civil;

import com.aminography.primecalendar.PrimeCalendar;

/**
 * Stands in for PrimeCalendar's CivilCalendar (com.aminography.primecalendar), which no registry
 * here serves: the Gregorian calendar, today when built with no arguments.
 */
public class CivilCalendar extends PrimeCalendar {
}
