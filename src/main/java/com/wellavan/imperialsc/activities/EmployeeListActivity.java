/*
 * Lists the employees handed over by the caller and opens the detail screen for the one that is
 * tapped. The list arrives as a serialized ArrayList under the "ARRAYLIST" extra. An empty list
 * shows the no-record layout; otherwise the list view gets an EmployeeListAdapter over the same
 * list. A tap passes that employee's id and name as the "ID" and "NAME" extras, which
 * EmployeeDetailActivity reads.
 */
package com.wellavan.imperialsc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.EmployeeListAdapter;
import com.wellavan.imperialsc.model.Employee;
import com.wellavan.imperialsc.service.SessionManager;

import java.util.ArrayList;

public class EmployeeListActivity extends AppCompatActivity {
    private ListView listView;
    private TextView countView;
    /**
     * Starts empty and is replaced by the list from the intent. The adapter and the click handler
     * both index this same list, so their positions line up.
     */
    private ArrayList<Employee> employees = null;
    private RelativeLayout visibleLayout, noRecordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);

        /** Initialisation ArrayList */
        employees = new ArrayList<>();
        countView = findViewById(R.id.count);
        // The count label is kept hidden on this screen.
        countView.setVisibility(View.GONE);
        visibleLayout = findViewById(R.id.layout_visible);
        noRecordLayout = findViewById(R.id.model_paper_listview_no_record_found);
        listView = findViewById(R.id.studentList);
        new SessionManager(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Employee List");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            employees = (ArrayList<Employee>) intent.getSerializableExtra("ARRAYLIST");
        }

        // Exactly one of the two layouts is visible: the no-record layout for zero employees, the
        // list layout otherwise.
        if (employees.size() == 0) {
            visibleLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        } else {
            visibleLayout.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.GONE);
            listView.setAdapter(new EmployeeListAdapter(this, employees));
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(EmployeeListActivity.this,
                                           EmployeeDetailActivity.class);
                // position is the tapped row. Because the adapter is built over employees, it is
                // also that employee's index in the list.
                intent.putExtra("ID", employees.get(position).getEmployeeId());
                intent.putExtra("NAME", employees.get(position).getEmployeeName());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
