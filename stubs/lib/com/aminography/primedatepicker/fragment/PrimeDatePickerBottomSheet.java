/*
 * Wraps the platform DatePickerDialog. The pickType argument is ignored, and only
 * onSingleDayPicked is ever called. The library, by contrast, picks a range or several days
 * according to the pick type. If no listener is set, a pick goes nowhere.
 */
package com.aminography.primedatepicker.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.aminography.primecalendar.PrimeCalendar;
import com.aminography.primecalendar.civil.CivilCalendar;
import com.aminography.primedatepicker.PickType;

import java.util.List;

/**
 * Stands in for PrimeDatePicker's PrimeDatePickerBottomSheet (com.aminography.primedatepicker),
 * which no registry here serves: a dialog that opens on the given day, lets the user pick a day
 * and hands it to the listener as a single picked day.
 */
public class PrimeDatePickerBottomSheet extends DialogFragment {
    private PrimeCalendar currentDateCalendar;
    private OnDayPickedListener onDayPickedListener;

    public static PrimeDatePickerBottomSheet newInstance(PrimeCalendar currentDateCalendar, PickType pickType) {
        PrimeDatePickerBottomSheet fragment = new PrimeDatePickerBottomSheet();
        fragment.currentDateCalendar = currentDateCalendar;
        return fragment;
    }

    public PrimeDatePickerBottomSheet setOnDateSetListener(OnDayPickedListener listener) {
        onDayPickedListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PrimeCalendar current = currentDateCalendar != null ? currentDateCalendar : new CivilCalendar();
        return new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                PrimeCalendar day = new CivilCalendar();
                day.set(year, month, dayOfMonth);
                if (onDayPickedListener != null) {
                    onDayPickedListener.onSingleDayPicked(day);
                }
            }
        }, current.getYear(), current.getMonth(), current.getDayOfMonth());
    }

    public interface OnDayPickedListener {
        void onRangeDaysPicked(PrimeCalendar startDay, PrimeCalendar endDay);

        void onSingleDayPicked(PrimeCalendar singleDay);

        void onMultipleDaysPicked(List<? extends PrimeCalendar> multipleDays);
    }
}
