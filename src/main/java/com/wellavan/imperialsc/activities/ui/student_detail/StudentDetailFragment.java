/*
 * Builds a student search form with a class-and-section spinner, a house spinner, a status radio
 * group and an enrollment-ID field, whose listeners keep the current choices in String fields.
 * setupViews fills both spinners from sections and houses stored in DatabaseHelper, and asks
 * MainActivity to load them when none are stored. Unless the session's emp_type is "Admin", the
 * class list is narrowed to the user's own section. Submit sends the filters, session token,
 * branch ID and college code to getStudentList, and a successful reply opens
 * StudentDetailListActivity with the returned students.
 */
package com.wellavan.imperialsc.activities.ui.student_detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.activities.StudentDetailListActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.House;
import com.wellavan.imperialsc.model.Student;
import com.wellavan.imperialsc.model.StudentResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class StudentDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * houses and classSections hold stored rows, while houseItems and classSectionItems are the
     * spinner lists, indexed by spinner position.
     */
    private ArrayList<House> houseItems,houses;
    private ArrayList<ClassSection> classSectionItems, classSections;
    private ArrayList<Student> students;


    private Context context;
    private Spinner classSpinner,houseSpinner;
    private RadioGroup radioGroup;
    private EditText enrollmentIdInput;
    private Button submitButton;

    /**
     * Only studentStatus starts as ""; the other filters stay null until a spinner selection or a
     * submit sets them.
     */
    private String classId,sectionId,houseId,enrollmentId,studentStatus="";
    private ProgressDialog progressDialog;

    private SessionManager session;
    private DatabaseHelper dataStore;

    /**
     * Flips the dialog between shown and hidden, so calls must pair: one before the request and
     * one when its reply arrives, or the non-cancelable dialog stays up.
     */
    private void toggleLoading() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    private void fetchStudents() {
        String token = (String)session.getUserDetails().get("token");
        String branchId = session.getBranchId();
        String sessionYear = session.getCollegeCode();

        toggleLoading();

        ImperialApiService client = ApiClient.createRetrofit().create(ImperialApiService.class);
        // Empty IDs from the ALL entries and an empty status are passed through unchanged; the
        // college code goes in the session-year slot.
        Call<StudentResponse> call = client.getStudentList(token, branchId, classId,sectionId,houseId,enrollmentId,studentStatus, sessionYear);

        call.enqueue(new Callback<StudentResponse>() {
            @Override
            public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                // Hides the dialog shown by fetchStudents before the body is read, so the dialog
                // closes on every outcome below.
                toggleLoading();

                try {
                    if (response.body() != null) {

                        // A false status is treated as an ended session and logs the user out
                        // instead of showing a message.
                        if (response.body().getStatus()) {
                            // Clearing first keeps results from piling up across searches; COUNT
                            // carries the number of rows in this reply.
                            students.clear();
                            students.addAll(response.body().getResponse());
                            Intent intent = new Intent(context, StudentDetailListActivity.class);
                            intent.putExtra("ARRAYLIST", students);
                            intent.putExtra("COUNT", response.body().getResponse().size());
                            context.startActivity(intent);
                        } else {
                            session.logout();
                        }

                    } else {
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    // Uses dismiss rather than toggleLoading, because the dialog was already
                    // hidden at the top of onResponse and a toggle would show it again.
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<StudentResponse> call, Throwable t) {
                progressDialog.dismiss();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    private void setupViews(View root) {

        houseItems = new ArrayList<>();
        classSectionItems = new ArrayList<>();
        students = new ArrayList<>();
        classSections = new ArrayList<>();
        houses = new ArrayList<>();


        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        session = new SessionManager(context);
        dataStore = new DatabaseHelper(context,null,null,0);

        classSpinner = root.findViewById(R.id.class_section);
        houseSpinner = root.findViewById(R.id.house_spinner);

        enrollmentIdInput = root.findViewById(R.id.enrollment_id);
        radioGroup = root.findViewById(R.id.radiogroup);
        submitButton = root.findViewById(R.id.submit);

        submitButton.setOnClickListener(this);

        // Positions index classSectionItems directly, and an ArrayAdapter built from a List keeps
        // that list, so later adapter adds stay aligned. Example: an admin with stored sections
        // s0, s1, s2 sees ALL CLASS, s0, s1, s2, and position 2 sends s1's class and section IDs.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                classId = classSectionItems.get(position).getClassId();
                sectionId = classSectionItems.get(position).getSectionId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is ALL HOUSE, which sends an empty house ID.
        houseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                houseId = houseItems.get(position).getHouseId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Loading Sections: once stored, they join the spinner as below (a non-admin's own one only)
        if (dataStore.getClassSections().size() == 0) {
            // With nothing stored, classSections stays empty for the branches below, and this
            // callback later appends sections through the adapter. Admins get every section;
            // others get only the first one matching their class_id and section_id, and only while
            // the list is still empty.
            MainActivity.loadSections(dataStore,session, () -> {
                for (ClassSection loaded : dataStore.getClassSections()) {
                    if ("Admin".equals(session.getUserDetails().get("emp_type")) || (classSectionItems.isEmpty()
                            && loaded.getClassId().equals(session.getUserDetails().get("class_id"))
                            && loaded.getSectionId().equals(session.getUserDetails().get("section_id")))) {
                        ((ArrayAdapter<ClassSection>) classSpinner.getAdapter()).add(loaded);
                    }
                }
            });
        } else {
            classSections =  dataStore.getClassSections();
        }

        // Non-admins get one entry copied from the stored section matching the session's class and
        // section IDs. With no match the list stays empty and no selection ever sets classId or
        // sectionId.
        if(!session.getUserDetails().get("emp_type").equals("Admin")) {
            ClassSection classSection = new ClassSection();
            for (int i = 0; i < classSections.size(); i++) {
                if(classSections.get(i).getClassId().equals(session.getUserDetails().get("class_id")) && classSections.get(i).getSectionId().equals(session.getUserDetails().get("section_id"))){
                    classSection.setClassId(classSections.get(i).getClassId());
                    classSection.setSectionId(classSections.get(i).getSectionId());
                    classSection.setClassName(classSections.get(i).getClassName());
                    classSection.setSectionName(classSections.get(i).getSectionName());
                    classSectionItems.add(0, classSection);
                    break;
                }
            }

        } else {
            // Admins get ALL CLASS with empty IDs at position 0, followed by every stored section
            // shifted up by one.
            ClassSection classSection = new ClassSection();
            classSection.setClassId("");
            classSection.setSectionId("");
            classSection.setClassName("ALL");
            classSection.setSectionName("CLASS");
            classSectionItems.add(0, classSection);

            for (int i = 0; i < classSections.size(); i++) {
                classSectionItems.add(i + 1, classSections.get(i));

            }
        }

        //Loading Houses: once stored, they join the spinner after "ALL HOUSE"
        if(dataStore.getHouses().size() == 0) {
            MainActivity.loadHouses(dataStore,session,
                    () -> ((ArrayAdapter<House>) houseSpinner.getAdapter()).addAll(dataStore.getHouses()));
        } else {
            houses = dataStore.getHouses();
        }
        // Houses are listed the same way for every user type; when houses had to be loaded, this
        // loop adds none and the callback appends them.
        House house = new House();
        house.setHouseName("ALL HOUSE");
        house.setHouseId("");
        houseItems.add(0,house);
        for(int i=0;i<houses.size();i++)
            houseItems.add(i+1,houses.get(i));

        // The load callbacks cast getAdapter() to ArrayAdapter, so these adapters must be set
        // before those callbacks run.
        ArrayAdapter<House> houseAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, houseItems);
        houseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        houseSpinner.setAdapter(houseAdapter);

        ArrayAdapter<ClassSection> classSectionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, classSectionItems);
        classSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classSectionAdapter);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The status string is mapped as the code defines it: active sends "No", inactive
                // sends "Yes", and no checked button sends "".
                if(i == R.id.active)
                    studentStatus = "No";
                else if (i == R.id.inactive)
                    studentStatus = "Yes";
                else
                    studentStatus = "";
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews needs the context saved by onAttach, which the fragment lifecycle calls
        // before onCreateView.
        View root = inflater.inflate(R.layout.student_detail_from_layout, container, false);
        setupViews(root);
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // houseItems and classSectionItems are left untouched, so the spinners keep their entries.
        houses.clear();
        classSections.clear();
        students.clear();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.submit) {
            // The enrollment ID is read at submit time; the other filters already hold the latest
            // spinner and radio choices.
            enrollmentId = enrollmentIdInput.getText().toString();
            fetchStudents();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
