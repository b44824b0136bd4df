/*
 * Presents three buttons that each open FeesActivity with a "TYPE" extra chosen by the tapped
 * button and a fixed "NAME" extra of "INCOME". onAttach stores the Context, onCreateView inflates
 * income_fragment_layout and registers this fragment as the listener of all three buttons, and
 * onClick maps the button id to its code before starting the activity.
 */
package com.wellavan.imperialsc.activities.ui.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FeesActivity;
import com.wellavan.imperialsc.service.SessionManager;

public class IncomeFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private Button categoryButton;
    private Button receiptButton;
    private Button reportButton;
    /**
     * Kept between clicks; onClick overwrites it only for the three known button ids.
     */
    private String type;

    /**
     * Registering the fragment itself on each button routes every tap through onClick, which tells
     * the buttons apart by view id.
     */
    private void initButtons(View view) {

        SessionManager sessionManager = new SessionManager(context);
        categoryButton = view.findViewById(R.id.miscellaneous_category);
        receiptButton = view.findViewById(R.id.miscellaneous_receipt);
        reportButton = view.findViewById(R.id.miscellaneous_report);
        categoryButton.setOnClickListener(this);
        receiptButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.income_fragment_layout, container, false);
        initButtons(view);
        return view;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Example: tapping miscellaneous_receipt sets type to "MR", so FeesActivity receives TYPE "MR"
     * and NAME "INCOME". The activity is started from the Context saved in onAttach.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.miscellaneous_category) {
            type = "MC";
        }

        else if (view.getId() == R.id.miscellaneous_receipt) {
            type = "MR";
        }

        else if (view.getId() == R.id.miscellaneous_report) {
            type = "MRT";
        }

        Intent i = new Intent(context, FeesActivity.class);
        i.putExtra("TYPE", type);
        i.putExtra("NAME", "INCOME");
        context.startActivity(i);

    }
}
