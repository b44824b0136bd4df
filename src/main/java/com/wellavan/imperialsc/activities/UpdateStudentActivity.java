package com.wellavan.imperialsc.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.d_2;
import androidx.core.content.FileProvider;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.database.DatabaseHelper;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.House;
import com.wellavan.imperialsc.model.LoginResponse;
import com.wellavan.imperialsc.model.NamedItem;
import com.wellavan.imperialsc.model.NamedItemListResponse;
import com.wellavan.imperialsc.model.Student;
import com.wellavan.imperialsc.model.StudentDetailResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.t;

import de.hdodenhof.circleimageview.CircleImageView;

import g.b0;
import g.v;
import g.w;

import j.r;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Edit screen for one student passed in the "STUDENT" extra. It fills the form from the server,
 * lets the user change a photo and the spinner choices, and posts everything back in one update
 * request.
 */
public class UpdateStudentActivity extends d_2 {

    private SessionManager sessionHelper;
    private DatabaseHelper dbHelper;
    private ProgressDialog progressDialog;

    private TextView registrationView;
    private  TextView dobView;
    private EditText nameEdit;
    private EditText rollNoEdit;
    private EditText contactEdit;
    private EditText genderEdit;
    private EditText fatherEdit;
    private EditText motherEdit;
    private EditText guardianEdit;
    private EditText fatherOccupationEdit;
    private EditText addressEdit;
    private EditText emailEdit;
    private EditText enrollmentEdit;
    private EditText aadhaarEdit;
    private Button submitButton;

    private ArrayList<House> houseSource;
    private ArrayList<House> houseChoices;

    private ArrayList<ClassSection> classSource;
    private ArrayList<ClassSection> classChoices;


    /**
     * Ids taken from the spinners and sent by submitUpdate. Each stays "" until its spinner picks
     * a position other than 0.
     */
    private String selectedClassId = "";
    private String selectedSectionName = "";
    private String selectedHouseId = "" ;
    private String selectedReligionId = "";
    private String selectedCategoryId = "";
    private String selectedBloodGroupId = "";
    private String selectedFeesTypeId = "";
    private String selectedStateId = "";
    private String selectedCityId = "";


    public ArrayList<NamedItem> religions;
    public ArrayList<NamedItem> religionCategories;
    public ArrayList<NamedItem> bloodGroups;
    public ArrayList<NamedItem> feesTypes;
    public ArrayList<NamedItem> states;
    public ArrayList<NamedItem> cities;

    private Spinner classSpinner;
    private Spinner houseSpinner;
    private Spinner religionSpinner;
    private Spinner religionCategorySpinner;
    private Spinner bloodGroupSpinner;
    private Spinner stateSpinner;
    private Spinner citySpinner;
    private Spinner feesTypeSpinner;
    private ArrayAdapter<NamedItem> cityAdapter;
    /**
     * Index of the last filled slot in cities. 0 means only the placeholder is present.
     */
    private int cityCount = 0;



    private Student student;
    private CircleImageView photoView;
    File photoFile;
    ImageCompressor imageCompressor;

