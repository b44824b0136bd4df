/*
 * Shows the signed-in employee's profile. Creating the view looks up every label and the photo
 * view, then sends one Retrofit request for the employee's details. The session helper supplies
 * the token, employee id and request key, and handles status failures and error messages. A single
 * non-cancelable progress dialog is shown before the request and hidden in each outcome through
 * toggleProgress, so the show and hide calls must stay paired. On success each field is copied
 * into its label and the photo is loaded with Picasso.
 */
package com.wellavan.imperialsc.activities.ui.employee_profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.EmployeeDetailResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeProfileFragment extends Fragment {

    /**
     * Host context saved in onAttach; initViews needs it to build the session helper and the
     * dialog, and onAttach runs before onCreateView in the fragment lifecycle.
     */
    private Context context;
    /**
     * Blocks the screen while the profile request runs; toggleProgress reads its current state to
     * decide whether the next call shows or hides it.
     */
    private ProgressDialog progressDialog;
    private SessionManager sessionHelper;
    /**
     * Labels filled from the detail response; each shows an empty string when its value is null or
     * empty.
     */
    private TextView name, empCode, addressTxt, joinigDate, email, contactNumber, gender, father, mother, empType,
            department, designation, correspondingAdd, religion, category, dob, state, city;
    /**
     * Circular photo view; Picasso draws the placeholder into it until the employee image has
     * loaded.
     */
    private CircleImageView imageView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false does not attach the view to the container, because the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.employee_profile_layout, container, false);
        // initViews also starts the network load, so the request goes out as soon as the view is
        // created.
        initViews(view);
        return view;
    }

    /**
     * Reads the token and employee id, shows the dialog and queues the request asynchronously; the
     * views are filled later by the callback, not by this method.
     */
    private void loadProfile() {
        // The casts assume the map stores these entries as strings; any other type throws
        // ClassCastException here, before the dialog is shown.
        String token = (String) sessionHelper.getUserDetails().get("token");
        String emp = (String) sessionHelper.getUserDetails().get("emp_id");
        // Shows the dialog; each callback branch below must hide it exactly once.
        toggleProgress();
        ApiClient.createRetrofit().create(ImperialApiService.class).getEmployeeDetails(token, emp,
                sessionHelper.getRequestKey()).enqueue(new Callback<EmployeeDetailResponse>() {
            @Override
            public void onResponse(Call<EmployeeDetailResponse> call, Response<EmployeeDetailResponse> response) {
                try {
                    // Retrofit gives a null body for an error response, which sends it to the
                    // server-not-found branch.
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            toggleProgress();
                            // Each label gets the value when it is non-null and non-empty, and an
                            // empty string otherwise; for example a null name shows as blank and
                            // "Ravi" shows as "Ravi".
                            name.setText(response.body().getResponse().getName() != null && !response.body().getResponse().getName().isEmpty() ? response.body().getResponse().getName() : "");
                            empCode.setText(response.body().getResponse().getEmpCode() != null && !response.body().getResponse().getEmpCode().isEmpty() ? response.body().getResponse().getEmpCode() : "");
                            empType.setText(response.body().getResponse().getEmpType() != null && !response.body().getResponse().getEmpType().isEmpty() ? response.body().getResponse().getEmpType() : "");
                            joinigDate.setText(response.body().getResponse().getJoiningDate() != null && !response.body().getResponse().getJoiningDate().isEmpty() ? response.body().getResponse().getJoiningDate() : "");
                            email.setText(response.body().getResponse().getEmail() != null && !response.body().getResponse().getEmail().isEmpty() ? response.body().getResponse().getEmail() : "");
                            contactNumber.setText(response.body().getResponse().getContactNumber() != null && !response.body().getResponse().getContactNumber().isEmpty() ? response.body().getResponse().getContactNumber() : "");
                            gender.setText(response.body().getResponse().getGender() != null && !response.body().getResponse().getGender().isEmpty() ? response.body().getResponse().getGender() : "");
                            father.setText(response.body().getResponse().getFatherName() != null && !response.body().getResponse().getFatherName().isEmpty() ? response.body().getResponse().getFatherName() : "");
                            mother.setText(response.body().getResponse().getMotherName() != null && !response.body().getResponse().getMotherName().isEmpty() ? response.body().getResponse().getMotherName() : "");
                            department.setText(response.body().getResponse().getDepartment() != null && !response.body().getResponse().getDepartment().isEmpty() ? response.body().getResponse().getDepartment() : "");
                            designation.setText(response.body().getResponse().getDesignation() != null && !response.body().getResponse().getDesignation().isEmpty() ? response.body().getResponse().getDesignation() : "");
                            correspondingAdd.setText(response.body().getResponse().getCorrespondingAddress() != null && !response.body().getResponse().getCorrespondingAddress().isEmpty() ? response.body().getResponse().getCorrespondingAddress() : "");
                            religion.setText(response.body().getResponse().getReligion() != null && !response.body().getResponse().getReligion().isEmpty() ? response.body().getResponse().getReligion() : "");
                            category.setText(response.body().getResponse().getCategory() != null && !response.body().getResponse().getCategory().isEmpty() ? response.body().getResponse().getCategory() : "");
                            dob.setText(response.body().getResponse().getDob() != null && !response.body().getResponse().getDob().isEmpty() ? response.body().getResponse().getDob() : "");
                            state.setText(response.body().getResponse().getState() != null && !response.body().getResponse().getState().isEmpty() ? response.body().getResponse().getState() : "");
                            city.setText(response.body().getResponse().getCity() != null && !response.body().getResponse().getCity().isEmpty() ? response.body().getResponse().getCity() : "");
                            addressTxt.setText(response.body().getResponse().getAddress() != null && !response.body().getResponse().getAddress().isEmpty() ? response.body().getResponse().getAddress() : "");
                            // ImageCompressor.photoPath turns the response's image value into what
                            // Picasso loads; the placeholder is set before into() so it shows
                            // while the load runs.
                            RequestCreator creator = Picasso.get().load(ImageCompressor.photoPath(response.body().getResponse().getImage()));
                            creator.placeholder(R.drawable.ic_photo);
                            creator.into(imageView);
                        } else {
                            toggleProgress();
                            // A false status is handed to the session helper; the labels keep
                            // whatever they showed before.
                            sessionHelper.handleStatusFailure();
                        }
                    } else {
                        toggleProgress();
                        sessionHelper.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // Reached when any step above throws, such as a call on a null getResponse().
                    // dismiss is used instead of toggleProgress because the success branch may
                    // already have hidden the dialog, and toggling would show it again.
                    progressDialog.dismiss();
                    sessionHelper.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<EmployeeDetailResponse> call, Throwable t) {
                // The request never produced a response; the dialog shown by loadProfile is hidden
                // and an error message is shown, with no retry.
                toggleProgress();
                sessionHelper.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Hides the dialog if it is showing and shows it otherwise, so calls must alternate: one
     * before a request and exactly one after it. A second call after the request would show the
     * dialog again.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void initViews(View view) {
        // The helper and the dialog must exist before loadProfile runs below, because it uses
        // both.
        sessionHelper = new SessionManager(context);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        // Non-cancelable so the user cannot close it; if it closed early, the next toggleProgress
        // call would show it again instead of hiding it.
        progressDialog.setCancelable(false);
        name = view.findViewById(R.id.name);
        empCode = view.findViewById(R.id.emp_code);
        addressTxt = view.findViewById(R.id.add_ress);
        joinigDate = view.findViewById(R.id.joining_date);
        email = view.findViewById(R.id.email);
        contactNumber = view.findViewById(R.id.contact_number);
        gender = view.findViewById(R.id.gender);
        father = view.findViewById(R.id.father);
        mother = view.findViewById(R.id.mother);
        empType = view.findViewById(R.id.emp_type);
        department = view.findViewById(R.id.department);
        designation = view.findViewById(R.id.designation);
        correspondingAdd = view.findViewById(R.id.corresponing_add);
        religion = view.findViewById(R.id.religion_name);
        category = view.findViewById(R.id.category);
        dob = view.findViewById(R.id.dob);
        state = view.findViewById(R.id.state);
        city = view.findViewById(R.id.city);
        imageView = view.findViewById(R.id.image);
        // Called last, after every view has been found, because the callback writes into them.
        loadProfile();

    }
}
