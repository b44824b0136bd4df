package com.wellavan.imperialsc.activities.ui.profile;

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
import com.wellavan.imperialsc.model.ProfileResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import j.b_2;
import j.d_2;
import j.r;

/**
 * Shows the logged-in student's profile. The photo comes from the stored session details, and
 * every other field comes from one server request made when the view is created.
 */
public class ProfileFragment extends Fragment {
    // Global Objects
    private Context context;
    private SessionManager sessionManager;

    // Views
    private CircleImageView photoView;
    /**
     * Only the callback in loadProfile fills these, so they keep whatever the layout defines until
     * the response arrives.
     */
    private TextView nameView, rollNoView, enrollmentView, classesView, houseView, aadhaarView, fatherView, motherView, bloodGroupView, addressView, contactNumberView;

    private void loadProfile() {
        ImperialApiService apiService = ApiClient.createRetrofit().b(ImperialApiService.class);
        String token = (String) sessionManager.getStudentDetails().get("student_token");
        final String student_session_id = sessionManager.getSessionId();
        final String user_id = sessionManager.getUserId();

        // Token, session id and user id all come from SessionManager, so it must exist already;
        // initViews creates it before calling this method.
        apiService.getStudentProfile(token, student_session_id, user_id).T(new d_2<ProfileResponse>() {
            @Override
            public void a(b_2<ProfileResponse> call, r<ProfileResponse> response) {
                try {
                    if (response.a() != null)  // IF STUDENT SERVER IS FOUND
                    {
                        // Any null field below is shown as an empty string, while a null profile
                        // object throws inside the try and ends in the generic error message.
                        if (response.a().getStatus())   // STATUS = TRUE
                        {
                            // UPDATE THE STUDENT PROFILE
                            nameView.setText(response.a().getResponse().getName() != null ? response.a().getResponse().getName() : "");
                            // Class and section are joined only when both are present, e.g. "10"
                            // and "B" give "10 - B"; if either is null the view is blanked instead
                            // of showing half a value.
                            classesView.setText(
                                    response.a().getResponse().getClassName() != null && response.a().getResponse().getSection() != null ?
                                            response.a().getResponse().getClassName() + " - " + response.a().getResponse().getSection()
                                            : ""
                            );
                            enrollmentView.setText(response.a().getResponse().getEnrollmentNo() != null ? response.a().getResponse().getEnrollmentNo() : "");
                            rollNoView.setText(response.a().getResponse().getRollNo() != null ? response.a().getResponse().getRollNo() : "");
                            houseView.setText(response.a().getResponse().getHouse() != null ? response.a().getResponse().getHouse() : "");
                            aadhaarView.setText(response.a().getResponse().getAadhaar() != null ? response.a().getResponse().getAadhaar() : "");
                            fatherView.setText(response.a().getResponse().getFatherName() != null ? response.a().getResponse().getFatherName() : "");
                            motherView.setText(response.a().getResponse().getMotherName() != null ? response.a().getResponse().getMotherName() : "");
                            bloodGroupView.setText(response.a().getResponse().getBloodGroup() != null ? response.a().getResponse().getBloodGroup() : "");
                            addressView.setText(response.a().getResponse().getAddress() != null ? response.a().getResponse().getAddress() : "");
                            contactNumberView.setText(response.a().getResponse().getContactNumber() != null ? response.a().getResponse().getContactNumber() : "");
                        }
                        else
                        {
                            // STATUS = FALSE
                            // LOG THE USER OUT
                            sessionManager.logoutUser();
                        }
                    }
                    else
                    {
                        // IF STUDENT SERVER IS  NOT FOUND
                        sessionManager.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }
                catch (Exception ex)
                {
                    // IF HANDLING THE RESPONSE FAILED
                    sessionManager.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void b(b_2<ProfileResponse> call, Throwable t) {    // IF THE REQUEST FAILED
                sessionManager.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Binds the views, shows the stored photo and starts the profile request, in that order.
     */
    private void initViews(View view) {
        // FRAGMENT'S VIEWS
        sessionManager = new SessionManager(context);

        photoView = (CircleImageView) view.findViewById(R.id.image);
        nameView = (TextView) view.findViewById(R.id.name);
        rollNoView = (TextView) view.findViewById(R.id.roll_no);
        enrollmentView = (TextView) view.findViewById(R.id.enrollment);
        classesView = (TextView) view.findViewById(R.id.classes);
        houseView = (TextView) view.findViewById(R.id.house);
        aadhaarView = (TextView) view.findViewById(R.id.aadhaar);
        fatherView = (TextView) view.findViewById(R.id.father);
        motherView = (TextView) view.findViewById(R.id.mother);
        bloodGroupView = (TextView) view.findViewById(R.id.bloodgroup);
        addressView = (TextView) view.findViewById(R.id.add_ress);
        contactNumberView = (TextView) view.findViewById(R.id.contact_number);

        // FETCH THE USER STUDENT_PHOTO AND LOAD IT TO THE CIRCULARVIEW
        if (sessionManager.getStudentDetails().get("photo") != null && !sessionManager.getStudentDetails().get("photo").isEmpty())
        {
            // Only a non-empty photo path is handed to Picasso, which rejects an empty one.
            Picasso.get().load((String) sessionManager.getStudentDetails().get("photo")).into(photoView);
        }

        // Called last so every view the callback writes to is already bound.
        loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.profile_fragment_layout, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed by SessionManager in initViews; onAttach runs before onCreateView, so it is set
        // by then.
        this.context = context;
    }
}
