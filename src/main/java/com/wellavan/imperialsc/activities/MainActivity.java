/*
 * Works as a splash screen and as a shared cache loader. When the device is online, onCreate
 * schedules run() three seconds later. run() then opens the admin, teacher or student dashboard
 * according to the stored employee type, or the login type screen when nobody is logged in. Each
 * static load method fetches one list from the server with the session manager's token. Only when
 * the response reports success does it clear one DatabaseHelper table and refill it, most of them
 * with a prompt row first. Some take a callback run after the refill, and loadRecordLists fetches
 * only the lookup lists whose tables are still empty.
 */
package com.wellavan.imperialsc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.DataListResponse;
import com.wellavan.imperialsc.model.Department;
import com.wellavan.imperialsc.model.DepartmentListResponse;
import com.wellavan.imperialsc.model.EmploymentType;
import com.wellavan.imperialsc.model.EmploymentTypeListResponse;
import com.wellavan.imperialsc.model.EmployeeSummary;
import com.wellavan.imperialsc.model.EmployeeSummaryResponse;
import com.wellavan.imperialsc.model.House;
import com.wellavan.imperialsc.model.HouseResponse;
import com.wellavan.imperialsc.model.NamedItem;
import com.wellavan.imperialsc.model.NamedItemListResponse;
import com.wellavan.imperialsc.model.RecordListResponse;
import com.wellavan.imperialsc.model.SessionItem;
import com.wellavan.imperialsc.model.SessionListResponse;
import com.wellavan.imperialsc.model.StaffMember;
import com.wellavan.imperialsc.model.StudentInfo;
import com.wellavan.imperialsc.model.StudentListResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Implements Runnable so the activity itself can be posted to a view with a delay; run() is that
 * delayed step, which leaves the splash screen.
 */
public class MainActivity extends AppCompatActivity implements Runnable {
    /**
     * Log tag shared by every loader callback and by run(). Loader messages go to debug level,
     * while the exception caught in run() is logged at info level.
     */
    private static String TAG = "DEMO_TEST";
    /**
     * The intent that started this activity, captured in onCreate and read in run() to forward its
     * "title" and "message" extras to the chosen dashboard.
     */
    private Intent launchIntent;
    /**
     * Created in onCreate. run() reads login state, user details and the token from it without a
     * null check, which holds because the delayed post is only made after this field is set.
     */
    private SessionManager sessionManager;

    /**
     * Load sections.
     */
    public synchronized static void loadSections(final DatabaseHelper db, final SessionManager sm) {
        // Delegates with an empty callback, so callers that only need the table filled get the
        // same fetch, clear and insert steps with nothing run afterwards.
        loadSections(db, sm, () -> { });
    }

