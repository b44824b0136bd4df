/*
 * Holiday entry screen: onCreate inflates the form and registers the activity as the click
 * listener for the start-date, last-date and submit buttons and for five colour views, so every
 * click ends up in onClick. onClick tells the views apart by id. Of the ids it handles, only
 * start_date leads to further work: it calls showCalendar, which opens a date-picker bottom sheet.
 * onCreate must run before any click, since it is what attaches the listeners.
 */
package com.wellavan.imperialsc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.aminography.primecalendar.PrimeCalendar;
import com.aminography.primecalendar.civil.CivilCalendar;
import com.aminography.primedatepicker.PickType;
import com.aminography.primedatepicker.fragment.PrimeDatePickerBottomSheet;

import com.wellavan.imperialsc.R;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public class AddHolidayToCalenderActivity extends AppCompatActivity implements View.OnClickListener {

    private MaterialButton startDateButton;
    private MaterialButton lastDateButton;
    private MaterialButton submitButton;

    @Override
    public void onClick (View view) {
        // The switch is keyed on the clicked view's id. last_date and submit_holiday have no case,
        // so their clicks pass through with no effect.
        switch (view.getId()) {
            case R.id.green:

                break;
            case R.id.red:

                break;
            case R.id.brown:

                break;
            case R.id.orange:

                break;
            case R.id.blue:

                break;
            case R.id.start_date:
                showCalendar();
                break;
        }
    }

    private void showCalendar() {
        // Each start-date click builds a new bottom sheet, seeded with a new CivilCalendar
        // instance.
        PrimeDatePickerBottomSheet calendarPickerView = PrimeDatePickerBottomSheet.newInstance(
                new CivilCalendar(), PickType.NOTHING);
        // OnDayPickedListener requires all three callbacks, one each for a range pick, a
        // single-day pick and a multiple-day pick, so each is overridden here.
        calendarPickerView.setOnDateSetListener(new PrimeDatePickerBottomSheet.OnDayPickedListener() {
            @Override
            public void onRangeDaysPicked (PrimeCalendar startDate, PrimeCalendar endDate) {

            }

            @Override
            public void onSingleDayPicked (PrimeCalendar date) {

            }

            @Override
            public void onMultipleDaysPicked (List < ? extends PrimeCalendar > dates) {

            }
        });
        // The tag "CALENDER" names the fragment in the support fragment manager.
        calendarPickerView.show(getSupportFragmentManager(), "CALENDER");
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. Otherwise the lookups return null
        // and the setOnClickListener calls below throw.
        setContentView(R.layout.activity_add_holiday_to_calender);

        startDateButton = findViewById(R.id.start_date);
        lastDateButton = findViewById(R.id.last_date);
        submitButton = findViewById(R.id.submit_holiday);

        // Registering the activity itself as the listener routes every button click into the one
        // onClick method.
        startDateButton.setOnClickListener(this);
        lastDateButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        EditText title = findViewById(R.id.notification_title);
        EditText message = findViewById(R.id.notification_message);
        // The colour views are looked up only to attach the listener and are not kept in fields.
        // Their clicks still reach onClick.
        findViewById(R.id.green).setOnClickListener(this);
        findViewById(R.id.red).setOnClickListener(this);
        findViewById(R.id.brown).setOnClickListener(this);
        findViewById(R.id.orange).setOnClickListener(this);
        findViewById(R.id.blue).setOnClickListener(this);
    }

}
