/*
 * Sets up the student dashboard: toolbar, drawer, and a NavController over
 * nav_host_fragment_student, whose top-level destinations share one AppBarConfiguration with the
 * Up button. With a network, it fills the drawer header from SessionManager and replaces the
 * cached timetable. It also fills the section and birthday caches in DatabaseHelper, but only when
 * they are empty. Without a network, a dialog closes the screen. databaseHelper and sessionManager
 * are created once in onCreate and are shared by the callbacks. appBarConfiguration is assigned
 * only on the network path and is read by onSupportNavigateUp.
 */
package com.wellavan.imperialsc.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.TimetableEntry;
import com.wellavan.imperialsc.model.TimetableResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Student drawer screen, reached from MainActivity with the "TITLE" and "MESSAGE" extras. It hosts
 * the student graph (StudentHomeFragment first), shows the student's photo in the header and
 * refreshes the cached timetable of the student's class.
 */
public class StudentsDashboardActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private AppBarConfiguration appBarConfiguration;
    private SessionManager sessionManager;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        databaseHelper = new DatabaseHelper(this, null, null, 0);
        sessionManager = new SessionManager(this);

        // The MESSAGE extra is shown before the network check, so it appears even when offline.
        String message = getIntent().getStringExtra("MESSAGE");
        if (message != null && !message.isEmpty()) {
            sessionManager.showMessage(message);
        }

        // The offline branch skips all navigation and header setup, and the dialog then closes the
        // screen.
        if (sessionManager.isNetworkAvailable(this)) {
            NavigationView navigationView = findViewById(R.id.nav_view);
            // A null tint list keeps the drawer icons in their own colours instead of one tint.
            navigationView.setItemIconTintList(null);
            // The destinations listed here are top-level: they show the drawer icon rather than an
            // Up arrow. A new drawer destination left out of this list gets an Up arrow.
            appBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home, R.id.nav_user, R.id.nav_attendence,
                    R.id.nav_homework, R.id.nav_notice, R.id.nav_holiday_calender, R.id.nav_gallery, R.id.nav_syllabus,
                    R.id.nav_school_timetable, R.id.nav_leave, R.id.nav_modelpaper, R.id.nav_fees, R.id.nav_eclass,
                    R.id.nav_result, R.id.nav_question_answer, R.id.nav_birthday, R.id.nav_live, R.id.nav_classwork,
                    R.id.nav_video_gallery, R.id.nav_enquiry)
                    .setDrawerLayout(drawerLayout)
                    .build();
            // This needs the content view, which was set at the start of onCreate.
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_student);
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController(navigationView, navController);

            View headerView = navigationView.getHeaderView(0);
            ((TextView) headerView.findViewById(R.id.name)).setText(sessionManager.getDisplayName());
            String photo = sessionManager.getStudentDetails().get("photo");
            // With no photo, the header keeps the image from its layout. With a photo, the
            // placeholder shows until Picasso loads it.
            if (photo != null && !photo.isEmpty()) {
                Picasso.get().load(photo).placeholder(R.drawable.ic_photo).into((ImageView) headerView.findViewById(R.id.imageView));
            }
            // The timetable is refreshed on every create. The caches below are filled only when
            // they are empty, for example right after they have been cleared.
            loadTimeTable();
            // the timetable screen finds the student's class among the cached class-sections
            if (databaseHelper.getSections().size() == 0) {
                MainActivity.loadSections(databaseHelper, sessionManager);
            }
            // the birthday screen reads its two caches once, when it opens
            if (databaseHelper.getStudentBirthdays().size() == 0) {
                MainActivity.loadStudentBirthdays(databaseHelper, sessionManager.getSessionId(), sessionManager);
            }
            if (databaseHelper.getStaffBirthdays().size() == 0) {
                MainActivity.loadStaffBirthdays(databaseHelper, sessionManager.getSessionId(), sessionManager);
            }
        } else {
            showMessageDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    /**
     * Replaces the cached timetable with the student's; a status-false answer signs out.
     */
    private void loadTimeTable() {
        // The request sends the student token from the session details, the session id and the
        // college code.
        ApiClient.createRetrofit().create(ImperialApiService.class).getStudentTimeTable(sessionManager.getStudentDetails().get("student_token"),
                sessionManager.getSessionId(), sessionManager.getCollegeCode()).enqueue(new Callback<TimetableResponse>() {
            @Override
            public void onResponse(Call<TimetableResponse> call, Response<TimetableResponse> response) {
                // A null body only logs the HTTP message, and the cached timetable is left as it
                // was.
                if (response.body() == null) {
                    Log.i("TIME TABLE", response.message());
                } else if (response.body().isSuccess()) {
                    // The cache is cleared only after the data is known to be non-null, so a
                    // success without data keeps the old timetable.
                    if (response.body().getData() != null) {
                        databaseHelper.clearTimetable();
                        // Each insert's result is logged. Entries go in in the order the server
                        // sent them.
                        for (TimetableEntry entry : response.body().getData()) {
                            Log.i("TIME TABLE", "INSERTED ->" + databaseHelper.insertTimetable(entry));
                        }
                    }
                } else {
                    // A success of false is taken as an invalid session and signs the user out.
                    sessionManager.logoutUser();
                }
            }

            @Override
            public void onFailure(Call<TimetableResponse> call, Throwable t) {
                // A network failure is only logged, and the old cached timetable stays in use.
                Log.i("TIME TABLE", "FAILURE => " + t.getLocalizedMessage());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dash_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item acts as logout, after a confirmation that can only be left through
            // Yes or No.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.mipmap.school_logo);
            builder.setMessage("Do you want to Logout?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                sessionManager.logoutUser();
            });
            builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else if (id == R.id.action_notification) {
            // The notification and home items navigate through action ids of the student graph.
            Navigation.findNavController(this, R.id.nav_host_fragment_student).navigate(R.id.nav_notice_call);
        } else if (id == R.id.nav_home) {
            Navigation.findNavController(this, R.id.nav_host_fragment_student).navigate(R.id.nav_home_call);
        }
        // Every item, whether handled above or not, also goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // At a top-level destination this opens the drawer; elsewhere it pops back. If the
        // NavController does neither, the superclass handles Up.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment_student), appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shown when there is no network; Ok closes the screen.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(message);
        // The dialog cannot be cancelled, so Ok is the only way out, and Ok also finishes the
        // activity.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", (DialogInterface dialog, int which) -> {
            dialog.dismiss();
            finish();
        });
        builder.create().show();
    }
}
