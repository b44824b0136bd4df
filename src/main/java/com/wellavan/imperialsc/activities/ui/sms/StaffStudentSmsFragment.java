/*
 * Turns each of seven buttons into a launch of FeesActivity, tagged with a three-letter code for
 * the pressed button and the fixed name "SMS". onAttach stores the host context first.
 * onCreateView then inflates the layout and makes the fragment the click listener of every button.
 * onClick maps the clicked view's id to a code and starts the activity with it.
 */
package com.wellavan.imperialsc.activities.ui.sms;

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

/**
 * The fragment itself is the one click listener for all seven buttons, so onClick tells them apart
 * only by view id.
 */
public class StaffStudentSmsFragment extends Fragment implements View.OnClickListener {
    private Button studentButton, staffButton, otherButton, feesButton, transportButton, showButton, sendButton;
    /**
     * Holds the last code chosen in onClick. Because it is a field, a click on a view whose id
     * matches no case keeps the previous code, which is null before any match.
     */
    private String selectedType;
    private Context context;
    private void initViews(View view) {
        SessionManager sessionManager = new SessionManager(context);
        this.studentButton = view.findViewById(R.id.student_sms);
        this.staffButton = view.findViewById(R.id.staff_sms);
        this.otherButton = view.findViewById(R.id.other_sms);
        this.feesButton = view.findViewById(R.id.fees_sms);
        this.transportButton = view.findViewById(R.id.transport_sms);
        this.showButton = view.findViewById(R.id.show_sms);
        this.sendButton = view.findViewById(R.id.send_smd);

        this.studentButton.setOnClickListener(this);
        this.staffButton.setOnClickListener(this);
        this.otherButton.setOnClickListener(this);
        this.feesButton.setOnClickListener(this);
        this.transportButton.setOnClickListener(this);
        this.showButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.staff_student_sms_layout, container, false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Each case only picks the code; the intent below is built and started for every click,
        // whichever button it was.
        switch (v.getId()) {
            case R.id.student_sms :
                selectedType = "STU";
                break;
            case R.id.staff_sms :
                selectedType = "STA";
                break;
            case R.id.other_sms :
                selectedType = "OTH";
                break;
            case R.id.fees_sms :
                selectedType = "FEE";
                break;
            case R.id.transport_sms :
                selectedType = "TRS";
                break;
            case R.id.show_sms :
                selectedType = "SHO";
                break;
            case R.id.send_smd :
                selectedType = "SEN";
                break;

        }
        Intent intent = new Intent(context, FeesActivity.class);
        // Extras go out under the keys TYPE and NAME. NAME is always "SMS" here, so only TYPE
        // differs between buttons.
        intent.putExtra("TYPE", selectedType);
        intent.putExtra("NAME", "SMS");
        // Started from the stored context, which is the activity the fragment is attached to.
        context.startActivity(intent);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
