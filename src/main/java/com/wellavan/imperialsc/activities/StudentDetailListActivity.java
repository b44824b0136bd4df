/*
 * Shows a list of students handed over by the calling screen in the intent extras ARRAYLIST and
 * COUNT. The count appears as a header line, and the no-record layout replaces the list when the
 * list is empty. No request is made; the network check only decides whether the list is shown or a
 * dialog closes the screen.
 */
package com.wellavan.imperialsc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.StudentListAdapter;
import com.wellavan.imperialsc.model.Student;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;

public class StudentDetailListActivity extends AppCompatActivity {
    private SessionManager sessionHelper;
    private RelativeLayout listLayout;
    private RelativeLayout noRecordLayout;
    private ArrayList<Student> studentList;
    private ListView studentListView;
    private TextView countText;

    //Show error Dialog
    public void showErrorDialog(String errorMessage) {
        // Not cancellable; its only button dismisses the dialog and finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail_list);

        sessionHelper = new SessionManager(this);

        // Although the data comes from the intent, an offline device still gets only the closing
        // dialog.
        if (sessionHelper.isNetworkAvailable(StudentDetailListActivity.this)) {
            // Replaced by the ARRAYLIST extra below whenever an intent is present.
            studentList = new ArrayList<>();
            countText = findViewById(R.id.count);
            listLayout = findViewById(R.id.layout_visible);
            noRecordLayout = findViewById(R.id.model_paper_listview_no_record_found);
            studentListView = findViewById(R.id.studentList);
            //Set action bar title and icon
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Student List");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            Intent intent = getIntent();
            if (intent != null) {
                // The list is the Serializable extra the caller stored under ARRAYLIST, cast back
                // to an ArrayList of Student.
                studentList = (ArrayList<Student>) intent.getSerializableExtra("ARRAYLIST");
                // The header uses the separate COUNT extra as given, so a COUNT of 25 shows "Total
                // Student - 25" even if the list holds a different number of entries.
                countText.setText("Total Student - " + intent.getSerializableExtra("COUNT"));
            }
            // An empty list hides the list and shows the no-record layout; otherwise the adapter
            // is built over the received list.
            if (studentList.size() == 0) {
                listLayout.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);
                StudentListAdapter studentListAdapter = new StudentListAdapter(this, studentList);
                studentListView.setAdapter(studentListAdapter);
            }
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    /**
     * The Up arrow acts like the back button; other items go to the default handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
