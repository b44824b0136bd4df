/*
 * Lists homework for one class and section, fetched with Retrofit, cached in a local
 * DatabaseHelper table and read back from there into the list adapter. Teachers take their class
 * and section from the session and fetch their permitted classes from the server. Other users pick
 * from class sections stored locally, and homework loads for each class they tap. showDataLayout
 * and showEmptyState swap between the two halves of the screen, and a back callback returns from a
 * class's homework to the class picker. The navDepth and classSelectCount counters, shared by the
 * tap handler, the back handler and loadHomework, decide which layouts a load may change. Swiping
 * a row deletes it on the server and locally; onResume and pull-to-refresh clear the cached table
 * and reload.
 */
package com.wellavan.imperialsc.activities.ui.teacher_homework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.HomeworkActivityAdapter;
import com.wellavan.imperialsc.adapter.ClassSectionAdapter;
import com.wellavan.imperialsc.activities.FullscreenImageActivity;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.activities.TeacherHomeworkActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.DataListResponse;
import com.wellavan.imperialsc.model.EntryListResponse;
import com.wellavan.imperialsc.model.Homework;
import com.wellavan.imperialsc.model.StatusMessageResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.SwipeDeleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own pull-to-refresh listener; see onRefresh.
 */
public class TeacherHomeworkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The local homework cache. The list always shows rows read back from this store, not the raw
     * server response.
     */
    private DatabaseHelper homeworkStore;
    private ListView classListView,homeworkListView;
    private HomeworkActivityAdapter homeworkAdapter;
    private SessionManager session;
    /**
     * The current selection. For a teacher it is preset from the session; for other users it is
     * set by a class tap and is null before the first one. onResume and the add button pass
     * whatever it holds at that moment.
     */
    private String classId,sectionId,token;
    private RelativeLayout listDataLayout, noRecordLayout;
    private LinearLayout attendanceLayout;
    private ClassSectionAdapter classAdapter;
    /**
     * classList is what classAdapter shows. serverClasses holds the teacher's permitted classes
     * and also decides, in showHomeworkList, between showing all stored homework and a filtered
     * list.
     */
    private ArrayList<ClassSection> classList, serverClasses;
    private ArrayList<Homework> homeworkItems;
    /**
     * Opened and closed only through toggleProgress, except in loadHomework's catch block.
     */
    private ProgressDialog progressDialog;
    private FloatingActionButton addButton;
    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * navDepth is raised when the class list is shown or a class is opened, and reset to 0 by the
     * back handler.
     * classSelectCount counts class taps; loadHomework changes list visibility only once it is
     * above 0, or when navDepth is 0.
     */
    private int navDepth = 0, classSelectCount = 0;
    /**
     * The back callback starts with this value (off); opening a class turns it on and going back to
     * the class list turns it off again.
     */
    private boolean backEnabled = false;
    /**
     * Created in onCreate and enabled by a class tap, so back presses reach it only while a
     * class's homework is on screen.
     */
    private OnBackPressedCallback backCallback;


    /**
     * Brings back the class picker area (attendanceLayout) and hides the homework area. This is
     * the reverse of showEmptyState.
     */
    private void showDataLayout() {
        attendanceLayout.setVisibility(View.VISIBLE);
        listDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is registered with this fragment as its lifecycle owner, so it is active
        // only while the fragment is started and is removed when the fragment is destroyed.
        backCallback = new OnBackPressedCallback(backEnabled) {
            @Override
            public void handleOnBackPressed() {
                // Example for a non-teacher: the fragment opens with navDepth 1, and a class tap
                // makes it 2 and enables the callback. Back then resets navDepth to 0, shows the
                // picker and disables the callback, so the next back press goes to the activity.
                if(navDepth > 0) {
                    navDepth = 0;
                    showDataLayout();
                    setEnabled(false);
                    backEnabled = false;
                } else {
                    if(navDepth != 0) {
                        backEnabled = true;
                    }

                    if(navDepth == 0) {
                        backEnabled = false;
                        setEnabled(false);
                    }
                }
            }
        };
        // Registration goes through the activity's dispatcher, so the callback competes with any
        // other callbacks the activity has registered.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root  = inflater.inflate(R.layout.teacher_homework_layout, container, false);
        initViews(root);
        return root;
    }

    private void loadClasses() {

        // Teacher path only: asks the server which classes this employee may use, keyed by the
        // session's cid and emp_id.
        String token = (String) session.getUserDetails().get("token");
        String id = session.getSchoolId();
        String cid = session.getCid();
        String emp_id = (String) session.getUserDetails().get("emp_id");

        Call<DataListResponse> call;
        call = ApiClient.createRetrofit().create(ImperialApiService.class)
                .getClassPermissions(cid, emp_id);

        call.enqueue(new Callback<DataListResponse>() {
            @Override
            public void onResponse(Call<DataListResponse> call, Response<DataListResponse> response) {
                try {
                    // A null body (for example from a non-2xx response) is only logged. A body
                    // with success false logs the user out.
                    if(response.body() != null) {
                        if (response.body().isSuccess()) {
                            if(response.body().getData().size() > 0) {
                                // The cast requires getData to return an ArrayList. classList and
                                // serverClasses then point at the same list, which gets a new
                                // classAdapter: the one from initViews holds the old empty list.
                                serverClasses = (ArrayList<ClassSection>) response.body().getData();
                                classList = serverClasses;
                                showDataLayout();
                                // Raises navDepth for the class picker, matching the non-teacher
                                // path in initViews.
                                navDepth++;
                                classAdapter = new ClassSectionAdapter(classList, context);
                                classListView.setAdapter(classAdapter);
                            } else { // NO DATA FOUND
                                // With no permitted classes, the homework area is shown directly.
                                // showHomeworkList then falls back to all stored homework, because
                                // serverClasses is still empty.
                                showEmptyState();
                            }
                        } else {
                            session.logoutUser();
                        }
                    } else {
                        Log.i("DELETE", "SERVER NOT FOUND");
                    }
                } catch (Exception e) {
                    Log.i("DELETE", "SERVER => " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<DataListResponse> call, Throwable t) {
                Log.i("DELETE", "SERVER => " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * The delete is enqueued without feedback to the screen: success is only logged, and a
     * success-false reply logs the user out.
     */
    private void deleteHomework(String hwId) {
        String token = (String) session.getUserDetails().get("token");
        String school_id = session.getSchoolId();
        String c_id = session.getCid();

        Call<StatusMessageResponse> call;
        call = ApiClient.createRetrofit().create(ImperialApiService.class)
                .deleteHomework(token, hwId, school_id, c_id);

        call.enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                try {

                    if(response.body() != null) {
                        if (response.body().isSuccess()) {
                            Log.i("DELETED", "SUCCESSFULLY....");
                        } else {
                            session.logoutUser();
                        }
                    } else {
                        Log.i("DELETE", "SERVER NOT FOUND");
                    }

                } catch (Exception e) {
                    Log.i("DELETE", "SERVER => " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                Log.i("DELETE", "SERVER => " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Flips the dialog's state rather than setting it, so calls must come in pairs. loadHomework
     * shows it once at the start, and each callback path hides it once.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Example: a teacher whose permission request returned no classes still has the empty
     * serverClasses from initViews, so every stored homework row is listed. Otherwise rows are
     * filtered by the current classId and sectionId.
     */
    private void showHomeworkList() {
        if (((String) session.getUserDetails().get("emp_type")).equals("Teacher") &&
                serverClasses.size() <= 0)
            homeworkItems = homeworkStore.getAllHomework();
        else
            homeworkItems = homeworkStore.getHomework(classId, sectionId);

        // A new adapter is built over the freshly read list on each call, so the adapter and
        // homeworkItems always refer to the same list.
        homeworkAdapter = new HomeworkActivityAdapter(context, homeworkItems);
        homeworkListView.setAdapter(homeworkAdapter);

        homeworkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the row's photo full screen, with its heading as the title.
                Intent intent = new Intent(context, FullscreenImageActivity.class);
                intent.putExtra("IMAGE", homeworkItems.get(position).getHwPhoto());
                intent.putExtra("TITLE", homeworkItems.get(position).getHeading());
                context.startActivity(intent);
            }
        });

        SwipeDeleteListener swipeDeleteListener = new SwipeDeleteListener(homeworkListView,
                new SwipeDeleteListener.DeleteCallback() {
            @Override
            public boolean canDelete(int position) {
                // Every row can be swiped away.
                return true;
            }

            @Override
            public void onDelete(ListView listView, int[] reverseSortedPositions) {

                // Positions arrive in descending order, so removing a higher index first leaves
                // the lower ones valid. For example, with positions [5, 2], row 2 still points to
                // the same item after row 5 is removed.
                for (int position : reverseSortedPositions) {
                    // The server delete is only enqueued. The row leaves the in-memory list and
                    // homeworkStore whatever the server answers, and a failure is only logged.
                    deleteHomework(homeworkItems.get(position).getHwId());
                    // The local delete uses the same hw_id that is sent to the server, reading it
                    // before the row leaves homeworkItems on the next line.
                    homeworkStore.getWritableDatabase().delete("homework", "hw_id = ?", new String[]{homeworkItems.get(position).getHwId()});
                    homeworkItems.remove(position);
                    homeworkAdapter.notifyDataSetChanged();
                    // Here listView is the callback's parameter, the list being swiped. Once the
                    // last row is gone, the no-record layout replaces the list.
                    if(homeworkItems.size() == 0) {
                        listDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.VISIBLE);

                    } else {
                        listDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        noRecordLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Swipe detection works through touch events, so the listener is installed as the list's
        // touch listener.
        homeworkListView.setOnTouchListener(swipeDeleteListener);
    }

    /**
     * Hides the class picker and shows the homework area. It does not change the list or no-record
     * visibility; callers set those.
     */
    private void showEmptyState() {
        attendanceLayout.setVisibility(View.GONE);
        listDataLayout.setVisibility(View.VISIBLE);
        noRecordLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog, the session and the store are created first, because every later step and
     * callback here reads them.
     */
    private void initViews(View view) {


        progressDialog = new ProgressDialog(context,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        classList = new ArrayList<>();
        session = new SessionManager(context);
        homeworkStore =new DatabaseHelper(context,null,null,0);

        // Runs before getClassSections is read below, so the non-teacher class list comes from the
        // store after this call.
        MainActivity.loadSections(homeworkStore, session);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        attendanceLayout = view.findViewById(R.id.admin_attendence);
        listDataLayout = view.findViewById(R.id.list_delete_data);
        noRecordLayout = view.findViewById(R.id.model_paper_listview_no_record_found);
        // Starts out empty, so showHomeworkList's size check works before loadClasses answers.
        // Non-teachers never refill it.
        serverClasses = new ArrayList<>();

        classListView = view.findViewById(R.id.listview_homework);

        homeworkListView = view.findViewById(R.id.homework_listview_data);

        homeworkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // allow pull-to-refresh only when the list is scrolled to the very top
                if(homeworkListView.getChildAt(0) != null) {
                    swipeRefresh.setEnabled(homeworkListView.getFirstVisiblePosition() == 0 &&
                            homeworkListView.getChildAt(0).getTop() == 0);
                }

            }
        });

        // The add screen receives the current class and section. For a non-teacher who has not yet
        // tapped a class, both are null.
        addButton = view.findViewById(R.id.add_homework);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TeacherHomeworkActivity.class);
                intent.putExtra("CLASSID", classId);
                intent.putExtra("SECTIONID", sectionId);
                intent.putExtra("CATEGORY", "HOMEWORK");
                context.startActivity(intent);
            }
        });

        token = (String) session.getUserDetails().get("token");

        // Non-teacher: the picker is shown from locally stored class sections, and navDepth
        // becomes 1. If the store has none, classList stays the empty list created above.
        if (!((String) session.getUserDetails().get("emp_type")).equals("Teacher")) {
            showDataLayout();
            navDepth++;
            if (homeworkStore.getClassSections().size() != 0) {
                classList = homeworkStore.getClassSections();
            }
        } else {
            // Teacher: the class and section come from the session at once, and the picker fills
            // in only when loadClasses gets its answer.
            classId = (String) session.getUserDetails().get("class_id");
            sectionId = (String) session.getUserDetails().get("section_id");
            loadClasses();
        }

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tap reads from classList, the list the current adapter shows, so positions
                // line up with rows.
                classId = classList.get(i).getClassId();
                sectionId = classList.get(i).getSectionId();
                showEmptyState();
                homeworkListView.setVisibility(View.VISIBLE);

                classSelectCount++;
                navDepth++;
                // Enabling the callback here is what lets back return to the class picker.
                backCallback.setEnabled(true);

                // Homework already cached for this class is shown without a request; otherwise it
                // is fetched and cached first.
                if (homeworkStore.getHomework(classId, sectionId).size() != 0) {
                    showHomeworkList();
                } else {
                    loadHomework(token, context, homeworkStore, session.getSchoolId(), classId, sectionId);
                }
            }
        });

        // The starting adapter; for teachers, loadClasses replaces it once the server answers.
        classAdapter = new ClassSectionAdapter(classList, context);
        classListView.setAdapter(classAdapter);
    }

    /**
     * Callers in this class always pass homeworkStore as dbs, so showHomeworkList reads back the
     * rows just inserted. The cid is taken from the session, not from a parameter.
     */
    public void loadHomework(String token, Context context, DatabaseHelper dbs, String schoolId, String classId, String sectionId) {

        toggleProgress();

        Call<EntryListResponse> call;

        call = ApiClient.createRetrofit().create(ImperialApiService.class)
                .getHomework(token, schoolId, classId, sectionId, session.getCid());

        call.enqueue(new Callback<EntryListResponse>() {
            @Override
            public void onResponse(Call<EntryListResponse> call, Response<EntryListResponse> response) {

                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {

                            toggleProgress();

                            if (response.body().getData().size() == 0) {
                                // Example: a non-teacher who has not tapped a class has
                                // classSelectCount 0 and navDepth 1, so the layouts stay as they
                                // are and the picker remains visible. A teacher before loadClasses
                                // answers has navDepth 0, so the homework area is shown.
                                if (classSelectCount > 0 || navDepth == 0) {
                                    listDataLayout.setVisibility(View.VISIBLE);
                                    homeworkListView.setVisibility(View.GONE);
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                }

                                // Only the backEnabled field changes here; the callback's own
                                // enabled state is left as it was.
                                if (navDepth == 0) {
                                    backEnabled = false;
                                } else {
                                    backEnabled = true;
                                }
                            } else {
                                if (classSelectCount > 0 || navDepth == 0) {
                                    listDataLayout.setVisibility(View.VISIBLE);
                                    homeworkListView.setVisibility(View.VISIBLE);
                                    noRecordLayout.setVisibility(View.GONE);
                                }

                                List<Homework> list = response.body().getData();

                                // Each item is inserted one at a time before the list is rebuilt
                                // from the store.
                                for (Homework item : list) {
                                    dbs.insertHomework(item);
                                }

                                showHomeworkList();
                            }
                        } else {
                            // A reply with success false logs the user out, as in the other
                            // requests here.
                            toggleProgress();
                            session.logoutUser();
                        }
                    } else {
                        toggleProgress();
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }

                } catch (Exception e) {
                    // dismiss is used instead of toggleProgress because the try block may already
                    // have closed the dialog, and a toggle would open it again.
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<EntryListResponse> call, Throwable throwable) {
                // A network or conversion failure closes the dialog and shows a message; the table
                // cleared by the caller stays empty until the next load.
                toggleProgress();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Each time the fragment resumes, the cache is emptied and the current selection reloaded, so
     * the list matches the server after returning from any activity this fragment started.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeworkStore.clearHomework();

        if(((String) session.getUserDetails().get("emp_type")).equals("Teacher")) {
            loadHomework(token, context, homeworkStore, session.getSchoolId(), classId, sectionId);
        } else {
            loadHomework(token, context, homeworkStore, session.getSchoolId(), classId, sectionId);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh does the same clear-and-reload as onResume.
        if ((((String) session.getUserDetails().get("emp_type"))).equals("Teacher")) {
            homeworkStore.clearHomework();
            loadHomework(token, context, homeworkStore, session.getSchoolId(), classId, sectionId);
        } else {
            homeworkStore.clearHomework();
            loadHomework(token, context, homeworkStore, session.getSchoolId(), classId, sectionId);
        }

        // The spinner stops at once because the request is asynchronous; the progress dialog
        // covers the load itself.
        swipeRefresh.setRefreshing(false);
    }
    /**
     * The context saved here is used for the dialog, session, store, adapters and intents built in
     * initViews and later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
