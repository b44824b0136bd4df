/*
 * Shows the full profile of one student chosen on an earlier screen. The caller passes the
 * student's name, id and photo path as the intent extras NAME, ID and PHOTO. The name becomes the
 * bar title, the photo is loaded at once with Picasso, and the id is sent with the user session
 * token to getStudentDetails. When the reply succeeds, each text view shows its field, or is
 * cleared when the field is null or empty. Without a network, the screen shows only a dialog that
 * closes it.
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
import com.wellavan.imperialsc.model.StudentDetailResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentDetailByUserActivity extends AppCompatActivity {
    private SessionManager sessionHelper;
    private ProgressDialog progressDialog;
    /**
     * Read from the ID extra in onCreate and sent as the student id of the details request; it is
     * null when the extra is absent.
     */
    private String studentId;
    /**
     * Read from the PHOTO extra and used only to load photoImage; the server reply does not change
     * the photo.
     */
    private String photoUrl;
    private CircleImageView photoImage;
    /**
     * One view per profile field. All are bound in onCreate before loadStudentDetails runs,
     * because its callback writes to them.
     */
    private TextView nameText
            , rollNoText
            , addressText
            , registrationText
            , emailText
            , contactNumberText
            , genderText
            , fatherText
            , motherText
            , fatherOccupationText
            , feesTypeText
            , admissionText
            , sessionText
            , classesText
            , houseText
            , religionText
            , categoryText
            , bloodGroupText
            , dobText
            , stateText
            , cityText
            , aadhaarText;

    //Toggle progressDialog
    private void toggleProgress() {
        // Decides between show and hide from the dialog's current state. loadStudentDetails relies
        // on this by toggling once to show it, then once more in each callback to hide it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Uses the user session token and sessionHelper.getSessionId(), unlike SaveQuestionActivity,
     * which reads the student session. The call is queued, so the fields are filled later in the
     * callbacks.
     */
    private void loadStudentDetails() {
        String token = sessionHelper.getUserSession().get("token");
        String sessionId = sessionHelper.getSessionId();

        //Progressbar Start
        toggleProgress();
        ImperialApiService apiService =
                ApiClient.createRetrofit().create(ImperialApiService.class);
        // Arguments go in the order token, session id, student id, device token.
        Call<StudentDetailResponse> call = apiService.getStudentDetails(token, sessionId, studentId, sessionHelper.getDeviceToken());
        call.enqueue(new Callback<StudentDetailResponse>() {
            @Override
            public void onResponse(Call<StudentDetailResponse> call, Response<StudentDetailResponse> response) {
                // Any exception while reading the reply, such as a missing data object, dismisses
                // the dialog directly and shows the generic server message instead of leaving it
                // spinning.
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            //Progressbar Stop
                            toggleProgress();

                            // Every field follows the same rule: a null or empty value writes ""
                            // so the view is cleared, and any other value is shown as it came. For
                            // example, a null email leaves emailText blank.
                            nameText.setText(response.body().getData().getStudentName() != null && !response.body().getData().getStudentName().isEmpty() ? response.body().getData().getStudentName() : "");
                            rollNoText.setText(response.body().getData().getRollNumber() != null && !response.body().getData().getRollNumber().isEmpty() ? response.body().getData().getRollNumber() : "");
                            admissionText.setText(response.body().getData().getAdmissionNo() != null && !response.body().getData().getAdmissionNo().isEmpty() ? response.body().getData().getAdmissionNo() : "");
                            registrationText.setText(response.body().getData().getRegistrationNo() != null && !response.body().getData().getRegistrationNo().isEmpty() ? response.body().getData().getRegistrationNo() : "");
                            emailText.setText(response.body().getData().getEmail() != null && !response.body().getData().getEmail().isEmpty() ? response.body().getData().getEmail() : "");
                            contactNumberText.setText(response.body().getData().getContactNumber() != null && !response.body().getData().getContactNumber().isEmpty() ? response.body().getData().getContactNumber() : "");
                            genderText.setText(response.body().getData().getGender() != null && !response.body().getData().getGender().isEmpty() ? response.body().getData().getGender() : "");
                            fatherText.setText(response.body().getData().getFatherName() != null && !response.body().getData().getFatherName().isEmpty() ? response.body().getData().getFatherName() : "");
                            motherText.setText(response.body().getData().getMotherName() != null && !response.body().getData().getMotherName().isEmpty() ? response.body().getData().getMotherName() : "");
                            fatherOccupationText.setText(response.body().getData().getFatherOccupation() != null && !response.body().getData().getFatherOccupation().isEmpty() ? response.body().getData().getFatherOccupation() : "");
                            feesTypeText.setText(response.body().getData().getFeesType() != null && !response.body().getData().getFeesType().isEmpty() ? response.body().getData().getFeesType() : "");
                            sessionText.setText(response.body().getData().getSessionName() != null && !response.body().getData().getSessionName().isEmpty() ? response.body().getData().getSessionName() : "");
                            // The class field joins class name and section with a hyphen, so class
                            // "X" with section "A" shows as "X-A". Only the class name is tested,
                            // so a blank class name clears the whole field whatever the section.
                            classesText.setText(response.body().getData().getClassName() != null && !response.body().getData().getClassName().isEmpty() ? response.body().getData().getClassName()+"-"+response.body().getData().getSectionNo() : "");
                            houseText.setText(response.body().getData().getHouseName() != null && !response.body().getData().getHouseName().isEmpty() ? response.body().getData().getHouseName() : "");
                            religionText.setText(response.body().getData().getReligion() != null && !response.body().getData().getReligion().isEmpty() ? response.body().getData().getReligion() : "");
                            categoryText.setText(response.body().getData().getCategory() != null && !response.body().getData().getCategory().isEmpty() ? response.body().getData().getCategory() : "");
                            bloodGroupText.setText(response.body().getData().getBloodGroup() != null && !response.body().getData().getBloodGroup().isEmpty() ? response.body().getData().getBloodGroup() : "");
                            dobText.setText(response.body().getData().getDob() != null && !response.body().getData().getDob().isEmpty() ? response.body().getData().getDob() : "");
                            stateText.setText(response.body().getData().getState() != null && !response.body().getData().getState().isEmpty() ? response.body().getData().getState() : "");
                            cityText.setText(response.body().getData().getCity() != null && !response.body().getData().getCity().isEmpty() ? response.body().getData().getCity() : "");
                            aadhaarText.setText(response.body().getData().getAadhaar() != null && !response.body().getData().getAadhaar().isEmpty() ? response.body().getData().getAadhaar() : "");
                            addressText.setText(response.body().getData().getAddress() != null && !response.body().getData().getAddress().isEmpty() ? response.body().getData().getAddress() : "");
                        } else {
                            //Progressbar Stop
                            toggleProgress();

                            // A reply whose success flag is false is passed to
                            // handleInvalidSession instead of filling the fields.
                            sessionHelper.handleInvalidSession();
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-success HTTP status, hides the
                        // dialog and shows the server-not-found message.
                        toggleProgress();
                        sessionHelper.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    sessionHelper.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<StudentDetailResponse> call, Throwable t) {
                // Called when the request fails or its reply cannot be converted; the toggle hides
                // the dialog shown before the call.
                toggleProgress();
                sessionHelper.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail_by_user);

        sessionHelper = new SessionManager(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The extras are read before the network check, so the title is set even when the screen
        // goes on to show the offline dialog.
        Intent intent = getIntent();
        if (intent != null) {
            // A missing NAME extra gives an empty title.
            actionBar.setTitle(intent.getStringExtra("NAME") != null ? intent.getStringExtra("NAME") : "");
            studentId = intent.getStringExtra("ID");
            photoUrl = intent.getStringExtra("PHOTO");
        }
        // Offline, no views are bound and no request is made; only the closing dialog is shown.
        if (sessionHelper.isNetworkAvailable(StudentDetailByUserActivity.this)) {
            //initialize progressDialog
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            nameText = findViewById(R.id.name);
            rollNoText = findViewById(R.id.roll_no);
            addressText = findViewById(R.id.add_ress);
            registrationText = findViewById(R.id.registration);
            emailText = findViewById(R.id.email);
            contactNumberText = findViewById(R.id.contact_number);
            genderText = findViewById(R.id.gender);
            fatherText = findViewById(R.id.father);
            motherText = findViewById(R.id.mother);
            fatherOccupationText = findViewById(R.id.father_occupation);
            feesTypeText = findViewById(R.id.fees_type);
            admissionText = findViewById(R.id.admission);
            sessionText = findViewById(R.id.session);
            classesText = findViewById(R.id.classes);
            houseText = findViewById(R.id.house);
            religionText = findViewById(R.id.religion_name);
            categoryText = findViewById(R.id.category);
            bloodGroupText = findViewById(R.id.bloodgroup);
            dobText = findViewById(R.id.dob);
            stateText = findViewById(R.id.state);
            cityText = findViewById(R.id.city);
            aadhaarText = findViewById(R.id.aadhaar);
            photoImage = findViewById(R.id.image);

            // The photo comes from the PHOTO extra and loads on its own, independent of the
            // details request; if it fails, Picasso shows ic_photo.
            RequestCreator requestCreator = Picasso.get().load(ImageCompressor.photoPath(photoUrl));
            requestCreator.error(R.drawable.ic_photo);
            requestCreator.into(photoImage);

            // Called last, after every view it writes to has been bound.
            loadStudentDetails();
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    /**
     * The Up arrow behaves like the back button; other items fall through to the default handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Show error Dialog
    public void showErrorDialog(String errorMessage) {
        // Not cancellable, and its only button finishes the activity as well as closing the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
