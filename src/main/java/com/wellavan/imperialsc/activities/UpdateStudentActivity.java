/*
 * Edits one student's record. The form is filled first from a Student passed in the intent, then
 * refreshed from a server fetch, and finally sent back as one multipart update with an optional
 * new photo. onCreate binds the views and fills the class, house, religion, category, state, fees
 * type and blood group spinners from local DatabaseHelper tables; only after that does it call
 * loadStudentDetails, whose callback selects spinner items by matching their text. Spinner
 * listeners turn positions into the selected*Id fields, skipping position 0 in every list, and
 * submitUpdate sends those ids along with the text fields. Choosing a state rebuilds the city
 * list, and loadCities refills it and reselects the saved city. A photo comes from the camera or
 * the gallery once permissions are granted, reaches photoFile through onActivityResult and is
 * compressed there.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UpdateStudentActivity extends AppCompatActivity {

    /**
     * Supplies the college code, session id and user details map (holding the token) to every
     * request, and logs the user out when a request comes back with an unsuccessful body.
     */
    private SessionManager sessionHelper;
    private DatabaseHelper dbHelper;
    /**
     * Shown and hidden through toggleProgress, except in the catch blocks, which dismiss it
     * directly. It is created only when the device is connected.
     */
    private ProgressDialog progressDialog;

    /**
     * Date fields filled by the date pickers and by the server record; their text is sent as the
     * joining date and the date of birth.
     */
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

    /**
     * houseSource holds the stored houses; houseChoices is a placeholder at 0 followed by
     * houseSource, and is the list the spinner shows and its listener indexes.
     */
    private ArrayList<House> houseSource;
    private ArrayList<House> houseChoices;

    /**
     * Starts empty and is replaced by the stored sections only when the table has some;
     * classChoices holds the placeholder plus these entries.
     */
    private ArrayList<ClassSection> classSource = new ArrayList<>();
    private ArrayList<ClassSection> classChoices;


    /**
     * Ids sent by submitUpdate. Each starts as "" and changes only when its spinner's listener
     * sees a position other than 0, so a spinner left at its placeholder sends "". selectedCityId
     * is also refreshed from the city spinner inside submitUpdate.
     */
    private String selectedClassId = "";
    private String selectedSectionId = "";
    private String selectedHouseId = "" ;
    private String selectedReligionId = "";
    private String selectedCategoryId = "";
    private String selectedBloodGroupId = "";
    private String selectedFeesTypeId = "";
    private String selectedStateId = "";
    private String selectedCityId = "";


    /**
     * Backing lists of the spinners. Each listener indexes its list by spinner position, so a
     * list's order must stay the same as its spinner's item order.
     */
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
    /**
     * Kept in a field because loadCities must refresh it after adding cities to the shared list.
     */
    private ArrayAdapter<NamedItem> cityAdapter;
    /**
     * Index of the last city inserted, where 0 means only the placeholder is present. loadCities
     * increments it before each insert, so cities land at 1, 2 and so on.
     */
    private int cityCount = 0;
    /**
     * City name from the server record, compared case-insensitively in loadCities; it holds ""
     * until the record arrives.
     */
    private String savedCityName = "";



    /**
     * Read from the intent extra "STUDENT"; its id keys both the details fetch and the update.
     */
    private Student student;
    private CircleImageView photoView;
    /**
     * The image sent as the "file" part. It begins as the empty temp file from onCreate and is
     * replaced by the compressed camera or gallery image.
     */
    File photoFile;
    /** The file handed to the camera; it becomes photoFile only when the camera returns a shot. */
    File cameraFile;
    /**
     * Compresses picked images, and copies gallery content into a local file when the provider
     * gives no path.
     */
    ImageCompressor imageCompressor;

    /**
     * Creates a new empty .jpg in the app's external pictures directory. createTempFile adds its
     * own unique digits after the second-resolution timestamp prefix, so two calls in the same
     * second still get different files. If getExternalFilesDir returns null, createTempFile uses
     * the system temp directory instead.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Opens the system picker on external images with request code 2; onActivityResult turns the
     * returned URI into photoFile through getPathFromUri.
     */
    private void openGallery() {
        Intent photoIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(photoIntent, 2);
    }

    private void openCamera() {
        // Proceeds only if some activity can handle the capture intent; otherwise the choice does
        // nothing.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
                // The authority string must match the one the app declares for its FileProvider,
                // and the file must sit in a path that provider shares.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.wellavan.imperialsc.provider",
                        photoFile);
                // photoFile is replaced only in case 1 of onActivityResult, so a failed
                // createImageFile or a cancelled camera leaves the earlier photoFile in place.
                cameraFile = photoFile;
                // EXTRA_OUTPUT makes the camera write the full image into cameraFile through this
                // URI instead of returning a thumbnail in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // Request code 1 routes the result to case 1 of onActivityResult.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }





    /**
     * Adds the cities of one state to the cities list after its existing entries and refreshes the
     * city spinner. Before the call, cities must hold only the placeholder and cityCount must be
     * 0. The student's saved city, when among them, is then selected.
     */
    private void loadCities(String stateId){

        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        // Cities are fetched per state id and college code. Retrofit delivers the callback later
        // on the main thread, after the state listener has already reset cities to just the
        // placeholder.
        retrofit2.Call<NamedItemListResponse> call = service.getCities(stateId, sessionHelper.getCollegeCode());
        call.enqueue(new retrofit2.Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NamedItemListResponse> call, Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Each city goes in at cityCount after the increment. With the
                            // placeholder at 0 and three cities returned, they land at 1, 2 and 3,
                            // and cityCount ends at 3.
                            for(NamedItem city:response.body().getData()){
                                cityCount++;
                                cities.add(cityCount,city);
                            }
                            // The adapter wraps the cities list itself, so notifying it is enough
                            // for the spinner to show the new rows.
                            cityAdapter.notifyDataSetChanged();
                            for(int i=0; i < cities.size(); i++){
                                // A saved city that is not in this state's list selects nothing,
                                // and the spinner stays where it is. When a match is found,
                                // setSelection fires the city listener, which stores that city's
                                // id.
                                if(cities.get(i).toString().equalsIgnoreCase(savedCityName)){
                                    citySpinner.setSelection(i);
                                    break;
                                }
                            }

                        } else {
                            // An unsuccessful body logs the user out; the city list keeps only the
                            // placeholder.
                            sessionHelper.logoutUser();
                        }

                    } else {
                        // A missing body is only logged; the user sees no message.
                        Log.i("CITY LIST", "SERVER NOT FOUND");
                    }
                } catch (Exception ex) {
                    Log.i("CITY LIST", "ERROR => " + ex.getLocalizedMessage());
                }
            }
            @Override
            public void onFailure(retrofit2.Call<NamedItemListResponse> call, Throwable t) {
                Log.i("CITY LIST", "ERROR => " + t.getLocalizedMessage());
            }
        });


    }


    /**
     * Flips the dialog between shown and hidden, so calls must pair up. Each request shows it once
     * at the start and hides it once in whichever branch its callback takes.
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
     * case-insensitively, and a name that matches nothing leaves the spinner unchanged.
     */
    private void loadStudentDetails(){

        String studentId = student.getId();
        String sessionId = sessionHelper.getSessionId();
        HashMap<String, String> userProfile = sessionHelper.getUserDetails();
        // The auth token is the "token" entry of the session's user details map.
        String authToken = userProfile.get("token");
        String schoolId = sessionHelper.getSchoolId();
        // Shows the dialog; exactly one branch of the callback below hides it again.
        toggleProgress();
        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        retrofit2.Call<StudentDetailResponse> detailsCall = service.getStudentDetails(authToken,sessionId, studentId, sessionHelper.getCollegeCode());
        detailsCall.enqueue(new retrofit2.Callback<StudentDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<StudentDetailResponse> call, Response<StudentDetailResponse> response) {
                try {
                    if(response.body() != null){
                        if(response.body().isSuccess()){
                            toggleProgress();
                            // Every text field is overwritten, including those prefilled from the
                            // intent; a null or empty value clears the field to "".
                            nameEdit.setText((response.body().getData().getName() != null && !response.body().getData().getName().isEmpty())?response.body()
                                    .getData().getName():"");
                            rollNoEdit.setText((response.body().getData().getRollNo() != null && !response.body().getData().getRollNo().isEmpty())?response.body()
                                    .getData().getRollNo():"");
                            registrationView.setText((response.body().getData().getRegistrationDate() != null && !response.body().getData().getRegistrationDate().isEmpty())?response.body()
                                    .getData().getRegistrationDate():"");
                            emailEdit.setText((response.body().getData().getEmail() != null && !response.body().getData().getEmail().isEmpty())?response.body()
                                    .getData().getEmail():"");
                            contactEdit.setText((response.body().getData().getContactNumber() != null && !response.body().getData().getContactNumber().isEmpty())?response.body()
                                    .getData().getContactNumber():"");
                            genderEdit.setText((response.body().getData().getGender() != null && !response.body().getData().getGender().isEmpty())?response.body()
                                    .getData().getGender():"");
                            fatherEdit.setText((response.body().getData().getFatherName() != null && !response.body().getData().getFatherName().isEmpty())?response.body()
                                    .getData().getFatherName():"");
                            motherEdit.setText((response.body().getData().getMotherName() != null && !response.body().getData().getMotherName().isEmpty())?response.body()
                                    .getData().getMotherName():"");
                            fatherOccupationEdit.setText((response.body().getData().getFatherOccupation() != null && !response.body().getData().getFatherOccupation().isEmpty())?response.body()
                                    .getData().getFatherOccupation():"");

                            String feesType  = (response.body().getData().getFeesType() != null && !response.body().getData().getFeesType().isEmpty())?response.body()
                                    .getData().getFeesType():"";
                            // Items are compared through their toString text. setSelection fires
                            // the fees type listener, which stores selectedFeesTypeId. The
                            // spinners below work the same way, so the selected ids of the server
                            // record are filled in through the listeners rather than being read
                            // directly.
                            for(int i=0; i < feesTypeSpinner.getCount(); i++){
                                String item = feesTypeSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(feesType)){
                                    feesTypeSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String classSectionData = (response.body().getData().getClassName() != null && !response.body().getData().getClassName().isEmpty())?response.body()
                                    .getData().getClassName()+"-"+response.body().getData().getSectionName():"";
                            // Class and section are joined with "-", then rejoined with " - " to
                            // match the spinner text. For example, class "5" and section "A" give
                            // "5-A", then "5 - A". Only the first two hyphen-separated parts are
                            // used. With no class name or no section the split yields one part,
                            // the string matches no item and the class spinner stays unchanged.
                            String[] classAndSection = classSectionData.split("-");
                            if(classAndSection.length > 1){
                                classSectionData = classAndSection[0]+" - "+classAndSection[1];
                            }
                            for(int i=0; i < classSpinner.getCount(); i++){
                                String item = classSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(classSectionData)){
                                    classSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String houseName  = (response.body().getData().getHouseName() != null && !response.body().getData().getHouseName().isEmpty())?response.body()
                                    .getData().getHouseName():"";
                            // Matching "ALL HOUSE" is possible only when the record's house name
                            // equals that placeholder text; a matched position 0 still leaves
                            // selectedHouseId unchanged.
                            for(int i=0; i < houseSpinner.getCount(); i++){
                                String item = houseSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(houseName)){
                                    houseSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String religionName  = (response.body().getData().getReligion() != null && !response.body().getData().getReligion().isEmpty())?response.body()
                                    .getData().getReligion():"";
                            for(int i=0; i < religionSpinner.getCount(); i++){
                                String item = religionSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(religionName)){
                                    religionSpinner.setSelection(i);
                                    break;
                                }
                            }

                            String categoryName  = (response.body().getData().getCategory() != null && !response.body().getData().getCategory().isEmpty())?response.body()
                                    .getData().getCategory():"";
                            for(int i=0; i < religionCategorySpinner.getCount(); i++){
                                String item = religionCategorySpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(categoryName)){
                                    religionCategorySpinner.setSelection(i);
                                    break;
                                }
                            }

                            String bloodGroupName  = (response.body().getData().getBloodGroup() != null && !response.body().getData().getBloodGroup().isEmpty())?response.body()
                                    .getData().getBloodGroup():"";
                            for(int i=0; i < bloodGroupSpinner.getCount(); i++){
                                String item = bloodGroupSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(bloodGroupName)){
                                    bloodGroupSpinner.setSelection(i);
                                    break;
                                }
                            }


                            dobView.setText((response.body().getData().getDob() != null && !response.body().getData().getDob().isEmpty())?response.body()
                                    .getData().getDob():"");

                            String stateName  = (response.body().getData().getStateName() != null && !response.body().getData().getStateName().isEmpty())?response.body()
                                    .getData().getStateName():"";
                            // Selecting the state fires its listener, which clears the cities and
                            // calls loadCities for that state.
                            for(int i=0; i < stateSpinner.getCount(); i++){
                                String item = stateSpinner.getItemAtPosition(i).toString();
                                if(item.equalsIgnoreCase(stateName)){
                                    stateSpinner.setSelection(i);
                                    break;
                                }
                            }



                            String cityName  = (response.body().getData().getCityName() != null && !response.body().getData().getCityName().isEmpty())?response.body()
                                    .getData().getCityName():"";
                            // The student's saved city is selected by name when the state's
                            // cities arrive in loadCities, so its own id is the one sent.
                            savedCityName = cityName;


                            // The Aadhaar number and address come only from this record; the
                            // intent's Student does not prefill them.
                            aadhaarEdit.setText((response.body().getData().getAadhaarNo() != null && !response.body().getData().getAadhaarNo().isEmpty())?response.body()
                                    .getData().getAadhaarNo():"");

                            addressEdit.setText((response.body().getData().getAddress() != null && !response.body().getData().getAddress().isEmpty())?response.body()
                                    .getData().getAddress():"");

                        }else {
                            // An unsuccessful body hides the dialog and logs the user out.
                            toggleProgress();
                            sessionHelper.logoutUser();
                        }
                    }else {
                        toggleProgress();
                        // A null body, which Retrofit gives for non-2xx responses, only shows a
                        // toast; the form keeps the values taken from the intent.
                        sessionHelper.showToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }

                } catch (Exception ex) {
                    // The success branch hides the dialog before filling any field, so an
                    // exception raised later would make toggleProgress show it again; dismiss
                    // leaves it hidden whatever the branch.
                    progressDialog.dismiss();
                    sessionHelper.showToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<StudentDetailResponse> call, Throwable t) {
                // On a network failure the dialog is hidden and a toast is shown; the form keeps
                // the intent's values.
                toggleProgress();
                sessionHelper.showToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Opens this app's page in system settings. Its result, code 101, falls into the default
     * branch of onActivityResult and is ignored.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for the storage and camera permissions together, whichever source was chosen. The
     * camera opens when shouldOpenCamera is true, and the gallery otherwise. Nothing opens unless
     * all three are granted, and a permanent denial of any of them brings up the dialog that leads
     * to settings.
     */
    private void requestMediaPermissions(final boolean shouldOpenCamera){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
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
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // An error from Dexter only shows a short toast; neither the camera nor the
                // gallery opens.
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    private void showImageSourceDialog(){
        // The tap handler compares the tapped item's text with these labels, so renaming a label
        // means changing its check too.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(items, (DialogInterface dialog, int item)->{
            if (items[item].equals("Take Photo")) {
                requestMediaPermissions(true);

            } else if (items[item].equals("Choose from Library")) {
                requestMediaPermissions(false);

            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shown after a permanent denial, when only the settings page can grant the permission; the
     * positive button closes this dialog and opens that page.
     */
    private void showPermissionDeniedDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (DialogInterface dialog, int which)->{
            dialog.cancel();
            openAppSettings();
        });
        builder.setNegativeButton("CANCEL",(dialog, which)->{
            dialog.cancel();
        });
        builder.show();
    }

    /**
     * Sends the whole form as one multipart update. The text values arrive as arguments from the
     * submit handler, and the spinner choices come from the selected*Id fields. Each value goes
     * out as its own text/plain part, with no check on its content. On success the server's
     * message is shown and the screen closes.
     */
    private void submitUpdate(String studentName,String rollNo,
                              String enrollmentNo ,String fatherName,
                              String motherName,String fatherOccupation,
                              String guardianName,String aadhaarNo,
                              String dob, String regDate,
                              String address, String contactNo,
                              String email,String gender){

        // Shows the dialog; the callback hides it again in each of its branches.
        toggleProgress();

        String studentId = student.getId();
        String collegeCode = sessionHelper.getCollegeCode();
        HashMap<String, String> userProfile = sessionHelper.getUserDetails();
        // The token is read again from the session for this request, not reused from the details
        // fetch.
        String authToken = userProfile.get("token");


        // photoFile goes out as the "file" part only when it holds a photo. onCreate sets it to a
        // fresh empty temp file, and an empty file sends no part, so the saved photo stays.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
        MultipartBody.Part body = photoFile.length() == 0 ? null :
                MultipartBody.Part.createFormData("file", photoFile.getName(), requestFile);

        // Each value is wrapped in its own text/plain body; an empty field becomes an empty body.
        RequestBody sid = RequestBody.create(MediaType.parse("text/plain"),studentId);
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"),authToken);
        RequestBody enrollment = RequestBody.create(MediaType.parse("text/plain"),enrollmentNo);
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"),studentName);
        RequestBody gend = RequestBody.create(MediaType.parse("text/plain"),gender);
        RequestBody mother = RequestBody.create(MediaType.parse("text/plain"),motherName);
        RequestBody father = RequestBody.create(MediaType.parse("text/plain"),fatherName);
        RequestBody guardian = RequestBody.create(MediaType.parse("text/plain"),guardianName);
        RequestBody contact = RequestBody.create(MediaType.parse("text/plain"),contactNo);
        RequestBody mail = RequestBody.create(MediaType.parse("text/plain"),email);
        RequestBody bloodGroup = RequestBody.create(MediaType.parse("text/plain"),selectedBloodGroupId);
        RequestBody religion = RequestBody.create(MediaType.parse("text/plain"),selectedReligionId);
        RequestBody category = RequestBody.create(MediaType.parse("text/plain"),selectedCategoryId);
        RequestBody state = RequestBody.create(MediaType.parse("text/plain"),selectedStateId);
        // The city shown is the one sent: a new state's city can land at the position the old
        // city had, and then the spinner's listener does not run.
        if (citySpinner.getSelectedItemPosition() > 0) {
            selectedCityId = cities.get(citySpinner.getSelectedItemPosition()).getId();
        }
        RequestBody city = RequestBody.create(MediaType.parse("text/plain"),selectedCityId);
        RequestBody birthDate = RequestBody.create(MediaType.parse("text/plain"),dob);
        RequestBody homeAddress = RequestBody.create(MediaType.parse("text/plain"),address);
        RequestBody occupation = RequestBody.create(MediaType.parse("text/plain"),fatherOccupation);
        RequestBody classIdBody = RequestBody.create(MediaType.parse("text/plain"),selectedClassId);
        RequestBody sectionIdBody = RequestBody.create(MediaType.parse("text/plain"),selectedSectionId);
        RequestBody houseId = RequestBody.create(MediaType.parse("text/plain"),selectedHouseId);
        RequestBody joiningDate = RequestBody.create(MediaType.parse("text/plain"),regDate);
        RequestBody rollNoStr = RequestBody.create(MediaType.parse("text/plain"),rollNo);
        RequestBody feesType = RequestBody.create(MediaType.parse("text/plain"),selectedFeesTypeId);
        RequestBody aadhaar = RequestBody.create(MediaType.parse("text/plain"),aadhaarNo);
        RequestBody collegeCodeBody = RequestBody.create(MediaType.parse("text/plain"),collegeCode);





        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        // updateStudent receives its parts by position, so this argument order must follow the
        // service method's parameter order exactly; a swap would send values under the wrong
        // fields without any compile error wherever the types match.
        retrofit2.Call<LoginResponse> call = service.updateStudent(body,token,sid,enrollment,
                                                 name,gend,mother,father,guardian,
                                                 contact,mail,bloodGroup,
                                                 religion,category,state,city,
                                                 birthDate,homeAddress,occupation,
                                                 classIdBody,sectionIdBody,
                                                 houseId,joiningDate,
                                                 rollNoStr,feesType,aadhaar,collegeCodeBody);
        call.enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Success hides the dialog, shows the server's message and finishes,
                            // which returns to the screen that started this one.
                            toggleProgress();
                            sessionHelper.showToast(""+response.body().getMessage());
                            finish();
                        } else {
                            toggleProgress();
                            // An unsuccessful body logs the user out instead of showing the
                            // message.
                            sessionHelper.logoutUser();
                        }


                    } else {
                        toggleProgress();
                        sessionHelper.showToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // Dismisses directly because the success branch may already have hidden the
                    // dialog before the exception, and toggleProgress would then show it again.
                    progressDialog.dismiss();
                    sessionHelper.showToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LoginResponse> call, Throwable t) {
                toggleProgress();
                sessionHelper.showToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });


    }

    /**
     * A modal alert that cannot be cancelled, so Ok is the only way out, and Ok also finishes the
     * activity. onCreate uses it when there is no connection.
     */
    public void showAlertAndFinish(String message) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(message);
        builder.setCancelable(false);
        // add the buttons
        builder.setPositiveButton("Ok", (DialogInterface dialog, int id)->{
            dialog.dismiss();
            UpdateStudentActivity.this.finish();
        });

        // create and show the alert dialog
        builder.create().show();

    }

    /**
     * Maps a gallery content URI to a file path through the media DATA column. When the provider
     * gives no path there (no cursor, no row, or a null path), the picked image is copied into a
     * new image file and that file's path is returned. The cursor is closed on every path out,
     * including when an exception is thrown.
     */
    public String getPathFromUri(Uri contentUri) throws IOException {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // The index is -1 when there is no cursor or no DATA column. Because && stops at a
            // negative index, moveToFirst and getString are reached only when the cursor exists
            // and has the column.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null) {
                return cursor.getString(column_index);
            }
            // When no path is available, the picked image is copied into a new file from
            // createImageFile, and the path of that copy is returned.
            return imageCompressor.copy(contentUri, createImageFile()).getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled camera or picker, leaves photoFile and the preview
        // as they were.
        if (resultCode == Activity.RESULT_OK) {

            switch(requestCode) {
                case 1:
                    // cameraFile is null only when this screen was created anew meanwhile.
                    if (cameraFile != null) {
                        photoFile = cameraFile;
                    }
                    try {
                        // The camera has already written to cameraFile through the URI passed in
                        // openCamera. If compression fails, photoFile still points to the
                        // uncompressed capture.
                        photoFile = imageCompressor.compressImage(photoFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The picker returns a content URI; getPathFromUri turns it into a readable
                    // file path, copying the image if needed, before compression.
                    Uri uri = data.getData();
                    try {
                        // If getPathFromUri or compression throws, photoFile keeps its earlier
                        // value, and the preview below shows that earlier file.
                        photoFile = imageCompressor.compressImage(new File(getPathFromUri(uri)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Request 101 from the settings page and any other code end here without
                    // touching the preview.
                    return;
            }
            // Shows the new photo in the round image view; the camera drawable appears when
            // Picasso cannot load the file.
            Picasso.get()
                    .load(photoFile)
                    .error(R.drawable.ic_menu_camera)
                    .into(photoView);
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
            // photoFile starts as an empty temp file so submitUpdate has a file whose length it
            // can test; a failed creation is only printed and leaves photoFile null.
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Tapping the photo offers a choice between camera and gallery.
        photoView.setOnClickListener((view)->{
            showImageSourceDialog();
        });
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Update");
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.student = (Student)intent.getSerializableExtra("STUDENT");
        }
        // Without a connection only the alert is shown, and the activity finishes on Ok; the
        // views, dialog, lists and requests below are not set up.
        if(sessionHelper.isConnected(UpdateStudentActivity.this)){
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            nameEdit = findViewById(R.id.name);
            rollNoEdit = findViewById(R.id.roll_no);
            addressEdit = findViewById(R.id.add_ress);
            registrationView = findViewById(R.id.registration);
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
            dobView = findViewById(R.id.dob);
            stateSpinner = findViewById(R.id.state_name);
            citySpinner = findViewById(R.id.city_name);
            aadhaarEdit = findViewById(R.id.aadhaar);
            submitButton = findViewById(R.id.submit);
            // The submit handler reads each text field as it stands and leaves the spinner ids to
            // the selected*Id fields; no field is validated before sending.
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
                // A quick prefill from the intent's Student so the form is not blank while the
                // details request runs. A successful fetch later overwrites the name, roll number,
                // contact and father fields, while the enrollment number is set only here. Any
                // exception here is only logged.
                if(student.getImageUrl() != null && !student.getImageUrl().isEmpty()){
                    Picasso.get()
                            .load(student.getImageUrl())
                            .into(photoView);
                }
                nameEdit.setText((student.getName() != null)?student.getName():"");
                rollNoEdit.setText((student.getRollNo() != null)?student.getRollNo():"");
                contactEdit.setText((student.getContactNumber() != null)?student.getContactNumber():"");
                fatherEdit.setText((student.getFatherName() != null)?student.getFatherName():"");
                enrollmentEdit.setText((student.getEnrollmentNo() != null)?student.getEnrollmentNo():"");

            }catch (Exception ex){
                Log.i("UPDATE"," ERROR --> "+ex.getMessage());
            }



            // The lists are created before the adapters below wrap them.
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

                DatePickerDialog dpd = new DatePickerDialog(this, (picker, pickedYear, monthOfYear, dayOfMonth) -> {
                    // set day of month , month and year value in the edit text
                    registrationView.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + pickedYear);
                }, year, month, day);
                dpd.show();
            });

            // Same picker and format for the date of birth.
            dobView.setOnClickListener((view)->{
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(this, (picker, pickedYear, monthOfYear, dayOfMonth) -> {
                    // set day of month , month and year value in the edit text
                    dobView.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + pickedYear);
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
            // Placeholder row at 0 with empty class and section ids; the listener skips position
            // 0, so it never changes either id.
            ClassSection cs = new ClassSection();
            cs.setClassId("");
            cs.setSectionId("");
            cs.setClassName("ALL");
            cs.setSectionName("CLASS");
            classChoices.add(0, cs);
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
                    // Class and section ids always change together, both taken from the same
                    // entry.
                    if(i != 0){
                        selectedClassId = classChoices.get(i).getClassId();
                        selectedSectionId = classChoices.get(i).getSectionId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /************************************************************************************************
             * Populating House data in spinner
             ************************************************************************************************/
            if(dbHelper.getHouses().size() == 0){
                // houseSource is read after the loader call, so it holds whatever the table has at
                // that moment.
                MainActivity.loadHouses(dbHelper,sessionHelper);
            }
            houseSource = dbHelper.getHouses();
            House h = new House();
            h.setName("ALL HOUSE");
            h.setId("");
            houseChoices.add(0, h);
            for(int i=0; i < houseSource.size(); i++){
                houseChoices.add(i+1,houseSource.get(i));
            }
            ArrayAdapter<House> houseAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, houseChoices);
            houseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            houseSpinner.setAdapter(houseAdapter);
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
            if(dbHelper.getReligions().size() == 0){
                MainActivity.loadReligions(dbHelper,sessionHelper);
            }
            // The stored rows are added into the list created earlier, which the adapter then
            // wraps.
            religions.addAll(dbHelper.getReligions());
            ArrayAdapter<NamedItem> religionAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, religions);
            religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            religionSpinner.setAdapter(religionAdapter);
            religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the prompt row ("Select Religion") that the loader stores
                    // ahead of the server's list, so it never changes selectedReligionId, which
                    // keeps its last value ("" at start). The same holds for the category, fees
                    // type, blood group and city spinners.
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
            if(dbHelper.getReligionCategories().size() == 0){
                MainActivity.loadCategories(dbHelper,sessionHelper);
            }
            religionCategories.addAll(dbHelper.getReligionCategories());
            ArrayAdapter<NamedItem> categoryAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, religionCategories);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            religionCategorySpinner.setAdapter(categoryAdapter);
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
            if(dbHelper.getStates().size() == 0){
                // States follow the same pattern; the state list decides which city list
                // loadCities fetches.
                MainActivity.loadStates(dbHelper,sessionHelper);
            }
            states.addAll(dbHelper.getStates());
            ArrayAdapter<NamedItem> stateAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, states);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem state = states.get(i);
                        selectedStateId = state.getId();
                        // A new state rebuilds the city list from scratch: clear it, reset
                        // cityCount to 0, and put the placeholder back at 0 before the request
                        // refills indexes 1 and up. Save sends the city then shown.
                        cities.clear();
                        cityCount = 0;
                        NamedItem city = new NamedItem();
                        city.setId("0");
                        city.setName("Select City");
                        cities.add(cityCount,city);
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
            NamedItem city = new NamedItem();
            city.setId("0");
            city.setName("Select City");
            cities.add(cityCount,city);
            cityAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(cityAdapter);
            // Records the shown city's id when the user picks one, and also when loadCities
            // selects the saved city.
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem city = cities.get(i);
                        selectedCityId = city.getId();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            /************************************************************************************************
             * Populating Fees Type data in spinner
             ************************************************************************************************/
            if(dbHelper.getFeesTypes().size() == 0){
                MainActivity.loadFees(dbHelper,sessionHelper);
            }
            // Fees types follow the same pattern: stored rows are wrapped directly, and position 0
            // is skipped by the listener.
            feesTypes.addAll(dbHelper.getFeesTypes());
            ArrayAdapter<NamedItem> feesTypeAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, feesTypes);
            feesTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            feesTypeSpinner.setAdapter(feesTypeAdapter);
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
            if(dbHelper.getBloodGroups().size() == 0){
                MainActivity.loadBloodGroups(dbHelper,sessionHelper);
            }
            // Blood groups follow the same pattern as the other stored lists.
            bloodGroups.addAll(dbHelper.getBloodGroups());
            ArrayAdapter<NamedItem> bloodGroupAdapter = new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_dropdown_item, bloodGroups);
            bloodGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bloodGroupSpinner.setAdapter(bloodGroupAdapter);
            bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i != 0){
                        NamedItem bloodGroup = bloodGroups.get(i);
                        selectedBloodGroupId = bloodGroup.getId();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Called last because its callback selects spinner items by their text, so every
            // adapter must already hold its list.
            loadStudentDetails();
        }else{
            // No connection: the modal alert closes the activity once Ok is tapped.
            showAlertAndFinish("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }
}