    private File createImageFile() throws IOException {
        // The name is "JPEG_" plus a yyyyMMddHHmmss timestamp plus "_". createTempFile adds a
        // unique suffix, so two calls in the same second still get different files. The files go
        // in the app-specific pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    private void openGallery() {
        Intent photoIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(photoIntent, 2);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to handle the intent, nothing happens and the user gets no message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.e(this,
                        "com.wellavan.imperialsc.provider",
                        photoFile);
                // The field is replaced only once a file exists, so a failed createImageFile
                // leaves the earlier photoFile in place. Case 1 of onActivityResult compresses
                // whatever this field holds.
                this.photoFile = photoFile;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(takePictureIntent, 1);
            }
        }
    }





    /**
     * Adds the cities of one state to the cities list after its existing entries and refreshes the
     * city spinner. Before the call, cities must hold only the placeholder and cityCount must be
     * 0.
     */
    private void loadCities(String stateId){

        ImperialApiService service = ApiClient.createRetrofit().b(ImperialApiService.class);
        j.b_2<NamedItemListResponse> call = service.getCities(stateId, sessionHelper.getSessionId());
        call.T(new j.d_2<NamedItemListResponse>() {
            @Override
            public void a(j.b_2<NamedItemListResponse> call, r<NamedItemListResponse> response) {
                try {
                    if (response.a() != null) {
                        if (response.a().isSuccess()) {
                            for(NamedItem city:response.a().getData()){
                                // Increment before adding, so the first city lands at index 1 and
                                // the "Select City" placeholder stays at 0. For example, three
                                // cities move cityCount from 0 to 3 and fill indexes 1, 2 and 3 in
                                // server order. The cities list must already hold the placeholder,
                                // or add(1, ...) throws and the catch below only logs it.
                                cityCount++;
                                cities.add(cityCount,city);
                            }
                            cityAdapter.notifyDataSetChanged();

                        } else {
                            // A response that is not a success logs the user out.
                            sessionHelper.logoutUser();
                        }

                    } else {
                        Log.i("CITY LIST", "SERVER NOT FOUND");
                    }
                } catch (Exception ex) {
                    Log.i("CITY LIST", "ERROR => " + ex.getLocalizedMessage());
                }
            }
            @Override
            public void b(j.b_2<NamedItemListResponse> call, Throwable t) {
                Log.i("CITY LIST", "ERROR => " + t.getLocalizedMessage());
            }
        });


    }


    /**
     * This flips visibility instead of setting it. Callers must pair calls exactly: one before a
     * request and one on each outcome. An extra call leaves a non-cancelable dialog on screen. It
     * needs progressDialog, which is only created when the device is connected.
     */
    private void toggleProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }else{
            progressDialog.show();
        }
    }


    /**
     * Fetches the full record for the student from the intent and fills the form. Each text value
     * falls back to "" when it is null or empty. Spinners are set by matching their item text
     * case-insensitively (fees type by substring), and a name that matches nothing leaves the
     * spinner unchanged.
     */
    private void loadStudentDetails(){

        String studentId = student.getId();
        String sessionId = sessionHelper.getSessionId();
        HashMap<String, String> userProfile = sessionHelper.getUserDetails();
        String authToken = userProfile.get("token");
        String schoolId = sessionHelper.getSchoolId();
        toggleProgress();
        ImperialApiService service = ApiClient.createRetrofit().b(ImperialApiService.class);
        j.b_2<StudentDetailResponse> sd = service.getStudentDetails(authToken,schoolId, studentId, sessionId);
        sd.T(new j.d_2<StudentDetailResponse>() {
            @Override
            public void a(j.b_2<StudentDetailResponse> call, r<StudentDetailResponse> response) {
                try {
                    if(response.a() != null){
                        if(response.a().isSuccess()){
                            // On success the dialog is hidden before the fields are filled. If
                            // filling then throws, the catch calls dismiss() rather than
                            // toggleProgress(), so the dialog is not shown again.
                            toggleProgress();
                            nameEdit.setText((response.a().getData().getName() != null && !response.a().getData().getName().isEmpty())?response.a()
                                    .getData().getName():"");
                            rollNoEdit.setText((response.a().getData().getRollNo() != null && !response.a().getData().getRollNo().isEmpty())?response.a()
                                    .getData().getRollNo():"");
                            registrationView.setText((response.a().getData().getRegistrationDate() != null && !response.a().getData().getRegistrationDate().isEmpty())?response.a()
                                    .getData().getRegistrationDate():"");
                            emailEdit.setText((response.a().getData().getEmail() != null && !response.a().getData().getEmail().isEmpty())?response.a()
                                    .getData().getEmail():"");
                            contactEdit.setText((response.a().getData().getContactNumber() != null && !response.a().getData().getContactNumber().isEmpty())?response.a()
                                    .getData().getContactNumber():"");
                            genderEdit.setText((response.a().getData().getGender() != null && !response.a().getData().getGender().isEmpty())?response.a()
                                    .getData().getGender():"");
                            fatherEdit.setText((response.a().getData().getFatherName() != null && !response.a().getData().getFatherName().isEmpty())?response.a()
                                    .getData().getFatherName():"");
                            motherEdit.setText((response.a().getData().getMotherName() != null && !response.a().getData().getMotherName().isEmpty())?response.a()
                                    .getData().getMotherName():"");
                            fatherOccupationEdit.setText((response.a().getData().getFatherOccupation() != null && !response.a().getData().getFatherOccupation().isEmpty())?response.a()
                                    .getData().getFatherOccupation():"");

                            String feesType  = (response.a().getData().getFeesType() != null && !response.a().getData().getFeesType().isEmpty())?response.a()
                                    .getData().getFeesType():"";
                            for(int i=0; i < feesTypeSpinner.getCount(); i++){
                                String item = feesTypeSpinner.getItemAtPosition(i).toString();
                                // This is a substring match, not an equality test. An empty fees
                                // type is contained in every item, so it selects position 0. A
                                // short name can also match the first longer item that contains
                                // it.
                                if(item.contains(feesType)){
                                    feesTypeSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String classSectionData = (response.a().getData().getClassName() != null && !response.a().getData().getClassName().isEmpty())?response.a()
                                    .getData().getClassName()+"-"+response.a().getData().getSectionName():"";
                            // Class and section are joined with "-", then rejoined with " - " to
                            // match the spinner text. For example, class "5" and section "A" give
                            // "5-A", then "5 - A". Only the first two hyphen-separated parts are
                            // used. With no class name the string is "", the split yields one
                            // element, reading index 1 throws, and the catch dismisses the dialog
                            // and shows the error toast, so the fields after this point stay
                            // unfilled.
                            String[] classAndSection = classSectionData.split("-");
                            classSectionData = classAndSection[0]+" - "+classAndSection[1];
                            for(int i=0; i < classSpinner.getCount(); i++){
                                String item = classSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(classSectionData)){
                                    classSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String houseName  = (response.a().getData().getHouseName() != null && !response.a().getData().getHouseName().isEmpty())?response.a()
                                    .getData().getHouseName():"";
                            for(int i=0; i < houseSpinner.getCount(); i++){
                                String item = houseSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(houseName)){
                                    houseSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String religionName  = (response.a().getData().getReligion() != null && !response.a().getData().getReligion().isEmpty())?response.a()
                                    .getData().getReligion():"";
                            for(int i=0; i < religionSpinner.getCount(); i++){
                                String item = religionSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(religionName)){
                                    religionSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String categoryName  = (response.a().getData().getCategory() != null && !response.a().getData().getCategory().isEmpty())?response.a()
                                    .getData().getCategory():"";
                            for(int i=0; i < religionCategorySpinner.getCount(); i++){
                                String item = religionCategorySpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(categoryName)){
                                    religionCategorySpinner.setSelection(i);
                                    break;
                                }
                            }

                            String bloodGroupName  = (response.a().getData().getBloodGroup() != null && !response.a().getData().getBloodGroup().isEmpty())?response.a()
                                    .getData().getBloodGroup():"";
                            for(int i=0; i < bloodGroupSpinner.getCount(); i++){
                                String item = bloodGroupSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(bloodGroupName)){
                                    bloodGroupSpinner.setSelection(i);
                                    break;
                                }
                            }


                            dobView.setText((response.a().getData().getDob() != null && !response.a().getData().getDob().isEmpty())?response.a()
                                    .getData().getDob():"");

                            String stateName  = (response.a().getData().getStateName() != null && !response.a().getData().getStateName().isEmpty())?response.a()
                                    .getData().getStateName():"";
                            for(int i=0; i < stateSpinner.getCount(); i++){
                                String item = stateSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(stateName)){
                                    stateSpinner.setSelection(i);
                                    break;
                                }
                            }



                            String cityName  = (response.a().getData().getCityName() != null && !response.a().getData().getCityName().isEmpty())?response.a()
                                    .getData().getCityName():"";
                            NamedItem city_1 = new NamedItem();
                            city_1.setId("1");
                            city_1.setName(cityName);
                            // Insert the student's saved city at index 1, right after the "Select
                            // City" placeholder at 0, so that setSelection(1) shows it. Its id is
                            // the literal "1", not a value from the response, and cityCount is
                            // left unchanged.
                            cities.add(1,city_1);
                            citySpinner.setSelection(1);


                            aadhaarEdit.setText((response.a().getData().getAadhaarNo() != null && !response.a().getData().getAadhaarNo().isEmpty())?response.a()
                                    .getData().getAadhaarNo():"");

                            addressEdit.setText((response.a().getData().getAddress() != null && !response.a().getData().getAddress().isEmpty())?response.a()
                                    .getData().getAddress():"");

                        }else {
                            toggleProgress();
                            sessionHelper.logoutUser();
                        }
                    }else {
                        toggleProgress();
                        sessionHelper.showToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }

                } catch (Exception ex) {
                    // dismiss() rather than toggleProgress(): on the success path the dialog may
                    // already be hidden, and a toggle would show it again with no later call to
                    // hide it.
                    progressDialog.dismiss();
                    sessionHelper.showToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void b(j.b_2<StudentDetailResponse> call, Throwable t) {
                toggleProgress();
                sessionHelper.showToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * The flag picks the camera (true) or the gallery (false) once all permissions are granted.
     */
    private void requestMediaPermissions(final boolean shouldOpenCamera){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // All three permissions must be granted even for the gallery path. A
                        // partial grant opens nothing.
                        if(report.areAllPermissionsGranted()){
                            if(shouldOpenCamera){
                                openCamera();
                            }else {
                                openGallery();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDeniedDialog();
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                             PermissionToken token) {
                        // The request continues without showing any rationale to the user.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    private void showImageSourceDialog(){
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(this);
        builder.h(items, (DialogInterface dialog, int item)->{
            // Choices are matched by their label text. These strings must stay identical to the
            // entries in items.
            if (items[item].equals("Take Photo")) {
                requestMediaPermissions(true);

            } else if (items[item].equals("Choose from Library")) {
                requestMediaPermissions(false);

            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.p();
    }

    private void showPermissionDeniedDialog(){
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(this);
        builder.o("Need Permissions");
        builder.i("This app needs permission to use this feature. You can grant them in app settings.");
        builder.l("GOTO SETTINGS", (DialogInterface dialog, int which)->{
            dialog.cancel();
            openAppSettings();
        });
        builder.j("CANCEL",(dialog, which)->{
            dialog.cancel();
        });
        builder.p();
    }

    /**
     * Sends every form value, the selected ids and photoFile as one multipart request. The
     * selected ids come from the spinner listeners and default to "" until something other than
     * position 0 is chosen.
     */
    private void submitUpdate(String studentName,String rollNo,
                              String enrollmentNo ,String fatherName,
                              String motherName,String fatherOccupation,
                              String guardianName,String aadhaarNo,
                              String dob, String regDate,
                              String address, String contactNo,
                              String email,String gender){

        toggleProgress();

        String studentId = student.getId();
        String sessionId = sessionHelper.getSessionId();
        HashMap<String, String> userProfile = sessionHelper.getUserDetails();
        String authToken = userProfile.get("token");


        // photoFile is always sent as the "file" part. onCreate sets it to a fresh empty temp
        // file, so a file part goes out even when no new photo was picked.
        b0 requestFile =
                b0.c(v.d("multipart/form-data"), photoFile);
        w.b_2 body =
                w.b_2.b("file", photoFile.getName(), requestFile);

        b0 sid = b0.d(v.d("text/plain"),studentId);
        b0 token = b0.d(v.d("text/plain"),authToken);
        b0 enrollment = b0.d(v.d("text/plain"),enrollmentNo);
        b0 name = b0.d(v.d("text/plain"),studentName);
        b0 gend = b0.d(v.d("text/plain"),gender);
        b0 mother = b0.d(v.d("text/plain"),motherName);
        b0 father = b0.d(v.d("text/plain"),fatherName);
        b0 guardian = b0.d(v.d("text/plain"),guardianName);
        b0 contact = b0.d(v.d("text/plain"),contactNo);
        b0 mail = b0.d(v.d("text/plain"),email);
        b0 bloodGroup = b0.d(v.d("text/plain"),selectedBloodGroupId);
        b0 religion = b0.d(v.d("text/plain"),selectedReligionId);
        b0 category = b0.d(v.d("text/plain"),selectedCategoryId);
        b0 state = b0.d(v.d("text/plain"),selectedStateId);
        b0 city = b0.d(v.d("text/plain"),selectedCityId);
        b0 birthDate = b0.d(v.d("text/plain"),dob);
        b0 homeAddress = b0.d(v.d("text/plain"),address);
        b0 occupation = b0.d(v.d("text/plain"),fatherOccupation);
        b0 classSectionId = b0.d(v.d("text/plain"),selectedClassId);
        b0 classSectionName = b0.d(v.d("text/plain"),selectedSectionName);
        b0 houseId = b0.d(v.d("text/plain"),selectedHouseId);
        b0 joiningDate = b0.d(v.d("text/plain"),regDate);
        b0 rollNoStr = b0.d(v.d("text/plain"),rollNo);
        b0 feesType = b0.d(v.d("text/plain"),selectedFeesTypeId);
        b0 aadhaar = b0.d(v.d("text/plain"),aadhaarNo);
        b0 sessionIdBody = b0.d(v.d("text/plain"),sessionId);





        ImperialApiService service = ApiClient.createRetrofit().b(ImperialApiService.class);
        // The parts are passed by position. Their order must match the parameter order of
        // updateStudent, or values reach the wrong form fields. Empty strings and the "" default
        // ids are still sent as parts.
        j.b_2<LoginResponse> call = service.updateStudent(body,token,sid,enrollment,
                                                 name,gend,mother,father,guardian,
                                                 contact,mail,bloodGroup,
                                                 religion,category,state,city,
                                                 birthDate,homeAddress,occupation,
                                                 classSectionId,classSectionName,
                                                 houseId,joiningDate,
                                                 rollNoStr,feesType,aadhaar,sessionIdBody);
        call.T(new j.d_2<LoginResponse>() {
            @Override
            public void a(j.b_2<LoginResponse> call, r<LoginResponse> response) {
                try {
                    if (response.a() != null) {
                        if (response.a().isSuccess()) {
                            toggleProgress();
                            // On success the server message is shown and the activity closes. The
                            // empty-string concatenation turns a null message into the text "null"
                            // instead of throwing.
                            sessionHelper.showToast(""+response.a().getMessage());
                            finish();
                        } else {
                            toggleProgress();
                            // Any response that is not a success is handled as an ended session
                            // and logs the user out, just like in the detail and city requests.
                            sessionHelper.logoutUser();
                        }


                    } else {
                        toggleProgress();
                        sessionHelper.showToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    sessionHelper.showToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void b(j.b_2<LoginResponse> call, Throwable t) {
                toggleProgress();
                sessionHelper.showToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });


    }

    public void showAlertAndFinish(String message) {

        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(this,R.style.myAlertDialog);
        builder.n(R.string.app_name);
        builder.f(R.mipmap.school_logo);
        builder.i(message);
        // The dialog cannot be cancelled, so the only way out is "Ok", which closes the activity.
        builder.d(false);
        // add the buttons
        builder.l("Ok", (DialogInterface dialog, int id)->{
            dialog.dismiss();
            UpdateStudentActivity.this.finish();
        });

        // create and show the alert dialog
        builder.a().show();

    }

    /**
     * Maps a gallery content URI to a file path through the media DATA column. The cursor is
     * closed on every path out, including when an exception is thrown.
     */
    public String getPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch(requestCode) {
                case 1:
                    try {
                        // The camera has already written to photoFile through the URI passed in
                        // openCamera. If compression fails, photoFile still points to the
                        // uncompressed capture.
                        photoFile = imageCompressor.compressImage(photoFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Uri uri = data.getData();
                    try {
                        // If compression fails, photoFile keeps its previous value, which is the
                        // empty temp file or an earlier pick.
                        photoFile = imageCompressor.compressImage(new File(getPathFromUri(uri)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Other request codes, such as 101 from the settings screen, return here
                    // without reloading the image view.
                    return;
            }
            t.g()
                    .j(photoFile)
                    .c(R.drawable.ic_menu_camera)
                    .f(photoView);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student);
        sessionHelper = new SessionManager(this);
        dbHelper = new DatabaseHelper(this,null,null, 0);
        imageCompressor = new ImageCompressor(this);
        photoView = findViewById(R.id.image);
        try {
            // An empty placeholder file, so photoFile is not null when no photo is picked before
            // submitting. It is replaced after a camera shot or a gallery pick.
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        photoView.setOnClickListener((view)->{
            showImageSourceDialog();
        });
        androidx.appcompat.app.a_2 actionBar = G();
        if (actionBar != null) {
            actionBar.s(true);
            actionBar.w("Update");
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.student = (Student)intent.getSerializableExtra("STUDENT");
        }
        // Views, spinners and the progress dialog are set up only when connected. Offline, the
        // activity shows a blocking alert and closes instead.
        if(sessionHelper.isConnected(UpdateStudentActivity.this)){
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            nameEdit = findViewById(R.id.name);
            rollNoEdit = findViewById(R.id.roll_no);
            addressEdit = findViewById(R.id.add_ress);
            registrationView = (TextView)findViewById(R.id.registration);
            emailEdit = findViewById(R.id.email);
            contactEdit = findViewById(R.id.contact_number);
            genderEdit = findViewById(R.id.gender);
            fatherEdit = findViewById(R.id.father);
            motherEdit = findViewById(R.id.mother);
            guardianEdit = findViewById(R.id.guardian);
            fatherOccupationEdit = findViewById(R.id.father_occupation);
            feesTypeSpinner = findViewById(R.id.fees_type_selection);
            classSpinner = findViewById(R.id.class_section);
            houseSpinner = findViewById(R.id.select_house);
            religionSpinner = findViewById(R.id.religion);
            enrollmentEdit = findViewById(R.id.enrollment);
            religionCategorySpinner = findViewById(R.id.religion_category);
            bloodGroupSpinner = findViewById(R.id.blood_group);
            dobView = (TextView)findViewById(R.id.dob);
            stateSpinner = findViewById(R.id.state_name);
            citySpinner = findViewById(R.id.city_name);
            aadhaarEdit = findViewById(R.id.aadhaar);
            submitButton = (Button)findViewById(R.id.submit);
            submitButton.setOnClickListener((v)->{
                String studentName = nameEdit.getText().toString();
                String studentAadhaarNo = aadhaarEdit.getText().toString();
                String enrollmentNo = enrollmentEdit.getText().toString();
                String rollNo = rollNoEdit.getText().toString();
                String address = addressEdit.getText().toString();
                String email = emailEdit.getText().toString();
                String contactNumber = contactEdit.getText().toString();
                String gender = genderEdit.getText().toString();
                String fatherName = fatherEdit.getText().toString();
                String motherName = motherEdit.getText().toString();
                String guardianName = guardianEdit.getText().toString();
                String fatherOccupation = fatherOccupationEdit.getText().toString();
                String joinDate = registrationView.getText().toString();
                String birthDate = dobView.getText().toString();
                submitUpdate(studentName,rollNo,enrollmentNo,fatherName,motherName,
                        fatherOccupation,guardianName,studentAadhaarNo,birthDate,
                        joinDate,address,contactNumber,email,gender);

            });

            try{
                // These values come from the intent's Student. loadStudentDetails later overwrites
                // the matching fields with server data. The enrollment number is filled only here,
                // and the guardian field is never filled.
                if(student.getImageUrl() != null && !student.getImageUrl().isEmpty()){
                    t.g()
                            .k(student.getImageUrl())
                            .f(photoView);
                }
                nameEdit.setText((student.getName() != null)?student.getName():"");
                rollNoEdit.setText((student.getRollNo() != null)?student.getRollNo():"");
                contactEdit.setText((student.getContactNumber() != null)?student.getContactNumber():"");
                fatherEdit.setText((student.getFatherName() != null)?student.getFatherName():"");
                enrollmentEdit.setText((student.getEnrollmentNo() != null)?student.getEnrollmentNo():"");

            }catch (Exception ex){
                Log.i("UPDATE"," ERROR --> "+ex.getMessage());
            }



            houseChoices = new ArrayList<>();
            classChoices = new ArrayList<>();

            religions = new ArrayList<>();
            religionCategories = new ArrayList<>();
            bloodGroups = new ArrayList<>();
            feesTypes = new ArrayList<>();
            states = new ArrayList<>();
            cities = new ArrayList<>();

            /************************************************************************************************
             * Calendar for date picker
             ************************************************************************************************/
            registrationView.setOnClickListener((view)->{
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Dates are written as d-M-yyyy without zero padding. Month indexes start at 0, so
                // day 5 with month index 2 becomes "5-3-<year>". The picker always opens on today,
                // not on the date already shown.
                DatePickerDialog dpd = new DatePickerDialog(this, (view1, year1, monthOfYear, dayOfMonth) -> {
                    // set day of month , month and year value in the edit text
                    registrationView.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year1);
                }, year, month, day);
                dpd.show();
            });

            dobView.setOnClickListener((view)->{
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(this, (view1, year1, monthOfYear, dayOfMonth) -> {
                    // set day of month , month and year value in the edit text
                    dobView.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year1);
                }, year, month, day);
                dpd.show();
            });

            /************************************************************************************************
             * Populating Class data in spinner
             ************************************************************************************************/
            if(dbHelper.getClassSections().size() == 0){
                MainActivity.loadSections(dbHelper,sessionHelper);
            }else{
                classSource = dbHelper.getClassSections();
            }
            ClassSection cs = new ClassSection();
            cs.setClassId("");
            cs.setSectionId("");
            cs.setClassName("ALL");
            cs.setSectionName("CLASS");
            classChoices.add(0, cs);
            // Database entries move up by one so the placeholder keeps position 0.
            for(int i=0; i < classSource.size(); i++){
                classChoices.add(i+1,classSource.get(i));
            }

            ArrayAdapter<ClassSection> classAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, classChoices);
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            classSpinner.setAdapter(classAdapter);
            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the "ALL CLASS" placeholder with empty ids. Choosing it keeps
                    // the previous class and section ("" at start). Because the placeholder sits
                    // at 0, position i maps straight to classChoices.get(i).
                    if(i != 0){
                        selectedClassId = classChoices.get(i).getClassId();
                        selectedSectionName = classChoices.get(i).getSectionName();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /************************************************************************************************
             * Populating House data in spinner
             ************************************************************************************************/
            houseSource = dbHelper.getHouses();
            House h = new House();
            h.setName("ALL HOUSE");
            h.setId("");
            houseChoices.add(0, h);
            // The "ALL HOUSE" placeholder with an empty id stays at 0, and the database houses
            // follow from 1.
            for(int i=0; i < houseSource.size(); i++){
                houseChoices.add(i+1,houseSource.get(i));
            }
            ArrayAdapter<House> adapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, houseChoices);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            houseSpinner.setAdapter(adapter);
            houseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        House currentHouse = houseChoices.get(i);
                        selectedHouseId = currentHouse.getId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /************************************************************************************************
             * Populating Religion data in spinner
             ************************************************************************************************/
            religions.addAll(dbHelper.getReligions());
            ArrayAdapter<NamedItem> adapter_1 = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, religions);
            adapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            religionSpinner.setAdapter(adapter_1);
            religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // These lists have no placeholder, yet position 0 is still skipped. So the
                    // first entry from the database never changes selectedReligionId, which keeps
                    // its last value ("" at start). The same holds for the category, fees type,
                    // blood group and city spinners.
                    if(i != 0){
                        NamedItem currentReligion = religions.get(i);
                        selectedReligionId = currentReligion.getId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /************************************************************************************************
             * Populating Religion Category data in spinner
             ************************************************************************************************/
            religionCategories.addAll(dbHelper.getReligionCategories());
            ArrayAdapter<NamedItem> adapter_2 = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, religionCategories);
            adapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            religionCategorySpinner.setAdapter(adapter_2);
            religionCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem category = religionCategories.get(i);
                        selectedCategoryId = category.getId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /************************************************************************************************
             * Populating States data in spinner
             ************************************************************************************************/
            states.addAll(dbHelper.getStates());
            ArrayAdapter<NamedItem> adapter_3 = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, states);
            adapter_3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(adapter_3);
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem states_1 = states.get(i);
                        selectedStateId = states_1.getId();
                        // A new state rebuilds the city list from scratch: clear it, reset
                        // cityCount to 0, and put the placeholder back at 0 before the request
                        // refills indexes 1 and up. selectedCityId keeps its previous value until
                        // a city is picked again.
                        cities.clear();
                        cityCount = 0;
                        NamedItem city_1 = new NamedItem();
                        city_1.setId("0");
                        city_1.setName("Select City");
                        cities.add(cityCount,city_1);
                        loadCities(selectedStateId);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            /************************************************************************************************
             * Populating Cities data in spinner
             ************************************************************************************************/
            NamedItem city_1 = new NamedItem();
            city_1.setId("0");
            city_1.setName("Select City");
            // This initial placeholder fills index 0 before any city request runs. loadCities
            // depends on it being there.
            cities.add(cityCount,city_1);
            cityAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(cityAdapter);
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem city_1 = cities.get(i);
                        selectedCityId = city_1.getId();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            /************************************************************************************************
             * Populating Fees Type data in spinner
             ************************************************************************************************/
            feesTypes.addAll(dbHelper.getFeesTypes());
            ArrayAdapter<NamedItem> adapter_4 = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, feesTypes);
            adapter_4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            feesTypeSpinner.setAdapter(adapter_4);
            feesTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem feesType = feesTypes.get(i);
                        selectedFeesTypeId = feesType.getId();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /************************************************************************************************
             * Populating Blood Group data in spinner
             ************************************************************************************************/
            bloodGroups.addAll(dbHelper.getBloodGroups());
            ArrayAdapter<NamedItem> adapter_5 = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, bloodGroups);
            adapter_5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bloodGroupSpinner.setAdapter(adapter_5);
            bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem bloodGroup_1 = bloodGroups.get(i);
                        selectedBloodGroupId = bloodGroup_1.getId();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // This call comes last on purpose. Every spinner needs its adapter and items before
            // the matching loops run, and progressDialog must already exist.
            loadStudentDetails();
        }else{
            showAlertAndFinish("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }
}
