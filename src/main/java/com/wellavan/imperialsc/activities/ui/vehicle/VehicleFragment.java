/*
 * Shows five buttons from vehicle_transport_layout and opens FeesActivity when one of them is
 * tapped. The intent carries a two-letter code for the tapped button and the fixed name "VEHICLE".
 * onAttach stores the Context before onCreateView inflates the layout. initViews then makes this
 * fragment the click listener of every button. onClick maps the view id to its code and starts the
 * activity with the stored Context.
 */
package com.wellavan.imperialsc.activities.ui.vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FeesActivity;
import com.wellavan.imperialsc.service.SessionManager;

public class VehicleFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so initViews and onClick can use it.
     */
    private Context context;

    private Button incomeButton, transportButton, reportButton, detailButton, allotmentButton;
    /**
     * Set by onClick just before it is put into the intent.
     */
    private String feeType;

    private void initViews(View view) {
        SessionManager sessionManager = new SessionManager(context);

        incomeButton = view.findViewById(R.id.vehicle_income);
        transportButton = view.findViewById(R.id.student_transport);
        reportButton = view.findViewById(R.id.vehicle_report);
        detailButton = view.findViewById(R.id.vehicle_detail);
        allotmentButton = view.findViewById(R.id.vehicle_allotment);

        // All five buttons share this one listener, so onClick tells them apart only by view id.
        incomeButton.setOnClickListener(this);
        transportButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        allotmentButton.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_transport_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one fixed code; for example, tapping vehicle_report puts "VR"
        // under the TYPE key.
        switch (v.getId()) {
            case R.id.vehicle_income:
                feeType = "VI";
                break;
            case R.id.student_transport:
                feeType = "ST";
                break;
            case R.id.vehicle_report:
                feeType = "VR";
                break;
            case R.id.vehicle_detail:
                feeType = "VD";
                break;
            case R.id.vehicle_allotment:
                feeType = "VA";
                break;
        }

        Intent feeIntent = new Intent(context, FeesActivity.class);
        // A receiving activity has to look up the values under these exact keys, "TYPE" and
        // "NAME".
        feeIntent.putExtra("TYPE", feeType);
        feeIntent.putExtra("NAME", "VEHICLE");
        context.startActivity(feeIntent);

    }
}
