/*
 * Shows the fees screen, whose layout depends on the user held by SessionManager: an employee
 * whose emp_type is "Admin" gets the admin panel, other employees see neither panel, and a student
 * gets a list of fee receipts fetched from the server. initFeesViews, run from onCreateView,
 * builds the session, dialog and views, then for students starts loadFees, whose asynchronous
 * callback fills fees and binds a FeesReceiptAdapter. That adapter calls back onPrintRequested,
 * which adds the user's token and session id to the print URL and opens FeesViewPrintActivity,
 * while the three admin buttons open FeesActivity with a type code.
 */
package com.wellavan.imperialsc.activities.ui.fees;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.FeesReceiptAdapter;
import com.wellavan.imperialsc.activities.FeesActivity;
import com.wellavan.imperialsc.activities.FeesViewPrintActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.FeeReceipt;
import com.wellavan.imperialsc.model.ReceiptResponse;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeesFragment extends Fragment implements FeesReceiptAdapter.FeesPrintListener, View.OnClickListener {

    private Context context;
    private ArrayList<FeeReceipt> fees;
    private SessionManager session;
    private ProgressDialog progressDialog;
    private ListView listView;
    private LinearLayout studentLayout;
    private RelativeLayout adminLayout;
    private RelativeLayout noRecordLayout;
    private Button receiptButton;
    private Button paidButton;
    private Button unpaidButton;

    public FeesFragment(){}

    /**
     * Shows the dialog, then sends the student token, session id and user id in one asynchronous
     * request; each callback branch calls toggleProgress once more to hide the dialog again.
     */
    private void loadFees(String token, String sessionId){
        toggleProgress();

        ApiClient.createRetrofit().create(ImperialApiService.class).getFeeDetails(token, sessionId, session.getUserId()).enqueue(new Callback<ReceiptResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReceiptResponse> call, @NonNull Response<ReceiptResponse> response) {
                try{
                    // Retrofit gives a null body for an unsuccessful HTTP status or an empty
                    // reply, which shows a message; a false status is handed to the session
                    // manager as an invalid session.
                    if(response.body() != null){
                        if(response.body().getStatus()){
                            toggleProgress();
                            // An empty list swaps the student panel for the no-record layout
                            // instead of binding an empty adapter.
                            if(response.body().getResponse().size() == 0){
                                noRecordLayout.setVisibility(View.VISIBLE);
                                studentLayout.setVisibility(View.GONE);
                            }else{
                                // Receipts are appended to fees, and a new adapter is built over
                                // that list each time.
                                fees.addAll(response.body().getResponse());
                                bindAdapter(listView, fees);
                            }
                        }else{
                            toggleProgress();
                            session.handleInvalidSession();
                        }
                    }else{
                        toggleProgress();
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }catch(Exception e){
                    // dismiss rather than toggleProgress: the exception can come after the dialog
                    // was already toggled off, and toggling then would show it again.
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReceiptResponse> call, @NonNull Throwable t) {
                toggleProgress();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Flips the dialog between shown and hidden, so calls must pair up, one before a request and
     * one in each callback path; an extra call leaves the non-cancelable dialog showing over the
     * screen.
     */
    private void toggleProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }else{
            progressDialog.show();
        }
    }

    private void initFeesViews(View view){
        session = new SessionManager(context);
        new DatabaseHelper(context, null, null, 0);

        // Not cancelable, so back cannot dismiss it while a request runs.
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // Created before loadFees runs, since the callback appends to it.
        fees = new ArrayList<>();

        listView = view.findViewById(R.id.listview_fees);
        studentLayout = view.findViewById(R.id.layout_student);
        adminLayout = view.findViewById(R.id.admin_layout);
        noRecordLayout = view.findViewById(R.id.model_paper_listview_no_record_found);
        receiptButton = view.findViewById(R.id.fees_receipt);
        paidButton = view.findViewById(R.id.paid_fees);
        unpaidButton = view.findViewById(R.id.unpaid_fees);

        receiptButton.setOnClickListener(this);
        paidButton.setOnClickListener(this);
        unpaidButton.setOnClickListener(this);

        // employees see the admin menu or nothing; students get their own fee list
        if(session.getEmployeeDetails().get("emp_type") != null){
            if(session.getEmployeeDetails().get("emp_type").equals("Admin")){
                studentLayout.setVisibility(View.GONE);
                adminLayout.setVisibility(View.VISIBLE);
            }else{
                studentLayout.setVisibility(View.GONE);
                adminLayout.setVisibility(View.GONE);
            }
        }else{
            studentLayout.setVisibility(View.VISIBLE);
            adminLayout.setVisibility(View.GONE);
            // Only this branch loads receipts, and it signs the request with the student token,
            // not an employee token.
            loadFees(session.getStudentDetails().get("student_token"), session.getSessionId());
        }
    }

    /**
     * The adapter gets this fragment as its FeesPrintListener, which routes its print requests to
     * onPrintRequested.
     */
    private void bindAdapter(ListView listView, ArrayList<FeeReceipt> fees){
        FeesReceiptAdapter adapter = new FeesReceiptAdapter(context, fees, this);
        listView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fees_fragment_layout, viewGroup, false);
        initFeesViews(rootView);
        return rootView;
    }

    @Override
    public void onPrintRequested(String printUrl) {
        String url;

        // Employees sign the URL with their own token, students with the student token; the
        // session id comes from the same call in both branches.
        if(session.getEmployeeDetails().get("emp_type") != null){
            url = printUrl + "&token=" + session.getEmployeeDetails().get("token") + "&session_id=" + session.getSessionId();
        }else{
            url = printUrl + "&token=" + session.getStudentDetails().get("student_token") + "&session_id=" + session.getSessionId();
        }

        Intent intent = new Intent(context, FeesViewPrintActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view){
        // An unmatched id sends an empty type; the three admin buttons are the views wired to this
        // listener in initFeesViews.
        String type = "";

        if(view.getId() == R.id.fees_receipt){
            type = "FR";
        }else if(view.getId() == R.id.paid_fees){
            type = "PF";
        }else if(view.getId() == R.id.unpaid_fees){
            type = "UF";
        }else{
            type = "";
        }

        Intent intent = new Intent(context, FeesActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("NAME", "FEES");
        context.startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
