package com.wellavan.imperialsc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.DetailResponse;
import com.wellavan.imperialsc.model.LoginResponse;
import com.wellavan.imperialsc.model.StudentSession;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. The user chooses Student or Staff and signs in with user name and password
 * through studentLogin or userLogin, sent with the college code. The answer is stored through
 * SessionManager and the user goes on to the dashboard of the role, as MainActivity routes. A
 * status-false answer shows the server's message and signs no one in.
 */
public class LoginTypeActivity extends AppCompatActivity {
    private SessionManager sessionManager;
    private RadioGroup loginType;
    private EditText usernameText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);
        sessionManager = new SessionManager(this);
        loginType = findViewById(R.id.login_type);
        usernameText = findViewById(R.id.username);
        passwordText = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        final String collegeCode = sessionManager.getCollegeCode();
        String username = usernameText.getText().toString().trim();
        String password = passwordText.getText().toString();
        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);
        if (loginType.getCheckedRadioButtonId() == R.id.type_student) {
            service.studentLogin(username, password, collegeCode).enqueue(new Callback<DetailResponse>() {
                @Override
                public void onResponse(Call<DetailResponse> call, Response<DetailResponse> response) {
                    if (response.body() == null) {
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    } else if (Boolean.TRUE.equals(response.body().getStatus())) {
                        StudentSession student = response.body().getResponse();
                        sessionManager.createStudentSession(student.getToken(), student.getSessionId(),
                                student.getClassId(), student.getSectionId(), student.getPhoto());
                        signedIn(collegeCode);
                    } else {
                        sessionManager.showMessage(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<DetailResponse> call, Throwable t) {
                    sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                }
            });
        } else {
            service.userLogin(username, password, collegeCode).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.body() == null) {
                        sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    } else if (response.body().isSuccess()) {
                        LoginResponse.Employee user = response.body().getResponse();
                        sessionManager.createEmployeeSession(user.getToken(), user.getEmpId(), user.getEmpType(),
                                user.getEmpPhoto(), user.getUsername(), user.getClassId(), user.getSectionId());
                        signedIn(collegeCode);
                    } else {
                        sessionManager.showMessage(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                }
            });
        }
    }

    /**
     * Keeps the college code the user signed in with and opens the dashboard of the role: Admin,
     * Teacher, or the student dashboard when there is no employee type.
     */
    private void signedIn(String collegeCode) {
        sessionManager.saveCollegeCode(collegeCode);
        String type = sessionManager.getUserDetails().get("emp_type");
        Intent next;
        if (type == null) {
            next = new Intent(this, StudentsDashboardActivity.class);
        } else if (type.equals("Admin")) {
            next = new Intent(this, DashBoardActivity.class);
        } else if (type.equals("Teacher")) {
            next = new Intent(this, TeacherDashBoardActivity.class);
        } else {
            // Unknown employee types stay here, as they stay on the splash screen
            return;
        }
        startActivity(next);
        finish();
    }
}
