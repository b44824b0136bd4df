/*
 * Shows four buttons from the expense_fragment layout and, on any click, opens FeesActivity with a
 * TYPE code chosen by the clicked button and NAME set to "EXPENSE". onAttach stores the host
 * context, onCreateView inflates the layout and wires every button to this fragment, and onClick
 * uses the stored context to build and start the intent.
 */
package com.wellavan.imperialsc.activities.ui.expense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FeesActivity;
import com.wellavan.imperialsc.service.SessionManager;

public class ExpenseFragment extends Fragment implements View.OnClickListener {

    private Button categoryButton;
    private Button entryButton;
    private Button reportButton;
    private Button summaryButton;
    private Context context;
    /**
     * Set in onClick from the clicked button's id just before the intent is built, and sent as the
     * TYPE extra.
     */
    private String selectedType;

    public ExpenseFragment(){}

    /**
     * The four ids looked up here must match the cases in onClick, or a click on that button is
     * not mapped to any code.
     */
    private void initExpenseViews(View view){
        new SessionManager(context);
        categoryButton = view.findViewById(R.id.expense_category);
        entryButton = view.findViewById(R.id.expense_entry);
        reportButton = view.findViewById(R.id.expense_report);
        summaryButton = view.findViewById(R.id.summary);

        categoryButton.setOnClickListener(this);
        entryButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        summaryButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false, so the view is returned unattached and the fragment manager adds
        // it to viewGroup itself.
        View rootView = layoutInflater.inflate(R.layout.expense_fragment, viewGroup, false);
        initExpenseViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view){
        // Each case maps one of the four ids wired in initExpenseViews to a two-letter code.
        switch (view.getId()){
            case R.id.expense_category:
                selectedType = "EC";
                break;
            case R.id.expense_entry:
                selectedType = "EE";
                break;
            case R.id.expense_report:
                selectedType = "ER";
                break;
            case R.id.summary:
                selectedType = "SY";
                break;
            default:
                break;
        }

        // context is set only in onAttach, so onAttach must have run before any click reaches this point.
        Intent intent = new Intent(context, FeesActivity.class);
        intent.putExtra("TYPE", selectedType);
        // NAME is fixed to "EXPENSE" here, while FeesFragment starts the same activity with
        // "FEES", so TYPE and NAME together decide what FeesActivity receives.
        intent.putExtra("NAME", "EXPENSE");
        context.startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
