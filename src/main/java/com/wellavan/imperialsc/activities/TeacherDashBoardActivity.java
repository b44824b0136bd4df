/*
 * Runs the teacher's dashboard screen: it sets up the drawer navigation, shows the signed-in
 * employee in the drawer header, and keeps a session picker in step with the local sessions table.
 * On creation and on each resume it fetches data through MainActivity's static loaders when the
 * local tables are empty. The sessions list and spinner adapter are shared state refilled from
 * DatabaseHelper. Picking a session stores it in SessionManager and reloads students and classes
 * for it. The timetable for the stored session is fetched once per creation and replaces the local
 * timetable rows. Without network, a non-cancelable dialog closes the screen.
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

/**
 * Most drawer setup happens in onCreate only when the network is available, so fields such as
 * appBarConfiguration and sessionAdapter stay null otherwise.
 */
public class TeacherDashBoardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private AppBarConfiguration appBarConfiguration;
    private TextView nameView, designationView;
    private ImageView photoView;
    /**
     * The same list object is handed to the spinner adapter, so it is cleared and refilled in
     * place rather than replaced, and the adapter is notified after each refill.
     */
    private ArrayList<SessionItem> sessions;
    private DatabaseHelper schoolDatabase;
    private CustomSpinnerAdapter sessionAdapter;
    private SessionManager sessionManager;
    private Spinner sessionSpinner;

    /**
     * Requests the employee timetable with the token, stored session and user id. A successful
     * reply with data clears the local timetable and inserts each entry, logging each insert
     * result. An unsuccessful reply logs the user out. A missing body only logs the response
     * message. A successful reply with null data leaves the existing rows untouched.
     */
    private void loadTimeTable(){

        ApiClient.createRetrofit().create(ImperialApiService.class).getEmployeeTimeTable(sessionManager.getUserDetails().get("token"),sessionManager.getSession(),sessionManager.getUserId())
                .enqueue(new Callback<TimetableResponse>() {
                    @Override
                    public void onResponse(Call<TimetableResponse> call, Response<TimetableResponse> response) {
                        try {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    if (response.body().getData() != null) {
                                        // The old rows are cleared first so a new download does
                                        // not add to the previous one. An exception in the loop is
                                        // caught below, so the table can be left partly filled.
                                        schoolDatabase.clearTimetable();
                                        for (TimetableEntry entry:response.body().getData()) {
                                            Log.i("TIME TABLE","INSERTED ->"+schoolDatabase.insertTimetable(entry));
                                        }
                                    }
                                }
                                else{
                                    // A reply whose success flag is false is treated as an expired
                                    // or rejected login.
                                    sessionManager.logoutUser();
                                }

                            } else
                                Log.i("TIME TABLE", response.message());
                        } catch (Exception e) {
                            Log.i("TIME TABLE", "ERROR => " + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<TimetableResponse> call, Throwable t) {
                        Log.i("TIME TABLE", "FAILURE => " + t.getLocalizedMessage());

                    }
                });
    }

    /**
     * NavigationUI opens the drawer at any top-level destination in appBarConfiguration and pops
     * the back stack elsewhere; the superclass handles anything it declines.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this,R.id.nav_host_fragment_teacher  );
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Used when there is no network. The dialog cannot be cancelled, and its only button finishes
     * the activity, so the user cannot stay on a half-built screen.
     */
    public void showMessageDialog(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setIcon(R.mipmap.school_logo);
        alertDialogBuilder.setMessage(message
        );
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                TeacherDashBoardActivity.this.finish();
            }
        });
        alertDialogBuilder.create().show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dash_board);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sessions = new ArrayList<>();

        schoolDatabase = new DatabaseHelper(this, null, null, 0);
        schoolDatabase.open();
        sessionManager = new SessionManager(this);
        sessionManager.getUserDetails();

        try {
            Intent intent = getIntent();
            // A notification payload passed in the MESSAGE extra is handed to SessionManager. Any
            // exception is logged so a bad payload does not stop the screen from opening.
            if (intent.getStringExtra("MESSAGE") != null && !intent.getStringExtra("MESSAGE").isEmpty()) {

                sessionManager.handleNotification(intent.getStringExtra("MESSAGE"));
            }
        } catch (Exception e) {
            Log.i("NOTIFICATION_TEA", "ERROR => " + e.getLocalizedMessage());
        }

        if (sessionManager.isNetworkAvailable(this)) {

            // An empty sessions table triggers a profile load first. The list is filled when that
            // load has stored the sessions.
            if (schoolDatabase.getSessions().size() == 0) {
                MainActivity.loadSessions(sessionManager, schoolDatabase, this::refreshSessions);
                // This second read only finds rows if loadSessions stored them before returning;
                // otherwise refreshSessions fills the list later.
                if (schoolDatabase.getSessions().size() != 0)
                    sessions.addAll(schoolDatabase.getSessions());
            } else {

                sessions.addAll(schoolDatabase.getSessions());
            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id
                    .nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            navigationView.setItemIconTintList(null);
            // These destinations count as top level, so the toolbar shows the drawer button on
            // them instead of an up arrow.
            AppBarConfiguration.Builder appBarConfigurationBuilder = new AppBarConfiguration.Builder(R.id.nav_teacher_home,
                    R.id.nav_user, R.id.nav_attendence, R.id.nav_student_attendence, R.id.nav_homework, R.id.nav_notice, R.id.nav_eclass,
                    R.id.nav_exam_timetable, R.id.nav_gallery, R.id.nav_holiday_calender, R.id.nav_leave, R.id.nav_modelpaper,R.id.nav_result,R.id.nav_markentry,R.id.nav_syllabus,R.id.nav_school_timetable,R.id.nav_question_answer,R.id.nav_notification,R.id.nav_student_sms,R.id.nav_classwork,R.id.nav_student_detail,R.id.nav_timetable,R.id.nav_birthday,R.id.nav_digital_library,R.id.nav_live,R.id.nav_school_bell,R.id.nav_enquiry,R.id.nav_video_gallery);

            appBarConfigurationBuilder.setDrawerLayout(drawer);

            appBarConfiguration = appBarConfigurationBuilder.build();
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_teacher);
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController(navigationView, navController);

            // The drawer header is the first header view; the name, designation, photo and session
            // spinner all live in it.
            View navHeaderView = navigationView.getHeaderView(0);

            nameView = navHeaderView.findViewById(R.id.name);
            designationView = navHeaderView.findViewById(R.id.designation);
            photoView = navHeaderView.findViewById(R.id.imageView);

            nameView.setText(sessionManager.getUserDetails().get("username") + "(" + sessionManager.getUserDetails().get("username") + ")");
            designationView.setText("Designation : " + sessionManager.getUserDetails().get("emp_type"));

            // The photo URL is built by ImageCompressor.photoPath from the stored emp_photo value,
            // and the placeholder is shown while Picasso loads it.
            RequestCreator requestCreator = Picasso.get()
                    .load(ImageCompressor.photoPath(sessionManager.getUserDetails().get("emp_photo")));
                    requestCreator.placeholder(R.drawable.ic_photo);
                    requestCreator.into(photoView);
            sessionSpinner = navHeaderView.findViewById(R.id.session);


            // The adapter wraps the shared sessions list, so refreshSessions and onResume update
            // the spinner by changing that list and calling notifyDataSetChanged.
            sessionAdapter = new CustomSpinnerAdapter(this, sessions);

            sessionSpinner.setAdapter(sessionAdapter);

            try {
                sessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        try {

                            // The session value comes from the selected view's tag, while the
                            // toast name comes from the list at the same position. Both must
                            // describe the same item.
                            // A refill before the spinner has a row view selects with no view; the list then
                            // gives the ID.
                            String sessionId = view != null ? (String) view.getTag() : sessions.get(position).getSessionId();

                            // This comparison must run before setSession. Once the new value is
                            // stored it would always match, and students and classes would only
                            // reload when their tables were empty.
                            boolean sessionChanged = sessionId != null && !sessionId.equals(sessionManager.getSession());
                            sessionManager.setSession(sessionId);

                            Toast.makeText(TeacherDashBoardActivity.this,
                                    "Selected session: " + sessions.get(position).getSessionName(),
                                    Toast.LENGTH_SHORT).show();

                            // Students and classes are fetched when their local tables are empty,
                            // and again when another session is picked, since the cached rows
                            // belong to the previous one.
                            if (sessionChanged || schoolDatabase.getStudents().size() == 0)
                                MainActivity.loadStudents(schoolDatabase, sessionManager.getSession(), sessionManager);

                            if (sessionChanged || schoolDatabase.getClasses().size() == 0)
                                MainActivity.loadClasses(schoolDatabase, sessionManager.getSession(), sessionManager);

                        }
                        catch (Exception e)
                        {
                            // Any failure here, such as a tag that is not a String or a position
                            // past the end of the list, is shown as a toast instead of ending the
                            // activity.
                            e.printStackTrace();
                            Toast.makeText(TeacherDashBoardActivity.this,"Error ==> "+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e) {
                Log.i("SPINNER", "NO ITEM :" + e.getLocalizedMessage());
            }

            // The timetable request reads the session stored at this moment. Spinner selection is
            // delivered later, so a newly picked session does not refetch the timetable.
            loadTimeTable();

        } else {
            showMessageDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.teacher_dash_board, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.myAlertDialog);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setIcon(R.mipmap.school_logo);
            alertDialogBuilder.setMessage("Do you want to Logout?");
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    sessionManager.logoutUser();
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.create().show();
        } else if (id == R.id.action_notification) {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_teacher);
            navController.navigate(R.id.nav_notice_call);
        } else if (id == R.id.nav_teacher_home) {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_teacher);
            navController.navigate(R.id.nav_teacher_home_call);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Refills the spinner's list once loadSessions has stored the sessions.
     */
    private void refreshSessions() {
        // Clearing first keeps the list a copy of the table instead of growing with each call.
        sessions.clear();
        sessions.addAll(schoolDatabase.getSessions());
        sessionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so sessions are re-read whenever the activity
        // comes back. The list is cleared before each refill so entries are not added twice, and
        // the spinner's adapter is told of each refill.
        if (sessionManager.isNetworkAvailable(this)) {

            if (schoolDatabase.getSessions().size() == 0) {
                MainActivity.loadSessions(sessionManager, schoolDatabase, this::refreshSessions);
                if (schoolDatabase.getSessions().size() != 0) {
                    sessions.clear();
                    sessions.addAll(schoolDatabase.getSessions());
                    sessionAdapter.notifyDataSetChanged();
                }
            } else {

                sessions.clear();
                sessions.addAll(schoolDatabase.getSessions());
                sessionAdapter.notifyDataSetChanged();
            }

            // Sections are fetched only when their table is empty. Unlike students and classes,
            // they are not refetched when the session changes.
            if (schoolDatabase.getSections().size() == 0) {

                MainActivity.loadSections(schoolDatabase, sessionManager);

            }
            // Record lists are reloaded on every resume with network, whatever is already stored.
            MainActivity.loadRecordLists(schoolDatabase, sessionManager);
        } else {

            // Losing the network while away also closes the screen through the same dialog when it
            // resumes.
            showMessageDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }
}
