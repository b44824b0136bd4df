/*
 * Opens the add-event screen, taps its start-date button, and finds the dialog fragment tagged
 * CALENDER to check that its dialog is a showing date picker set to the current year.
 */
package com.wellavan.imperialsc.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.wellavan.imperialsc.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add-event form: its start-date button opens the date picker on today. */
@RunWith(RobolectricTestRunner.class)
public class AddHolidayToCalenderActivityTest {

    @Test
    public void startDateOpensThePicker() {
        AddHolidayToCalenderActivity activity = Robolectric.buildActivity(AddHolidayToCalenderActivity.class).setup().get();
        activity.findViewById(R.id.start_date).performClick();
        // DialogFragment.show commits its transaction asynchronously, so the fragment exists only
        // after the looper runs.
        shadowOf(getMainLooper()).idle();
        Dialog picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CALENDER")).getDialog();
        assertTrue(picker instanceof DatePickerDialog && picker.isShowing());
        // Only the year is compared with Calendar, which reads the default time zone.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((DatePickerDialog) picker).getDatePicker().getYear());
    }
}
