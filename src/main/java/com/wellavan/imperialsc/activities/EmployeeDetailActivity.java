/*
 * Shows the full profile of one employee. onCreate checks connectivity, takes the employee id and
 * title from the launching intent, binds every text view and the photo view, then calls
 * loadEmployeeDetails. That method shows a modal progress dialog and fetches the record
 * asynchronously with the session token and college code. The callback fills each text field,
 * loads the photo and hides the dialog again through toggleProgress, so each show is matched by
 * one hide on every path. With no connection none of the views are bound, and only a blocking
 * error dialog is shown, whose button closes the screen.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.EmployeeDetailResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeDetailActivity extends AppCompatActivity {
    /**
     * Receives the employee photo; when loading fails, R.drawable.ic_photo is shown in its place.
     */
    private CircleImageView photoView;
    private TextView nameView, dobView, joiningDateView, empCodeView, genderView, fatherView, motherView, contactView,
            addressView, emailView, departmentView, designationView, empTypeView, religionView, categoryView,
            correspondingAddressView, stateView, cityView;
    /**
     * Created in onCreate in the online branch only; toggleProgress and the request callbacks use
     * it, so they may run only after that setup.
     */
    private ProgressDialog progressDialog;
    /**
     * Created first in onCreate; supplies the token, college code, connectivity check, logout and
     * error display this screen uses.
     */
    private SessionManager session;
    /**
     * Taken from the "ID" intent extra and sent as it is with the request; it is null when the
     * extra is absent.
     */
    private String employeeId;

    /**
     * Fetches the employee record and fills the screen. Call it only after onCreate has set up the
     * progress dialog and all views, because the callback writes to them.
     */
    private void loadEmployeeDetails() {
        // The login token is read from the session's user-details map under the key "token" and
        // passed as the first request argument.
        final String token = session.getUserDetails().get("token");
        // Shows the dialog. Each branch of both callbacks must hide it exactly once, because
        // toggleProgress flips the state rather than setting it.
        toggleProgress();
        // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which is why the callbacks can touch views directly.
        ApiClient.createRetrofit().create(ImperialApiService.class)
                .getEmployeeDetails(token, employeeId, session.getCollegeCode())
                .enqueue(new Callback<EmployeeDetailResponse>() {
                    @Override
                    public void onResponse(Call<EmployeeDetailResponse> call, Response<EmployeeDetailResponse> response) {
                        try {
                            // Retrofit leaves body() null for a non-2xx status, which leads to the
                            // server-not-found branch.
                            if (response.body() != null) {
                                // A reply whose success flag is false hides the dialog and calls
                                // session.logout() instead of showing any data.
                                if (response.body().isSuccess()) {
                                    // Hidden first, so an exception while filling the fields
                                    // reaches the catch block with the dialog already closed.
                                    toggleProgress();
                                    // Every field follows the same rule: null or empty becomes an
                                    // empty string, otherwise the server text is shown unchanged.
                                    // For example, a null designation leaves that view blank, and
                                    // "Clerk" shows Clerk. getData() is called again for each
                                    // check, and a null data object throws into the catch block
                                    // below.
                                    nameView.setText(response.body().getData().getName() != null
                                                        && !response.body().getData().getName().isEmpty()
                                                        ? response.body().getData().getName() : "");
                                    empCodeView.setText(response.body().getData().getEmpCode() != null
                                                            && !response.body().getData().getEmpCode().isEmpty()
                                                            ? response.body().getData().getEmpCode() : "");
                                    empTypeView.setText(response.body().getData().getEmpType() != null
                                                            && !response.body().getData().getEmpType().isEmpty()
                                                            ? response.body().getData().getEmpType() : "");
                                    // Dates such as the joining date and date of birth are shown
                                    // exactly as the server formats them; nothing here parses
                                    // them.
                                    joiningDateView.setText(response.body().getData().getJoiningDate() != null
                                                                    && !response.body().getData().getJoiningDate().isEmpty()
                                                                    ? response.body().getData().getJoiningDate() : "");
                                    emailView.setText(response.body().getData().getEmail() != null
                                                            && !response.body().getData().getEmail().isEmpty()
                                                            ? response.body().getData().getEmail() : "");
                                    contactView.setText(response.body().getData().getContactNumber() != null
                                                           && !response.body().getData().getContactNumber().isEmpty()
                                                           ? response.body().getData().getContactNumber() : "");
                                    genderView.setText(response.body().getData().getGender() != null
                                                           && !response.body().getData().getGender().isEmpty()
                                                           ? response.body().getData().getGender() : "");
                                    fatherView.setText(response.body().getData().getFatherName() != null
                                                            && !response.body().getData().getFatherName().isEmpty()
                                                            ? response.body().getData().getFatherName() : "");
                                    motherView.setText(response.body().getData().getMotherName() != null
                                                            && !response.body().getData().getMotherName().isEmpty()
                                                            ? response.body().getData().getMotherName() : "");
                                    departmentView.setText(response.body().getData().getDepartment() != null
                                                               && !response.body().getData().getDepartment().isEmpty()
                                                               ? response.body().getData().getDepartment() : "");
                                    designationView.setText(response.body().getData().getDesignation() != null
                                                               && !response.body().getData().getDesignation().isEmpty()
                                                               ? response.body().getData().getDesignation() : "");
                                    correspondingAddressView.setText(response.body().getData().getCorrespondingAddress() != null
                                                                         && !response.body().getData().getCorrespondingAddress().isEmpty()
                                                                         ? response.body().getData().getCorrespondingAddress() : "");
                                    religionView.setText(response.body().getData().getReligionName() != null
                                                            && !response.body().getData().getReligionName().isEmpty()
                                                            ? response.body().getData().getReligionName() : "");
                                    categoryView.setText(response.body().getData().getCategory() != null
                                                            && !response.body().getData().getCategory().isEmpty()
                                                            ? response.body().getData().getCategory() : "");
                                    dobView.setText(response.body().getData().getDob() != null
                                                        && !response.body().getData().getDob().isEmpty()
                                                        ? response.body().getData().getDob() : "");
                                    stateView.setText(response.body().getData().getState() != null
                                                            && !response.body().getData().getState().isEmpty()
                                                            ? response.body().getData().getState() : "");
                                    cityView.setText(response.body().getData().getCity() != null
                                                     && !response.body().getData().getCity().isEmpty()
                                                     ? response.body().getData().getCity() : "");
                                    addressView.setText(response.body().getData().getAddress() != null
                                                            && !response.body().getData().getAddress().isEmpty()
                                                            ? response.body().getData().getAddress() : "");
                                    // The photo loads asynchronously, after all text fields are
                                    // set. Picasso throws on an empty or blank path, so that is
                                    // loaded as no photo.
                                    Picasso.get()
                                      .load(ImageCompressor.photoPath(response.body().getData().getImage()))
                                      .error(R.drawable.ic_photo).into(photoView);
                                } else {
                                    // Hides the dialog before session.logout(), keeping the
                                    // one-hide-per-show pairing on this path as well.
                                    toggleProgress();
                                    session.logout();
                                }
                            } else {
                                toggleProgress();
                                // Used when the HTTP status was not 2xx, so no body was parsed.
                                session.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            session.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<EmployeeDetailResponse> call, Throwable throwable) {
                        // Reached when no usable response arrived, such as a network error or a
                        // body that failed to convert. The dialog shown before enqueue is hidden
                        // here.
                        toggleProgress();
                        session.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }

    /** TOGGLE PROGRESS BAR */
    private void toggleProgress() {
        // Chooses the action from the dialog's current state, so calls must alternate: a second
        // call in a row undoes the first.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /** SHOW ERROR DIALOG */
    public void showErrorDialog(String msg) {
        // Back presses and outside taps cannot dismiss the dialog. The only way out is Ok, which
        // also finishes the activity.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(EmployeeDetailActivity.this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        // Created before the connectivity check below, which needs it.
        session = new SessionManager(this);

        // All setup below runs only when online. Otherwise no view or progress dialog is
        // initialised, and the error dialog is the only UI.
        if (session.isInternetAvailable(this)) {

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // The "NAME" extra becomes the title, or an empty title if it is missing; the "ID"
            // extra names the employee to fetch. EmployeeListActivity puts both extras.
            Intent intent = getIntent();
            if (intent != null) {
                actionBar.setTitle(intent.getStringExtra("NAME") != null
                                 ? intent.getStringExtra("NAME") : "");
                employeeId = intent.getStringExtra("ID");
            }

            /** TOGGLE PROGRESSDIALOG : INITIALIZATION */
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            // Non-cancelable, so the user cannot close it by hand. Only toggleProgress or the
            // catch block hides it, which keeps the show/hide pairing intact.
            progressDialog.setCancelable(false);

            nameView = findViewById(R.id.name);
            empCodeView = findViewById(R.id.emp_code);
            addressView = findViewById(R.id.add_ress);
            joiningDateView = findViewById(R.id.joining_date);
            emailView = findViewById(R.id.email);
            contactView = findViewById(R.id.contact_number);
            genderView = findViewById(R.id.gender);
            fatherView = findViewById(R.id.father);
            motherView = findViewById(R.id.mother);
            empTypeView = findViewById(R.id.emp_type);
            departmentView = findViewById(R.id.department);
            designationView = findViewById(R.id.designation);
            correspondingAddressView = findViewById(R.id.corresponing_add);
            religionView = findViewById(R.id.religion_name);
            categoryView = findViewById(R.id.category);
            dobView = findViewById(R.id.dob);
            stateView = findViewById(R.id.state);
            cityView = findViewById(R.id.city);

            /** IMAGE VIEW */
            photoView = findViewById(R.id.image);

            // Runs last, after the dialog and every view exist, because its callback writes to
            // them.
            loadEmployeeDetails();

        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