    /**
     * Load sections, then run onLoaded once the table holds them.
     */
    public synchronized static void loadSections(final DatabaseHelper db, final SessionManager sm,
                                                 final Runnable onLoaded) {
        // Each load gets its service from ApiClient.createRetrofit() at call time. The static
        // synchronized modifier holds the class lock only while the request is built and queued;
        // it is released before the response callback runs.
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        // The token is read from the session manager on every request. The call is queued
        // asynchronously, so this method returns before any data arrives and the table changes
        // only inside onResponse.
        Call<DataListResponse> call = py_api_service.getClassDetails(sm.getToken());

        call.enqueue(new Callback<DataListResponse>() {
            @Override
            public void onResponse(@NonNull Call<DataListResponse> call, @NonNull Response<DataListResponse> response) {
                try {
                    // A null body means Retrofit produced no parsed response, as happens with an
                    // HTTP error status. That branch only logs response.message() and leaves the
                    // table as it was.
                    if (response.body() != null) {
                        // The table is cleared only after the server reports success, so a failed
                        // or rejected request keeps the previously cached sections instead of
                        // emptying them.
                        if (response.body().isSuccess()) {
                            db.clearSections();
                            // Sections are stored in server order with no prompt row, unlike the
                            // department, type and named-item lists.
                            for (ClassSection clazz : response.body().getData()) {
                                db.insertSection(clazz);
                            }
                            // The caller refreshes what it shows from the table.
                            onLoaded.run();
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    // Any exception thrown while clearing or inserting lands here. By then the
                    // table may already be cleared and only partly refilled, and onLoaded is not
                    // run.
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<DataListResponse> call, Throwable t) {
                // Network or conversion failures are only logged. onLoaded is not run, so a caller
                // waiting on it sees nothing happen.
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load departments.
     */
    public synchronized static void loadDepartments(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<DepartmentListResponse> call = py_api_service.getDepartments(sm.getToken());

        call.enqueue(new Callback<DepartmentListResponse>() {
            @Override
            public void onResponse(@NonNull Call<DepartmentListResponse> call, @NonNull Response<DepartmentListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Clearing happens before the list is rebuilt; the table is then
                            // refilled with the prompt row followed by every server department.
                            db.clearDepartments();
                            ArrayList<Department> depts = new ArrayList<>();
                            int i = 0;
                            // The prompt row carries id "-1", the name "Select Department" and
                            // short name "SEL", and it is the first row handed to
                            // insertDepartment.
                            Department dept = new Department();
                            dept.setDepartmentId("-1");
                            dept.setDepartmentName("Select Department");
                            dept.setDepartmentShortname("SEL");
                            depts.add(0, dept);
                            // i tracks the next free index: the prompt sits at 0 and i is
                            // pre-incremented, so each add(i, de) appends at the end and never
                            // goes out of range. For three server departments the list becomes
                            // prompt, d1, d2, d3 at indexes 0 to 3.
                            for (Department de : response.body().getData()) {
                                ++i;
                                depts.add(i, de);
                            }
                            // Rows are inserted in list order, prompt first, then the departments
                            // as the server sent them.
                            for (Department d : depts) {
                                db.insertDepartment(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        // This branch and the unsuccessful one above both leave the departments
                        // table untouched, keeping whatever an earlier load stored.
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }

            @Override
            public void onFailure(Call<DepartmentListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load types.
     */
    public synchronized static void loadTypes(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<EmploymentTypeListResponse> call = py_api_service.getEmployeeTypes(sm.getToken());

        call.enqueue(new Callback<EmploymentTypeListResponse>() {
            @Override
            public void onResponse(@NonNull Call<EmploymentTypeListResponse> call, @NonNull Response<EmploymentTypeListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Follows the department pattern: clear, then build a list whose index
                            // 0 is a prompt with id "-1" and text "Select Type", then append each
                            // server type.
                            db.clearEmployeeTypes();
                            ArrayList<EmploymentType> types = new ArrayList<>();
                            int i = 0;
                            EmploymentType prompt = new EmploymentType();
                            prompt.setEmpId("-1");
                            prompt.setEmpType("Select Type");
                            types.add(0, prompt);
                            // With an empty server list the table still receives the single prompt
                            // row, so after any successful load the cached type list is not empty.
                            for (EmploymentType type : response.body().getData()) {
                                ++i;
                                types.add(i, type);
                            }
                            for (EmploymentType type : types) {
                                db.insertEmployeeType(type);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }

            @Override
            public void onFailure(Call<EmploymentTypeListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load fees.
     */
    public synchronized static void loadFees(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getFeeTypes(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Fee types are plain id and name items. The prompt here uses the
                            // string id "FEES", where departments and types use "-1".
                            db.clearFees();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("FEES");
                            item.setName("Select FEES");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            // Each item goes through insertFee, prompt first, so a successful
                            // response with no fees still leaves one row in the table.
                            for (NamedItem d : items) {
                                db.insertFee(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load houses.
     */
    public synchronized static void loadHouses(final DatabaseHelper db, final SessionManager sm) {
        // Same no-op delegation as loadSections, for callers that do not need to know when houses
        // arrive.
        loadHouses(db, sm, () -> { });
    }

    /**
     * Load houses, then run onLoaded once the table holds them.
     */
    public synchronized static void loadHouses(final DatabaseHelper db, final SessionManager sm,
                                                 final Runnable onLoaded) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<HouseResponse> call = py_api_service.getHouseDetails(sm.getToken());

        call.enqueue(new Callback<HouseResponse>() {
            @Override
            public void onResponse(@NonNull Call<HouseResponse> call, @NonNull Response<HouseResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Houses, like sections, are stored without a prompt row. A successful
                            // empty response therefore leaves the table empty, and loadRecordLists
                            // will request houses again on its next call.
                            db.clearHouses();
                            for (House house : response.body().getData()) {
                                db.insertHouse(house);
                            }
                            // Runs only after every house is inserted, on the thread Retrofit
                            // delivers callbacks to, which on Android is the main thread, so the
                            // callback can update views.
                            onLoaded.run();
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<HouseResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load sessions.
     */
    public synchronized static void loadSessions(final SessionManager sm, final DatabaseHelper db,
                                                final Runnable onLoaded) {
        // Unlike the other loaders, this one takes the session manager before the database helper.
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<SessionListResponse> call = py_api_service.getSessionDetails(sm.getToken());

        call.enqueue(new Callback<SessionListResponse>() {
            @Override
            public void onResponse(@NonNull Call<SessionListResponse> call, @NonNull Response<SessionListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // clearProfile runs first, then the current session id is saved, then
                            // the rows are inserted, all before onLoaded. The callback therefore
                            // sees both the saved id and the new rows.
                            db.clearProfile();
                            // The first session becomes the current session id kept by the
                            // session manager; an empty list leaves no current session.
                            sm.saveSessionId(response.body().getData().isEmpty() ? null : response.body().getData().get(0).getSessionId());
                            // Every session, including the one just saved as current, is inserted
                            // in server order.
                            for (SessionItem session : response.body().getData()) {
                                db.insertSession(session);
                            }
                            // The caller refreshes what it shows from the table.
                            onLoaded.run();
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<SessionListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load states.
     */
    public synchronized static void loadStates(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getStates(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // States get a prompt row with the string id "STATE", then each server
                            // state in order; for two states the table receives three rows.
                            db.clearStates();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("STATE");
                            item.setName("Select STATE");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            for (NamedItem d : items) {
                                db.insertState(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load students.
     */
    public synchronized static void loadStudents(final DatabaseHelper db, String sessionId,
                                                 final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        // sessionId is sent with the request as given. The students table is cleared and refilled,
        // so it only ever holds the students of the last session loaded successfully.
        Call<StudentListResponse> call = py_api_service.getBirthdayStudents(sessionId, sm.getToken());

        // No callback is accepted, so callers get no signal when the student rows are ready and
        // can only read the table afterwards.
        call.enqueue(new Callback<StudentListResponse>() {
            @Override
            public void onResponse(@NonNull Call<StudentListResponse> call, @NonNull Response<StudentListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Students are stored without a prompt row, in server order. An
                            // unsuccessful response leaves the previous students in place.
                            db.clearStudents();
                            for (StudentInfo student : response.body().getData()) {
                                db.insertStudent(student);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<StudentListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load classes.
     */
    public synchronized static void loadClasses(final DatabaseHelper db, String sessionId,
                                                final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        // sessionId is sent with the request as given. The classes table keeps only the result for
        // the last successful call, and each item is stored as a StaffMember.
        Call<RecordListResponse> call = py_api_service.getBirthdayStaff(sessionId, sm.getToken());

        // Like loadStudents, this takes no callback; callers can only see the outcome in the table
        // contents.
        call.enqueue(new Callback<RecordListResponse>() {
            @Override
            public void onResponse(@NonNull Call<RecordListResponse> call, @NonNull Response<RecordListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Cleared only on success, so a rejected request leaves the rows from
                            // the last successful load in place.
                            db.clearClasses();
                            for (StaffMember staff : response.body().getData()) {
                                db.insertClass(staff);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<RecordListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load the birthday students of a session (the table loadStudents fills).
     */
    public static void loadStudentBirthdays(final DatabaseHelper db, String sessionId, final SessionManager sm) {
        // Only delegates, so it shares loadStudents' request, table and class lock.
        loadStudents(db, sessionId, sm);
    }

    /**
     * Load the birthday staff of a session (the table loadClasses fills).
     */
    public static void loadStaffBirthdays(final DatabaseHelper db, String sessionId, final SessionManager sm) {
        // Only delegates, so it shares loadClasses' request, table and class lock.
        loadClasses(db, sessionId, sm);
    }

    /**
     * Fills each empty cache of the lookup lists that the records screens (student and staff
     * search, the student update form) read once, when they open. The staff dashboards call it.
     */
    public static void loadRecordLists(final DatabaseHelper db, final SessionManager sm) {
        // Each check reads the table synchronously, while each load finishes later. A second call
        // made before responses arrive sees the same empty tables and queues the same requests
        // again.
        if (db.getHouses().size() == 0) {
            loadHouses(db, sm);
        }
        // Lists that get a prompt row are not empty after one successful load, so they are not
        // fetched again unless something empties the table. Houses have no prompt row and are
        // fetched again whenever the server returned none.
        if (db.getDepartments().size() == 0) {
            loadDepartments(db, sm);
        }
        if (db.getEmploymentTypes().size() == 0) {
            loadTypes(db, sm);
        }
        // The eight loads run independently: a failure of one leaves only that table empty, and
        // the others still fill.
        if (db.getReligions().size() == 0) {
            loadReligions(db, sm);
        }
        if (db.getReligionCategories().size() == 0) {
            loadCategories(db, sm);
        }
        if (db.getStates().size() == 0) {
            loadStates(db, sm);
        }
        if (db.getBloodGroups().size() == 0) {
            loadBloodGroups(db, sm);
        }
        // Routes, vehicles, sections, sessions and teachers are not checked here.
        if (db.getFeesTypes().size() == 0) {
            loadFees(db, sm);
        }
    }

    /**
     * Load blood groups.
     */
    public synchronized static void loadBloodGroups(final DatabaseHelper db, final SessionManager sm) {
        // Blood groups use the same token-only request and named-item handling as states, fees,
        // routes and vehicles.
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getBloodGroups(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The prompt id is "BLOOD", followed by the server's blood groups in
                            // order.
                            db.clearBloodGroups();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("BLOOD");
                            item.setName("Select BLOOD");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            for (NamedItem d : items) {
                                db.insertBloodGroup(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load categories.
     */
    public synchronized static void loadCategories(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getCategories(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The category prompt uses id "0", as does the religion prompt, while
                            // departments and types use "-1".
                            db.clearCategories();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("0");
                            item.setName("Select Category");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            for (NamedItem d : items) {
                                db.insertCategory(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load religions.
     */
    public synchronized static void loadReligions(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getReligions(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Same shape as categories: prompt with id "0" and text "Select
                            // Religion" at index 0, then each religion as sent.
                            db.clearReligions();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("0");
                            item.setName("Select Religion");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            for (NamedItem d : items) {
                                db.insertReligion(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load routes.
     */
    public synchronized static void loadRoutes(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getRouteList(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The route prompt id is "ROUTE"; with an empty server list the table
                            // holds only that row.
                            db.clearRoutes();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("ROUTE");
                            item.setName("Select ROUTE");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            for (NamedItem d : items) {
                                db.insertRoute(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load teachers.
     */
    public synchronized static void loadTeachers(final DatabaseHelper db, final SessionManager sm,
                                                final Runnable onLoaded) {
        // Takes a callback that runs only after a successful refill; on a null body, unsuccessful
        // response, exception or network failure it never runs.
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<EmployeeSummaryResponse> call = py_api_service.getTeachers(sm.getToken());

        call.enqueue(new Callback<EmployeeSummaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<EmployeeSummaryResponse> call, @NonNull Response<EmployeeSummaryResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Teachers get no prompt row. The table mirrors the server list
                            // exactly.
                            db.clearNotices();
                            // Each teacher summary is stored through insertNotice, in server
                            // order.
                            for (EmployeeSummary teacher : response.body().getData()) {
                                db.insertNotice(teacher);
                            }
                            // The caller refreshes what it shows from the table.
                            onLoaded.run();
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<EmployeeSummaryResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Load vehicles.
     */
    public synchronized static void loadVehicles(final DatabaseHelper db, final SessionManager sm) {
        ImperialApiService py_api_service = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NamedItemListResponse> call = py_api_service.getVehicles(sm.getToken());

        call.enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NamedItemListResponse> call, @NonNull Response<NamedItemListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The vehicle prompt id is "VEHICLE"; rows are inserted prompt first,
                            // then in server order.
                            db.clearVehicles();
                            ArrayList<NamedItem> items = new ArrayList<>();
                            int i = 0;
                            NamedItem item = new NamedItem();
                            item.setId("VEHICLE");
                            item.setName("Select VEHICLE");
                            items.add(0, item);
                            for (NamedItem t : response.body().getData()) {
                                ++i;
                                items.add(i, t);
                            }
                            for (NamedItem d : items) {
                                db.insertVehicle(d);
                            }
                        } else {
                            Log.d(TAG, response.body().getMessage());
                        }
                    } else {
                        Log.d(TAG, response.message());
                    }
                } catch (Exception e) {
                    Log.d(TAG, Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));

            }
        });

    }

    /**
     * Show message dialog.
     */
    public void showMessageDialog(final String msg) {
        // Uses the app's own alert style, with the app name as title and the school logo as icon.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(msg);
        // Not cancelable, so back presses and taps outside do nothing; the Ok button is the only
        // way out.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Closing the dialog also finishes the activity, so the splash screen ends without
                // opening another screen.
                finish();

            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before run() can fire, because run() reads it without a null check.
        sessionManager = new SessionManager(this);
        DatabaseHelper databaseHelper = new DatabaseHelper(this, null, null, 0);
        // Kept so run() can copy its extras after the delay.
        launchIntent = this.getIntent();

        // An offline device never schedules run(); it only sees the dialog, whose Ok button
        // finishes the activity.
        if (sessionManager.isOnline(this)) {
            View view = findViewById(R.id.image);
            // Posts this Runnable to the image view's message queue, so run() executes on the main
            // thread about 3000 ms later.
            view.postDelayed(this, 3000);
        } else {
            showMessageDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public void run() {

        // A user who is not logged in goes straight to the login type screen; the employee type
        // check applies only to a logged-in user.
        if (sessionManager.isLoggedIn()) {
            HashMap<String, String> user = sessionManager.getUserDetails();
            // A null emp_type, meaning the key is absent or maps to null, selects the student
            // dashboard. "Admin" and "Teacher" select their own dashboards, and any other value
            // returns early.
            String type = user.get("emp_type");
            String token = sessionManager.getToken();

            try {
                Intent goToNextActivity = null;
                if (type != null) {
                    switch (type) {
                        case "Admin":
                            // The launch intent's lower-case "title" and "message" extras are
                            // forwarded under the upper-case keys "TITLE" and "MESSAGE"; a missing
                            // extra is forwarded as null.
                            if (launchIntent != null) {
                                goToNextActivity = new Intent(this, DashBoardActivity.class);
                                goToNextActivity.putExtra("TITLE", launchIntent.getStringExtra("title"));
                                goToNextActivity.putExtra("MESSAGE", launchIntent.getStringExtra("message"));
                            } else {
                                goToNextActivity = new Intent(this, DashBoardActivity.class);
                            }
                            break;
                        case "Teacher":
                            if (launchIntent != null) {
                                goToNextActivity = new Intent(this, TeacherDashBoardActivity.class);
                                goToNextActivity.putExtra("TITLE", launchIntent.getStringExtra("title"));
                                goToNextActivity.putExtra("MESSAGE", launchIntent.getStringExtra("message"));
                            } else {
                                goToNextActivity = new Intent(this, TeacherDashBoardActivity.class);
                            }
                            break;
                        // Returning here skips both startActivity and finish, and nothing posts
                        // run() again, so no later step moves the user on.
                        default:
                            // Unknown employee types stay on the splash screen
                            return;
                    }
                } else {
                    if (launchIntent != null) {
                        goToNextActivity = new Intent(this, StudentsDashboardActivity.class);
                        goToNextActivity.putExtra("TITLE", launchIntent.getStringExtra("title"));
                        goToNextActivity.putExtra("MESSAGE", launchIntent.getStringExtra("message"));
                    } else {
                        goToNextActivity = new Intent(this, StudentsDashboardActivity.class);
                    }
                }

                // finish() after startActivity removes the splash screen, so pressing back on the
                // dashboard does not return to it.
                startActivity(goToNextActivity);
                finish();

            } catch (Exception e) {
                // An exception while building or starting the intent is only logged, and the
                // splash screen then stays open.
                Log.i(TAG, String.valueOf(e));
            }

        } else {
            // The logged-out case follows the same pattern: open the login type screen, then
            // finish the splash.
            startActivity(new Intent(this, LoginTypeActivity.class));
            finish();
        }

    }
}
