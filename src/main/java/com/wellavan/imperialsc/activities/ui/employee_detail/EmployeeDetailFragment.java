/*
 * Offers three spinners (department, employment type and designation) and a submit button that
 * searches employees matching the picked ids and opens EmployeeListActivity with the results.
 * Departments and employment types come from the local database, with a load through MainActivity
 * started when a table is empty. Designations are fetched from the server each time a department
 * is picked. Each designation list starts with a placeholder at index 0, and every spinner ignores
 * a pick at index 0. The selected ids live in fields that the listeners write and searchEmployees
 * reads.
 */
package com.wellavan.imperialsc.activities.ui.employee_detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.EmployeeListActivity;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.DesignationResponse;
import com.wellavan.imperialsc.model.Designation;
import com.wellavan.imperialsc.model.EmployeeListResponse;
import com.wellavan.imperialsc.model.Employee;
import com.wellavan.imperialsc.model.EmploymentType;
import com.wellavan.imperialsc.model.Department;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class EmployeeDetailFragment extends Fragment implements View.OnClickListener {
    private Context context;

    private Spinner departmentSpinner, employmentTypeSpinner, designationSpinner;

    private SessionManager sessionManager;

    private DatabaseHelper dbHelper;

    private Button submitButton;

    private ArrayList<Department> departments;
    private ArrayList<EmploymentType> employmentTypes;
    private ArrayList<Designation> designations;
    private ArrayAdapter<Designation> designationAdapter;

    private ProgressDialog progressDialog;

    /**
     * Empty until a non-first entry is picked in the matching spinner; searchEmployees sends them
     * as they are, so an unpicked filter goes out as an empty string.
     */
    private String
            designationId = "",
            employmentTypeId = "",
            departmentId = "";

    private ArrayList<Employee> employees = null;

    /**
     * Index of the last entry written to designations; resetDesignations sets it to 0 for the
     * placeholder, and each fetched designation is inserted one past it.
     */
    private int designationPosition = 0;

    /**
     * The designation request of the department picked last.
     */
    private Call<DesignationResponse> designationCall;

    /**
     * Uses departmentId as set by the department listener. The call is stored in designationCall
     * before it is queued, so by the time any reply arrives the field names the newest request.
     * Errors and failures are only logged, and the list keeps its placeholder.
     */
    private void loadDesignations() {
        ImperialApiService imperialApiService = ApiClient.getClient().create(ImperialApiService.class);

        Call<DesignationResponse> call = imperialApiService.getDetails("designation_details", departmentId, sessionManager.getAcademicYearId());
        designationCall = call;

        call.enqueue(new Callback<DesignationResponse>() {
            @Override
            public void onResponse(Call<DesignationResponse> call, Response<DesignationResponse> response) {
                try{
                    if(response.body() != null) {
                        if (response.body().getStatus()) {
                            // Only the latest request's reply fills the list; an earlier
                            // department's reply is dropped.
                            if (call != designationCall) return;
                            // With the placeholder at 0 and three designations returned, the
                            // position goes 1, 2, 3 and each is inserted there, which appends them
                            // in reply order after the placeholder.
                            for (Designation designation : response.body().getResponse()) {
                                designationPosition++;
                                designations.add(designationPosition, designation);
                            }
                            // The adapter holds this same designations list, so it only needs to
                            // be told that the list changed.
                            designationAdapter.notifyDataSetChanged();
                        }
                        else{
                            sessionManager.handleInvalidSession();
                        }
                    }
                    else{
                        Log.i("DESIGNATION", "SERVER NOT FOUND");
                    }
                }
                catch (Exception ex){
                    Log.i("DESIGNATION", "ERROR => " + ex.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<DesignationResponse> call, Throwable t) {
                Log.i("DESIGNATION", "FAILURE => " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shows the dialog, then sends the token and the three selected ids for the session's academic
     * year. A successful reply replaces the contents of employees and passes the list to
     * EmployeeListActivity under the "ARRAYLIST" key through the Serializable extra. The other
     * reply paths hide the dialog and either show a message or hand off to the session manager.
     */
    private void searchEmployees() {
        toggleProgress();

        HashMap<String, String> map = sessionManager.getUserDetails();
        String token = map.get("token");

        ImperialApiService imperialApiService = ApiClient.getClient().create(ImperialApiService.class);

        Call<EmployeeListResponse> call = imperialApiService.getEmployeeList(token, departmentId, designationId, employmentTypeId, sessionManager.getAcademicYearId());

        call.enqueue(new Callback<EmployeeListResponse>() {
            @Override
            public void onResponse(Call<EmployeeListResponse> call, Response<EmployeeListResponse> response) {

                try{
                    if(response.body() != null) {

                        if (response.body().getStatus()) {

                            toggleProgress();
                            employees.clear();
                            employees.addAll(response.body().getResponse());
                            Intent intent = new Intent(context, EmployeeListActivity.class);
                            intent.putExtra("ARRAYLIST", employees);
                            startActivity(intent);
                        }
                        else{

                            toggleProgress();
                            sessionManager.handleInvalidSession();
                        }
                    }
                    else{
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }
                catch (Exception ex){
                    // dismiss is used rather than toggleProgress, since the success branch toggles
                    // first and a second toggle after a later exception would show the dialog
                    // again.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<EmployeeListResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Each call flips the dialog, so searchEmployees's single show must meet exactly one hide in
     * whichever reply path runs.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Inserts the "Select designation" entry with id "-1" at index 0; callers clear the list
     * first, otherwise the placeholder would land in front of the old entries.
     */
    private void resetDesignations(){
        designationPosition = 0;
        Designation designation = new Designation();
        designation.setDesignationId("-1");
        designation.setDesignationName("Select designation");
        designation.setDescription("");
        designations.add(designationPosition, designation);
    }

    /**
     * Needs context from onAttach, so it runs from onCreateView. The lists are built and the
     * placeholder added before the adapters bind to them, because each ArrayAdapter works on the
     * list it is given.
     */
    private void initViews(View view) {
        departments = new ArrayList<>();
        employmentTypes = new ArrayList<>();
        designations = new ArrayList<>();
        employees = new ArrayList<>();

        resetDesignations();

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        sessionManager = new SessionManager(context);
        dbHelper = new DatabaseHelper(context, null, null, 0);

        departmentSpinner = view.findViewById(R.id.department_spinner);
        employmentTypeSpinner = view.findViewById(R.id.employment_type);
        designationSpinner = view.findViewById(R.id.designation_spinner);
        submitButton = view.findViewById(R.id.submit);

        submitButton.setOnClickListener(this);

        departments = new ArrayList<>();
        employmentTypes = new ArrayList<>();

        // If the table is empty, the load is started and the spinner is bound to an empty list,
        // since departments is read from dbHelper only in this method; the same holds for
        // employment types below.
        if (dbHelper.getDepartments().size() == 0) {
            MainActivity.loadDepartments(dbHelper, sessionManager);
        } else {
            departments = dbHelper.getDepartments();
        }

        if (dbHelper.getEmploymentTypes().size() == 0) {
            MainActivity.loadTypes(dbHelper, sessionManager);
        } else {
            employmentTypes = dbHelper.getEmploymentTypes();
        }

        ArrayAdapter<Department> departmentAdapter = new ArrayAdapter<>(
                context, android.R.layout.simple_spinner_dropdown_item, departments);
        departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(departmentAdapter);

        ArrayAdapter<EmploymentType> employmentTypeAdapter = new ArrayAdapter<>(
                context, android.R.layout.simple_spinner_dropdown_item, employmentTypes);
        employmentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        employmentTypeSpinner.setAdapter(employmentTypeAdapter);

        designationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, designations);
        designationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        designationSpinner.setAdapter(designationAdapter);

        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // A pick at index 0 changes nothing, leaving departmentId and the designation list
                // as they were.
                if (index == 0) {
                    return;
                }

                departmentId = departments.get(index).getDepartmentId();
                // A designation picked under the previous department is dropped with it.
                designationId = "";
                // The spinner is moved back to the placeholder and the list is rebuilt with only
                // that entry before the new request, whose reply fills it.
                designationSpinner.setSelection(0);
                designations.clear();
                resetDesignations();
                loadDesignations();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        employmentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                if (index == 0) {
                    return;
                }

                // Index 0 is ignored here as well, so going back to the first entry keeps the id
                // picked before.
                employmentTypeId = employmentTypes.get(index).getEmpId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        designationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                if (index == 0) {
                    return;
                }

                // Index 0 is the placeholder, so designationId stays empty or keeps the previous
                // pick.
                designationId = designations.get(index).getDesignationId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.employee_detail_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Empties the employee search; the spinner lists stay for the return from the list.
        employees.clear();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener; any other id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.submit:
                searchEmployees();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreateView, where initViews uses it for the dialog, session, database
        // and adapters.
        this.context = context;
    }
}
