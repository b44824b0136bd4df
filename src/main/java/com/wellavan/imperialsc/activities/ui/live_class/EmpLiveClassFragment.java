/*
 * Offers two cards that both open EmpLiveClassActivity and differ only in the "TYPE" extra: the
 * upload card sends "UPLOAD SMART CLASS" and the live card sends "SMART CLASS". onAttach saves the
 * Context, onCreateView inflates emp_live_class_layout, and initCards attaches one listener per
 * card.
 */
package com.wellavan.imperialsc.activities.ui.live_class;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.EmpLiveClassActivity;
import com.google.android.material.card.MaterialCardView;

public class EmpLiveClassFragment extends Fragment {

    private Context context;
    private MaterialCardView uploadCard;
    private MaterialCardView liveCard;


    /**
     * Each listener reads the context field when tapped, so it relies on onAttach having run. The
     * TYPE strings are the only thing that tells the two taps apart for the started activity.
     */
    private void initCards(View view) {

        uploadCard = view.findViewById(R.id.upload_card);
        liveCard = view.findViewById(R.id.live_card);
        uploadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, EmpLiveClassActivity.class);
                i.putExtra("TYPE", "UPLOAD SMART CLASS");
                context.startActivity(i);

            }
        });

        liveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, EmpLiveClassActivity.class);
                i.putExtra("TYPE", "SMART CLASS");
                context.startActivity(i);

            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.emp_live_class_layout, container, false);
        initCards(view);
        return view;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
