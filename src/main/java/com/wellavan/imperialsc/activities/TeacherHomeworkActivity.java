/*
 * Lets a teacher write a title and content, optionally attach a photo from the camera or gallery,
 * and post it as homework or classwork for the class and section named in the launching intent.
 * When online, onCreate creates an empty placeholder image file and builds the views. The picker
 * path runs through a source dialog, a runtime permission check, the camera or gallery, and
 * onActivityResult, which compresses the chosen image into photoFile and previews it. Submit
 * checks the fields and sends a multipart request. On success, each returned token gets a push
 * message before the screen closes.
 */
package com.wellavan.imperialsc.activities;

import android.Manifest;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AppToken;
import com.wellavan.imperialsc.model.TokenResponse;
import com.wellavan.imperialsc.notification.FcmSender;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherHomeworkActivity extends AppCompatActivity implements View.OnClickListener {

    private CircleImageView schoolImage;
    private TextView employeeNameView;
    private MaterialButton addImageButton;
    private ProgressDialog progressDialog;
    private SessionManager session;
    private ImageView addedImageView;
    private Button submitButton;
    private EditText titleEditText, contentEditText;
    /**
     * category comes from the CATEGORY extra; submitHomework sends to the homework endpoint for
     * "HOMEWORK" and to the classwork endpoint for "CLASSWORK".
     */
    private String title, content, classId, sectionId, category;
    /**
     * Starts as the empty file made in onCreate, so a length of zero means no photo was picked.
     * onActivityResult replaces it with the compressed camera or gallery image.
     */
    File photoFile;
    /** The file handed to the camera; it becomes photoFile only when the camera returns a shot. */
    File cameraFile;
    /**
     * Created in onCreate before any picker can return, because both branches of onActivityResult
     * and getRealPathFromUri use it.
     */
    ImageCompressor imageCompressor;


    //CREATE IMAGE FILE
    private File createImageFile() throws IOException {
        // The name prefix is "JPEG_" plus 14 timestamp digits and an underscore; createTempFile
        // adds a unique random part and ".jpg", so two files made in the same second still get
        // different names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app's own external pictures folder; if it is null, File.createTempFile falls
        // back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    //CALL GALLERY
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 2 sends the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    //CALL CAMERA
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no installed app can handle the capture intent, nothing happens and the user gets no
        // message.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = null;
            try {
                // If the file cannot be created, the error is only printed and the camera is not
                // started.
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file != null) {
                // A FileProvider content URI lets the camera app write into this app-private file.
                // getUriForFile throws if the authority or path is not set up for the provider.
                Uri photoUri = FileProvider.getUriForFile(this, "com.wellavan.imperialsc.provider", file);
                // cameraFile is set before the camera starts because the camera writes into this
                // file and returns no data; case 1 in onActivityResult makes it photoFile, so a
                // cancelled camera leaves the earlier photo in place.
                cameraFile = file;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 1 sends the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    //CLOSE THIS SCREEN
    private void closeScreen() {
        finish();
    }

    /**
     * This flips the dialog's state rather than setting it, so it hides the dialog only when the
     * dialog is already showing. submitHomework shows it first, so each response path's single
     * toggle hides it.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }


    //OPEN APP SETTINGS
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 falls to the default case in onActivityResult, so returning from
        // settings does not reopen the picker.
        startActivityForResult(intent, 101);
    }

    //REQUEST PERMISSIONS, THEN OPEN CAMERA OR GALLERY
    private void requestImageSource(final boolean camera) {
        // Storage and camera permissions are requested together for both sources, and the camera
        // or gallery opens only when all three are granted.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (camera)
                        openCamera();
                    else
                        openGallery();
                }
                // A permanent denial leads to the settings dialog. A plain denial does nothing, so
                // the user can tap again to be asked again.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request goes on without showing any rationale to the user.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT)
                        .show();
            }
        })
                .onSameThread()
                .check();
    }

    // SHOW IMAGE PICKER
    private void showImageSourceDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherHomeworkActivity.this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is made by comparing the label text, so these strings must stay the
                // same as the labels in options.
                if (options[item].equals("Take Photo")) {
                    requestImageSource(true);
                } else if (options[item].equals("Choose from Library")) {
                    requestImageSource(false);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the progress dialog and builds one text part each for the token, class, section,
     * title, content, employee id and school code. It then enqueues the homework or classwork
     * call; the callback hides the dialog, reports the result and closes the screen on success.
     */
    private void submitHomework(File file, final String title, final String content) {
        progressDialog.show();

        final String token = session.getUserData().get("token");
        ImperialApiService imperialApiService = ApiClient.createRetrofit().create(ImperialApiService.class);

        // The body streams from the file given, which is normally photoFile: either a compressed
        // image or the empty placeholder.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        RequestBody requestToken = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody requestClassId = RequestBody.create(MediaType.parse("text/plain"), classId);
        RequestBody requestSectionId = RequestBody.create(MediaType.parse("text/plain"), sectionId);
        RequestBody requestTitle = RequestBody.create(MediaType.parse("text/plain"), title);
        RequestBody requestContent = RequestBody.create(MediaType.parse("text/plain"), content);
        RequestBody requestEmployeeId = RequestBody.create(MediaType.parse("text/plain"), session.getEmployeeId());
        RequestBody requestSchoolId = RequestBody.create(MediaType.parse("text/plain"), session.getCollegeCode());

        // The server reads the image from the "hw_photo" form field, using the local file name.
        // The empty placeholder (no photo picked) sends no image part.
        MultipartBody.Part fileToUpload = file.length() == 0 ? null : MultipartBody.Part.createFormData("hw_photo", file.getName(), requestBody);

        Call<TokenResponse> call = null;

        // Both endpoints take the same parts in the same order; only the category decides which
        // one is called.
        if (category.equals("HOMEWORK")) {
            call = imperialApiService.saveHomework(fileToUpload, requestToken, requestClassId, requestSectionId, requestTitle, requestContent, requestEmployeeId, requestSchoolId);
        } else if (category.equals("CLASSWORK")) {
            call = imperialApiService.saveClasswork(fileToUpload, requestToken, requestClassId, requestSectionId, requestTitle, requestContent, requestEmployeeId, requestSchoolId);
        }
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponse> call, @NonNull Response<TokenResponse> response) {
                try {

                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The dialog was shown at the start of submitHomework, so this toggle
                            // hides it.
                            toggleProgress();
                            String title = getString(R.string.app_name);
                            FcmSender sender = new FcmSender(TeacherHomeworkActivity.this);
                            // Each returned AppToken's token is passed to sendToTopic with the app
                            // name as the title and that token's own message as the body.
                            for (AppToken appToken : response.body().getTokens()) {
                                sender.sendToTopic(appToken.getToken(), title, appToken.getMessage());
                            }
                            Toast.makeText(TeacherHomeworkActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // The screen closes right after the toast, so the teacher returns to
                            // the previous screen.
                            closeScreen();
                        } else {
                            toggleProgress();
                            session.showFailureMessage();
                        }
                    } else {
                        toggleProgress();
                        session.showErrorToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }

                } catch (Exception e) {
                    // This uses dismiss rather than toggleProgress because the exception may come
                    // after a toggle has already hidden the dialog, and toggling again would show
                    // it.
                    progressDialog.dismiss();
                    session.showErrorToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(@NonNull Call<TokenResponse> call, @NonNull Throwable t) {
                toggleProgress();
                session.showErrorToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }


    //SHOW PERMISSION DENIED DIALOG
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    //SHOW ERROR DIALOG FOR OFFLINE MODE
    public void showErrorDialog(String message) {
        // The dialog cannot be cancelled, and Ok finishes the activity. onCreate shows it when
        // offline, before any views or the progress dialog are set up.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Resolves a gallery content URI to a filesystem path through the DATA column of the first
     * row. When the provider gives no path there (no cursor, no row, or a null path), the picked
     * image is copied into a new image file and that file's path is returned. The cursor is
     * closed even when the lookup throws.
     */
    public String getRealPathFromUri(Uri contentUri) throws IOException {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // Using -1 for a null cursor lets one check cover both a missing cursor and a missing
            // DATA column.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null) {
                return cursor.getString(column_index);
            }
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
        // A cancelled or failed pick leaves photoFile as it was, so an earlier photo or the empty
        // placeholder stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // cameraFile is null only when this screen was created anew meanwhile.
                    if (cameraFile != null) {
                        photoFile = cameraFile;
                    }
                    try {
                        // If compression throws, photoFile keeps the uncompressed camera file.
                        photoFile = imageCompressor.compress(photoFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The gallery returns the picked image's content URI, which getRealPathFromUri
                    // turns into a file path before compression.
                    Uri contentUri = data.getData();
                    try {
                        photoFile = imageCompressor.compress(new File(getRealPathFromUri(contentUri)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Other request codes, such as 101 from app settings, return here so the
                    // preview is not reloaded.
                    return;
            }
            // The preview loads whatever photoFile is now; if loading fails, the camera icon is
            // shown instead.
            RequestCreator requestCreator = Picasso.get()
                    .load(photoFile);
            requestCreator.error(R.drawable.ic_menu_camera);
            requestCreator.into(addedImageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_homework:
                title = titleEditText.getText().toString();
                content = contentEditText.getText().toString();

                // A title is always required, but content is required only when no photo is
                // attached. For example, title "Maths" with empty content and a picked photo is
                // submitted; with no photo it sets an error on the content field.
                if (title != null && !title.isEmpty()) {
                    if (content != null && !content.isEmpty()) {
                        // Content is present here, but photoFile may still be the empty
                        // placeholder; submitHomework then sends no image part.
                        submitHomework(photoFile, title, content);
                    } else {
                        if (photoFile != null && photoFile.length() != 0) {
                            submitHomework(photoFile, title, content);
                        } else {
                            contentEditText.setError("Please enter content");
                        }
                    }
                } else {
                    titleEditText.setError("Please enter title");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homework);
        ActionBar actionBar = getSupportActionBar();

        imageCompressor = new ImageCompressor(this);
        session = new SessionManager(this);
        DatabaseHelper helper = new DatabaseHelper(this, null, null, 0);

        //check online mode
        if (session.isOnline(this)) {

            //create an initial image file
            try {
                // The empty placeholder lets the submit check and submitHomework tell "no photo"
                // apart by a length of zero.
                photoFile = createImageFile();
            } catch (Exception e) {
                Log.i("File", "Error ---> " + e.getMessage());
            }
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            Intent intent = getIntent();
            if (intent != null) {
                classId = intent.getStringExtra("CLASSID");
                sectionId = intent.getStringExtra("SECTIONID");
                category = intent.getStringExtra("CATEGORY");
                // The CATEGORY extra also becomes the action bar title, so the screen shows
                // HOMEWORK or CLASSWORK.
                actionBar.setTitle(category);
            }

            //userdata
            String token = session.getUserData().get("token");

            employeeNameView = findViewById(R.id.emp_name);
            employeeNameView.setText(session.getUserData().get("username"));

            schoolImage = findViewById(R.id.school_image);
            RequestCreator creator = Picasso.get()
                    .load(ImageCompressor.photoPath(session.getUserData().get("emp_photo")));
            creator.error(R.drawable.ic_photo);
            creator.into(schoolImage);

            addImageButton = findViewById(R.id.add_Image);
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageSourceDialog();
                }
            });

            // The progress dialog is created only in the online branch, and both toggleProgress
            // and submitHomework use it.
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);

            addedImageView = findViewById(R.id.homework_added_image);
            contentEditText = findViewById(R.id.homework_added_text);
            titleEditText = findViewById(R.id.homework_added_title);
            submitButton = findViewById(R.id.submit_homework);
            // The activity itself handles the submit click through its onClick method.
            submitButton.setOnClickListener(this);

        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }

    }

    //UP BUTTON PRESSED
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up acts like Back, and the event is then also passed to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
