/*
 * Lets an employee write a titled message and send it to students chosen by class-section and,
 * optionally, by individual student. initViews reads class-sections from the local database and
 * builds the picker options. An Admin gets one option per class-section, while other employees are
 * fixed to the class and section in their session. Picking class-sections calls loadStudents,
 * which stores classId and sectionId in fields and refills the student options from the server.
 * Picking students builds selectedStudentIds. Sending posts the message with these fields, then
 * pushes it through FcmSender to each token the server returns.
 */
package com.wellavan.imperialsc.activities.ui.notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.abdeveloper.library.MultiSelectModel;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AppToken;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.NotificationRecipient;
import com.wellavan.imperialsc.model.RecipientListResponse;
import com.wellavan.imperialsc.model.TokenResponse;
import com.wellavan.imperialsc.notification.FcmSender;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SendNotificationFragmnet extends Fragment implements View.OnClickListener {
    private EditText titleInput, messageInput;
    private TextView empNameView;
    /**
     * Local database helper that supplies the class-section rows read in initViews.
     */
    private DatabaseHelper classSectionLoader = null;
    private SessionManager sessionManager;
    private Button classSectionButton, studentButton;
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * classSections and classSectionOptions are built from the same rows. students and
     * studentOptions are refilled together by loadStudents, and each option id is the student id
     * parsed as an int.
     */
    private ArrayList<ClassSection> classSections;
    private ArrayList<NotificationRecipient> students;
    private ArrayList<MultiSelectModel> studentOptions;
    private ArrayList<MultiSelectModel> classSectionOptions;
    private MaterialButton sendButton;
    /**
     * classId and sectionId hold whatever loadStudents last received: either one id each, or
     * comma-separated lists from the class dialog. sendNotification sends them exactly as held.
     */
    private String titleText, messageText, classId = "", sectionId = "";
    private String selectedClassSection;
    private CircleImageView schoolImage;
    /**
     * classClickCount counts taps on the class-section button, and an Admin send is refused while
     * it is zero.
     */
    private int classClickCount = 0, studentClickCount = 0;
    /**
     * Each Done in a dialog refills these lists with that dialog's picks.
     */
    private ArrayList<String> selectedSectionIds = new ArrayList<>(),
            selectedClassIds = new ArrayList<>(), selectedStudentIdList = new ArrayList<>();
    /**
     * Comma-separated ids of the picked students. It stays "" until the student dialog is
     * submitted, and it returns to "" whenever the class-section button is tapped.
     */
    private String selectedStudentIds = "";

    // Shows the progress dialog when hidden, hides it when showing.
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * The ids are stored before the request, so a later send uses them even if this load fails. A
     * successful load with students replaces both student lists. A successful load with no
     * students shows the server's message and keeps the previous students.
     */
    private void loadStudents(String classId, String sectionId) {
        this.classId = classId;
        this.sectionId = sectionId;
        toggleProgress();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String app_token = sessionManager.getDeviceToken();
        apiService.getNotificationsForStudents(
                sessionManager.getEmployeeSession().get("token")
                , classId, sectionId, sessionManager.getSessionId(), app_token
        ).enqueue(new Callback<RecipientListResponse>() {
            @Override
            public void onResponse(Call<RecipientListResponse> call, Response<RecipientListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            toggleProgress();
                            if (response.body().getStudents().size() == 0) {
                                sessionManager.showMessage(response.body().getMessage());
                            } else {
                                students.clear();
                                studentOptions.clear();
                                students.addAll(response.body().getStudents());
                                for (int i = 0; i < students.size(); i++) {
                                    // A non-numeric id makes parseInt throw, and the catch below
                                    // then handles it. By that point studentOptions may hold only
                                    // the students before the bad one.
                                    studentOptions.add(new MultiSelectModel(Integer.parseInt(students.get(i).getId()), students.get(i).getName()));
                                }
                            }
                        } else {
                            toggleProgress();
                            sessionManager.showLoginError();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception exception) {
                    // dismiss rather than toggle, because the success branch may already have
                    // hidden the dialog before the exception.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<RecipientListResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }


    /**
     * Needs the context saved in onAttach for the dialog, session manager and database helper.
     */
    private void initViews(View view) {
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);


        sendButton = view.findViewById(R.id.send_notification);
        titleInput = view.findViewById(R.id.notification_title);
        messageInput = view.findViewById(R.id.notification_message);
        empNameView = view.findViewById(R.id.emp_name);
        sessionManager = new SessionManager(context);
        classSectionButton = view.findViewById(R.id.classsection);
        studentButton = view.findViewById(R.id.student);
        classSectionLoader = new DatabaseHelper(context, null, null, 0);
        classSections = new ArrayList<>();
        students = new ArrayList<>();
        studentOptions = new ArrayList<>();
        classSectionOptions = new ArrayList<>();
        schoolImage = view.findViewById(R.id.school_image);

        // Loads the employee photo from the path built from emp_photo, and falls back to ic_photo
        // if that load fails.
        RequestCreator creator = Picasso.get().load(ImageCompressor.photoPath(sessionManager.getEmployeeSession().get("emp_photo")));
        creator.error(R.drawable.ic_photo);
        creator.into(schoolImage);
        empNameView.setText(sessionManager.getEmployeeSession().get("username"));

        // When the table is empty, MainActivity.loadSections is asked to fill it and the table is
        // read again. If it is still empty, classSections stays empty and an Admin gets no
        // options.
        if (classSectionLoader.getClassSections().size() == 0) {
            MainActivity.loadSections(classSectionLoader, sessionManager);
            if (classSectionLoader.getClassSections().size() != 0) {
                classSections.addAll(classSectionLoader.getClassSections());
            }
        } else {
            classSections.addAll(classSectionLoader.getClassSections());
        }

        if (sessionManager.getEmployeeSession().get("emp_type").equals("Admin")) {
            for (int i = 0; i < classSections.size(); i++) {
                // The option label is "Class-Section" with no spaces, and onSelected matches picks
                // by this exact text, so the two formats must stay identical. The label is needed
                // because every section of one class shares the same option id, the parsed class
                // id.
                classSectionOptions.add(new MultiSelectModel(Integer.parseInt(classSections.get(i).getClassId()),
                        classSections.get(i).getClassName() + "-" + classSections.get(i).getSectionName()));
            }
        } else {
            classId = sessionManager.getEmployeeSession().get("class_id");
            sectionId = sessionManager.getEmployeeSession().get("section_id");
            for (int i = 0; i < classSections.size(); i++) {
                // The " - " label is only shown on the button. If no row matches the session's
                // class and section, selectedClassSection stays null.
                if (classId.equals(classSections.get(i).getClassId()) && sectionId.equals(classSections.get(i).getSectionId())) {
                    selectedClassSection = classSections.get(i).getClassName() + " - " + classSections.get(i).getSectionName();
                }
            }
        }

        sendButton.setOnClickListener(this);
        classSectionButton.setOnClickListener(this);
        studentButton.setOnClickListener(this);

    }

    /**
     * Only the message goes to the server, together with the current classId, sectionId and
     * studentIds; the title is used only in the pushes. The inputs are cleared before the pushes
     * go out. Each returned token is used as a topic, paired with the message the server attached
     * to it.
     */
    private void sendNotification(String title, String message, String studentIds) {
        toggleProgress();
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String app_token = sessionManager.getDeviceToken();
        apiService.sendNotification(
                message
                , sessionManager.getEmployeeSession().get("token"), sessionManager.getSessionId()
                , classId, sectionId, studentIds, app_token
        ).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            toggleProgress();
                            titleInput.setText("");
                            messageInput.setText("");
                            FcmSender fcmSender = new FcmSender(context);
                            // An empty token list sends nothing, but the success toast still
                            // shows.
                            for (AppToken appToken : response.body().getTokens()) {
                                fcmSender.sendToTopic(appToken.getToken(), title, appToken.getMessage());
                            }
                            Toast.makeText(context, "Notification send successfully...", Toast.LENGTH_SHORT).show();
                        } else {
                            toggleProgress();
                            sessionManager.showLoginError();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception exception) {
                    // dismiss rather than toggle, since the dialog may already be hidden by the
                    // time a push or toast throws.
                    progressDialog.dismiss();
                    sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_notification_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on which of the three views registered in initViews was tapped.
        switch (v.getId()) {
            case R.id.classsection:
                classClickCount++;
                // The student button and pick are reset because choosing a class-section
                // replaces the student list.
                studentButton.setText("Select Student");
                selectedStudentIds = "";

                com.abdeveloper.library.MultiSelectDialog classSectionDialog = null;

                // A non-Admin gets no dialog; their fixed class-section goes on the button and its
                // students load at once. Both branches still count the tap.
                if (!sessionManager.getEmployeeSession().get("emp_type").equals("Admin")) {
                    classSectionButton.setText(selectedClassSection);
                    loadStudents(classId, sectionId);
                } else {
                    classSectionDialog = new com.abdeveloper.library.MultiSelectDialog();
                    classSectionDialog.title("Select class - section");
                    classSectionDialog.titleSize(24.0f);
                    classSectionDialog.positiveText("Done");
                    classSectionDialog.negativeText("Cancel");
                    classSectionDialog.setMinSelectionLimit(1);
                    // Any number of class-sections from one up to all of them may be picked.
                    classSectionDialog.setMaxSelectionLimit(classSections.size());
                    classSectionDialog.multiSelectList(classSectionOptions);


                    classSectionDialog.onSubmit(new com.abdeveloper.library.MultiSelectDialog.SubmitCallbackListener() {
                        @Override
                        public void onCancel() {
                            Log.d("MULTI_SELECT_MODEL", "Dialog cancelled");
                        }

                        @Override
                        public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                            classSectionButton.setText("Selected!");
                            selectedClassIds.clear();
                            selectedSectionIds.clear();
                            // For each picked label, every class-section with that exact label
                            // adds its class id and section id at the same index in both lists.
                            // For example, picking "5-A" and "6-B" gives class ids [c5, c6] and
                            // section ids [sA, sB], and position i pairs them.
                            for (int i = 0; i < selectedNames.size(); i++) {
                                for (int x = 0; x < classSections.size(); x++) {
                                    if (selectedNames.get(i).equals(
                                            classSections.get(x).getClassName() + "-" + classSections.get(x).getSectionName()
                                    )) {
                                        selectedClassIds.add(classSections.get(x).getClassId());
                                        selectedSectionIds.add(classSections.get(x).getSectionId());
                                    }
                                }
                            }
                            // Turn the list text into a comma-separated id string without brackets or spaces
                            String classIds = selectedClassIds.toString().replace("[", "")
                                    .replace("]", "").replace("\"", "").replaceAll("\\s+", "");
                            String sectionIds = selectedSectionIds.toString().replace("[", "")
                                    .replace("]", "").replace("\"", "").replaceAll("\\s+", "");

                            // loadStudents gets two position-matched lists, for example "4,7" and
                            // "1,2", which stand for class 4 with section 1 and class 7 with
                            // section 2.
                            loadStudents(classIds, sectionIds);

                        }
                    });
                    classSectionDialog.show(getChildFragmentManager(), "multiSelectDialog");
                }
                break;
            case R.id.student:
                studentClickCount++;
                com.abdeveloper.library.MultiSelectDialog studentDialog = new com.abdeveloper.library.MultiSelectDialog();
                studentDialog.title("Select Student");
                studentDialog.titleSize(24.0f);
                studentDialog.positiveText("Done");
                studentDialog.negativeText("Cancel");
                studentDialog.setMinSelectionLimit(1);
                // The limit is the number of students from the last successful load. Before any
                // load it is zero and there are no options.
                studentDialog.setMaxSelectionLimit(students.size());
                studentDialog.multiSelectList(studentOptions);

                studentDialog.onSubmit(new com.abdeveloper.library.MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onCancel() {
                        Log.d("MULTI_SELECT_MODEL", "Dialog cancelled");
                    }

                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        studentButton.setText("Selected!");
                        selectedStudentIdList.clear();
                        // Both sides of == are ints here, because parseInt returns a primitive and
                        // forces the Integer to unbox, so values are compared. A picked id is
                        // added once for each student with that id.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            for (int x = 0; x < students.size(); x++) {
                                if (selectedIds.get(i) == Integer.parseInt(students.get(x).getId())) {
                                    String id = String.valueOf(selectedIds.get(i));
                                    selectedStudentIdList.add(id);
                                }
                            }
                        }

                        // For example, ids 12 and 15 print as "[12, 15]", and the replacements
                        // below turn that into "12,15". An empty pick gives "".
                        selectedStudentIds = selectedStudentIdList.toString();

                        selectedStudentIds = selectedStudentIds.replace("[", "");
                        selectedStudentIds = selectedStudentIds.replace("]", "");
                        selectedStudentIds = selectedStudentIds.replace("\"", "");
                        selectedStudentIds = selectedStudentIds.replaceAll("\\s+", "");

                    }
                });
                studentDialog.show(getChildFragmentManager(), "multiSelectDialog");
                break;
            case R.id.send_notification:
                titleText = titleInput.getText().toString();
                messageText = messageInput.getText().toString();
                // The title is checked first, so only one field shows an error at a time.
                if ((titleText == null || titleText.isEmpty())) {
                    titleInput.setError("Please set the title!");
                } else if ((messageText == null || messageText.isEmpty())) {
                    messageInput.setError("Please put the message!");
                } else {
                    if (sessionManager.getEmployeeSession().get("emp_type").equals("Admin")) {
                        // An Admin only needs to have tapped the class button once. The send
                        // passes the picked students, or "" for whole class-sections; the class
                        // and section ids come from the last loadStudents call.
                        if (classClickCount == 0) {
                            // Resets both counters before refusing the send.
                            classClickCount = studentClickCount = 0;
                            sessionManager.showMessage("PLEASE SELECT CLASS SECTION");
                        } else {
                            // An empty selectedStudentIds sends to the whole chosen
                            // class-sections.
                            sendNotification(titleText, messageText, selectedStudentIds);
                        }
                    } else {
                        // A non-Admin can send without tapping the class button, because initViews
                        // already set classId and sectionId from the session.
                        sendNotification(titleText, messageText, selectedStudentIds);
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Saved for initViews, the callbacks' toasts and FcmSender, all of which run after attach.
        this.context = context;
    }
}
