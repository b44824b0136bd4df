/*
 * Shows a date picker dialog limited to today or earlier and formats the chosen date as
 * day/month/year with a two-digit day and month. It hands the result to the host activity through
 * DateSelectedListener, which onAttach takes from the context.
 */
package com.wellavan.imperialsc.activities.datepicker;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.wellavan.imperialsc.R;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends DialogFragment
{
    private DateSelectedListener listener;

    /**
     * Reads the values from the picker itself; the month is zero-based, so index 8 becomes "09",
     * while a day of 15 stays "15" and a day of 3 becomes "03".
     */
    private OnDateSetListener dateSetListener = new OnDateSetListener()
       {
           @Override
           public void onDateSet(DatePicker view, int year, int month, int day)
           {
               String dayText = view.getDayOfMonth() < 10 ? "0" + view.getDayOfMonth() : String.valueOf(view.getDayOfMonth());
               String monthText = view.getMonth() + 1 < 10 ? "0" + (view.getMonth() + 1) : String.valueOf(view.getMonth() + 1);
               String yearText = String.valueOf(view.getYear());

               // Null when the host does not implement the listener, in which case the selection
               // is dropped.
               if (listener != null)
                   listener.onDateSelected(dayText + "/" + monthText + "/" + yearText);
           }
       };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), R.style.DialogTheme, dateSetListener, year, month, day);

        // Caps selection at the current moment so future dates cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        return dialog;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // A host that does not implement the interface throws ClassCastException here; it is
            // only logged, and listener stays null.
            listener = (DateSelectedListener) context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receives the date already formatted as dd/MM/yyyy.
     */
    public interface DateSelectedListener
    {
        void onDateSelected(String dateSelected);
    }
}
