/*
 * Hosts the app's navigation drawer and keeps the local caches its screens read in step with the
 * chosen academic session. Sessions come from the database or, when that table is empty, from
 * MainActivity.loadSessions, and fill a spinner in the drawer header. Selecting a row saves it as
 * the current session and refetches students and classes when the session changed or their tables
 * are empty. The timetable table is cleared on create and refilled from the server by
 * loadTimeTable. onResume refreshes the sessions, fills missing sections and always requests the
 * record lists.
 */
package com.wellavan.imperialsc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.CustomSpinnerAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.SessionItem;
import com.wellavan.imperialsc.model.TimetableEntry;
import com.wellavan.imperialsc.model.TimetableResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.ImageCompressor;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoardActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Used by the back handling and drawer item selection to close the drawer.
     */
    private DrawerLayout drawerLayout;
    private SessionManager sessionManager;
    private TextView nameText,designationText;
    private ImageView photoView;
    private Spinner sessionSpinner;
    /**
     * Shared with sessionAdapter; it is only ever cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<SessionItem> sessions;
    private CustomSpinnerAdapter sessionAdapter;
    /**
     * Built once in onCreate and reused by onSupportNavigateUp, so Up uses the same set of
     * top-level destinations.
     */
    private AppBarConfiguration appBarConfiguration;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_boards);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerLayout = drawer;
        sessions = new ArrayList<>();
        databaseHelper = new DatabaseHelper(this, null, null, 0);
        // The timetable cache is emptied on every create, so until loadTimeTable succeeds, screens
        // reading it see no rows.
        databaseHelper.clearTimetable();
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();

        try{
            Intent intent = getIntent();
            // An optional MESSAGE extra is shown once on opening; any failure reading it is only
            // logged.
            if(intent.getStringExtra("MESSAGE") != null && !intent.getStringExtra("MESSAGE").isEmpty()){
                sessionManager.showMessage(intent.getStringExtra("MESSAGE"));
            }
        }catch (Exception e){
            Log.i("NOTIFICATION_TEA","ERROR => "+e.getLocalizedMessage());
        }

        if (sessionManager.isNetworkAvailable(this)) {
            // When no sessions are cached, loadSessions is called and the table is checked again.
            // If it is still empty, the spinner is refilled when the sessions arrive.
            if (databaseHelper.getSessions().size() == 0) {
                MainActivity.loadSessions(sessionManager, databaseHelper, this::refreshSessions);
                if (databaseHelper.getSessions().size() != 0) {
                    sessions.addAll(databaseHelper.getSessions());
                }
            } else {
                sessions.addAll(databaseHelper.getSessions());
            }
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // A null tint list draws the menu icons in their own colours instead of a single tint.
            navigationView.setItemIconTintList(null);
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            appBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.nav_home, R.id.nav_attendence, R.id.nav_homework,R.id.nav_notice,R.id.nav_event,
                    R.id.nav_eclass,
                    R.id.nav_exam_timetable,R.id.nav_fees,
                    R.id.nav_gallery,R.id.nav_holiday_calender,
                    R.id.nav_leave,R.id.nav_modelpaper,
                    R.id.nav_notification,R.id.nav_result,R.id.nav_syllabus,
                    R.id.nav_school_timetable,R.id.nav_staff_attendence,
                    R.id.nav_timetable,R.id.nav_question_answer,R.id.nav_student_staff_sms,
                    R.id.nav_classwork,R.id.nav_student_detail,R.id.nav_staff_detail,
                    R.id.nav_income,R.id.nav_expense,R.id.nav_birthday,R.id.nav_transport,
                    R.id.nav_mark_entry,
                    R.id.nav_digital_library,
                    R.id.nav_live,
                    R.id.nav_school_bell,
                    R.id.nav_enquiry,
                    R.id.nav_send_notification,
                    R.id.nav_video_gallery,
                    R.id.nav_notice_emp
                    )
                    .setDrawerLayout(drawer)
                    .build();
            // The action bar and the drawer menu are both bound to this NavController, so menu
            // taps navigate and the title follows the current destination.
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_manager);
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController(navigationView, navController);
            View headerView = navigationView.getHeaderView(0);
            nameText = headerView.findViewById(R.id.name);
            designationText = headerView.findViewById(R.id.designation);
            photoView = headerView.findViewById(R.id.imageView);
            // The username fills both halves of the header, so a username u reads "u(u)".
            nameText.setText(user.get("username") +"(" +user.get("username") + ")");
            designationText.setText("Designation : " + user.get("emp_type"));
            Picasso picasso = Picasso.get();
            // ImageCompressor.photoPath turns the stored emp_photo value into the load path; the
            // placeholder shows while the image loads.
            RequestCreator requestCreator = picasso.load(ImageCompressor.photoPath(user.get("emp_photo")));
            requestCreator.placeholder(R.drawable.ic_photo);
            requestCreator.into(photoView);
            sessionSpinner = headerView.findViewById(R.id.session);
            sessionAdapter = new CustomSpinnerAdapter(this, sessions);
            sessionSpinner.setAdapter(sessionAdapter);
            try {
                sessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The row's tag is taken as the session ID. A tag that is not a String
                            // throws ClassCastException, which is caught below and shown as a
                            // toast.
                            // A refill before the spinner has a row view selects with no view; the list then
                            // gives the ID.
                            String sessionId = view != null ? (String) view.getTag() : sessions.get(position).getSessionId();
                            // The change test must run before saveSession, because afterwards the
                            // stored ID would always match. If the stored session is S and the
                            // chosen row's ID is also S, only empty tables are fetched; choosing T
                            // fetches both.
                            boolean sessionChanged = sessionId != null && !sessionId.equals(sessionManager.getSessionId());
                            sessionManager.saveSession(sessionId);
                            Toast.makeText(DashBoardActivity.this, "Selected session: " + sessions.get(position).getSessionName(), Toast.LENGTH_SHORT).show();
                            // Students and classes are fetched when their tables are empty, and
                            // again when another session is selected, since the cached rows belong
                            // to the previous one.
                            if (sessionChanged || databaseHelper.getStudents().size() == 0) {
                                // Both loaders receive the ID just saved, read back from the
                                // session.
                                MainActivity.loadStudents(databaseHelper, sessionManager.getSessionId(), sessionManager);
                            }
                            if (sessionChanged || databaseHelper.getClasses().size() == 0) {
                                MainActivity.loadClasses(databaseHelper, sessionManager.getSessionId(), sessionManager);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DashBoardActivity.this, "Error ==> " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }catch (Exception e){
                Log.i("SPINNER","NO ITEM :"+e.getLocalizedMessage());
            }
            // The timetable is requested only on the online path, after the drawer is built.
            loadTimeTable();
        }else{
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids are tested independently, and super still receives every item.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.mipmap.school_logo);
            builder.setMessage("Do you want to Logout?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User confirmed logout
                    dialog.dismiss();
                    // Logout runs only after confirmation; the dialog cannot be cancelled, so the
                    // user must answer Yes or No.
                    sessionManager.logoutUser();
                }
            });
            builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        if(id == R.id.action_notification){
            // The toolbar's notification and home items navigate to nav_notice_emp_call and
            // nav_home_call through the same NavController as the drawer.
            Navigation.findNavController(this,R.id.nav_host_fragment_manager).navigate(R.id.nav_notice_emp_call);
        }
        if(id == R.id.nav_home){
            Navigation.findNavController(this,R.id.nav_host_fragment_manager).navigate(R.id.nav_home_call);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI.navigateUp opens the drawer at a top-level destination from the list above
        // and navigates up otherwise; when it reports nothing done, the default Up runs.
        return  NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment_manager), appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled.
        return true;
    }

    public void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(error);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
                // The dialog cannot be cancelled, so OK is the only exit, and it closes the
                // activity.
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void loadTimeTable() {

        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        // Requests the college timetable with the session token; no progress dialog is shown, and
        // every failure is only logged.
        Call<TimetableResponse> timetableCall = apiService.getAdminTimeTable( sessionManager.getUserDetails().get("token"), sessionManager.getCollegeId());
        timetableCall.enqueue(new Callback<TimetableResponse>() {
            @Override
            public void onResponse(Call<TimetableResponse> call, Response<TimetableResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            if (response.body().getData() != null) {
                                // Cleared again right before inserting, so the table holds only
                                // the latest server copy; a null data list leaves it empty from
                                // onCreate.
                                databaseHelper.clearTimetable();
                                for (TimetableEntry entry : response.body().getData()) {
                                    // The result of each insert is only logged.
                                    Log.i("TIME TABLE", "INSERTED ->" + databaseHelper.insertTimetableEntry(entry));
                                }
                            }
                        } else {
                            // A success flag of false logs the user out, as AttendenceActivity
                            // does for its requests.
                            sessionManager.logoutUser();
                        }
                    } else {
                        Log.i("TIME TABLE", "SERVER NOT FOUND");
                    }
                } catch (Exception e) {
                    Log.i("TIME TABLE", "SERVER WENT WRONG");

                }
            }

            @Override
            public void onFailure(Call<TimetableResponse> call, Throwable t) {
                Log.i("TIME TABLE", "SERVER ERROR");

            }
        });
    }

    /**
     * Refills the spinner's list once loadSessions has stored the sessions.
     */
    private void refreshSessions() {
        // Clearing first keeps repeated refreshes from duplicating rows.
        sessions.clear();
        sessions.addAll(databaseHelper.getSessions());
        sessionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sessions is refilled in place rather than replaced, keeping the same list object that
        // was handed to the spinner adapter, which is told of each refill. The sections cache and
        // the records screens' lookup lists are also filled here when they are empty.
        if (sessionManager.isNetworkAvailable(this)) {
            if (databaseHelper.getSessions().size() == 0) {
                MainActivity.loadSessions(sessionManager, databaseHelper, this::refreshSessions);
                if (databaseHelper.getSessions().size() != 0) {
                    sessions.clear();
                    sessions.addAll(databaseHelper.getSessions());
                    sessionAdapter.notifyDataSetChanged();
                }
            } else {
                // onResume also runs right after the first onCreate, so at launch the list is
                // filled twice; clearing here keeps a single copy.
                sessions.clear();
                sessions.addAll(databaseHelper.getSessions());
                sessionAdapter.notifyDataSetChanged();
            }
            if (databaseHelper.getSections().size() == 0) {
                // Sections are fetched here without a callback, for screens such as attendance
                // that read them from the cache.
                MainActivity.loadSections(databaseHelper, sessionManager);
            }
            // Unlike sections, the record lists are requested on every resume, with no emptiness
            // check.
            MainActivity.loadRecordLists(databaseHelper, sessionManager);
        } else {
            // Offline on resume, the same closing dialog is shown as in onCreate.
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

}
