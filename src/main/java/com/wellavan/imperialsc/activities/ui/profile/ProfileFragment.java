/*
 * Fetches the logged-in student's profile from the server and fills the fragment's text views with
 * it, showing a photo stored in the session. onAttach keeps the Context, and onCreateView inflates
 * the layout and calls initViews. initViews builds the SessionManager from that context, binds the
 * views, loads the photo and then starts loadProfile. loadProfile sends an asynchronous request
 * using the token, session id and user id held by SessionManager. Its callback writes each field,
 * with null shown as an empty string; it logs out on a false status and shows an error for a
 * missing body, a handling exception or a failed request.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    // Global Objects
    private Context context;
    /**
     * Built in initViews from the context kept by onAttach, so onAttach must run before
     * onCreateView.
     */
    private SessionManager sessionManager;

    // Views
    private CircleImageView photoView;
    /**
     * Bound once in initViews and written later by the network callback, after the request
     * returns.
     */
    private TextView nameView, rollNoView, enrollmentView, classesView, houseView, aadhaarView, fatherView, motherView, bloodGroupView, addressView, contactNumberView;

    private void loadProfile() {
        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        // The token comes from the student details map under "student_token", while the session id
        // and user id come from separate SessionManager getters.
        String token = (String) sessionManager.getStudentDetails().get("student_token");
        final String student_session_id = sessionManager.getSessionId();
        final String user_id = sessionManager.getUserId();

        // enqueue returns at once, so the views stay at their layout defaults until onResponse
        // runs.
        apiService.getStudentProfile(token, student_session_id, user_id).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // Any exception while reading the body, for example getResponse() returning null,
                // lands in the catch and shows the generic error instead of propagating.
                try {
                    if (response.body() != null)  // IF STUDENT SERVER IS FOUND
                    {
                        // A body with a false status is treated as an invalid session, so the user
                        // is logged out instead of being shown an error.
                        if (response.body().getStatus())   // STATUS = TRUE
                        {
                            // UPDATE THE STUDENT PROFILE
                            nameView.setText(response.body().getResponse().getName() != null ? response.body().getResponse().getName() : "");
                            // Class and section are joined only when both are present. For
                            // example, "8" and "B" give "8 - B", while a null section blanks the
                            // whole line.
                            classesView.setText(
                                    response.body().getResponse().getClassName() != null && response.body().getResponse().getSection() != null ?
                                            response.body().getResponse().getClassName() + " - " + response.body().getResponse().getSection()
                                            : ""
                            );
                            enrollmentView.setText(response.body().getResponse().getEnrollmentNo() != null ? response.body().getResponse().getEnrollmentNo() : "");
                            rollNoView.setText(response.body().getResponse().getRollNo() != null ? response.body().getResponse().getRollNo() : "");
                            houseView.setText(response.body().getResponse().getHouse() != null ? response.body().getResponse().getHouse() : "");
                            aadhaarView.setText(response.body().getResponse().getAadhaar() != null ? response.body().getResponse().getAadhaar() : "");
                            fatherView.setText(response.body().getResponse().getFatherName() != null ? response.body().getResponse().getFatherName() : "");
                            motherView.setText(response.body().getResponse().getMotherName() != null ? response.body().getResponse().getMotherName() : "");
                            bloodGroupView.setText(response.body().getResponse().getBloodGroup() != null ? response.body().getResponse().getBloodGroup() : "");
                            addressView.setText(response.body().getResponse().getAddress() != null ? response.body().getResponse().getAddress() : "");
                            contactNumberView.setText(response.body().getResponse().getContactNumber() != null ? response.body().getResponse().getContactNumber() : "");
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
            public void onFailure(Call<ProfileResponse> call, Throwable t) {    // IF THE REQUEST FAILED
                // Reached when no response arrives at all, such as a network failure, so there is
                // no body to inspect.
                sessionManager.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Must run after onAttach, because SessionManager is built from the stored context.
     */
    private void initViews(View view) {
        // FRAGMENT'S VIEWS
        sessionManager = new SessionManager(context);

        photoView = view.findViewById(R.id.image);
        nameView = view.findViewById(R.id.name);
        rollNoView = view.findViewById(R.id.roll_no);
        enrollmentView = view.findViewById(R.id.enrollment);
        classesView = view.findViewById(R.id.classes);
        houseView = view.findViewById(R.id.house);
        aadhaarView = view.findViewById(R.id.aadhaar);
        fatherView = view.findViewById(R.id.father);
        motherView = view.findViewById(R.id.mother);
        bloodGroupView = view.findViewById(R.id.bloodgroup);
        addressView = view.findViewById(R.id.add_ress);
        contactNumberView = view.findViewById(R.id.contact_number);

        // FETCH THE USER STUDENT_PHOTO AND LOAD IT TO THE CIRCULARVIEW
        if (sessionManager.getStudentDetails().get("photo") != null && !sessionManager.getStudentDetails().get("photo").isEmpty())
        {
            // The photo comes from the stored session details, not from the profile response. The
            // null and empty check guards this, so Picasso is never given an empty path.
            Picasso.get().load((String) sessionManager.getStudentDetails().get("photo")).into(photoView);
        }

        // Started last so that every text view is bound before the callback can write to it.
        loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.profile_fragment_layout, container, false);
        // Each newly created view binds its views and starts a fresh profile request.
        initViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews, which builds SessionManager from this context.
        this.context = context;
    }
}
