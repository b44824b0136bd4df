/*
 * Shows classwork for a teacher or another staff role as a two-level screen: a list of class
 * sections, and for a chosen section a list of classwork entries read from the local
 * DatabaseHelper cache. initViews wires the views and picks where sections come from: a Teacher's
 * come from the getClassPermissions call, other roles use sections already cached. A section tap
 * either shows cached entries or calls loadHomework, which fetches from the service, inserts each
 * entry into the cache and redraws through showHomeworkList; onResume and pull-to-refresh call
 * loadHomework again. The shared counters navCount and clickCount decide what the back callback
 * and each load result display.
 */
package com.wellavan.imperialsc.activities.ui.classwork;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FullscreenImageActivity;
import com.wellavan.imperialsc.activities.MainActivity;
import com.wellavan.imperialsc.activities.TeacherHomeworkActivity;
import com.wellavan.imperialsc.adapter.HomeworkActivityAdapter;
import com.wellavan.imperialsc.adapter.ClassSectionAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

/**
 * onAttach must store context before onCreateView runs initViews, because the dialog, session,
 * cache helper and adapters are all built from that field.
 */
public class TeacherClassworkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView homeworkList, categoryList;
    private FloatingActionButton addButton;
    private HomeworkActivityAdapter homeworkAdapter;
    private ClassSectionAdapter categoryAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private DatabaseHelper dataHelper;
    private ProgressDialog progressDialog;
    private SessionManager session;
    /**
     * classId and sectionId start as the Teacher's own class from the session and are replaced by
     * whichever section row is tapped. For other roles they stay null until a tap. The add button
     * and every loadHomework call read them.
     */
    private String token, classId, sectionId;
    private ArrayList<Homework> homeworks;
    private ArrayList<ClassSection> categories;
    private ArrayList<ClassSection> fetchedCategories;
    private LinearLayout attendanceLayout;
    private RelativeLayout deleteLayout, emptyLayout;
    private Context context;
    /**
     * navCount counts navigation steps and is cleared to 0 only by the back callback. clickCount
     * counts section taps and is never reset, so after a Teacher's first tap showHomeworkList
     * stops falling back to all of their own homework.
     */
    private int navCount = 0, clickCount = 0;
    /**
     * Passed in onCreate as the back callback's starting enabled state.
     */
    private boolean backEnabled = false;
    private OnBackPressedCallback backCallback;

    /**
     * Shows the section panel and hides the panel holding the entry list and its empty view. It is
     * used once sections are ready and on a back reset.
     */
    private void showContent(){
        attendanceLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the service for the sections this employee may use, keyed by school code and emp_id. A
     * false status logs the user out. A null body, an exception or a network failure is only
     * logged, which leaves the empty section list from initViews on screen.
     */
    private void loadTeacherClasses(){

        String token = (String) session.getUserDetails().get("token");
        String sessionYear = session.getSessionYear(), schoolCode = session.getSchoolCode();
        Retrofit retrofit = ApiClient.createRetrofit();
        ImperialApiService service = retrofit.create(ImperialApiService.class);
        service.getClassPermissions(schoolCode,(String) session.getUserDetails().get("emp_id")).enqueue(new Callback<DataListResponse>() {
            @Override
            public void onResponse(Call<DataListResponse> call, Response<DataListResponse> response) {

                try {
                    if (response.body()!=null){
                        if (response.body().getStatus()){
                            if (response.body().getResponse().size()>0){

                                // The reply is cast to ArrayList, so the service must return one.
                                // The new list gets a new categoryAdapter: the one from initViews
                                // holds the old empty list.
                                fetchedCategories = (ArrayList<ClassSection>) response.body().getResponse();
                                categories = fetchedCategories;
                                showContent();
                                // Counts showing the section list as a navigation step, so the
                                // next back press takes the reset branch.
                                navCount++;
                                categoryAdapter = new ClassSectionAdapter(categories, context);
                                categoryList.setAdapter(categoryAdapter);

                            } else {
                                showEmptyState();
                            }
                        } else {
                            session.logout();
                        }
                    } else {
                        Log.i("DELETE", "SERVER NOT FOUND");
                    }
                } catch (Exception e){
                    Log.i("DELETE", "SERVER => "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<DataListResponse> call, Throwable t) {
                Log.i("DELETE", "SERVER => "+t.getLocalizedMessage());
            }
        });


    }

    /**
     * Sends the delete for one entry id with token, session year and school code. Nothing here
     * touches the cache or the visible list, and a null body or network failure is only logged.
     */
    private void deleteHomework(String hwId){
        String token = (String) session.getUserDetails().get("token");
        String sessionYear = session.getSessionYear(), schoolCode = session.getSchoolCode();
        Retrofit retrofit = ApiClient.createRetrofit();
        ImperialApiService service = retrofit.create(ImperialApiService.class);
        service.deleteClasswork(token, hwId, sessionYear, schoolCode).enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {

                try {
                    if (response.body()!=null){
                        if (response.body().getStatus()){
                            Log.i("DELETED", "SUCCESSFULLY....");
                        } else {
                            session.logout();
                        }
                    } else {
                        Log.i("DELETE", "SERVER NOT FOUND");
                    }
                } catch (Exception e){
                    Log.i("DELETE", "SERVER => "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                Log.i("DELETE", "SERVER => "+t.getLocalizedMessage());
            }
        });

    }

    /**
     * Flips the dialog between shown and dismissed rather than setting a state, so calls must pair
     * up. loadHomework shows it once at the start, and each reply branch flips it back exactly
     * once.
     */
    private void toggleProgress(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Rebuilds the entry list from the cache on every call, replacing the adapter and both
     * listeners together. The click and swipe handlers therefore index the same homeworks list the
     * adapter shows.
     */
    private void showHomeworkList(){

        // Teachers see all of their own homework until they tap a class; after that, and for other
        // roles, only the chosen class and section. A missing emp_type throws here.
        if (((String) session.getUserDetails().get("emp_type")).equals("Teacher") && clickCount == 0){
            homeworks = dataHelper.getTeacherHomework();
        } else {
            homeworks = dataHelper.getHomeworkByClassSection(classId, sectionId);
        }

        homeworkAdapter = new HomeworkActivityAdapter(context, homeworks);
        homeworkList.setAdapter(homeworkAdapter);

        homeworkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes homeworks directly, which matches because the adapter was
                // built on that same list. The photo and heading go to the fullscreen viewer.
                Intent intent = new Intent(context, FullscreenImageActivity.class);
                intent.putExtra("IMAGE", homeworks.get(i).getHwPhoto());
                intent.putExtra("TITLE", homeworks.get(i).getHeading());
                context.startActivity(intent);
            }
        });

        SwipeDeleteListener deleteListener = new SwipeDeleteListener(homeworkList, new SwipeDeleteListener.DeleteCallback() {
            @Override
            public boolean canDelete(int position) {
                return true;
            }

            @Override
            public void onDelete(ListView listView, int[] reverseSortedPositions) {
                // Each removal shifts the later rows down by one, so positions handled from high
                // to low, say 5 then 2, each still hit their own row.
                for (int pos : reverseSortedPositions) {
                    // The server delete runs in the background and the row is dropped locally, from
                    // the list and the cache, whatever it returns; a false status there logs the
                    // user out.
                    deleteHomework(homeworks.get(pos).getHwId());
                    // The id is read again before the row is removed on the next line. Deleting by
                    // hw_id keeps the entry from coming back the next time the list is rebuilt
                    // from the cache.
                    dataHelper.getWritableDatabase().delete("homework", "hw_id = ?", new String[]{homeworks.get(pos).getHwId()});
                    homeworks.remove(pos);
                    homeworkAdapter.notifyDataSetChanged();

                    // After each removal the entry panel stays shown. Once no rows are left, the
                    // list hides and the empty view appears.
                    if (homeworks.size()==0){
                        deleteLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }

                }


            }
        });

        homeworkList.setOnTouchListener(deleteListener);

    }

    /**
     * Hides the section panel and shows the entry panel with its empty view hidden; callers set
     * the list's own visibility afterwards. When loadTeacherClasses calls it because no sections
     * came back, neither the list nor the empty view is switched on here.
     */
    private void showEmptyState(){
        attendanceLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the dialog, session and cache helper, finds the views, then branches on role. A
     * Teacher starts on the class and section stored in the session and waits for
     * loadTeacherClasses; other roles see cached sections at once. The adapter set at the end
     * wraps categories as it is at that moment, and the Teacher reply replaces it later.
     */
    private void initViews(View v) {

        progressDialog = new ProgressDialog(context,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);

        categories = new ArrayList<>();

        session = new SessionManager(context);

        dataHelper = new DatabaseHelper(context, null, null, 0);
        MainActivity.loadSections(dataHelper, session);

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        attendanceLayout = v.findViewById(R.id.admin_attendence);
        deleteLayout = v.findViewById(R.id.list_delete_data);
        emptyLayout = v.findViewById(R.id.model_paper_listview_no_record_found);

        categoryList = v.findViewById(R.id.listview_homework);
        homeworkList = v.findViewById(R.id.homework_listview_data);

        homeworkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh only when the list is scrolled to the very top
                if (homeworkList.getChildAt(0) != null) {
                    swipeRefresh.setEnabled(homeworkList.getFirstVisiblePosition() == 0 && homeworkList.getChildAt(0).getTop() == 0);
                }
            }
        });

        addButton = v.findViewById(R.id.add_homework);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current classId and sectionId, null for other roles before any tap,
                // and tags the entry category as CLASSWORK.
                Intent intent = new Intent(context, TeacherHomeworkActivity.class);
                intent.putExtra("CLASSID", classId);
                intent.putExtra("SECTIONID", sectionId);
                intent.putExtra("CATEGORY", "CLASSWORK");
                context.startActivity(intent);
            }
        });

        token = (String) session.getUserDetails().get("token");

        // A missing emp_type throws a NullPointerException here, as it does in showHomeworkList,
        // onResume and onRefresh.
        if (((String) session.getUserDetails().get("emp_type")).equals("Teacher")){

            classId = (String) session.getUserDetails().get("class_id");
            sectionId = (String) session.getUserDetails().get("section_id");

            loadTeacherClasses();
        } else {

            showContent();
            navCount++;

            // With no cached sections, categories stays the empty list made above, so the section
            // list shows nothing.
            if (dataHelper.getClassSections().size() != 0) {
                categories = dataHelper.getClassSections();
            }
        }

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Index i comes from the adapter built on categories, so categories must be the
                // list that adapter shows. Both are replaced together in initViews and
                // loadTeacherClasses.
                classId = categories.get(i).getClassId();
                sectionId = categories.get(i).getSectionId();

                showEmptyState();
                homeworkList.setVisibility(View.VISIBLE);

                // A clickCount above zero switches showHomeworkList from the Teacher's full list
                // to this section and lets loadHomework change the panels. Enabling the callback
                // makes the next back press return to the section list.
                clickCount++;
                navCount++;
                backCallback.setEnabled(true);

                // Cached entries for this section are shown without a request; only an empty cache
                // triggers a load.
                if (dataHelper.getHomeworkByClassSection(classId, sectionId).size() != 0) {
                    showHomeworkList();
                } else {
                    loadHomework(token, context ,dataHelper, session.getSessionYear(), classId, sectionId);
                }

            }
        });

        categoryAdapter = new ClassSectionAdapter(categories, context);
        categoryList.setAdapter(categoryAdapter);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback starts off (backEnabled is false); a category tap turns it on.
        backCallback = new OnBackPressedCallback(backEnabled) {
            @Override
            public void handleOnBackPressed() {

                // Any earlier navigation resets to the category content, then the callback
                // turns off so the next back press goes to the activity.
                if (navCount>0){
                    navCount = 0;
                    showContent();
                    setEnabled(false);
                    backEnabled = false;
                } else if (navCount !=0){
                    backEnabled = true;
                } else {
                    setEnabled(false);
                    backEnabled = false;
                }

            }
        };

        // Registering with this fragment as lifecycle owner means the callback gets back presses
        // only while the fragment is at least started, and it is removed when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.teacher_homework_layout, container, false);
        initViews(v);
        return v;
    }

    /**
     * Takes token, context and dataHelper as arguments, but reads the school code from the session
     * field and uses this fragment's dialog and views. On success it fills the cache entry by
     * entry and redraws; an empty reply only switches the panels. A false status logs out, and a
     * null body, exception or network failure shows a toast.
     */
    public void loadHomework(String token, Context context, DatabaseHelper dataHelper, String sessionYear, String classId, String sectionId) {

        toggleProgress();

        Retrofit retrofit = ApiClient.createRetrofit();
        ImperialApiService service = retrofit.create(ImperialApiService.class);
        service.getUserClasswork(token, sessionYear, classId, sectionId, session.getSchoolCode()).enqueue(new Callback<EntryListResponse>() {
            @Override
            public void onResponse(Call<EntryListResponse> call, Response<EntryListResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            toggleProgress();
                            if (response.body().getResponse().size() == 0) {
                                // Panels change only after a section tap or when navigation is at
                                // zero. For example, a Teacher still on the section list after
                                // loadTeacherClasses, with clickCount 0 and navCount 1, keeps
                                // seeing sections while the reply is cached.
                                if (clickCount >0 || navCount ==0){
                                    deleteLayout.setVisibility(View.VISIBLE);
                                    homeworkList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                if (navCount == 0){
                                    backEnabled = false;
                                } else {
                                    backEnabled = true;
                                }
                            } else {
                                if (clickCount >0 || navCount ==0){
                                    deleteLayout.setVisibility(View.VISIBLE);
                                    homeworkList.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                // Every returned entry goes into the cache first, because
                                // showHomeworkList reads the cache, not the reply.
                                for (Homework model : response.body().getResponse()){
                                    dataHelper.insertHomework(model);
                                }

                                showHomeworkList();
                            }

                        } else {
                            toggleProgress();
                            session.logout();
                        }
                    } else {
                        toggleProgress();
                        session.showToast("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    session.showToast("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<EntryListResponse> call, Throwable t) {
                toggleProgress();
                session.showToast("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs on the first show, so every visit reloads classwork for the current classId
        // and sectionId, which are still null for other roles before a tap.
        dataHelper.refreshData();

        if (((String) session.getUserDetails().get("emp_type")).equals("Teacher")){
            loadHomework(token, context, dataHelper, session.getSessionYear(), classId, sectionId);
        } else {
            loadHomework(token, context, dataHelper, session.getSessionYear(), classId, sectionId);
        }

    }

    @Override
    public void onRefresh() {
        if (((String) session.getUserDetails().get("emp_type")).equals("Teacher")){
            dataHelper.refreshData();
            loadHomework(token, context, dataHelper, session.getSessionYear(), classId, sectionId);
        } else {
            dataHelper.refreshData();
            loadHomework(token, context, dataHelper, session.getSessionYear(), classId, sectionId);
        }
        // The swipe spinner stops at once, before the reply arrives; the progress dialog shown by
        // loadHomework covers the wait.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before onCreateView, since initViews and every callback build dialogs, intents and
        // adapters from this field.
        this.context = context;
    }
}
